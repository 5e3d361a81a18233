/*
 * Calls the base at each fragment C for aligned reads, then builds a methylation table from those
 * calls. process() loads the fragment table into the shared frag_tab field. call() walks the read
 * alignments; for each uniquely placed read, or pair when a second fastq is given, it writes the
 * read bases over the fragment's Cs to out_prefix.stat.txt. collate() then turns that file into
 * out_prefix.meth.txt. collate() reads the file that call() wrote, so the order in process() must
 * be kept.
 */
package org.jaldeno.methyl.rrbs.caller;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Map;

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
	 * Keyed by fragment header (ref|strand|start); aligned reference names are looked up in it
	 * directly. It is null until process() fills it.
	 */
	Map<String, Fragment> frag_tab = null;
	
	public static void main(String[] args) throws Exception {
		
		MethylCaller call = new MethylCaller();
		CmdLineParser parser = new CmdLineParser(call);
		
		try {
			parser.parseArgument(args);
			call.process();
		} catch(CmdLineException e) {
			System.err.println(e.getMessage());
			System.err.println("Call the C status on an RRBS sam/bam file");
			parser.printUsage(System.err);
		}
	}

	public void process() throws Exception {
		frag_tab = Fragment.read(this.frag_fa);
		
		this.call();
		this.collate();
	}

	public void call() throws Exception {
		// build stat
		BufferedWriter obuf = new BufferedWriter(new FileWriter(out_prefix + ".stat.txt"));
		RecordReader reader = new RecordReader(in_bam, in_fq1, in_fq2);
		
		try {
			int cntr = 0;
			RecordReader.ReadAlignment read_al = null;
			while((read_al = reader.getNextReadAlignment()) != null) {
			
				UniqueFilter.UniqueRecord uniq_rec = null;
				// A missing second fastq selects single-end mode; the same test below decides
				// whether read 2 is written.
				if(in_fq2==null) {
					uniq_rec = UniqueFilter.getUniqueSERecord(read_al.rec_lst1, frag_tab);
				}
				else {
					uniq_rec = UniqueFilter.getUniquePERecord(read_al.rec_lst1, read_al.rec_lst2, frag_tab);
				}
			
				// Alignments without a unique placement write nothing but are still counted in the
				// progress output.
				if(uniq_rec != null) {
					addStats(uniq_rec.rec1, read_al.read_info.read1, true, frag_tab.get(uniq_rec.rec1.getReferenceName()), obuf);
					if(in_fq2!=null) {
						addStats(uniq_rec.rec2, read_al.read_info.read2, false, frag_tab.get(uniq_rec.rec1.getReferenceName()), obuf);
					}
				}
			
				cntr++;
				if(cntr % 100000 == 0) System.out.println("Step 1 : " + cntr);
			}
		} finally {
			reader.close();
		}
		obuf.close();
		System.out.println("done!");
	}
	
	/**
	 * Writes one block per read: a "#" line with the read name plus /1 or /2 and the fragment
	 * header, then a "pos<TAB>base" line for each fragment C inside the window the read covers,
	 * then "*". Read 1 is indexed from the fragment start; read 2 is indexed from the fragment
	 * end, so its bases are mirrored and complemented.
	 */
	public static void addStats(SAMRecord rec, String read_str, boolean is_first, Fragment frag, BufferedWriter obuf) throws Exception {
		
		int read_len = rec.getReadLength();
		int start = 0;
		// Read 1 covers fragment positions 0 up to min(read_len, frag_len)-1; for example,
		// read_len 36 on a 100-long fragment gives end 35.
		int end = frag.length() >= read_len ? read_len - 1 : frag.length() - 1;
		
		if(!is_first) {
			end = frag.length() - 1;
			// Example: with read_len 36 on a 100-long fragment, end is 99 and start is 64. On a
			// 50-long fragment, 50-36=14 is below 36, so start becomes 36.
			start = end - read_len + 1 >= read_len ? end - read_len + 1 : read_len;
		}
		
		if(is_first)
			obuf.write("#" + "\t" + rec.getReadName() + "/1" + "\t" + frag.getHeader() + "\n");
		else
			obuf.write("#" + "\t" + rec.getReadName() + "/2" + "\t" + frag.getHeader() + "\n");
		
		char bp = '$';
		for(int pos : frag.getCList()) {
			if(pos < start || pos > end)	continue;
			
			bp = '$';
			if(is_first)	bp = read_str.charAt(pos);
			else {
				// Maps a fragment position to read 2's own index, so pos 99 of a 100-long fragment
				// is read index 0. Bases other than A, C, G and T are kept unchanged.
				bp = read_str.charAt(frag.length() - pos - 1);
				switch(bp) {
				case 'A':	bp = 'T';	break;
				case 'T':	bp = 'A';	break;
				case 'C':	bp = 'G';	break;
				case 'G':	bp = 'C';	break;
				}
			}
			obuf.write(pos + "\t" + bp + "\n");
		}
		obuf.write("*\n");
	}

	public void collate() throws Exception {
		Map<String, Map<Character, Map<Integer, MethylTable.CpG>>> cpg_tab = MethylTable.build(frag_tab, out_prefix + ".stat.txt");
		MethylTable.write(cpg_tab, frag_tab, out_prefix + ".meth.txt");
	}
	
	
}
