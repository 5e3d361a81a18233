/*
 * Joins per-sample count tables into one gene-by-sample integer matrix. main lets args4j fill
 * config and ofile, then calls process. process walks the config's sample/file rows, reads each
 * file's counts into per-gene lists, and writes them under a header of sample names. The first
 * sample fixes the gene list and its order, later samples only append to genes already present,
 * and values are placed by position.
 */
package org.jaldeno.rna.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class MergeHtseq
{
	@Option(name = "-config", usage = "configuration file", required = true)
	private String config;
	
	@Option(name = "-ofile", usage = "output file", required = true)
	private String ofile;
	
	public static void main(String args[]) throws Exception
	{
		MergeHtseq htseq = new MergeHtseq();
		CmdLineParser parser = new CmdLineParser(htseq);
		
		try
		{
			parser.parseArgument(args);
			htseq.process();
		}
		catch( CmdLineException e )
		{
			System.err.println(e.getMessage());
			System.err.println("Join htseq result from several samples\n" +
							   "configuration file format [first line is header]\n" +
							   "samp file\n" +
							   "MAKE SURE THERE ARE SAME NUMBER OF GENES IN ALL FILES");
			parser.printUsage(System.err); 
		}
	}
	
	public void process() throws Exception
	{
		List<String> samp_lst = new ArrayList<String>();
		Map<String, List<HtseqCount>> htseq_tab = new LinkedHashMap<String, List<HtseqCount>>();
		// These five names mark summary rows rather than genes; the set is only used for lookup.
		Set<String> extra_set = new TreeSet<String>();
		extra_set.add("no_feature");
		extra_set.add("ambiguous");
		extra_set.add("too_low_aQual");
		extra_set.add("not_aligned");
		extra_set.add("alignment_not_unique");
		
		boolean is_first_samp = true;
		BufferedReader ibuf = new BufferedReader(new FileReader(config));
		String line = ibuf.readLine();		// header
		while ((line = ibuf.readLine()) != null)
		{
			String[] arr = line.split("\t");
			String samp = arr[0];
			String samp_file = arr[1];
			System.out.println(samp + "\t" + samp_file);
			
			BufferedReader sbuf = new BufferedReader(new FileReader(samp_file));
			String sline = sbuf.readLine();	// header
			while ((sline = sbuf.readLine()) != null)
			{
				String[] sarr = sline.split("\t");
				
				// The break ends reading this file at the first summary name, so any rows after it
				// are ignored; the name must match exactly.
				String gene = sarr[0];
				// summary counters follow the gene rows
				if (extra_set.contains(gene))
					break;

				// Column 1 must parse as an int; a non-numeric or out-of-range count throws
				// NumberFormatException and stops the whole merge.
				HtseqCount htseq = new HtseqCount(Integer.parseInt(sarr[1]));
				
				List<HtseqCount> lst = null;
				// The first sample creates the lists; a gene that only later samples contain is
				// reported and skipped.
				if (is_first_samp)
				{
					lst = new ArrayList<HtseqCount>();
					htseq_tab.put(gene, lst);
				}
				else
				{						
					if (htseq_tab.containsKey(gene))
						lst = htseq_tab.get(gene);
					else
						System.out.println("Gene in sample not seen : " + samp + "\t" + gene);
				}
				
				if (lst != null)
					lst.add(htseq);				
			}
			sbuf.close();
			
			is_first_samp = false;
			samp_lst.add(samp);
		}
		ibuf.close();
		System.out.println("number of genes : " + htseq_tab.size());
		
		// output counts
		String header = "gene";
		for (String samp : samp_lst)
			header += "\t" + samp;
		BufferedWriter obuf = new BufferedWriter(new FileWriter(ofile));
		obuf.write(header + "\n");
		for (String gene : htseq_tab.keySet())
		{
			String res = gene;
			// Counts come out in the order samples were read, matching the header.
			for (HtseqCount htseq : htseq_tab.get(gene))
				res += "\t" + htseq.count;
			obuf.write(res + "\n");
		}
		obuf.close();
	}
	
	public static class HtseqCount
	{
		int count;
		public HtseqCount(int count)
		{
			this.count = count;
		}
	}
}
