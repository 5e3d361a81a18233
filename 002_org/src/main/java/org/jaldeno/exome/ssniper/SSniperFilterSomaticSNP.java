/*
 * Copies to a new VCF only those records of a SomaticSniper VCF whose TUMOR genotype has SS equal
 * to 2. process reads every record, gathers the matches in a list, closes the source and then
 * writes the list with the original header and the fasta file through VCFUtil. main binds the
 * three required options and prints usage on any exception.
 */
package org.jaldeno.exome.ssniper;

import java.util.ArrayList;
import java.util.List;

import org.broad.tribble.iterators.CloseableTribbleIterator;
import org.broad.tribble.source.BasicFeatureSource;
import org.broadinstitute.sting.utils.codecs.vcf.VCFHeader;
import org.broadinstitute.sting.utils.variantcontext.VariantContext;
import org.jaldeno.util.vcf.VCFUtil;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class SSniperFilterSomaticSNP {

	@Option(name = "-in_vcf", usage = "input vcf file", required = true)
	private String in_vcf;
	@Option(name = "-fa", usage = "fasta file", required = true)
	private String fa;
	@Option(name = "-out_vcf", usage = "output vcf file", required = true)
	private String out_vcf;
	
	public static void main(String[] args) throws Exception {
		SSniperFilterSomaticSNP filter = new SSniperFilterSomaticSNP();
		CmdLineParser parser = new CmdLineParser(filter);
        try {
            parser.parseArgument(args);
            filter.process();
        }
        catch (Exception e) {
            System.err.println(e.getMessage());
            System.err.println("Filter out the somatic snps [SS = 2] from the somatic sniper vcf files");
            parser.printUsage(System.err);
        }
	}
	public void process() throws Exception {
		BasicFeatureSource<VariantContext> fsource = VCFUtil.getFeatureSource(in_vcf);
		VCFHeader header = (VCFHeader)fsource.getHeader();
		List<VariantContext> var_lst = new ArrayList<VariantContext>();
		CloseableTribbleIterator<VariantContext> itr = fsource.iterator();
		while (itr.hasNext()) {
			VariantContext var = itr.next();
			// A TUMOR genotype without SS reads as -99999 and is dropped, and all kept records
			// stay in memory until the write.
			if (var.getGenotype("TUMOR").getAttributeAsInt("SS", -99999) == 2)
				var_lst.add(var);
		}
		fsource.close();
		VCFUtil.write(out_vcf, fa, header, var_lst);
	}
	
	
}
