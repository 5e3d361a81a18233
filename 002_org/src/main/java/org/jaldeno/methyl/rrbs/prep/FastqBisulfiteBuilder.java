/*
 * Simulates bisulfite conversion of FASTQ reads: for end 1 each C in the sequence line becomes T,
 * and for end 2 each G becomes A, while headers and quality lines pass through unchanged. main
 * binds the command-line options to the fields through args4j and then calls process. process
 * checks end_type, opens the input with fqReader and the output with fqWriter, and streams records
 * four lines at a time. fqExt picks plain-text or gzip handling from the file name's last
 * extension, and an unrecognized extension makes process stop without writing.
 */
package org.jaldeno.methyl.rrbs.prep;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class FastqBisulfiteBuilder 
{
	// We assume that 1-end goes from READ 1 and 2-end goes from READ 2 
	public static final int FQ = 0;
	/**
	 * FQ and FASTQ both lead to plain-text streams; GZ leads to gzip streams; fqExt returns -1 for
	 * anything else.
	 */
	public static final int FASTQ = 1;
	public static final int GZ = 2;
	
	@Option(name="-in_fq", usage="Input fastq", required = true)
	private String in_fq;
	
	@Option(name="-out_fq", usage="Output fastq", required = true)
	private String out_fq;
	
	/**
	 * Only 1 or 2 is accepted by process; any other value prints a message before any file is
	 * opened.
	 */
	@Option(name="-end_type", usage="1 or 2", required = true)
	private int end_type;
	
	public static void main(String[] args) throws Exception 
	{
		FastqBisulfiteBuilder fq_builder = new FastqBisulfiteBuilder();
		CmdLineParser parser = new CmdLineParser(fq_builder);
		try 
		{	
			parser.parseArgument(args);
			fq_builder.process();	
		}
		catch(Exception e) 
		{ 
			// Parse errors and any exception thrown by process, including I/O errors, end up here
			// and are printed with the usage text.
			System.err.println(e.getMessage()); 
			System.err.println("BS conversion of fastq [C>T for end 1 and G>A for end 2]\ninput and output files can either be .fq, .fastq or .gz");
		    parser.printUsage(System.err);
		    return; 
		}

	}
	
	public void process() throws Exception
	{
		if (end_type != 1 && end_type != 2)
		{
			System.err.println("Wrong file end type [should be 1 or 2 ] : " +end_type );
			return;
		}
		// Create buffered reader
		BufferedReader ibuf = fqReader(in_fq);
		if (ibuf == null) return;
		
		// Create buffered writer
		BufferedWriter obuf = fqWriter(out_fq);
		// The input is already open, so it is closed before giving up when the output name is not
		// recognized.
		if (obuf == null) { ibuf.close(); return; }

		try
		{
			String line = null;
			// Each pass consumes exactly four lines, so records must be unwrapped four-line FASTQ
			// entries.
			while ((line = ibuf.readLine()) != null)
			{
				// Read read header
				String rheader = line;
				// Read read 
				String read = ibuf.readLine();
				// Read quality header
				String qheader = ibuf.readLine();
				// Read quality string
				String qual = ibuf.readLine();
				// Modify fastq for BS
			    if (end_type == 1) 
			    {
			    	// replace is case-sensitive, so lowercase bases stay unchanged; for example
			    	// "ACGTc" becomes "ATGTc".
			    	read = read.replace('C', 'T');
			    }
			    else if (end_type == 2)
			    {
				    read = read.replace('G', 'A');
			    }
			    // Write
			    obuf.write(rheader+"\n");
			    obuf.write(read+"\n");
			    obuf.write(qheader+"\n");
			    obuf.write(qual+"\n");
			}
		}
		finally
		{
			// Close 
			ibuf.close(); obuf.close();
		}
	}
	
	public static int fqExt(String fname)
	{
		int res = -1;
		// Splits on literal dots and keeps the last piece, so "reads.fq.gz" gives "gz", and a name
		// with no dot is compared as a whole.
		String arr[] = fname.split("\\.");
		String ext = arr[arr.length-1];
		if (ext.toLowerCase().compareTo("fq") == 0) res = FQ;
		else if (ext.toLowerCase().compareTo("fastq") == 0) res = FASTQ;
	    else if (ext.toLowerCase().compareTo("gz") == 0) res = GZ;
	    else 
	    {
	    	System.err.println("Cannot recognize fastq extension \n should be .fq or .fqstq or .gz");
	    }
		return res;
	}
	public static BufferedReader fqReader(String fname) throws Exception
	{
		BufferedReader ibuf = null;
		int ext_in = fqExt(fname);
		if (ext_in == FQ || ext_in == FASTQ)
		{
		     ibuf = new BufferedReader(new FileReader(fname));
		}
		else if (ext_in == GZ)
		{
 		    GZIPInputStream igzip = new GZIPInputStream(new FileInputStream(fname));
		    ibuf = new BufferedReader(new InputStreamReader(igzip));
		}
		return ibuf;
	}
	public static BufferedWriter fqWriter(String fname) throws Exception
	{
		BufferedWriter obuf = null;
		int ext_out = fqExt(fname);
		if (ext_out == FQ || ext_out == FASTQ)
		{
		     obuf = new BufferedWriter(new FileWriter(fname));
		}
		else if (ext_out == GZ)
		{
 		    // Closing obuf in process also closes this stream, which writes the gzip trailer.
 		    GZIPOutputStream ogzip = new GZIPOutputStream(new FileOutputStream(fname));
		    obuf = new BufferedWriter(new OutputStreamWriter(ogzip));
		}
		return obuf;
	}
}
