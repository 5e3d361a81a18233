package org.jaldeno.methyl.rrbs.util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jaldeno.util.FastaIO;
import org.jaldeno.util.GStringUtil;

/**
 * One MspI fragment on one strand. Its first base is the C of the CpG at the opening site.
 */
public class Fragment 
{
	public static final String MSP1_MOTIF = "CCGG";
	public static final int ERR_YES = 1;
	public static final int ERR_NO = 2;
	
	// Name of the reference (e.g. chromosome)
	private String ref;
	// Fragment sequence. The first position is the cut CpG position (the second C of the MspI motif CCGG)
	private String frag;
	// Strand
	private char strand;
	// Genomic start position. 
	// If strand is '+' (+1 >>)
	// If strand is '-' then (<< -1) 
	private int start;
	
	// List of positions of C-s in fragment
	private List<Integer> C_pos_lst;
	
	private Fragment(String ref, char strand, int start, String frag)
	{
		this.ref = ref;
		this.strand = strand;
		this.start = start;
		this.frag = frag;
		C_pos_lst = new ArrayList<Integer>();
	    // The last base is skipped, so a C in the final position is never listed.
	    for (int i=0; i<frag.length()-1; i++)
	    {
	    	if (frag.charAt(i) == 'C') C_pos_lst.add(i);
	    }
	}
	public String getRef()
	{
		return ref;
	}
	public String getFragString()
	{
		return frag;
	}
	public char getStrand()
	{
		return strand;
	}
	public int getStart()
	{
		return start;
	}
	public int getEnd()
	{
		// Example: start 100, length 10 ends at 109 on '+' and at 91 on '-', where positions count
		// downward.
		int res = start + frag.length() - 1;
		if (strand == '-') res = start - (frag.length() - 1);
		return res;
	}
	public int length()
	{
		return frag.length();
	}
	public List<Integer> getCList()
	{
		return C_pos_lst;
	}
    public int genomicPosByIndex(int c_idx)
    {
    	int frag_C_pos = C_pos_lst.get(c_idx);
    	return genomicPos(frag_C_pos);
    }
	public int genomicPos(int frag_C_pos)
	{
		// This follows the same direction as getEnd. Index 3 from start 100 is 103 on '+' and 97
		// on '-'.
		int res = start + frag_C_pos;
		if (strand == '-') res = start - frag_C_pos;
		return res;
	}

	public int adapterLength(int read_len)
	{
		// Example: read_len 36 and a 30-base fragment give 6. Fragments at least as long as the
		// read give 0.
		int res = read_len - length();
		if (res < 0) res = 0;
		return res;
	}
	public String context(int cpg_pos)
	{
		// "CXX" means fewer than three bases remain. At the second-last base the C is the closing
		// CpG's C. "CGZ" marks that its third base lies past the fragment end.
		String res = "CXX";
		if (cpg_pos + 3 <= length()) res = frag.substring(cpg_pos, cpg_pos + 3);
		if (cpg_pos == length()-2) res = "CGZ";
		return res;
	}
	public String getHeader()
	{
		// read() splits this on '|', so reference names must not contain '|'.
		return ref + "|" + strand + "|" + start;
	}
	
