/*
 * Stand-in for GATK's Genotype, which no registry serves: one sample's FORMAT fields of a VCF
 * record, each kept as its text.
 */
package org.broadinstitute.sting.utils.variantcontext;

import java.util.LinkedHashMap;
import java.util.Map;

public class Genotype {
    private final String sample;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public Genotype(String sample, String[] keys, String[] values) {
        this.sample = sample;
        for (int i = 0; i < keys.length && i < values.length; i++)
            attributes.put(keys[i], values[i]);
    }

    public String getSampleName() {
        return sample;
    }

    /** '.' or an absent key gives the default. */
    public String getAttributeAsString(String key, String def) {
        String value = attributes.get(key);
        return value == null || value.equals(".") ? def : value;
    }

    public int getAttributeAsInt(String key, int def) {
        String value = getAttributeAsString(key, null);
        return value == null ? def : Integer.parseInt(value);
    }

    public String toString() {
        return "[" + sample + " " + attributes + "]";
    }
}
