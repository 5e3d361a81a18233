/*
 * Models a restriction fragment on one strand of a reference and the positions of its Cs. build()
 * scans each reference for non-overlapping CCGG matches and records each span between consecutive
 * matches as a forward fragment and its reverse complement. write() saves both the plain and the
 * C-to-T converted sequences as FASTA, keyed by header. read() rebuilds fragments from such a file
 * by parsing the header back. The header ref|strand|start serves as the map key in all three, and
 * it is the name that reads are aligned against.
 */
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

public class Fragment {

	public static final String MSP1_MOTIF = "CCGG";

	public static final int ERR_YES = 1;
	public static final int ERR_NO = 2;

	private String ref;
	private String frag;
	private char strand;  // + for forward, and - for reverse strand.
	private int start;  // 0-based start position
	/**
	 * Holds every index i below length-2 where the fragment has a C, so context() can always take
	 * three bases at these positions.
	 */
	private List<Integer> C_pos_lst;
	
	private Fragment(String ref, char strand, int start, String frag) {
		this.ref = ref;
		this.strand = strand;
		this.start = start;
		this.frag = frag;
		
		this.C_pos_lst = new ArrayList<Integer>();
		for(int i = 0; i < frag.length() - 2; i++)
			if(frag.charAt(i) == 'C')
				this.C_pos_lst.add(i);
	}
	
	public String getRef() {
		return ref;
	}

	public String getFragString() {
		return frag;
	}

	public char getStrand() {
		return strand;
	}

	public int getStart() {
		return start;
	}
	
	public int getEnd() {
		int res = start + frag.length() - 1;
		// On the '-' strand, start is the rightmost genomic base and coordinates count downward.
		// For example, start 42 with length 32 gives end 11.
		if(strand == '-' ) res = start - (frag.length() - 1);
		return res;
	}

	public int length() {
		return frag.length();
	}
	
	// position of C at frag coordinate
	public List<Integer> getCList() {
		return C_pos_lst;
	}
	
	public int genomicPosByIndex(int c_idx) {
		int frag_C_pos = C_pos_lst.get(c_idx);
		return genomicPos(frag_C_pos);
	}
	
	public int genomicPos(int frag_C_pos) {
		int res = start + frag_C_pos;
		if(strand == '-' )	res = start - frag_C_pos;
		return res;
	}
	
	public int adapterLength(int read_len) {
		int res = read_len - length();
		if(res < 0)		res = 0;
		return res;
	}

	public String context(int cpg_pos) {
		String res = "CXX";
		// Positions too close to the end for a three-base window return the placeholder "CXX".
		if(cpg_pos + 3 <= this.length())
			res = this.frag.substring(cpg_pos, cpg_pos + 3);
		return res;
	}

	public String getHeader() {
		return ref + "|" + strand + "|" + start;
	}

	public static Map<String, Fragment> build(String ref_fa, int min_frag_len, int max_frag_len)
			throws Exception {
		
		Map<String, StringBuilder> fa_tab = FastaIO.read(ref_fa, 100000000);
		
		Pattern pattern = Pattern.compile(MSP1_MOTIF, Pattern.CASE_INSENSITIVE);
		Map<String, Fragment> frag_tab = new LinkedHashMap<String, Fragment>();
		
		int cur_start = -1;
		for(String ref : fa_tab.keySet()) {
			StringBuilder ref_str = fa_tab.get(ref);
			Matcher matcher = pattern.matcher(ref_str);
			cur_start = -1;
			while (matcher.find()) {
				if(cur_start == -1) {
					cur_start = matcher.start();
					continue;
				}
				// Equals matcher.start() - cur_start + 2. For example, CCGG at 10 and then at 40
				// gives 32, covering genomic bases 11 through 42.
				int frag_len = matcher.start() + 2 - (cur_start+1) + 1;
				
				if(frag_len < min_frag_len || frag_len > max_frag_len) {
					// cur_start still advances, so a rejected span is never merged with the next
					// one.
					cur_start = matcher.start();
					continue;
				}
				
				int pos_start = cur_start + 1;
				// The fragment starts at the G C of the left site and ends at the C C G of the
				// right site, so each one begins with "CGG" and ends with "CCG".
				String pos_frag_str = ref_str.substring(pos_start, matcher.start() + 3).toUpperCase();
				Fragment pos_frag = new Fragment(ref, '+', pos_start, pos_frag_str);
				frag_tab.put(pos_frag.getHeader(), pos_frag);
				
				// The reverse fragment's start is the forward fragment's last genomic base, which
				// for the example above is 42.
				int neg_start = matcher.start() + 2;
				String neg_frag_str = GStringUtil.reverseComplement(pos_frag_str);
				Fragment neg_frag = new Fragment(ref, '-', neg_start, neg_frag_str);
				frag_tab.put(neg_frag.getHeader(), neg_frag);
				
				cur_start = matcher.start();
			}
		}
		return frag_tab;
	}

	/**
	 * Write to output files. The C->T mutation is hard coded here.
	 * Fragments shorter than the read length are padded with the reverse
	 * complement of adapter_5 in front and adapter_3 behind.
	 */
	public static void write(Map<String, Fragment> frag_tab, String prefix, int read_len, String adapter_3, String adapter_5)
			throws Exception {
		
    	BufferedWriter obuf = new BufferedWriter(new FileWriter(prefix + ".rrbs.frag.fa"));
    	BufferedWriter ombuf = new BufferedWriter(new FileWriter(prefix + ".rrbs.frag.meth.fa"));
    	
    	for(String header : frag_tab.keySet()) {
    		Fragment frag = frag_tab.get(header);
    		String frag_str = frag.getFragString();
    		String frag_meth_str = frag_str;
    		
    		// This is read_len minus the fragment length, floored at 0. Each adapter must
    		// therefore be at least that long, or substring throws.
    		int adapter_len = frag.adapterLength(read_len);
			if(adapter_len > 0) {
				String adapt3 = adapter_3.substring(0, adapter_len);
				String adapt5 = GStringUtil.reverseComplement(adapter_5.substring(0, adapter_len));
				frag_meth_str = adapt5 + frag_meth_str + adapt3;
			}
    		
			FastaIO.writeRecord(obuf, header, new StringBuilder(frag_str), 100);
			// Every C is converted to T, including those in the added adapter bases. The plain
			// FASTA keeps the unpadded fragment.
			FastaIO.writeRecord(ombuf, header, new StringBuilder(frag_meth_str.replace('C', 'T')), 100);
    	}
    	
    	ombuf.close();
    	obuf.close();
	}
	
	public static Map<String, Fragment> read(String fname)
			throws Exception {
		
		Map<String, StringBuilder> fa_tab = FastaIO.read(fname, 1000);
		Map<String, Fragment> frag_tab = new LinkedHashMap<String, Fragment>();
		
		for(String header : fa_tab.keySet()) {
			// Expects headers in the ref|strand|start form that getHeader() produces, and takes
			// the first character of the middle field as the strand.
			String[] arr = header.split("\\|");
			String ref = arr[0];
			char strand = arr[1].charAt(0);
			int start = Integer.parseInt(arr[2]);
			
			StringBuilder frag_str = fa_tab.get(header);
			
			Fragment frag = new Fragment(ref, strand, start, frag_str.toString());
			
			frag_tab.put(frag.getHeader(), frag);
    	}
		return frag_tab;
	}
}
