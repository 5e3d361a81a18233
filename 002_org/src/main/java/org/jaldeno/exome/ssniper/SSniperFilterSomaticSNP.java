package org.jaldeno.exome.ssniper;

import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

/**
 * Command-line entry for selecting somatic SNPs from a somatic sniper VCF.
 */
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
		throw new Error("Unresolved compilation problem: \n\tFormatGATKTable cannot be resolved\n");
	}
	
	
}
