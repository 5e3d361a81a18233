/*
 * Flattens SNP records from every .vcf file in a fixed directory into one tab-separated table
 * whose columns follow header. main first loads a table mapping sample name to arm and type, then
 * calls process per file. process keeps only SNPs and builds one line per record from site
 * annotations, SnpEff annotations, and the first genotype's AD, DP and sample. Missing numeric
 * annotations are written as -99999, and missing text annotations as NA.
 */
package org.jaldeno.exec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.broad.tribble.iterators.CloseableTribbleIterator;
import org.broad.tribble.source.BasicFeatureSource;
import org.broadinstitute.sting.utils.variantcontext.Genotype;
import org.broadinstitute.sting.utils.variantcontext.VariantContext;
import org.jaldeno.util.vcf.VCFUtil;

public class GATKVcfDB {

    public static final String header=
            "ref\tpos\trbp\tabp\taf\tan\tbqrank\tdels\tfs\thrun\tmq\tqd\tvqslod\tfilter\t" +
            "seffect\tsimpact\tsfunc\tscod_change\tsamino_change\tsgene_name\tsgene_biotype\tstx_id\tsexon_id\t" +
            "ad1\tad2\tdp\tpt\tarm\ttype";

    public static void main(String[] args) throws Exception {

        // Keyed by the first column, with arm and type from columns 2 and 3. The header line is
        // skipped, and a repeated sample keeps its last row.
        Map<String, Patient> pt_tab = new TreeMap<String, Patient>();
        BufferedReader ibuf = new BufferedReader(new FileReader("/home/user/data/patient_info.csv"));
        String line = ibuf.readLine();
        while ((line = ibuf.readLine()) != null) {
            String[] arr = line.split("\t");
            pt_tab.put(arr[0], new Patient(arr[1], arr[2]));
        }
        ibuf.close();

        BufferedWriter obuf = new BufferedWriter(new FileWriter("/home/user/data/cipn.db.txt"));
        obuf.write(header + "\n");

        // Any file whose name ends in "vcf" is read. Output rows follow the order listFiles
        // returns.
        for (File file : new File("/home/user/data/gatk").listFiles()) {
            if (file.getName().endsWith("vcf")) {
                System.out.println(file.getPath());
                for (String res : process(file.getPath(), pt_tab)) {
                    obuf.write(res + "\n");
                }
            }
        }
        obuf.close();
    }

    public static List<String> process(String fname, Map<String, Patient> pt_tab) throws Exception {

        List<String> res_lst = new ArrayList<String>();
        BasicFeatureSource<VariantContext> fsource = VCFUtil.getFeatureSource(fname);
        CloseableTribbleIterator<VariantContext> itr = fsource.iterator();
        while (itr.hasNext()) {
            VariantContext var = itr.next();
            // Records of any type other than SNP are skipped. Only the first alternate allele is
            // written.
            if (var.getType() != VariantContext.Type.SNP) continue;

            String res = var.getChr();

            res += "\t" + var.getStart();
            res += "\t" + var.getReference().getBaseString();
            res += "\t" + var.getAlternateAllele(0);
            res += "\t" + var.getAttributeAsDouble("AF",-99999);
            res += "\t" + var.getAttributeAsInt("AN",-99999);
            res += "\t" + var.getAttributeAsDouble("BaseQRankSum",-99999);
            res += "\t" + var.getAttributeAsDouble("Dels",-99999);
            res += "\t" + var.getAttributeAsDouble("FS",-99999);
            res += "\t" + var.getAttributeAsInt("HRun",-99999);
            res += "\t" + var.getAttributeAsDouble("MQ",-99999);
            res += "\t" + var.getAttributeAsDouble("QD",-99999);
            res += "\t" + var.getAttributeAsDouble("VQSLOD",-99999);
            
            Set<String> filt_set = var.getFilters(); 
            // Filters are joined with a trailing colon, so {LowQual, SB} gives "LowQual:SB:" in
            // set iteration order. An empty filter set writes NA.
            String filt = "";
            if (filt_set.size() != 0) {
                for (String filt_str : filt_set)
                    filt += filt_str + ":";
            }
            else filt = "NA";                
            res += "\t" + filt;

            res += "\t" + var.getAttributeAsString("SNPEFF_EFFECT", "NA");
            res += "\t" + var.getAttributeAsString("SNPEFF_IMPACT", "NA");
            res += "\t" + var.getAttributeAsString("SNPEFF_FUNCTIONAL_CLASS", "NA");
            res += "\t" + var.getAttributeAsString("SNPEFF_CODON_CHANGE", "NA");
            res += "\t" + var.getAttributeAsString("SNPEFF_AMINO_ACID_CHANGE", "NA");
            res += "\t" + var.getAttributeAsString("SNPEFF_GENE_NAME", "NA");
            res += "\t" + var.getAttributeAsString("SNPEFF_GENE_BIOTYPE", "NA");
            res += "\t" + var.getAttributeAsString("SNPEFF_TRANSCRIPT_ID", "NA");
            res += "\t" + var.getAttributeAsString("SNPEFF_EXON_ID", "NA");

            // Only the first genotype is read, so each record yields one row for that one sample.
            Genotype gt = var.getGenotype(0);
            // AD is expected as two comma-separated values. A warning is printed otherwise; a
            // missing AD or second value is written as NA.
            String[] ad = gt.getAttributeAsString("AD", "NA").split(",");
            if (ad.length != 2) 
                System.err.println("Ad does not have 2 values " + Arrays.toString(ad));

            res += "\t" + ad[0] + "\t" + (ad.length > 1 ? ad[1] : "NA");
            res += "\t" + gt.getAttributeAsInt("DP",-99999);
            
            String pt = gt.getSampleName();
            res += "\t" + pt;
            // The sample name must appear in the patient file. Otherwise get returns null and this
            // field access throws NullPointerException.
            res += "\t" +  pt_tab.get(pt).arm;
            res += "\t" +  pt_tab.get(pt).type;
            
            res_lst.add(res);
        }
        fsource.close();
        return res_lst;
    }

    /**
     * Holds the arm and type columns for one patient, which process appends at the end of each
     * row.
     */
    public static class Patient {
        String arm;
        String type;

        public Patient(String arm, String type) {
            this.arm = arm;
            this.type = type;
        }
    }
}
