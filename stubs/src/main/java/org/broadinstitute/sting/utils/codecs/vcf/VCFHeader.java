/*
 * Stand-in for GATK's VCFHeader, which no registry serves: the "##" meta lines and the sample
 * names of the "#CHROM" line, kept so that a writer can write the header back.
 */
package org.broadinstitute.sting.utils.codecs.vcf;

import java.util.Arrays;
import java.util.List;

public class VCFHeader {
    final List<String> metaLines;
    final List<String> samples;

    public VCFHeader(List<String> metaLines, List<String> samples) {
        this.metaLines = metaLines;
        this.samples = samples;
    }

    /** The fixed column names of the "#CHROM" line. */
    public List<String> getHeaderFields() {
        return Arrays.asList("CHROM", "POS", "ID", "REF", "ALT", "QUAL", "FILTER", "INFO");
    }
}
