/*
 * Calls the bisulfite state of each fragment cytosine from RRBS reads. process runs in a fixed
 * order: it loads the fragment table, then call writes one .stat.txt file per reference group for
 * uniquely placed reads. collate turns each stat file into a .meth.txt table with MethylTable, and
 * concat joins those tables into one file. obuf_tab is shared by the three steps, and its keys
 * decide which files collate and concat open.
 */
package org.jaldeno.methyl.rrbs.caller;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Map;
import java.util.TreeMap;

import net.sf.samtools.SAMRecord;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;
import org.jaldeno.methyl.rrbs.util.Fragment;
import org.jaldeno.methyl.rrbs.util.MethylTable;

public class MethylCaller {
	@Option(name = "-in_fq1", usage = "input fastq end 1", required = true)
	private String in_fq1;
	@Option(name = "-in_fq2", usage = "input fastq end 2 [optional]", required = false)
	private String in_fq2 = null;
	@Option(name = "-in_bam", usage = "input paired end BAM file", required = true)
	private String in_bam;
	@Option(name = "-frag_fa", usage = "fragment fasta file [not bisulfite converted] ", required = true)
	private String frag_fa;
	@Option(name = "-out_prefix", usage = "output file prefix", required = true)
	private String out_prefix;
	
	/**
	 * Maps each alignment reference name to its Fragment and is filled by process before call
	 * runs.
	 */
	Map<String, Fragment> frag_tab = null;
	
	/**
	 * Holds one writer per Fragment.getRef group, created on first use. The TreeMap keeps the
	 * groups sorted, which sets the order of the combined output.
	 */
	Map<String, BufferedWriter> obuf_tab = new TreeMap<String, BufferedWriter>();
	
	public static void main(String[] args) throws Exception {
		MethylCaller call  = new MethylCaller();
		CmdLineParser parser = new CmdLineParser(call);
        try {
            parser.parseArgument(args);
            call.process();
        }
        catch (CmdLineException e) {
            System.err.println(e.getMessage());
            System.err.println("Call the C status on an RRBS sam/bam file");
            parser.printUsage(System.err);
        }
	}
	public void process()throws Exception {
		frag_tab = Fragment.read(frag_fa);
		
		System.out.println("fragments loaded");
		
		this.call();
		this.collate();
		this.concat();
	}
	
	public void call()throws Exception {
		RecordReader reader = new RecordReader(in_bam, in_fq1, in_fq2);
		try {
			int cntr = 0;
			for (RecordReader.ReadAlignment read_al = null; (read_al = reader.getNextReadAlignment())!=null;){
				UniqueFilter.UniqueRecord uniq_rec = null;
				// Without a second FASTQ the run is single-end and only end 1 is scored.
				if (this.in_fq2 == null){
					uniq_rec = UniqueFilter.getUniqueSERecord(read_al.rec_lst1, this.frag_tab);
				}
				else {
					uniq_rec = UniqueFilter.getUniquePERecord(read_al.rec_lst1, read_al.rec_lst2, this.frag_tab);
				}
				if (uniq_rec!=null){
					Fragment frag = frag_tab.get(uniq_rec.rec1.getReferenceName());
					String ref = frag.getRef();
					BufferedWriter obuf = obuf_tab.get(ref);
					if (obuf == null){
						obuf = new BufferedWriter(new FileWriter(this.out_prefix + "." + ref + ".stat.txt"));
						obuf_tab.put(ref, obuf);
					}
					addStats(uniq_rec.rec1, read_al.read_info.read1, true, frag, obuf);
					if (this.in_fq2!=null){
						addStats(uniq_rec.rec2, read_al.read_info.read2, false, frag, obuf);
					}
				}
				cntr++;
				if (cntr % 1000000 == 0){
					System.out.println("Step 1 : " + cntr);
				}
			}
		}
		finally {
			reader.close();
		}
		for (BufferedWriter obuf: obuf_tab.values()){
			obuf.close();
		}
		System.out.println("done!");
	}
	/**
	 * Writes one read's block to a stat file. The block opens with a "#" line holding the read
	 * name with /1 or /2 and the fragment header. It then has one "position, base" line for each
	 * fragment C position in the covered range and ends with "*". The second end is indexed from
	 * the fragment's far end.
	 */
	public static void addStats(SAMRecord rec, String read_str, boolean is_first, 
			Fragment frag, BufferedWriter obuf) throws Exception {
		//read not soft clipped
		int read_len = rec.getReadLength();
		
		//range of C positions on the fragment covered by the read
		int start = 0;
		int end   = (frag.length() >= read_len) ? read_len -1: frag.length()-1;
		if (!is_first){
			end = frag.length()-1; 
			// Example with a 36-base read: a 100-base fragment gives end 1 positions 0-35 and end
			// 2 positions 64-99. A 50-base fragment gives 0-35 and 36-49, so no position is
			// reported twice. A 30-base fragment gives end 2 a start of 36, beyond its end of 29,
			// so end 2 reports nothing.
			start = (end - read_len+1>= read_len) ? end - read_len+1: read_len;
		}		
		
		if (is_first){
			obuf.write("#\t" + rec.getReadName() + "/1" + "\t" + frag.getHeader() + "\n");
		}
		else{
			obuf.write("#\t" + rec.getReadName() + "/2" + "\t" + frag.getHeader() + "\n");
		}
		
		for (int pos: frag.getCList()){
			if (pos >= start && pos <= end){
				char bp = '$'; 
				if (is_first){
					bp = read_str.charAt(pos);
				}
				else{
					//second end reads the reverse strand, so complement the base
					bp = read_str.charAt(frag.length() - pos -1); 
					switch(bp){
						case 'A': bp = 'T';break;
						case 'C': bp = 'G';break;
						case 'G': bp = 'C';break;
						case 'T': bp = 'A';break;
						default:
					}
				}
				obuf.write(pos + "\t" + bp + "\n");
			}
		}
		obuf.write("*\n");
	}
	
	public void collate() throws Exception {
		for (String ref: obuf_tab.keySet()){
			Map<String, Map<Character, Map<Integer, MethylTable.CpG>>> cpg_tab = 
					MethylTable.build(frag_tab, this.out_prefix + "." + ref + ".stat.txt");
			MethylTable.write(cpg_tab, frag_tab, this.out_prefix + "." + ref + ".meth.txt");
		}
	}
	
	public void concat() throws Exception {
		BufferedWriter obuf = new BufferedWriter(new FileWriter(out_prefix + ".meth.txt"));
		// Only the first group's header line is copied, and every later table's first line is
		// skipped.
		boolean header_added = false;
		for (String ref: obuf_tab.keySet()){
			BufferedReader ibuf = new BufferedReader(new FileReader(this.out_prefix+"."+ref+".meth.txt"));
			boolean is_first_line = true;
			String line = null;
			while ((line = ibuf.readLine())!=null){
				if (is_first_line){
					if (!header_added){
						obuf.write(line + "\n");
						header_added=true;
					}
					is_first_line = false;
				}
				else{
					obuf.write(line + "\n");
				}
			}
			ibuf.close();
		}
		obuf.close();
	}
}
