/*
 * Generates simulated paired-end bisulfite reads from a fragment table, using the settings held by
 * the RRBSSimulator passed in. makeReads draws a fragment length and picks a fragment of that
 * length. It then converts each listed C to T or keeps it as C and passes the result to addEnd1
 * and addEnd2. Each of those writes one FASTQ record through write2Fastq and appends the C calls
 * its read covers to the statistics files. End 1 calls go to both the single-end and paired-end
 * statistics, end 2 calls only to the paired-end one.
 */
package org.jaldeno.paper.rrbscaller.simulator;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.jaldeno.methyl.rrbs.util.Fragment;
import org.jaldeno.util.GStringUtil;

public class RRBSReadSimulator {
	RRBSSimulator sim;
	
	public RRBSReadSimulator(RRBSSimulator sim){
		this.sim = sim;
	}
	
	public void makeReads(Map<String, Fragment> frag_tab) throws Exception {
		Random rnd_gen = new Random(sim.rnd_seed);
		// Fragments indexed by length, so a drawn length becomes a uniform pick among fragments of
		// exactly that length.
		Map<Integer, List<Fragment>> frag_len_tab = new TreeMap<Integer, List<Fragment>>();
		List<Fragment> frag_lst;
		int len;
		for(Fragment frag : frag_tab.values()){
			len = frag.length();
			frag_lst = frag_len_tab.get(len);
			if(frag_lst == null){
				frag_lst = new ArrayList<Fragment>();
				frag_len_tab.put(len, frag_lst);
			}
			frag_lst.add(frag);
		}
		
		BufferedWriter obuf_end1 = new BufferedWriter(new FileWriter(sim.oprefix + "_end1.fastq"));
		BufferedWriter obuf_end2 = new BufferedWriter(new FileWriter(sim.oprefix + "_end2.fastq"));
		BufferedWriter obuf_se_stat = new BufferedWriter(new FileWriter(sim.oprefix + "_stat_se.txt"));
		BufferedWriter obuf_pe_stat = new BufferedWriter(new FileWriter(sim.oprefix + "_stat_pe.txt"));
		BufferedWriter obuf_frag_len = new BufferedWriter(new FileWriter(sim.oprefix + "_frag_len.txt"));
		
		// Every base gets the same quality character, one per read position.
		StringBuilder qual = new StringBuilder();
		for(int i = 0; i < sim.read_len; i++){
			qual.append('e');
		}
		
		int rnd_len;
		Fragment frag;
		StringBuilder meth_frag_str;
		double meth_trial;
		for(int i = 0; i < sim.num_read; ){
			// A normal draw with the configured mean and standard deviation, truncated to int;
			// e.g. mean 150, sd 20 and a draw of 0.5 give 160. Lengths outside the bounds or with
			// no fragment are redrawn without advancing i, so exactly num_read pairs are written.
			rnd_len = (int)(rnd_gen.nextGaussian() * sim.sd_frag_len + sim.mean_frag_len);
			if(rnd_len < sim.min_frag_len || rnd_len > sim.max_frag_len) continue;
			frag_lst = frag_len_tab.get(rnd_len);
			if(frag_lst == null) continue;
			frag = frag_lst.get(rnd_gen.nextInt(frag_lst.size()));
			meth_frag_str = new StringBuilder(frag.getFragString());
			for(Integer pos : frag.getCList()){
				meth_trial = rnd_gen.nextDouble();
				// Each C is set to T and reset to C only when the trial is at most prob, so prob
				// is the chance a C stays unconverted.
				meth_frag_str.setCharAt(pos, 'T');
				if(meth_trial <= sim.prob) {
					meth_frag_str.setCharAt(pos, 'C');
				}
			}
			addEnd1(frag, meth_frag_str, obuf_end1, obuf_se_stat, obuf_pe_stat, i, qual);
			addEnd2(frag, meth_frag_str, obuf_end2, obuf_pe_stat, i, qual);
			obuf_frag_len.write(frag.length() + "\n");
			i += 1;
		}
		
		obuf_end1.close();
		obuf_end2.close();
		obuf_se_stat.close();
		obuf_pe_stat.close();
		obuf_frag_len.close();
	}
	
	public void addEnd1(Fragment frag, StringBuilder meth_frag_str, BufferedWriter obuf_end1, BufferedWriter obuf_se_stat, BufferedWriter obuf_pe_stat, 
			int header, StringBuilder qual) throws Exception {
		// Each read's block in the statistics files starts with a # line and ends with a * line,
		// with one position and base per covered C in between.
		String stat_header = "#\t" + header + "/1\t" + frag.getHeader() + "\n";
		obuf_se_stat.write(stat_header);
		obuf_pe_stat.write(stat_header);
		for(Integer C_pos: frag.getCList()){
			// only C positions covered by the first read are reported
			if(C_pos >= sim.read_len) continue;
			String val = C_pos + "\t" + meth_frag_str.charAt(C_pos) + "\n";
			obuf_se_stat.write(val);
			obuf_pe_stat.write(val);
		}
		obuf_se_stat.write("*\n");
		obuf_pe_stat.write("*\n");
		String read = "";
		if(meth_frag_str.length() >= sim.read_len){
			read = meth_frag_str.substring(0, sim.read_len);
		} else {
			// A fragment shorter than the read is padded with the start of the 3' adapter, e.g. 80
			// bases plus 20 adapter characters for read_len 100; the adapter must be at least that
			// long or subSequence throws.
			read = meth_frag_str.toString() + sim.adapter_3.subSequence(0, sim.read_len - meth_frag_str.length());
		}
		write2Fastq(header + ":" + frag.getHeader() + ":", read, qual, "/1", obuf_end1);
	}
	
	
	
	public void addEnd2(Fragment frag, StringBuilder meth_frag_str, BufferedWriter obuf_end2, BufferedWriter obuf_pe_stat, int header, StringBuilder qual) throws Exception {
		obuf_pe_stat.write("#\t" + header + "/2\t" + frag.getHeader() + "\n");
		// Start of the region reported for end 2, never below read_len, so sites already read by
		// end 1 are not counted twice; e.g. read_len 100 gives 100 for a 150-base fragment and 150
		// for a 250-base one.
		int end = frag.length() - sim.read_len >= sim.read_len ? frag.length() - sim.read_len : sim.read_len;
		for(Integer C_pos: frag.getCList()){
			// only C positions covered by the second read and not already by the first are reported
			if(C_pos < end) continue;
			obuf_pe_stat.write(C_pos + "\t" + meth_frag_str.charAt(C_pos) + "\n");
		}
		obuf_pe_stat.write("*\n");
		String read = "";
		if(meth_frag_str.length() >= sim.read_len){
			// End 2 reads the opposite strand, so it is the reverse complement of the fragment's
			// last read_len bases.
			read = GStringUtil.reverseComplement(meth_frag_str.substring(frag.length() - sim.read_len));
		} else {
			read = GStringUtil.reverseComplement(meth_frag_str.toString()) + sim.adapter_5.subSequence(0, sim.read_len - meth_frag_str.length());
		}
		write2Fastq(header + ":" + frag.getHeader() + ":", read, qual, "/2", obuf_end2);
	}
	
	/**
	 * Writes a four-line FASTQ record whose @ and + lines carry the same name.
	 */
	public void write2Fastq(String header, String read, StringBuilder qual, String end, BufferedWriter obuf) throws Exception {
		obuf.write("@" + header + end + "\n");
		obuf.write(read + "\n");
		obuf.write("+" + header + end + "\n");
		obuf.write(qual + "\n");
	}
	
	

}
