/*
 * Copies reads from one gzipped fastq file, or a pair of them, to gzipped outputs, keeping only
 * records whose sequence reaches a minimum length. Options are parsed into the fields by args4j
 * and then drive process(). process() walks the inputs four lines per record. In paired mode it
 * reads one record from each file per step, so mates stay in lockstep. A pair is kept or dropped
 * together, and kept records are written unchanged.
 */
package org.jaldeno.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class FilterFastqByLength {

    @Option(name="-fq1",usage="End1 fastq [gz]",required = true)
    private String fq1;

    /**
     * A null value selects single-end mode; every paired-end branch in process() tests this field,
     * not out_fq2.
     */
    @Option(name="-fq2",usage="End2 fastq [gz]",required = false)
    private String fq2 = null;

    @Option(name="-out_fq1",usage="Output end1 fastq [gz]",required = true)
    private String out_fq1;

    @Option(name="-out_fq2",usage="Output end2 fastq [gz]",required = false)
    private String out_fq2;

    /**
     * The bound is inclusive: a read of exactly min_len bases is kept.
     */
    @Option(name="-min_len",usage="Minimum read length",required = true)
    private int min_read_len;

    public static void main(String[] args) throws Exception{
        FilterFastqByLength filter = new FilterFastqByLength();
        CmdLineParser parser = new CmdLineParser(filter);
        try {
            parser.parseArgument(args);
            filter.process();
        } catch(Exception e) {
            // Any failure, whether from argument parsing or from process() itself, ends here. The
            // message and usage text go to stderr, and main returns normally.
            System.err.println(e.getMessage());
            System.err.println("Filter fastq files [gz] by length");
            parser.printUsage(System.err);
            return;
        }
    }

    public void process() throws Exception {
       // Inputs are always opened through GZIPInputStream, so they must be gzip-compressed.
       GZIPInputStream igzip1 = new GZIPInputStream(new FileInputStream(fq1));
       BufferedReader ibuf1 =new BufferedReader(new InputStreamReader(igzip1));
       BufferedReader ibuf2 = null;
       if(fq2!=null) {
           GZIPInputStream igzip2 = new GZIPInputStream(new FileInputStream(fq2));
           ibuf2 =new BufferedReader(new InputStreamReader(igzip2));
       }

       GZIPOutputStream ogzip1 = new GZIPOutputStream(new FileOutputStream(out_fq1));
       BufferedWriter obuf1 =new BufferedWriter(new OutputStreamWriter(ogzip1));
       BufferedWriter obuf2 = null;
       if(fq2!=null) {
           GZIPOutputStream ogzip2 = new GZIPOutputStream(new FileOutputStream(out_fq2));
           obuf2 =new BufferedWriter(new OutputStreamWriter(ogzip2));
       }

       String line =null;
       // Each pass consumes one four-line record: header, sequence, separator and quality. Only
       // the first line is checked for end of file.
       while((line=ibuf1.readLine())!=null) {
           String header1 = line;
           String read1= ibuf1.readLine();
           String qheader1 = ibuf1.readLine();
           String qual1 = ibuf1.readLine();
           String header2 = null;
           String read2 = null;
           String qheader2 = null;
           String qual2 = null;
           int read2_len=100000; // Large enough to pass the length check when there is no second end
           if (fq2!=null) {
               // The second file is read record for record with the first, so reads are paired by
               // position, not by matching headers.
               header2 = ibuf2.readLine();
               read2 = ibuf2.readLine();
               qheader2 = ibuf2.readLine();
               qual2 = ibuf2.readLine();
               read2_len=read2.length();
           }

           // Example with min_len 50: mates of 60 and 45 bases are both dropped, while 60 and 50
           // are both kept. In single-end mode only read1 counts.
           if (read1.length()>= min_read_len && read2_len>=min_read_len) {
               obuf1.write(new StringBuilder(header1).append("\n").toString());
               obuf1.write(new StringBuilder(read1).append("\n").toString());
               obuf1.write(new StringBuilder(qheader1).append("\n").toString());
               obuf1.write(new StringBuilder(qual1).append("\n").toString());
               if (fq2!=null) {
                   obuf2.write(new StringBuilder(header2).append("\n").toString());
                   obuf2.write(new StringBuilder(read2).append("\n").toString());
                   obuf2.write(new StringBuilder(qheader2).append("\n").toString());
                   obuf2.write(new StringBuilder(qual2).append("\n").toString());
               }
           }
       }
       // Closing the writers finishes the gzip streams; the output is incomplete until these calls
       // run.
       ibuf1.close();
       if (ibuf2 != null)
           ibuf2.close();
       obuf1.close();
       if (obuf2 != null)
           obuf2.close();
    }
}