	// Extracts fragments of specific length from the genome by cutting with MspI
	public static Map<String, Fragment> build(String ref_fa, int min_frag_len, int max_frag_len) throws Exception
	{
		// Key is ref and value is genomic sequence
		Map<String, StringBuilder> fa_tab = FastaIO.read(ref_fa, 100000000);
		
		// Case-insensitive, so lowercase (soft-masked) sites match too. Sequences are uppercased
		// when cut.
		Pattern pattern = Pattern.compile(MSP1_MOTIF, Pattern.CASE_INSENSITIVE);
		// Fragment table. Key is ref|strand|pos
		Map<String, Fragment> frag_tab = new LinkedHashMap<String, Fragment>();
		
	    for (String ref: fa_tab.keySet())
	    {
	    	// Reference sequence
	    	StringBuilder ref_str = fa_tab.get(ref);
	    	// Start of the previous restriction site on this reference
	    	int cur_start = -1;
	    	// Create regexp matcher for the restriction site on the positive strand
	    	Matcher matcher = pattern.matcher(ref_str);
			// Traverse restriction sites
			while(matcher.find())
			{
				// The first site only opens a fragment. Sequence before the first site and after
				// the last site is never emitted.
				if (cur_start != -1)
				{
					// Fragment ends at the G of the CpG in the next site (start + 2)
					// Add 1 because both ends are inclusive
					int frag_len = (matcher.start()+2)-(cur_start+1)+1;
					// Both bounds are inclusive. Example: sites at 100 and 200 give bases
					// 101..202, length 102.
					if (frag_len >= min_frag_len && frag_len <= max_frag_len)
					{
						// Make positive strand fragment
						// Start position
						int pos_start = cur_start + 1;
						// Fragment sequence
						// Add 1 because the substring end index is exclusive
						String pos_frag_str = ref_str.substring(pos_start, matcher.start()+2+1).toUpperCase();
						Fragment pos_frag = new Fragment(ref, '+', pos_start, pos_frag_str);
						frag_tab.put(pos_frag.getHeader(), pos_frag);
						
						// Make negative strand fragment
						// Start position
						int neg_start = matcher.start()+2;
						// Fragment sequence
						String neg_frag_str = GStringUtil.reverseComplement(pos_frag_str);
						Fragment neg_frag = new Fragment(ref, '-', neg_start, neg_frag_str);
						frag_tab.put(neg_frag.getHeader(), neg_frag);
					}
				}
				// Updated even when the fragment was rejected, so each fragment always spans two
				// adjacent sites.
				cur_start = matcher.start();
			}
	    }
	    return frag_tab;
	}
	// Writes fragments and their C>T converted copies with adapters
	public static void write(Map<String, Fragment> frag_tab, String prefix, int read_len, String adapter_3, String adapter_5) throws Exception
	{
		BufferedWriter obuf = new BufferedWriter(new FileWriter(prefix+".rrbs.frag.fa"));
		BufferedWriter ombuf = new BufferedWriter(new FileWriter(prefix + ".rrbs.frag.meth.fa"));
		for (String header : frag_tab.keySet())
		{
			Fragment frag = frag_tab.get(header);
			// Fragment sequence
			String frag_str = frag.getFragString();
			// Index used in the fragment for methylation
			String frag_meth_str = frag_str;
		    // Add adapters
			int adapter_len = frag.adapterLength(read_len);
			// Only the .meth file gets adapters: reverse-complemented 5' adapter on the left, 3'
			// adapter on the right. The plain file keeps the bare fragment.
			if (adapter_len > 0)
			{
				// 3' adapter
				String adapt3 = adapter_3.substring(0,adapter_len);
				// 5' adapter
				String adapt5 = GStringUtil.reverseComplement(adapter_5.substring(0,adapter_len));
				// Create adapter fragment for methylation
				frag_meth_str = adapt5 + frag_meth_str + adapt3;
			}
			// Fragment
			FastaIO.writeRecord(obuf, header, new StringBuilder(frag_str), 100);
			// Fragment for methylation index 
			FastaIO.writeRecord(ombuf, header, new StringBuilder(frag_meth_str.replace('C', 'T')), 100);
		}
	    // Close 
		ombuf.close(); obuf.close();
	}
	//  Reads fragments produced by build functions
	public static Map<String, Fragment> read(String fname) throws Exception
	{
		// Key is fragment header and value is fragment sequence
		Map<String, StringBuilder> fa_tab = FastaIO.read(fname, 1000);
		Map<String, Fragment> frag_tab = new LinkedHashMap<String, Fragment>();
		for (String header : fa_tab.keySet())
		{
			String[] arr = header.split("\\|");
			String ref = arr[0];
			char strand = arr[1].charAt(0);
			int start = Integer.parseInt(arr[2]);
			StringBuilder frag_str = fa_tab.get(header);
			Fragment frag = new Fragment(ref, strand, start, frag_str.toString());
			// The key is rebuilt from the parsed fields. It matches the file header only for
			// headers written by write().
			frag_tab.put(frag.getHeader(), frag);
		}
		return frag_tab;
	}
}
