/*
 * Reads a whole FASTA into memory, then copies a comma-separated interval file, appending to each
 * line the interval's CpG pair count, G/C base count and length. main fills the static options
 * through args4j and then runs process. A parse error prints the message and usage instead of
 * processing. Intervals whose reference is not found in the FASTA are dropped from the output.
 */
package org.jaldeno.annotation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Map;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;
import org.jaldeno.util.FastaIO;

public class CpGContent {
    @Option(name = "-fasta", usage = "Input fasta", required = true)
    public static String fasta;

    @Option(name = "-ifname", usage = "Input interval file [chr start end 1 based]", required = true)
    public static String ifname;

    @Option(name = "-ofname", usage = "Output file with cpg and cg columns", required = true)
    public static String ofname;

    @Option(name = "-ens", usage = "ensembl", required = false)
    public static boolean ens = false;

    public static void main(String[] args) throws Exception {

        CpGContent cpgc = new CpGContent();
        CmdLineParser parser = new CmdLineParser(cpgc);
        try {
            parser.parseArgument(args);
            cpgc.process();
        }
        catch (CmdLineException e) {
            System.err.println(e.getMessage());
            System.err.println("Count CpG and CG for a list of intervals\n"
                    + "input file should have the following format [first line is header] : \n"
                    + "[ref] [start] [end] ...\n"
                    + "start and end are 1 based");
            parser.printUsage(System.err);
        }
    }

    public void process() throws Exception {

        // Read in fasta
        Map<String, StringBuilder> fa = FastaIO.read(fasta, 100000000);

        // Read interval coordinates
        BufferedReader ibuf = new BufferedReader(new FileReader(ifname));
        BufferedWriter obuf = new BufferedWriter(new FileWriter(ofname));

        try {
            String line = ibuf.readLine();
            // The first line is taken as the header and written back with the three new column
            // names appended.
            obuf.write(line + ",cpg,gc,len\n");
            while ((line = ibuf.readLine()) != null) {
                String[] arr = line.split(",");
                String ref = arr[0];
                // With -ens a leading "chr" is removed, so chr1 is looked up as 1. Otherwise any
                // name ending in MT is looked up as chrM.
                if (ens) {
                    if (ref.startsWith("chr")) {
                       ref = ref.substring(3);
                    } 
                }            
                else if (ref.endsWith("MT")) { 
                    System.out.println("MT ref : " + line);
                    ref = "chrM";
                }
                StringBuilder ref_str = fa.get(ref);
                if (ref_str == null) {
                    // An interval on a reference with no FASTA entry writes no output line.
                    continue;
                }
                int start = Integer.parseInt(arr[1]);
                int end = Integer.parseInt(arr[2]);
                // Coordinates are 1-based and inclusive. Start is clipped to 1 and end to the sequence
                // length. Example: start 1, end 10 gives substring(0, 10) and len 10. A start past the
                // clipped end moves to end + 1, so the interval is empty and gives 0, 0 and len 0.
                if (start < 1) start = 1;
                if (end > ref_str.length()) end = ref_str.length();
                if (start > end + 1) start = end + 1;
           
                // In the empty case, start is end + 1, so len is 0 and frag is the empty string.
                int len = end - start + 1;

                // Upper-casing means lowercase bases in the FASTA are counted like uppercase ones.
                String frag = ref_str.substring(start - 1, end).toUpperCase();
                int cpg = 0;            
                // Each overlapping pair at i and i + 1 is checked, so "CGCG" counts 2 CpG, and the
                // G/C loop below counts 4.
                for (int i = 0; i < frag.length() - 1; i++) {
                    char ch1 = frag.charAt(i);
                    char ch2 = frag.charAt(i + 1);
                    if (ch1 == 'C' && ch2 == 'G')
                        cpg++;
                }

                int gc = 0;
                for (int i = 0; i < frag.length(); i++) {
                    char bp = frag.charAt(i);
                    if (bp == 'G' || bp == 'C') gc++;
                }
                // The input line is kept whole, so any extra columns pass through unchanged.
                obuf.write(line + "," + cpg + "," + gc + "," + len + "\n");
            }
        }
        finally {
            ibuf.close();
            obuf.close();
        }
    }
}
