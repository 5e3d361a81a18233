/*
 * Stand-in for GATK's VariantContext, which no registry serves: one VCF record line, read through
 * VCFCodec, with its INFO keys and its genotypes in sample order.
 */
package org.broadinstitute.sting.utils.variantcontext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.broad.tribble.Feature;

public class VariantContext implements Feature {
    public enum Type { NO_VARIATION, SNP, MNP, INDEL, MIXED, SYMBOLIC }

    /** The record's columns as read; StandardVCFWriter writes them back. */
    public final String[] fields;
    private final Map<String, String> info = new LinkedHashMap<String, String>();
    private final List<Genotype> genotypes = new ArrayList<Genotype>();

    public VariantContext(String[] fields, List<String> samples) {
        this.fields = fields;
        // A key without '=' is a flag and reads as "true".
        if (!fields[7].equals("."))
            for (String entry : fields[7].split(";")) {
                int eq = entry.indexOf('=');
                info.put(eq < 0 ? entry : entry.substring(0, eq), eq < 0 ? "true" : entry.substring(eq + 1));
            }
        for (int i = 9; i < fields.length; i++)
            genotypes.add(new Genotype(samples.get(i - 9), fields[8].split(":"), fields[i].split(":")));
    }

    public String getChr() {
        return fields[0];
    }

    public int getStart() {
        return Integer.parseInt(fields[1]);
    }

    public int getEnd() {
        return getStart() + fields[3].length() - 1;
    }

    public Allele getReference() {
        return new Allele(fields[3]);
    }

    public Allele getAlternateAllele(int i) {
        return new Allele(fields[4].split(",")[i]);
    }

    /** Each ALT allele is typed against REF; alleles of more than one type make MIXED. */
    public Type getType() {
        if (fields[4].equals(".")) return Type.NO_VARIATION;
        Type type = null;
        for (String alt : fields[4].split(",")) {
            Type alt_type;
            if (alt.startsWith("<") || alt.contains("[") || alt.contains("]")) alt_type = Type.SYMBOLIC;
            else if (alt.length() != fields[3].length()) alt_type = Type.INDEL;
            else alt_type = alt.length() == 1 ? Type.SNP : Type.MNP;
            if (type != null && type != alt_type) return Type.MIXED;
            type = alt_type;
        }
        return type;
    }

    public boolean isSNP() {
        return getType() == Type.SNP;
    }

    /** The FILTER column split on ';'; empty for PASS or '.'. */
    public Set<String> getFilters() {
        Set<String> filters = new LinkedHashSet<String>();
        if (!fields[6].equals("PASS") && !fields[6].equals("."))
            filters.addAll(Arrays.asList(fields[6].split(";")));
        return filters;
    }

    public String getAttributeAsString(String key, String def) {
        String value = info.get(key);
        return value == null || value.equals(".") ? def : value;
    }

    public int getAttributeAsInt(String key, int def) {
        String value = getAttributeAsString(key, null);
        return value == null ? def : Integer.parseInt(value);
    }

    public double getAttributeAsDouble(String key, double def) {
        String value = getAttributeAsString(key, null);
        return value == null ? def : Double.parseDouble(value);
    }

    public Genotype getGenotype(int i) {
        return genotypes.get(i);
    }

    public Genotype getGenotype(String sample) {
        for (Genotype gt : genotypes)
            if (gt.getSampleName().equals(sample)) return gt;
        return null;
    }
}
