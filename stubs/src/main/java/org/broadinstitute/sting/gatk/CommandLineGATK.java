/*
 * Stand-in for GATK's command line, which no registry serves. It runs only
 * "-T VariantAnnotator -A SnpEff": each --variant record is written to -o with the SNPEFF_* keys
 * taken from the most severe EFF entry of the --snpEffFile record at the same position (none where
 * that has none). -R and -L are not used.
 */
package org.broadinstitute.sting.gatk;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandLineGATK {
    private static final List<String> IMPACTS = Arrays.asList("HIGH", "MODERATE", "LOW", "MODIFIER");
    private static final String[] KEYS = {"SNPEFF_EFFECT", "SNPEFF_IMPACT", "SNPEFF_FUNCTIONAL_CLASS",
            "SNPEFF_CODON_CHANGE", "SNPEFF_AMINO_ACID_CHANGE", "SNPEFF_GENE_NAME", "SNPEFF_GENE_BIOTYPE",
            "SNPEFF_TRANSCRIPT_ID", "SNPEFF_EXON_ID"};
    // Where each key stands in EFFECT|IMPACT|CLASS|CODON|AMINO_ACID|LENGTH|GENE|BIOTYPE|CODING|TRANSCRIPT|EXON|...
    private static final int[] FIELDS = {0, 1, 2, 3, 4, 6, 7, 9, 10};

    public static void main(String[] args) throws IOException {
        Map<String, String> opts = new HashMap<String, String>();
        for (int i = 0; i + 1 < args.length; i += 2)
            opts.put(args[i], args[i + 1]);
        if (!"VariantAnnotator".equals(opts.get("-T")) || !"SnpEff".equals(opts.get("-A"))) {
            System.err.println("This stand-in runs only -T VariantAnnotator -A SnpEff");
            System.exit(1);
        }

        // chr:pos -> the most severe EFF entry, split on '|' with the effect name first
        Map<String, String[]> effects = new HashMap<String, String[]>();
        for (String line : Files.readAllLines(Paths.get(opts.get("--snpEffFile")))) {
            if (line.startsWith("#")) continue;
            String[] col = line.split("\t");
            for (String info : col[7].split(";")) {
                if (!info.startsWith("EFF=")) continue;
                for (String eff : info.substring(4).split(",")) {
                    String[] sub = eff.replaceFirst("\\(", "|").replaceFirst("\\)$", "").split("\\|", -1);
                    String[] best = effects.get(col[0] + ":" + col[1]);
                    if (best == null || IMPACTS.indexOf(sub[1]) < IMPACTS.indexOf(best[1]))
                        effects.put(col[0] + ":" + col[1], sub);
                }
            }
        }

        BufferedWriter out = new BufferedWriter(new FileWriter(opts.get("-o")));
        for (String line : Files.readAllLines(Paths.get(opts.get("--variant")))) {
            if (line.startsWith("#CHROM")) {
                for (String key : KEYS)
                    out.write("##INFO=<ID=" + key + ",Number=1,Type=String,Description=\"" + key + " from snpEff\">\n");
            }
            else if (!line.startsWith("#")) {
                String[] col = line.split("\t", -1);
                String[] eff = effects.get(col[0] + ":" + col[1]);
                StringBuilder info = new StringBuilder(col[7].equals(".") ? "" : col[7]);
                for (int k = 0; eff != null && k < KEYS.length; k++) {
                    if (FIELDS[k] >= eff.length || eff[FIELDS[k]].isEmpty()) continue;
                    info.append(info.length() == 0 ? "" : ";").append(KEYS[k]).append('=').append(eff[FIELDS[k]]);
                }
                col[7] = info.length() == 0 ? "." : info.toString();
                line = String.join("\t", col);
            }
            out.write(line + "\n");
        }
        out.close();
    }
}
