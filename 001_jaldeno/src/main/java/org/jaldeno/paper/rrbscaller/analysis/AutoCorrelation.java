/*
 * Reads a tab-separated per-cytosine methylation table and keeps CG sites with at least 10 reads.
 * For every pair of kept sites on the same reference that lie less than 200 positions apart, it
 * writes one row with their distance and both methylation levels. Sites are grouped by reference
 * and sorted by position, which lets the pairing loop stop early. Pairs are then regrouped by
 * distance, so rows come out in ascending distance order.
 */
package org.jaldeno.paper.rrbscaller.analysis;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AutoCorrelation {
	
	/**
	 * Ordered by position only, so sorting makes sense only within one reference's list.
	 */
	public static class CpG implements Comparable<CpG> {
		String ref;
		int pos;
		int mread;
		int nread;
		double meth;
		
		public CpG(String ref, int pos, int mread, int nread){
			this.ref = ref;
			this.pos = pos;
			this.mread = mread;
			this.nread = nread;
			// The fraction of nread over the total count, e.g. mread 3 and nread 7 give 0.7; the
			// caller's 10-read filter keeps the denominator above zero.
			this.meth = (nread * 1.0) / (nread + mread);
		}

		public int compareTo(CpG that){
			int res = 0;
			if(this.pos > that.pos) res = 1;
			else if(this.pos < that.pos) res = -1;
			return res;
		}
	}
	
	public static class CpGPair {
		CpG cpg1;
		CpG cpg2;
			
		public CpGPair(CpG cpg1, CpG cpg2){
			this.cpg1 = cpg1;
			this.cpg2 = cpg2;
		}
	}

	public static void main(String[] args) throws Exception {
		BufferedReader ibuf = new BufferedReader(new FileReader("/media/methylation/papers/rrbscaller/real.data/rrbscaller/callpe/l5.err.meth.txt"));
		Map<String, List<CpG>> cpg_tab = new TreeMap<String, List<CpG>>();
		String line;
		String[] arr;
		int mread;
		int nread;
		List<CpG> cpg_lst;
		// skip the header line
		line = ibuf.readLine();
		while((line = ibuf.readLine()) != null){
			arr = line.split("\t");
			cpg_lst = cpg_tab.get(arr[0]);
			mread = Integer.parseInt(arr[4]);
			nread = Integer.parseInt(arr[5]);
			// Sites with fewer than 10 reads or a context not starting with CG are dropped before
			// a list is created, so a reference with no kept site gets no entry.
			if((mread + nread) < 10) continue;
			if(!arr[3].startsWith("CG")) continue;
			if(cpg_lst == null){
				cpg_lst = new ArrayList<CpG>();
				cpg_tab.put(arr[0], cpg_lst);
			}
			cpg_lst.add(new CpG(arr[0], Integer.parseInt(arr[2]), mread, nread));
		}
		ibuf.close();
		
		for(List<CpG> cpg_lst2 : cpg_tab.values()){
			Collections.sort(cpg_lst2);
		}
		
		Map<Integer, List<CpGPair>> pair_tab = new TreeMap<Integer, List<CpGPair>>();
		CpG cpg1;
		CpG cpg2;
		List<CpGPair> pair_lst;
		int pos_diff;
		for(String ref : cpg_tab.keySet()){
			cpg_lst = cpg_tab.get(ref);
			for(int i = 0; i < cpg_lst.size() - 1; i++){
				cpg1 = cpg_lst.get(i);
				for(int j = i + 1; j < cpg_lst.size(); j++){
					cpg2 = cpg_lst.get(j);
					pos_diff = cpg2.pos - cpg1.pos;
					// The list is sorted, so once one site is 200 or more away, every later one is
					// too; e.g. positions 100, 150 and 320 give pairs at distances 50 and 170 but
					// not 220.
					if(pos_diff >= 200) break;
					pair_lst = pair_tab.get(pos_diff);
					if(pair_lst == null){
						pair_lst = new ArrayList<CpGPair>();
						pair_tab.put(pos_diff, pair_lst);
					}
					pair_lst.add(new CpGPair(cpg1, cpg2));
				}
			}
			System.out.println(ref + " done");
		}
		
		BufferedWriter obuf = new BufferedWriter(new FileWriter("/media/methylation/papers/rrbscaller/real.data/rrbscaller/callpe/l5.err.cor.txt"));
		obuf.write("diff\tmeth1\tmeth2" + "\n");
		for(Integer diff : pair_tab.keySet()){
			for(CpGPair pair : pair_tab.get(diff)){
				obuf.write(diff + "\t" + pair.cpg1.meth + "\t" + pair.cpg2.meth + "\n");
			}
		}
		obuf.close();
	}

}
