package org.jaldeno.methyl.rrbs.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Map;
import java.util.TreeMap;

/**
 * Per-position counts of C and T calls, keyed by reference, strand and genomic position.
 */
public class MethylTable 
{
	public static class CpG
	{
		// Three nucleotide context of the C (e.g. CGA)
		private String context = "NA";
		// num of M read 
		private int m_read = 0;
		// num of N read
		private int n_read = 0;
		// num of error reads
		private int err_read = 0;
		
		public CpG(String context)
		{
		   this.context = context;
		}
		public void addRead(char bp)
		{
		   switch(bp)
		   {
		     // Case-sensitive: only uppercase C adds to m_read and only uppercase T to n_read.
		     // Anything else, e.g. 'N' or 'c', counts as an error.
		     case 'C' : m_read++; break;
		     case 'T' : n_read++; break;
		     default : err_read++;
		   }
		}
		public int mread()
		{
		   return m_read;
		}
		public int nread()
		{
		   return n_read;
		}
		public int errread()
		{
		   return err_read;
		}
		public String context()
		{
			return context;
		}
	}
	// Creates methylation table. 
	// Methylation cpg_tab[ref][strand][genomic_pos] -> CpG {m_read,n_read,err_read}
	// Context of the CpG is taken from the fragment
	public static Map<String, Map<Character, Map<Integer, MethylTable.CpG>>> build(Map<String, Fragment> frag_tab, 
			String ifname) throws Exception
	{
		// methylation table 
		// Contains number of reads for C as well as T at every C postion in the genome
		Map<String, Map<Character, Map<Integer, MethylTable.CpG>>> cpg_tab = new TreeMap<String, Map<Character, Map<Integer, MethylTable.CpG>>>();
		// Input is blocks. Each block is a tab-separated line whose third field names a fragment
		// in frag_tab, then "pos\tbase" lines, then a line starting with '*'.
		BufferedReader ibuf = new BufferedReader(new FileReader(ifname));
		String line = null;
	    // Iterate methylation indexes
		int cntr = 0;
		while ((line=ibuf.readLine()) != null) 
		{
			String[] header = line.split("\t");
			// Every named fragment must exist in frag_tab. Every block must end with its '*' line,
			// with no empty line before it.
			Fragment frag = frag_tab.get(header[2]);
			cntr++;
			// Progress is counted in blocks, not C records.
			if (cntr % 100000  == 0) System.out.println("Step 2 : " + cntr);
			// Read C records of the fragment until the '*' terminator line
			while ((line=ibuf.readLine()).charAt(0) != '*')
			{
				String[] cpg_dat = line.split("\t");
				// Position of methylated C in read
				int frag_pos = Integer.parseInt(cpg_dat[0]);
				// Genomic position of C in the genome
				int genomic_pos = frag.genomicPos(frag_pos);
			
				// Add to cpg_tab
				Map<Character, Map<Integer, MethylTable.CpG>> ref_tab = cpg_tab.get(frag.getRef());
				if (ref_tab == null)
				{
					ref_tab = new TreeMap<Character, Map<Integer, MethylTable.CpG>>();
					cpg_tab.put(frag.getRef(), ref_tab);
				}
				Map<Integer, MethylTable.CpG> strand_tab = ref_tab.get(frag.getStrand());
				if (strand_tab == null)
				{
					strand_tab = new TreeMap<Integer, MethylTable.CpG>();
					ref_tab.put(frag.getStrand(), strand_tab);
				}
				// Keys are genomic positions, so reads from different fragments hitting the same C
				// on the same strand add to one entry.
				MethylTable.CpG cpg = strand_tab.get(genomic_pos);
				if (cpg == null)
				{
					// The context comes from whichever fragment first reaches this position.
					cpg = new MethylTable.CpG(frag.context(frag_pos));
					strand_tab.put(genomic_pos, cpg);
				}
				cpg.addRead(cpg_dat[1].charAt(0));
			}
		}
		// Close
		ibuf.close();
		
		return cpg_tab;
	}
	
	public static void write(Map<String, Map<Character, Map<Integer, MethylTable.CpG>>> cpg_tab, 
			Map<String, Fragment> frag_tab, 
			String ofname) throws Exception
	{
		BufferedWriter obuf = new BufferedWriter(new FileWriter(ofname));
		// Header
		obuf.write("ref\tstrand\tpos\tcontext\tm_read\tn_read\terr_read\n");
		// Data
		// Go over reference
		for (String ref : cpg_tab.keySet())
		{
			Map<Character, Map<Integer, MethylTable.CpG>> ref_tab = cpg_tab.get(ref);
			// Go over strand
			for (Character strand : ref_tab.keySet())
			{
				Map<Integer, MethylTable.CpG> strand_tab = ref_tab.get(strand);
				// Go over genomic positions
				for (Integer pos : strand_tab.keySet())
				{
			        MethylTable.CpG cpg = strand_tab.get(pos);
			        // Only C's starting with "CG" are written, so "CGZ" is kept and "CXX" is
			        // dropped. The TreeMaps give output sorted by reference, then '+' before '-',
			        // then position.
			        if (!cpg.context.startsWith("CG")) continue;
					// Output
					obuf.write(ref+"\t"+strand+"\t"+pos+"\t"+cpg.context+"\t"+cpg.m_read+"\t"+cpg.n_read+"\t"+cpg.err_read+"\n");
				}
			}
		}
		// Close
		obuf.close();
	}
}
