package org.jaldeno.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.LinkedHashMap;
import java.util.Map;

public class FastaIO {


    /**
     * Delegates with full_header false, so record names are cut at the first space.
     */
    public static Map<String, StringBuilder> read(String fa, int initial_capacity) throws Exception{
        return FastaIO.read(fa, initial_capacity, false);
    }


    // Read fasta; unless full_header is set, the record name is the first word of the header line
    public static Map<String, StringBuilder> read(String fa, int initial_capacity, boolean full_header) throws Exception{
        // Keeps records in file order; a repeated name replaces the earlier sequence but keeps its
        // first position.
        LinkedHashMap<String, StringBuilder> tab=new LinkedHashMap<String, StringBuilder>();
        BufferedReader buf=new BufferedReader(new FileReader(fa));
        String line=null;
        String ref = null;
        StringBuilder strb = null;
        while((line=buf.readLine())!=null) {
            if (line.length() ==0) continue; // In case there are empty lines in fasta file
            if (line.charAt(0)=='>') {
                if (ref != null) {
                    // Trimmed before storing because initial_capacity may exceed the record
                    // length.
                    strb.trimToSize();
                    tab.put(ref, strb);
                }
                ref=line.substring(1);
                if (!full_header)
                    ref=line.substring(1).split(" ")[0];
                strb = new StringBuilder(initial_capacity);
                continue;
            }
            strb.append(line);
        }
        // A record is stored only when the next header appears, so the last one, if any, needs
        // this put.
        if (ref != null) tab.put(ref, strb); // Add last entry
        buf.close();
        return tab;
    }

    public static void write(Map<String, StringBuilder> tab, String fname, int fasta_line_size) throws Exception{
        BufferedWriter buf=new BufferedWriter(new FileWriter(fname));
        for(String ref : tab.keySet()) {
            writeRecord(buf, ref, tab.get(ref), fasta_line_size);
        }
        buf.close();
    }

    public static void writeRecord(BufferedWriter buf, String header, StringBuilder seq, int fasta_line_size) throws Exception {
        int str_len=seq.length();
        buf.write(new StringBuilder(">").append(header).append("\n").toString());
        // Lines are fasta_line_size long, the last shorter; 25 residues at width 10 give lines of
        // 10, 10 and 5. An empty sequence writes only the header.
        for(int start=0; start < str_len; ) {
            int end = start+fasta_line_size;
            if (end > str_len) end = str_len;
            buf.write(new StringBuilder(seq.substring(start, end)).append("\n").toString());
            start = end;
        }
    }
}
