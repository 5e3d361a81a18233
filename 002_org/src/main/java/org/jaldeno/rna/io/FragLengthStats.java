/*
 * Collects fragment-length and read-length statistics per sample and turns them into a table and a
 * job script. main lists the directory in args[0] and pairs each *frag-len.txt file with an
 * align-summary.txt file at the same path. It fills one FragStats per sample, then writes
 * args[1]_stats.txt and args[1].sh. FragStats starts every value at a negative sentinel, so a
 * statistic missing from the input stays negative, and only samples with a positive read2 length
 * get a paired-end command.
 */
package org.jaldeno.rna.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FragLengthStats
{
	public static void main(String args[]) throws Exception
	{
		// read frag-length stats from multiple files
		List<File> frag_flst = new ArrayList<File>();
		for (File file : new File(args[0]).listFiles()) 
		{
		    if (file.getName().endsWith("frag-len.txt"))
		    	frag_flst.add(file);	    
		}
		
		String line = null;
		Map<String, FragStats> frag_map = new LinkedHashMap<String, FragStats>();
		for (File file : frag_flst)
		{
			FragStats frag = new FragStats();
			// The key is the file name up to the first ".cutadapt", e.g.
			// S1_R1.cutadapt.frag-len.txt gives S1_R1. The LinkedHashMap keeps listing order, and
			// a repeated key keeps its first position but takes the newest FragStats.
			frag_map.put(file.getName().split("\\.cutadapt")[0], frag);
			BufferedReader ibuf = new BufferedReader(new FileReader(file));
			while ((line= ibuf.readLine()) != null)
			{
				if (line.startsWith("MEDIAN_INSERT_SIZE"))
				{
					// The values sit on the line after the MEDIAN_INSERT_SIZE header: column 0 is
					// the median, column 4 the mean and column 5 the standard deviation.
					String[] arr = ibuf.readLine().split("\t");
					frag.median_len = Double.parseDouble(arr[0]);
					frag.mean_len = Double.parseDouble(arr[4]);
					frag.std_len = Double.parseDouble(arr[5]);
				}
			}
			ibuf.close();
			
			// The companion summary is found by swapping the suffix in the full path; if that file
			// is absent FileReader throws, and no output file has been opened yet.
			String align_fname = file.getPath().replaceFirst("frag-len.txt", "align-summary.txt");
			ibuf = new BufferedReader(new FileReader(align_fname));
			while ((line= ibuf.readLine()) != null)
			{
				String[] arr = line.split("\t");
				// Column 15 of the FIRST_OF_PAIR and SECOND_OF_PAIR rows gives each read's length;
				// with no SECOND_OF_PAIR row, read2_len keeps its sentinel and the sample gets no
				// command.
				if (line.startsWith("FIRST_OF_PAIR"))
					frag.read1_len = Double.parseDouble(arr[15]);
				else if (line.startsWith("SECOND_OF_PAIR"))
					frag.read2_len = Double.parseDouble(arr[15]);
			}
			ibuf.close();
		}
		
		BufferedWriter obuf1 = new BufferedWriter(new FileWriter(args[1] + "_stats.txt"));
		BufferedWriter obuf2 = new BufferedWriter(new FileWriter(args[1] + ".sh"));
		obuf1.write(FragStats.header() + "\n");
		for (String samp : frag_map.keySet())
		{
			System.out.println(samp);
			
			FragStats frag = frag_map.get(samp);
			obuf1.write(samp + "\t" + frag_map.get(samp).getStats() + "\n");
			
			if (frag.read2_len > 0.0)		// PE sequencing
			{
				String odir = samp + ".cutadapt.filter_len.fastq.tophat2";
				String ifile1 = "$trim_dir/" + samp + ".cutadapt.filter_len.fastq.gz";
				// The mate file name comes from replacing the first _R1 in the sample key with
				// _R2.
				String ifile2 = "$trim_dir/" + samp.replaceFirst("_R1", "_R2") + ".cutadapt.filter_len.fastq.gz";				
				String cmd = "cmd=\"$tophat2 --solexa1.3-quals \\\n" + 
											 "--read-mismatches 3 --read-gap-length 3 \\\n" + 
											 "--read-edit-dist 3 --read-realign-edit-dist 0 \\\n" +
											 "--mate-inner-dist " + (int) (frag.median_len - (frag.read1_len + frag.read2_len)) + " " + 
											 "--mate-std-dev " + (int) frag.std_len + " \\\n" +
											 "--no-discordant --no-mixed \\\n" +
											 "--library-type fr-unstranded \\\n" +
											 "--GTF $gtf \\\n" +
											 "--num-threads 5 \\\n" +
											 "--output-dir " + odir + " " +
											 "$bowtie_idx " + ifile1 + " " + ifile2 + "\"";
				// The script assigns the whole command to cmd, echoes it, then pipes it to qsub;
				// $tophat2, $trim_dir, $gtf and $bowtie_idx are left for the shell to expand.
				obuf2.write(cmd + "\n");
				obuf2.write("echo $cmd \n" +
							"echo \"$cmd\" | qsub -cwd -q 4-days -l h_vmem=2G -pe threaded 10 -l h_stack=40M -V\n\n");
			}
		}
		
		obuf1.close();
		obuf2.close();
	}
	
	public static class FragStats
	{
		double median_len, mean_len, std_len;
		double read1_len, read2_len;
		public FragStats()
		{
			median_len = -99999.;
			mean_len = -99999.;
			std_len = -99999.;
			read1_len = -99999.;
			read2_len = -99999.;
		}
		public static String header()
		{
			return "samp\tfrag_median\tfrag_mean\tfrag_std\tread1_len\tread2_len";
		}
		public String getStats()
		{
			// read2_len is not checked, so a sample with no second-read row prints without the
			// warning.
			if (median_len < 0. || mean_len < 0. || std_len < 0. || read1_len < 0.)
				System.err.println("wrong length *****************************************");
			return median_len + "\t" + mean_len + "\t" + std_len + "\t" + read1_len + "\t" + read2_len;
		}
	}
}
