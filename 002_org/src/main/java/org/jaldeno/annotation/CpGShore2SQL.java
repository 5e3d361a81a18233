/*
 * Builds CpG shore intervals from a tab-separated island file. process reads each island's
 * reference and start/end from columns 1 to 3 and groups them per reference, ordered by start. For
 * each reference it then walks adjacent island pairs and writes the shores on each side of every
 * island. Shores of neighbouring islands that touch or overlap are merged into one interval. Each
 * output row also carries the dist used.
 */
package org.jaldeno.annotation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class CpGShore2SQL {
    @Option(name = "-ifname", usage = "UCSC Input CpG island file", required = true)
    public static String ifname;

    @Option(name = "-dist", usage = "Extent of the shore from either side of island", required = true)
    public static int dist;

    @Option(name = "-ofname", usage = "Output shore file", required = true)
    public static String ofname;


    /**
     * compareTo never returns 0, so the TreeSet never treats two islands as duplicates and keeps
     * one entry per input line, ordered by start.
     */
    public static class Interval implements Comparable<Interval> {
        private int start;
        private int end;

        public Interval(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        @Override
        public int compareTo(Interval that) {
            int res = -1;
            if (this.start > that.start) res = 1;
            return res;
        }
    }

    public static void main(String[] args) throws Exception {
        CpGShore2SQL shore_builder = new CpGShore2SQL();

        CmdLineParser parser = new CmdLineParser(shore_builder);
        try {
            parser.parseArgument(args);
        } catch (Exception e) {
            System.err.println(e.getMessage());
            System.err.println("Make CpG shores from UCSC CpG island file");
            parser.printUsage(System.err);
            return;
        }
        process();
    }

    public static void process() throws Exception {
        // A LinkedHashMap writes references in the order they first appear in the input.
        LinkedHashMap<String, TreeSet<Interval>> isl_tab = new LinkedHashMap<String, TreeSet<Interval>>();

        BufferedReader ibuf = new BufferedReader(new FileReader(ifname));
        try {
            // The first line is read and discarded as a header.
            String line = ibuf.readLine();
            while ((line = ibuf.readLine()) != null) {
                String[] arr = line.split("\t");
                String ref = arr[1];
                int start = Integer.parseInt(arr[2]);
                int end = Integer.parseInt(arr[3]);
                TreeSet<Interval> ref_set = isl_tab.get(ref);
                if (ref_set == null) {
                    ref_set = new TreeSet<Interval>();
                    isl_tab.put(ref, ref_set);
                }
                ref_set.add(new Interval(start, end));
            }
        } finally {
            ibuf.close();
        }

        BufferedWriter obuf = new BufferedWriter(new FileWriter(ofname));
        obuf.write("ref\tstart\tend\tdist\n");
        for (String ref : isl_tab.keySet()) {
            LinkedList<Interval> isl_lst = new LinkedList<Interval>(isl_tab.get(ref));
            // Null sentinels at both ends let one loop over adjacent pairs also emit the shore
            // before the first island and after the last. For islands A and B, the pairs are
            // (null,A), (A,B) and (B,null).
            isl_lst.addFirst(null);
            isl_lst.addLast(null);
            for (int i = 0; i < isl_lst.size() - 1; i++) {
                for (Interval shore : buildShore(isl_lst.get(i), isl_lst.get(i + 1)))
                    obuf.write(ref + "\t" + shore.getStart() + "\t" + shore.getEnd() + "\t" + dist + "\n");
            }
        }
        obuf.close();
    }

    /**
     * With dist 100, isl1 ending at 1000 and isl2 starting at 1150 give shore1 = 1001–1101 and
     * shore2 = 1049–1149. Since 1101 >= 1049, one merged interval 1001–1149 is returned. If isl2
     * starts at 1300, shore2 is 1199–1299 and two intervals are returned.
     */
    public static List<Interval> buildShore(Interval isl1, Interval isl2) {
        List<Interval> shore_lst = new ArrayList<Interval>();
        Interval shore1 = null;
        Interval shore2 = null;
        if (isl1 != null)
            shore1 = new Interval(isl1.getEnd() + 1, isl1.getEnd() + dist + 1);
        if (isl2 != null)
            shore2 = new Interval(isl2.getStart() - dist - 1, isl2.getStart() - 1);

        // A null side contributes no shore, so only the other island's shore is returned.
        if (isl1 == null) shore_lst.add(shore2);
        else if (isl2 == null) shore_lst.add(shore1);
        else {
            if (shore1.getEnd() >= shore2.getStart())
                shore_lst.add(new Interval(shore1.getStart(), shore2.getEnd()));
            else {
                shore_lst.add(shore1);
                shore_lst.add(shore2);
            }
        }
        return shore_lst;
    }
}
