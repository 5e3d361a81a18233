/*
 * Stand-in for GATK's VCF writer, which no registry serves: it writes a VCFHeader and records
 * back as VCF text that VCFCodec reads to the same records. The sequence dictionary is not used.
 */
package org.broadinstitute.sting.utils.codecs.vcf;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import net.sf.samtools.SAMSequenceDictionary;

import org.broadinstitute.sting.utils.variantcontext.VariantContext;

public class StandardVCFWriter {
    private final BufferedWriter out;

    public StandardVCFWriter(File file, SAMSequenceDictionary dict) {
        try {
            out = new BufferedWriter(new FileWriter(file));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeHeader(VCFHeader header) {
        StringBuilder text = new StringBuilder();
        for (String line : header.metaLines)
            text.append(line).append('\n');
        text.append("#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO");
        if (!header.samples.isEmpty())
            text.append("\tFORMAT\t").append(String.join("\t", header.samples));
        write(text.append('\n').toString());
    }

    public void add(VariantContext vc) {
        write(String.join("\t", vc.fields) + "\n");
    }

    public void close() {
        try {
            out.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void write(String text) {
        try {
            out.write(text);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
