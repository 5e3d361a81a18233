/*
 * Picks the single alignment, or single mate pair, of a read that lines up with its fragment's
 * ends, using 1-based coordinates offset by Fragment.adapterLength. Reads with no such placement,
 * or with more than one, yield null. Unmapped records are ignored in both modes.
 */
package org.jaldeno.methyl.rrbs.caller;

import java.util.List;
import java.util.Map;

import net.sf.samtools.SAMRecord;

import org.jaldeno.methyl.rrbs.util.Fragment;

public class UniqueFilter {
	public static class UniqueRecord {
		public SAMRecord rec1 = null;
		public SAMRecord rec2 = null;
		
		public UniqueRecord(SAMRecord rec1, SAMRecord rec2){
			this.rec1 = rec1;
			this.rec2 = rec2;
		}
	}
	public static UniqueRecord getUniqueSERecord(List<SAMRecord> rec_lst, Map<String, Fragment> frag_tab){
		SAMRecord uniq_rec = null;
		
		for (SAMRecord rec: rec_lst){
			if (rec.getReadUnmappedFlag()){
				continue;
			}
			Fragment frag = frag_tab.get(rec.getReferenceName());
			int adapter_len = frag.adapterLength(rec.getReadLength());
			// The read must start at the first base after the adapter, so an adapter length of 5
			// requires position 6.
			if (rec.getAlignmentStart()!= adapter_len + 1)
			{
				continue;
			}
			
			//a second matching alignment means the read is not unique
			if (uniq_rec!=null){
				uniq_rec = null;
				break;
			}
			uniq_rec = rec;
		}
		UniqueRecord rec = null;
		if (uniq_rec!=null){
			rec = new UniqueRecord(uniq_rec, null);
		}
		return rec;
	}
	public static UniqueRecord getUniquePERecord(List<SAMRecord> rec1_lst,List<SAMRecord> rec2_lst, Map<String, Fragment> frag_tab){
		SAMRecord uniq_rec1 = null;
		SAMRecord uniq_rec2 = null;
		int paired_align_cntr = 0;
		
		for (SAMRecord rec1: rec1_lst){
			if (rec1.getReadUnmappedFlag()){
				continue;
			}
			for (SAMRecord rec2: rec2_lst){
				if (rec2.getReadUnmappedFlag()){
					continue;
				}				
				if (rec1.getReferenceName().compareTo(rec2.getReferenceName())==0){
					Fragment frag = frag_tab.get(rec1.getReferenceName());
					int adapter_len = frag.adapterLength(rec1.getReadLength());
					//both mate pairs are mapping at the correct ends
					if (rec1.getAlignmentStart() != adapter_len + 1 
							|| rec2.getAlignmentEnd() != frag.length() + adapter_len){
						continue;
					}
					uniq_rec1 = rec1;
					uniq_rec2 = rec2;
					paired_align_cntr++;
				}
			}
			// More than one qualifying pair already rules out a result, so the scan stops early.
			if (paired_align_cntr >1){
				break;
			}
		}
		UniqueRecord rec = null;
		if (paired_align_cntr==1){
			rec  = new UniqueRecord(uniq_rec1, uniq_rec2);
		}
		return rec;
	}
}
