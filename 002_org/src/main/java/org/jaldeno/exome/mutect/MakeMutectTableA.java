/*
 * Turns a folder of MuTect result files into two tables that share one output prefix. process
 * reads each file whose name ends in "out" and skips its first two lines. It keeps tab-separated
 * rows whose last column is exactly KEEP and whose chromosome is in a fixed accepted set. Each
 * kept row is written whole to the .parse.txt table, prefixed by the first two characters of its
 * file name. It is also written as a position and allele line to the .polyphen.input.txt file.
 */
package org.jaldeno.exome.mutect;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Map;
import java.util.TreeMap;

import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class MakeMutectTableA {
	@Option(name = "-i", usage = "mutect folder result dir", required = true)
	private String idir;
	@Option(name = "-o", usage = "output file prefix", required = true)
	private String oprefix;
	
	public void process()throws Exception {
		// Accepted names are chr1 to chr24, chrX and chrY, and rows on any other contig are
		// skipped.
		Map<String, Boolean> ref_map = new TreeMap<String, Boolean>();
		for (int i=1;i<25;i++){
			ref_map.put("chr" + i, true);
		}
		ref_map.put("chrX", true);
		ref_map.put("chrY", true);
		
		BufferedWriter obuf1 = new BufferedWriter(new FileWriter(oprefix + ".parse.txt"));
		BufferedWriter obuf2 = new BufferedWriter(new FileWriter(oprefix + ".polyphen.input.txt"));
		
		File dir = new File(idir);
		for (File file: dir.listFiles()){
			String fname = file.getName();
			if (fname.endsWith("out")){
				String pt = fname.substring(0, 2);
				BufferedReader ibuf = new BufferedReader(new FileReader(file));
				String line = ibuf.readLine();
				line = ibuf.readLine();
				while ((line=ibuf.readLine())!=null){
					String[] arr = line.split("\t");
					if (arr[arr.length-1].compareTo("KEEP")==0){
						String ref = arr[0];
						String pos = arr[1];
						String ref_bp = arr[2].toUpperCase();
						String mut_bp = arr[3].toUpperCase();
						if (!ref_map.containsKey(ref)){
							continue;
						}
						obuf1.write(pt+"\t"+line+"\n");
						// A row beginning chr7, 1234, a, g becomes "chr7:1234 A/G".
						obuf2.write(ref+":"+pos+" "+ref_bp+"/"+mut_bp+"\n");
					}
				}
				ibuf.close();
			}
		}
		obuf1.close();
		obuf2.close();
		
		
	}
	public static void main(String[] args) {
		MakeMutectTableA cargs = new MakeMutectTableA();
        CmdLineParser parser = new CmdLineParser(cargs);
        try {
            parser.parseArgument(args);
            cargs.process();
        }
        catch (Exception e) {
            System.err.println(e.getMessage());
            System.err.println("Mutect table [dataset A]");
            parser.printUsage(System.err);
        }
	}

}
