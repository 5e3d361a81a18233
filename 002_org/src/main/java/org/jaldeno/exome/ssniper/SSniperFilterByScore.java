package org.jaldeno.exome.ssniper;

import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

/**
 * Command-line entry for score, depth and frequency filtering of a somatic sniper VCF.
 */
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
		throw new Error("Unresolved compilation problem: \n\tFormatGATKTable cannot be resolved\n");
	}
}
