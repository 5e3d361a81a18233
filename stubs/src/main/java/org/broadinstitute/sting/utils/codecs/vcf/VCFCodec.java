/*
 * Stand-in for GATK's VCF codec, which no registry serves: a picard AsciiFeatureCodec that reads
 * the header into a VCFHeader and decodes each record line to a VariantContext.
 */
package org.broadinstitute.sting.utils.codecs.vcf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.broad.tribble.AsciiFeatureCodec;
import org.broad.tribble.TribbleException;
import org.broad.tribble.readers.LineReader;
import org.broadinstitute.sting.utils.variantcontext.VariantContext;

public class VCFCodec extends AsciiFeatureCodec<VariantContext> {
    private List<String> samples = new ArrayList<String>();

    public VCFCodec() {
        super(VariantContext.class);
    }

    public Object readHeader(LineReader reader) {
        List<String> metaLines = new ArrayList<String>();
        try {
            String line;
            while ((line = reader.readLine()) != null && line.startsWith("##"))
                metaLines.add(line);
            if (line == null || !line.startsWith("#CHROM"))
                throw new TribbleException.InvalidHeader("no #CHROM line after the ## lines");
            decode(line);
        } catch (IOException e) {
            throw new TribbleException.InvalidHeader(e.getMessage());
        }
        return new VCFHeader(metaLines, samples);
    }

    /** Header lines give no record; the "#CHROM" line sets the sample names of the records after it. */
    public VariantContext decode(String line) {
        if (line.startsWith("#CHROM")) {
            String[] cols = line.split("\t");
            samples = cols.length > 9 ? new ArrayList<String>(Arrays.asList(cols).subList(9, cols.length)) : new ArrayList<String>();
        }
        if (line.startsWith("#") || line.trim().isEmpty()) return null;
        return new VariantContext(line.split("\t"), samples);
    }
}
