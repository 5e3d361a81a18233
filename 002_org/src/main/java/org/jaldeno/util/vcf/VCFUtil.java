/*
 * Opens VCF files for querying through Tribble and writes variant lists back out as VCF, plus a
 * main that prints genotype details from one file. getFeatureSource makes sure an index sits
 * beside the VCF before the feature source is built. write needs the reference fasta to get the
 * sequence dictionary the writer is given.
 */
package org.jaldeno.util.vcf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import net.sf.picard.reference.ReferenceSequenceFileFactory;
import net.sf.samtools.SAMSequenceDictionary;

import org.broad.tribble.Tribble;
import org.broad.tribble.index.Index;
import org.broad.tribble.index.IndexFactory;
import org.broad.tribble.iterators.CloseableTribbleIterator;
import org.broad.tribble.source.BasicFeatureSource;
import org.broad.tribble.util.LittleEndianOutputStream;
import org.broadinstitute.sting.utils.codecs.vcf.StandardVCFWriter;
import org.broadinstitute.sting.utils.codecs.vcf.VCFCodec;
import org.broadinstitute.sting.utils.codecs.vcf.VCFHeader;
import org.broadinstitute.sting.utils.variantcontext.Genotype;
import org.broadinstitute.sting.utils.variantcontext.VariantContext;

public class VCFUtil {

	public static BasicFeatureSource<VariantContext> getFeatureSource(String fname) throws Exception {
		    		
		 //Load the genetic variants, creating the index file if it cannot be read
	    File vcfFile = new File(fname);
	    VCFCodec vcfCodec = new VCFCodec();
	    // Tribble.indexFile derives the index path from the VCF path. An existing readable index
	    // is reused as is; otherwise a linear index is built by scanning the VCF with the codec
	    // and saved there for later calls.
	    File vcfIdx = Tribble.indexFile(vcfFile);
	    Index vcfIndex = null;
	    if(vcfIdx.canRead()) {
	    		vcfIndex = IndexFactory.loadIndex(vcfIdx.getAbsolutePath());
	    }else {
	    		vcfIndex = IndexFactory.createLinearIndex(vcfFile, vcfCodec);
	    		LittleEndianOutputStream stream = new LittleEndianOutputStream(
	    				new FileOutputStream(vcfIdx));
	    		// The finally block closes the stream even when writing the index fails.
	    		try {
	    			vcfIndex.write(stream);
	    		} finally {
	    			stream.close();
	    		}
	    }
	    return BasicFeatureSource.getFeatureSource(fname, vcfCodec, false);
	}
public static void write(String fname, String fa, VCFHeader header, List<VariantContext> var_lst){

        // The dictionary is read from the reference fasta named by fa, so that file must be
        // readable as a reference sequence file.
        SAMSequenceDictionary dict = ReferenceSequenceFileFactory.getReferenceSequenceFile(new File(fa)).getSequenceDictionary();
        StandardVCFWriter writer=new StandardVCFWriter(new File(fname), dict);
        // The header goes out before any record, and the finally block closes the writer even if
        // adding a record throws.
        writer.writeHeader(header);
       
        try {
            for(VariantContext var : var_lst){
            		writer.add(var);
            }
        } finally {
            writer.close();
        }
	}

public static void main(String[] args) throws Exception{
	
	System.out.println("start");

	String fname = "/Users/example/work/ss.vcf";
 	BasicFeatureSource<VariantContext> fsource = getFeatureSource(fname);
	CloseableTribbleIterator<VariantContext> itr = fsource.iterator();
    		    		
	VCFHeader header = (VCFHeader)fsource.getHeader();
	System.out.println(header.getHeaderFields());
	System.out.println();
	
	while(itr.hasNext()) {
		
		VariantContext var = itr.next();
		// Looks up the sample named TUMOR and prints its SS attribute as an integer, or -99999
		// when the attribute is absent.
		Genotype gt = var.getGenotype("TUMOR");
		
		System.out.println(gt.getAttributeAsInt("SS", -99999));
		
		System.out.println(var.isSNP()+"\t"+var.getChr() +"\t"+var.getReference() +"\t"+var.getGenotype("NORMAL") +"\t"+var.getGenotype("TUMOR"));
	}
	System.out.println("hello");
 }

}
