/*
 * Stand-in for GATK's Allele, which no registry serves: the bases of one allele.
 */
package org.broadinstitute.sting.utils.variantcontext;

public class Allele {
    private final String bases;

    public Allele(String bases) {
        this.bases = bases;
    }

    public String getBaseString() {
        return bases;
    }

    public String toString() {
        return bases;
    }
}
