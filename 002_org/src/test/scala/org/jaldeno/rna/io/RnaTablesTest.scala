/*
 * Checks three table builders. MergeCufflinks and MergeHtseq join per-sample gene files listed in
 * a config into one table per value. FragLengthStats tables insert size and read length per sample
 * and writes a TopHat script for paired samples.
 */
package org.jaldeno.rna.io

import java.io.File

import org.junit.Assert._
import org.junit.Test
import org.jaldeno.TestFiles._

class RnaTablesTest {
  @Test def mergeCufflinksJoinsTheFirstSamplesGenes(): Unit = {
    val dir = tempDir()
    // A Cufflinks-style row with the gene in fields 1 and 4, the FPKM in field 10, and low and
    // high bounds one below and one above it.
    def fpkm(gene: String, v: Double) = s"$gene\t-\t-\t$gene\t-\t-\tchr1:1-9\t-\t-\t$v\t${v - 1}\t${v + 1}\tOK"
    val s1 = write(new File(dir, "s1.txt"), "tracking_id", fpkm("G1", 1.5), fpkm("G2", 2.5))
    val s2 = write(new File(dir, "s2.txt"), "tracking_id", fpkm("G1", 3.0), fpkm("G3", 9.0))
    val config = write(new File(dir, "config.txt"), "samp\tfile", s"s1\t$s1", s"s2\t$s2")
    MergeCufflinks.main(Array("-config", config.getPath, "-oprefix", new File(dir, "m").getPath))
    // Genes come from the first sample only: G3, present only in s2, is dropped, and G2, absent
    // from s2, has its s2 cell left out rather than left empty.
    assertEquals(List("gene\ts1\ts2", "G1\t1.5\t3.0", "G2\t2.5"), read(new File(dir, "m.fpkm.txt")))
    assertEquals(List("gene\ts1\ts2", "G1\t0.5\t2.0", "G2\t1.5"), read(new File(dir, "m.fpkm_lo.txt")))
    assertEquals(List("gene\ts1\ts2", "G1\t2.5\t4.0", "G2\t3.5"), read(new File(dir, "m.fpkm_hi.txt")))
    assertEquals(List("gene\ts1\ts2", "G1\tOK\tOK", "G2\tOK"), read(new File(dir, "m.fpkm_status.txt")))
  }

  @Test def mergeHtseqStopsAtTheSummaryCounters(): Unit = {
    val dir = tempDir()
    val s1 = write(new File(dir, "s1.txt"), "gene\tcount", "G1\t5", "G2\t7", "no_feature\t3", "G9\t1")
    val s2 = write(new File(dir, "s2.txt"), "gene\tcount", "G1\t1", "G2\t2", "ambiguous\t1")
    val config = write(new File(dir, "config.txt"), "samp\tfile", s"s1\t$s1", s"s2\t$s2")
    MergeHtseq.main(Array("-config", config.getPath, "-ofile", new File(dir, "m.txt").getPath))
    // Reading stops at the first summary counter line, so G9, which follows no_feature in s1, is
    // never counted.
    assertEquals(List("gene\ts1\ts2", "G1\t5\t1", "G2\t7\t2"), read(new File(dir, "m.txt")))
  }

  @Test def fragLengthStatsTablesEverySampleAndQueuesThePairedOnes(): Unit = {
    val dir = tempDir()
    def sample(name: String, ends: String*): Unit = {
      write(new File(dir, name + ".cutadapt.frag-len.txt"), "## METRICS", "MEDIAN_INSERT_SIZE\tMEDIAN_ABSOLUTE_DEVIATION\tMIN\tMAX\tMEAN\tSD",
        "200\t10\t50\t400\t210.5\t30.2")
      // Gives one summary row per end, with 14 zero columns and then 50, which becomes the read
      // length; a sample with only FIRST_OF_PAIR counts as single end.
      write(new File(dir, name + ".cutadapt.align-summary.txt"), "CATEGORY" +: ends.map(_ + "\t0" * 14 + "\t50"): _*)
    }
    sample("S1_R1", "FIRST_OF_PAIR", "SECOND_OF_PAIR")
    sample("S2", "FIRST_OF_PAIR")
    val out = new File(dir, "out").getPath
    FragLengthStats.main(Array(dir.getPath, out))
    val stats = read(new File(out + "_stats.txt"))
    assertEquals("samp\tfrag_median\tfrag_mean\tfrag_std\tread1_len\tread2_len", stats.head)
    // S2 has no second end, so read2_len is -99999.0; the rows are compared as a set, so their
    // order doesn't matter.
    assertEquals(Set("S1_R1\t200.0\t210.5\t30.2\t50.0\t50.0", "S2\t200.0\t210.5\t30.2\t50.0\t-99999.0"), stats.tail.toSet)
    val sh = read(new File(out + ".sh")).mkString("\n")
    // The inner distance is 100, the median of 200 minus two 50-base reads, and 30 comes from the
    // SD of 30.2. Only S1_R1 is paired, and its second file name swaps R1 for R2.
    assertTrue(sh, sh.contains("--mate-inner-dist 100 --mate-std-dev 30 ") && sh.contains("--output-dir S1_R1.cutadapt.filter_len.fastq.tophat2 ")
      && sh.contains("$trim_dir/S1_R1.cutadapt.filter_len.fastq.gz $trim_dir/S1_R2.cutadapt.filter_len.fastq.gz\"") && !sh.contains("S2"))
  }
}
