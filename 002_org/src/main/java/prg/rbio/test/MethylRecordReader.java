package prg.rbio.test;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sf.samtools.SAMFileReader;
import net.sf.samtools.SAMRecord;
import net.sf.samtools.SAMRecordIterator;

import org.jaldeno.methyl.rrbs.prep.FastqBisulfiteBuilder;

/**
 *  Reads a pair of Fastq files and a BAM file and provides iterators to be able to get all three together
 *
 */
public class MethylRecordReader {
    
    private BufferedReader ifq1 = null;
    private BufferedReader ifq2 = null;
    /**
     * Holds the first BAM record of the following read, taken off the iterator while scanning the
     * current read's group.
     */
    private SAMRecord old_rec = null;
    private SAMFileReader ibam = null;
    private SAMRecordIterator bam_itr = null;
    /**
     * The single ReadAl is refilled by each nextRead call, so a caller must finish with one result
     * before asking for the next.
     */
    private ReadAl read = new ReadAl();
    
    public MethylRecordReader(String fq1, String bam) throws Exception {
        ifq1 = FastqBisulfiteBuilder.fqReader(fq1);
        ibam = new SAMFileReader(new File(bam),false);
        // With SILENT validation, malformed BAM records do not stop iteration.
        ibam.setValidationStringency(SAMFileReader.ValidationStringency.SILENT);
        bam_itr = ibam.iterator();
    }
    
    public MethylRecordReader(String fq1, String fq2, String bam) throws Exception {
        this(fq1, bam);
        ifq2 = FastqBisulfiteBuilder.fqReader(fq2);
    }
    
    //read a pair of Fastq records
    public void getRead() throws Exception {
        String header1 = ifq1.readLine();
        if(header1 != null) {
            String read1 = ifq1.readLine();
            // Skips the '+' line and the quality line, which assumes strict four-line FASTQ
            // records.
            ifq1.readLine();
            ifq1.readLine();
            //paired end
            if(ifq2 != null) {
                String header2 = ifq2.readLine();
                String read2 = ifq2.readLine();
                ifq2.readLine();
                ifq2.readLine();
                // Drops the leading '@' and the last two characters, e.g. "@r7/1" becomes "r7", so
                // that both mates and the BAM read name agree.
                header1 = header1.substring(1, header1.length() -  2);
                header2 = header2.substring(1, header2.length() -  2);
                // On a mismatch nothing is added and header stays null, so nextRead returns null
                // just as at end of file.
                if(header1.compareTo(header2) != 0) {
                    System.err.println("Reader header do not match for pe read : " + header1 + "\t" + header2);
                }else{
                    read.addRead(header1, read1, read2);
                }
            } else {
                // Only the '@' is removed here, so single-end headers keep any suffix.
                read.addRead(header1.substring(1), read1, null);
            }     
        }
    }
    
    //returns next record
    public ReadAl nextRead() throws Exception {
        ReadAl res = null;
        read.reset();
        getRead();
        // A null header means the first FASTQ ran out, and iteration ends.
        if(read.header != null) {
            if(old_rec != null) {
                if(old_rec.getReadName().compareTo(read.header) == 0) {
                    read.rec_lst.add(old_rec);
                    old_rec = null;
                }else{
                    System.err.println("read and record do not match : " + read.header + "\t" + old_rec);
                }
            }
            // Stops at the first record with another name, so the BAM must keep each read's
            // records together and in FASTQ order. A held record of a later read means this read
            // has no records, and it stays held for that read.
            while(old_rec == null && bam_itr.hasNext()) {
                SAMRecord rec = bam_itr.next();
                if(rec.getReadName().compareTo(read.header) == 0) {
                    read.rec_lst.add(rec);
                }else{
                    old_rec = rec;
                    break;
                }
            }
            res = read;
        }
        return res;
    }
    
    //closes the fastq files and the BAM file
    public void close() throws Exception {
        ifq1.close();
        if(ifq2 != null) ifq2.close();
        ibam.close();
    }
    
    /* A class to hold the read and the list of record alignments associated with it
    */
    public static class ReadAl {
        String header = null;
        String read1 = null;
        String read2 = null;
        List<SAMRecord> rec_lst = new ArrayList();
        //reset to be reused
        public void reset() {
            header = null;
            read1 = null;
            read2 = null;
            rec_lst.clear();
        }
        //add read
        public void addRead(String header, String read1, String read2) {
            this.header = header;
            this.read1 = read1;
            this.read2 = read2;
        }
    }
    
}
