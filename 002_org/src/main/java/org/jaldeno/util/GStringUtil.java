/*
 * Static helpers for nucleotide strings and a few naming conversions. Each String overload wraps
 * its argument in a StringBuilder, calls the StringBuilder version and converts the result back.
 * Every StringBuilder method returns a new builder and leaves its input unchanged.
 * reverseComplement composes reverse and complement: for example "AcgN" reverses to "NgcA" and
 * then complements to "NcgT".
 */
package org.jaldeno.util;

public class GStringUtil {

    public static StringBuilder reverseComplement(StringBuilder seq) {
        return complement(reverse(seq));
    }

    public static String reverseComplement(String seq) {
        return reverseComplement(new StringBuilder(seq)).toString();
    }

    public static StringBuilder reverse(StringBuilder seq) {
        // Reads the input from its last index back to zero, so the result is the input in reverse
        // order; an empty input gives an empty builder.
        StringBuilder str=new StringBuilder("");
        for(int i=0; i<seq.length(); i++) {
            str.append(seq.charAt(seq.length()-i-1));
        }
        return str;
    }

    public static String reverse(String seq) {
        return reverse(new StringBuilder(seq)).toString();
    }

    public static StringBuilder complement(StringBuilder seq) {
        StringBuilder str=new StringBuilder("");
        for(int i=0; i<seq.length(); i++) {
            char chr=seq.charAt(i);
            // Only A, C, G and T in either case are swapped, and case is kept; any other
            // character, such as N or a gap, is copied as is.
            switch(chr) {
                case 'A':
                    chr='T';
                    break;
                case 'C':
                    chr='G';
                    break;
                case 'G':
                    chr='C';
                    break;
                case 'T':
                    chr='A';
                    break;
                case 'a':
                    chr='t';
                    break;
                case 'c':
                    chr='g';
                    break;
                case 'g':
                    chr='c';
                    break;
                case 't':
                    chr='a';
                    break;
            }

            str.append(chr);
        }
        return str;
    }     

     	
    public static String complement(String seq) {
        return complement(new StringBuilder(seq)).toString();
    }
    
    /**
     * Replace all instances of cur_chr with replace_chr in seq, keeping the case of each replaced character
     * @param seq: original sequence
     * @param cur_chr: chr to be replaced in original sequence
     * @param replace_chr: chr to replace cur_chr in the new seq
     * @return the new sequence
     */
   public static StringBuilder replaceChar(StringBuilder seq, char cur_chr, char replace_chr) {
    	// Both case forms of each character are computed so a match in either case is replaced in
    	// that same case; for a non-letter both forms are equal.
    	char cur_chr_lower= String.valueOf(cur_chr).toLowerCase().charAt(0);
    	char cur_chr_upper= String.valueOf(cur_chr).toUpperCase().charAt(0);
    	char replace_chr_lower= String.valueOf(replace_chr).toLowerCase().charAt(0);
    	char replace_chr_upper= String.valueOf(replace_chr).toUpperCase().charAt(0);
    	
    	StringBuilder str=new StringBuilder();
    	for(int i=0; i<seq.length(); i++){
    		char chr=seq.charAt(i);
    		// Example: replaceChar("AaC", 'a', 'g') turns 'a' into 'g' and 'A' into 'G', giving
    		// "GgC".
    		if(chr==cur_chr_lower)
    			chr=replace_chr_lower;
    		else if(chr==cur_chr_upper)
    			chr=replace_chr_upper;
    		
    		str.append(chr);
    	}
    	return str;
    }   
    
    public static String replaceChar(String seq, char cur_chr, char replace_chr) {
        return replaceChar(new StringBuilder(seq), cur_chr, replace_chr).toString();
    }  

    public static StringBuilder replace(StringBuilder str, String pattern, String replace) {
        int s = 0;
        int e = 0;
        StringBuilder res=new StringBuilder();
        // Matches are found left to right without overlap, since the search resumes just past each
        // match. For example, replacing "aa" with "b" in "aaaa" gives "bb". The text after the
        // last match is appended after the loop.
        while ((e = str.indexOf(pattern, s)) >= 0) {
            res.append(str.substring(s, e));
            res.append(replace);
            s = e + pattern.length();
        }
        res.append(str.substring(s));
        return res;
    }

    public static String replace(String str, String pattern, String replace) {
        return replace(new StringBuilder(str), pattern, replace).toString();
    }


    public static String Ens2UCSCChr(String chr) {
        // Prefixes "chr" to the name, so "1" becomes "chr1"; only "MT" is mapped specially, to
        // "chrM".
        String ref = new StringBuilder("chr").append(chr).toString();
        if (chr.compareTo("MT")==0)
            ref="chrM";
        return ref;
    }

    public static String Ens2UCSCStrand(String strand) {
        // Only the exact string "-1" yields "-"; any other value, including "1" or "-", yields
        // "+".
        String res="+";
        if (strand.compareTo("-1")==0)
            res="-";
        return res;
    }
}
