/*
 * Picks one alignment for a read or read pair from its SAM records: a mapped record counts only if
 * it starts right after the adapter on the fragment found by its reference name, and for pairs
 * mate 2 must also end at the fragment's adapter-shifted end. Both getters first call
 * updateRecList, which refills the shared lst1 and lst2 fields. Each getter then writes its result
 * into the one reused uniq_rec.
 */
package prg.rbio.test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.samtools.SAMRecord;

import org.jaldeno.methyl.rrbs.util.Fragment;

/*
*  Returns a unique record alignment based on methylation alignment algorithm between fastq pair and its alignment among a list of records
*/
public class UniqueRecordFilter {
    
    /**
     * The same object is returned by every call, so a caller must read rec1 and rec2 before the
     * next call overwrites them.
     */
    UniqueRecord uniq_rec = new UniqueRecord();
    List<SAMRecord> lst1 = new ArrayList();
    List<SAMRecord> lst2 = new ArrayList();
    
    //to separate pe records
    public void updateRecList(List<SAMRecord> rec_lst, boolean is_pe) {
        lst1.clear();
        lst2.clear();
        if(is_pe) {
            for(SAMRecord rec : rec_lst) {
                if(rec.getFirstOfPairFlag()) {
                    lst1.add(rec);
                } else {
                lst2.add(rec);
                }
            }
        } else {
            lst1.addAll(rec_lst);
        }
    }
    
    //Contains two SAMRecords to hold pe records
    public class UniqueRecord {
        public SAMRecord rec1 = null;
        public SAMRecord rec2 = null;
        public void reset() {
            rec1 = null;
            rec2 = null;
        }
    }
    
    public UniqueRecord getUniquePERecord(List<SAMRecord> rec_lst, Map<String , Fragment> frag_tab) {
        updateRecList(rec_lst, true);
        SAMRecord uniq_rec1 = null;
        SAMRecord uniq_rec2 = null;
        int paired_align_cntr = 0;
        for(SAMRecord rec1 : lst1) {
            if(!rec1.getReadUnmappedFlag()) {
                for(SAMRecord rec2 : lst2) {
                    if(!rec2.getReadUnmappedFlag() && rec1.getReferenceName().compareTo(rec2.getReferenceName()) == 0) {
                        Fragment frag = frag_tab.get(rec2.getReferenceName());
                        int adapter_len = frag.adapterLength(rec2.getReadLength());
                        // Example: with adapter_len 3 and fragment length 40, mate 1 must start at
                        // 4 and mate 2 must end at 43.
                        if(rec1.getAlignmentStart() == adapter_len + 1 && rec2.getAlignmentEnd() == frag.length() + adapter_len ){
                            uniq_rec1 = rec1;
                            uniq_rec2 = rec2;
                            paired_align_cntr++;
                        }
                    }
                }
                // Two matches already rule out a unique pair, so scanning stops; the check runs
                // only after each mate-1 record, so the count may pass 2.
                if(paired_align_cntr > 1) {
                    break;
                }
            }
        }
        uniq_rec.reset();
        // Zero matches or several matches both leave rec1 and rec2 null.
        if(paired_align_cntr == 1) {
            uniq_rec.rec1 = uniq_rec1;
            uniq_rec.rec2 = uniq_rec2;
        }
        return uniq_rec;
    }

    public UniqueRecord getUniqueSERecord(List<SAMRecord> rec_lst, Map<String, Fragment> frag_tab) {
        updateRecList(rec_lst, false);
        SAMRecord uniq_rec1 = null;
        int se_align_cntr = 0;
        for(SAMRecord rec1 : lst1) {
            if(rec1.getReadUnmappedFlag()) {
               continue;
            } else {
                Fragment frag = frag_tab.get(rec1.getReferenceName());
                int adapter_len = frag.adapterLength(rec1.getReadLength());
                if(rec1.getAlignmentStart() == adapter_len + 1) {
                    uniq_rec1 = rec1;
                    se_align_cntr++;
                }
            }
            // Stops at the second match, because the alignment can no longer be unique.
            if(se_align_cntr > 1) {
                break;
            }
        }
        uniq_rec.reset();
        if(se_align_cntr == 1) {
            uniq_rec.rec1 = uniq_rec1;
        }
        return uniq_rec;
    }
}
