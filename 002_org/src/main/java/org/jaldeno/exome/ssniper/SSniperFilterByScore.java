/*
 * Keeps only the somatic calls in a SomaticSniper VCF that pass score, depth and allele-frequency
 * thresholds and show no variant reads in the normal sample. process streams every record and
 * reads its TUMOR and NORMAL genotypes. It collects the passing records in memory, closes the
 * source and then writes them all with the input header through VCFUtil. main binds the
 * command-line options to the threshold fields and prints usage on any exception.
 */
package org.jaldeno.exome.ssniper;

import java.util.ArrayList;
import java.util.List;

import org.broad.tribble.iterators.CloseableTribbleIterator;
import org.broad.tribble.source.BasicFeatureSource;
import org.broadinstitute.sting.utils.codecs.vcf.VCFHeader;
import org.broadinstitute.sting.utils.variantcontext.Genotype;
import org.broadinstitute.sting.utils.variantcontext.VariantContext;
import org.jaldeno.util.vcf.VCFUtil;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class SSniperFilterByScore {

	@Option(name = "-in_vcf", usage = "input vcf file", required = true)
	private String in_vcf;
	@Option(name = "-fa", usage = "fasta file", required = true)
	private String fa;
	@Option(name = "-out_vcf", usage = "output vcf file", required = true)
	private String out_vcf;
	@Option(name = "-min_ssc", usage = "Minimum somatic score", required = true)
	private int min_ssc = -99999;
	@Option(name = "-min_t_dp", usage = "Minimum tumor depth", required = true)
	private int min_t_dp = -99999;
	@Option(name = "-min_n_dp", usage = "Minimum normal depth", required = true)
	private int min_n_dp = -99999;
	@Option(name = "-min_t_freq", usage = "Minimum tumor allelic freq", required = true)
	private double min_freq = -99999;
	
	public static void main(String[] args) throws Exception {
		SSniperFilterByScore filter = new SSniperFilterByScore();
		CmdLineParser parser = new CmdLineParser(filter);
        try {
            parser.parseArgument(args);
            filter.process();
        }
        catch (Exception e) {
            System.err.println(e.getMessage());
            System.err.println("Filter out the somatic snps [SS = 2] from the somatic sniper vcf files with score > 30 and no somatic allele in the normal");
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
			Genotype tumor = var.getGenotype("TUMOR");
			Genotype normal = var.getGenotype("NORMAL");
			// DP4: ref-forward, ref-reverse, alt-forward and alt-reverse read counts
			String[] t_dp4 = tumor.getAttributeAsString("DP4", "0,0,0,0").split(",");
			String[] n_dp4 = normal.getAttributeAsString("DP4", "0,0,0,0").split(",");
			// Example: tumor DP4 10,5,3,2 gives t_alt 5 and t_all 20, so the tumor allele fraction
			// is 0.25.
			int t_alt = Integer.parseInt(t_dp4[2]) + Integer.parseInt(t_dp4[3]);
			int t_all = Integer.parseInt(t_dp4[0]) + Integer.parseInt(t_dp4[1]) + t_alt;
			int n_alt = Integer.parseInt(n_dp4[2]) + Integer.parseInt(n_dp4[3]);
			// All six tests must hold. A missing SS always fails, and a missing SSC or DP reads as
			// -99999 and fails unless its threshold is at most that. When t_all is zero the double
			// division gives NaN, which is never >= min_freq, so such records are dropped.
			if (tumor.getAttributeAsInt("SS", -99999) == 2
					&& tumor.getAttributeAsInt("SSC", -99999) >= min_ssc
					&& tumor.getAttributeAsInt("DP", -99999) >= min_t_dp
					&& normal.getAttributeAsInt("DP", -99999) >= min_n_dp
					&& (double)t_alt / t_all >= min_freq
					&& n_alt == 0)
				var_lst.add(var);
		}
		fsource.close();
		VCFUtil.write(out_vcf, fa, header, var_lst);
	}
}
