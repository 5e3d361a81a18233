/*
 * Joins per-sample FPKM tables into four gene-by-sample matrices. main lets args4j fill config and
 * oprefix from the command line, then calls process. process reads the config's sample/file rows,
 * parses each sample file into FPKM records stored per gene, and writes value, lower-bound,
 * upper-bound and status matrices. The first sample fixes which genes appear and in what order,
 * and later samples only append to those genes' lists. A column therefore lines up with one sample
 * only when every file lists the same genes.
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

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class MergeCufflinks
{
	@Option(name = "-config", usage = "configuration file", required = true)
	private String config;
	
	@Option(name = "-oprefix", usage = "output file prefix", required = true)
	private String oprefix;
	
	public static void main(String args[]) throws Exception
	{
		MergeCufflinks cuff = new MergeCufflinks();
		CmdLineParser parser = new CmdLineParser(cuff);
		
		try
		{
			parser.parseArgument(args);
			// Only a CmdLineException, such as a missing required option, is caught here; I/O and
			// number-parse errors from process propagate out of main.
			cuff.process();
		}
		catch( CmdLineException e )
		{
			System.err.println(e.getMessage());
			System.err.println("Join cufflinks result from several samples\n" +
							   "configuration file format [first line is header]\n" +
							   "samp file\n" +
							   "MAKE SURE THERE ARE SAME NUMBER OF GENES IN ALL FILES");
			parser.printUsage(System.err); 
		}
	}
	
	public void process() throws Exception
	{
		List<String> samp_lst = new ArrayList<String>();
		Map<String, List<FPKM>> fpkm_tab = new LinkedHashMap<String, List<FPKM>>();
		boolean is_first_samp = true;
		BufferedReader ibuf = new BufferedReader(new FileReader(config));
		// The first config line is discarded as a header; each later line needs a sample name and
		// a file path separated by a tab.
		String line = ibuf.readLine();		// header
		while ((line = ibuf.readLine()) != null)
		{
			String[] arr = line.split("\t");
			String samp = arr[0];
			String samp_file = arr[1];
			System.out.println(samp + "\t" + samp_file);
			
			BufferedReader sbuf = new BufferedReader(new FileReader(samp_file));
			// Each sample file also loses its first line as a header.
			String sline = sbuf.readLine();	// header
			while ((sline = sbuf.readLine()) != null)
			{
				String[] sarr = sline.split("\t");
				
				String gene = sarr[0];
				// Columns 9, 10 and 11 are parsed as the FPKM and its low and high bounds, and
				// column 12 is kept as the status text.
				FPKM fpkm = new FPKM(Double.parseDouble(sarr[9]), Double.parseDouble(sarr[10]), Double.parseDouble(sarr[11]), sarr[12]);
				
				List<FPKM> lst = null;
				// During the first sample every gene gets a fresh list; a gene repeated there
				// replaces its earlier list while keeping its original position.
				if (is_first_samp)
				{
					lst = new ArrayList<FPKM>();
					fpkm_tab.put(gene, lst);
				}
				else
				{						
					// A gene the first sample lacked is reported and dropped, because there is no
					// row to hold it.
					if (fpkm_tab.containsKey(gene))
						lst = fpkm_tab.get(gene);
					else
						System.out.println("Gene in sample not seen : " + samp + "\t" + gene);
				}
				
				if (lst != null)
					lst.add(fpkm);				
			}
			sbuf.close();
			
			is_first_samp = false;
			samp_lst.add(samp);
		}
		ibuf.close();
		System.out.println("number of genes : " + fpkm_tab.size());
		
		// output fpkm
		String header = "gene";
		for (String samp : samp_lst)
			header += "\t" + samp;
		BufferedWriter obuf1 = new BufferedWriter(new FileWriter(oprefix + ".fpkm.txt"));
		obuf1.write(header + "\n");
		BufferedWriter obuf2 = new BufferedWriter(new FileWriter(oprefix + ".fpkm_lo.txt"));
		obuf2.write(header + "\n");
		BufferedWriter obuf3 = new BufferedWriter(new FileWriter(oprefix + ".fpkm_hi.txt"));
		obuf3.write(header + "\n");
		BufferedWriter obuf4 = new BufferedWriter(new FileWriter(oprefix + ".fpkm_status.txt"));
		obuf4.write(header + "\n");
		for (String gene : fpkm_tab.keySet())
		{
			String res1 = gene;
			String res2 = gene;
			String res3 = gene;
			String res4 = gene;
			// Values are written in list order, which is the order samples were read, so they
			// match the header built from samp_lst.
			for (FPKM fpkm : fpkm_tab.get(gene))
			{
				res1 += "\t" + fpkm.fpkm;
				res2 += "\t" + fpkm.fpkm_lo;
				res3 += "\t" + fpkm.fpkm_hi;
				res4 += "\t" + fpkm.status;
			}
			obuf1.write(res1 + "\n");
			obuf2.write(res2 + "\n");
			obuf3.write(res3 + "\n");
			obuf4.write(res4 + "\n");
		}
		obuf1.close();
		obuf2.close();
		obuf3.close();
		obuf4.close();
	}
	
	public static class FPKM
	{
		double fpkm, fpkm_lo, fpkm_hi;
		String status;
		public FPKM(double fpkm, double fpkm_lo, double fpkm_hi, String status)
		{
			this.fpkm = fpkm;
			this.fpkm_lo = fpkm_lo;
			this.fpkm_hi = fpkm_hi;
			this.status = status;
		}
	}
}
