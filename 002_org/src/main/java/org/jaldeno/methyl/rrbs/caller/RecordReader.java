/*
 * Walks one or two FASTQ files in step with a BAM file so that each read comes back with all of
 * its alignments. getNextReadAlignment takes the next FASTQ record, then getNextSAMRecord gathers
 * the run of consecutive BAM records with the same read name. The first record of the next name is
 * kept in old_bam_rec for the following call. The BAM must therefore list its records grouped by
 * name in the FASTQ order.
 */
package org.jaldeno.methyl.rrbs.caller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import net.sf.samtools.SAMFileReader;
import net.sf.samtools.SAMRecord;
import net.sf.samtools.SAMRecordIterator;

public class RecordReader {
	private BufferedReader fq1 = null;
	private BufferedReader fq2 = null;
	private SAMFileReader ibam = null;
	SAMRecordIterator bam_itr = null;
	/**
	 * This record was read past the end of the previous group, and it must match the next FASTQ
	 * read or getNextSAMRecord throws.
	 */
	SAMRecord old_bam_rec = null;
	
	public RecordReader(String bam_fname, String fq1_fname, String fq2_fname)throws Exception{
		fq1 = new BufferedReader(new FileReader(fq1_fname));
		if (fq2_fname!=null){
			fq2 = new BufferedReader(new FileReader(fq2_fname));
		}
		ibam = new SAMFileReader(new File(bam_fname), false);
		ibam.setValidationStringency(SAMFileReader.ValidationStringency.SILENT);
		bam_itr = ibam.iterator();
	}
	public void close() throws Exception{
		fq1.close();
		if (fq2!=null){
			fq2.close();
		}
		ibam.close();
	}
	/**
	 * Returns null once the first FASTQ is exhausted. In paired mode, records flagged first of
	 * pair go to rec_lst1 and the rest to rec_lst2. In single-end mode every record goes to
	 * rec_lst1.
	 */
	public ReadAlignment getNextReadAlignment() throws Exception{
		ReadAlignment read_al = null;
		ReadInfo read_info = this.getNextRead();
		if (read_info!=null){
			read_al = new ReadAlignment(read_info);
			for (SAMRecord rec: this.getNextSAMRecord(read_info)){
				if (this.fq2 == null){
					read_al.rec_lst1.add(rec);
				}
				else if (rec.getFirstOfPairFlag()){
					read_al.rec_lst1.add(rec);
				}
				else{
					read_al.rec_lst2.add(rec);
				}
			}	
		}
		return read_al;
	}
	/**
	 * Consumes four lines per FASTQ record and keeps the name without its leading @. In paired
	 * mode both names lose their last two characters and must then be equal.
	 */
	private ReadInfo getNextRead()throws Exception {
		ReadInfo read_info = null;
		String header = null;
		String read1  = null;
		String read2  = null; 
		if ((header=fq1.readLine())!=null){
			read1 = fq1.readLine();
			fq1.readLine();//+
			fq1.readLine();//scores
			if (this.fq2!=null){
				//first is eg @HWUSI-EAS100R:6:73:941:1973#0/1 remove the /1
				header = header.substring(0, header.length()-2);
				String header2 = fq2.readLine();
				header2 = header2.substring(0, header2.length()-2);
				if (header.compareTo(header2)!=0){
					System.err.println("Read name for end1 and end2 for fastq do not match "+header+" "+header2);
					throw new Exception();
				}
				read2 = fq2.readLine();
				fq2.readLine();//+
				fq2.readLine();//scores
			}
			read_info = new ReadInfo(header.substring(1), read1, read2);
		}
		return read_info;
	}
	private ArrayList<SAMRecord> getNextSAMRecord(ReadInfo read_info) throws Exception{
		ArrayList<SAMRecord> rec_lst = new ArrayList<SAMRecord>();
		if (this.old_bam_rec != null){
			if (!read_info.matchSAMandFqHeader(old_bam_rec)){
				System.err.println("SAM record header and fastq header do not match for old record" + old_bam_rec.getReadName() + " " + read_info.header);
				throw new Exception();
			}
			rec_lst.add(old_bam_rec);
		}
		while (this.bam_itr.hasNext()){
			SAMRecord bam_rec = this.bam_itr.next();
			if (!read_info.matchSAMandFqHeader(bam_rec)){
				this.old_bam_rec = bam_rec;
				break;
			}
			rec_lst.add(bam_rec);	
		}
		return rec_lst;
	}
	public static class ReadInfo{
		String header = null;
		String read1  = null;
		String read2  = null;
		
		public ReadInfo(String header, String read1, String read2) {
			this.header = header;
			this.read1  = read1;
			this.read2  = read2;
		}
		/**
		 * The comparison is exact, so in single-end mode the FASTQ name must equal the BAM name
		 * including any suffix.
		 */
		public boolean matchSAMandFqHeader(SAMRecord rec){
			boolean res = false;
			if (rec.getReadName().compareTo(this.header)==0){
				res = true;
			}
			return res;
		}		
	}
	public static class ReadAlignment{
		ReadInfo read_info = null;
		List<SAMRecord> rec_lst1 = null;
		List<SAMRecord> rec_lst2 = null;
		
		public ReadAlignment(ReadInfo read_info){
			this.read_info = read_info;
			this.rec_lst1 = new ArrayList<SAMRecord>();
			this.rec_lst2 = new ArrayList<SAMRecord>();
		}
	}
}
