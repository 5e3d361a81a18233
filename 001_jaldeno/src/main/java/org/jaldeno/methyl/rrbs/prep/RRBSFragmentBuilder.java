/*
 * Command-line tool that cuts a reference FASTA into CCGG-bounded fragments within a length range.
 * It writes the fragments, along with C-to-T converted and adapter-padded copies, as FASTA files
 * named after out_prefix.
 */
package org.jaldeno.methyl.rrbs.prep;

import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;
import org.jaldeno.methyl.rrbs.util.Fragment;

public class RRBSFragmentBuilder {

	@Option(name = "-ref_fa", usage = "Reference fasta file", required = true)
	private String ref_fa;

	@Option(name = "-min_frag_len", usage = "Minimum fragment length", required = true)
	private int min_frag_len;

	@Option(name = "-max_frag_len", usage = "Maximum fragment length", required = true)
	private int max_frag_len;

	@Option(name = "-adapter_5", usage = "5' adapter. Misner adapter [3']: AGATCGGAAGAGCGGTTCAGCAGGAATGCCGAGACCGATCTCGTATGCCGTCTTCTGCTTG", required = true)
	private String adapter_5;
	
	@Option(name = "-adapter_3", usage = "3' adapter. Misner adapter [5']: AGATCGGAAGAGCGTCGTGTAGGGAAAGAGTGTAGATCTCGGTGGTCGCCGTATCATT", required = true)
	private String adapter_3;
	
	@Option(name = "-read_len", usage = "Read length", required = true)
	private int read_len;
	
	@Option(name = "-out_prefix", usage = "Output prefix for fasta file", required = true)
	private String out_prefix;
	
	public static void main(String[] args) throws Exception {
		RRBSFragmentBuilder frag_builder = new RRBSFragmentBuilder();
		CmdLineParser parser = new CmdLineParser(frag_builder);
		
		try {
			parser.parseArgument(args);
			frag_builder.process();
			
		} catch (Exception e) {
			System.err.println(e.getMessage());
			System.err.println("RRBS fragment maker");
			parser.printUsage(System.err);
		}
	}
	
	public void process() throws Exception {
		// Produces out_prefix.rrbs.frag.fa and out_prefix.rrbs.frag.meth.fa. read_len decides how
		// much adapter is added around fragments shorter than a read.
		Fragment.write(Fragment.build(ref_fa, min_frag_len, max_frag_len), out_prefix, read_len, adapter_3, adapter_5);
	}
	
	
}
