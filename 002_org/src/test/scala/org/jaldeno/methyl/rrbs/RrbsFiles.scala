package org.jaldeno.methyl.rrbs

import java.io.File

import org.junit.Assert.assertEquals
import org.jaldeno.TestFiles._

/**
 * Reads of 10 bases on two 16-base fragments, as the methylation caller expects them: r1 on chr1
 * (C at 5 and 11 unmethylated), r2 on chr2 (all methylated), r3 placed on both, so not unique.
 */
object RrbsFiles {
  val frag = "CGGTACGTTAGCACCG"

  def fragFa(dir: File): File = write(new File(dir, "frag.fa"), ">chr1|+|5", frag, ">chr2|+|5", frag)

  private val reads = Seq(("r1", "CGGTATGTTA", "CGGTACTAAC", Seq("chr1")),
    ("r2", "CGGTACGTTA", "CGGTGCTAAC", Seq("chr2")), ("r3", "CGGTACGTTA", "CGGTGCTAAC", Seq("chr1", "chr2")))

  private def fastq(file: File, end: String, seq: ((String, String)) => String): File =
    write(file, reads.flatMap { case (name, r1, r2, _) => Seq("@" + name + end, seq((r1, r2)), "+", "I" * 10) }: _*)

  private def rec(name: String, flag: Int, ref: String, pos: Int, seq: String) =
    Seq(name, flag, ref + "|+|5", pos, 255, "10M", "*", 0, 0, seq, "I" * 10).mkString("\t")

  /** Paired: fastq ends 1 and 2 and the SAM of their placements. */
  def paired(dir: File): (File, File, File) = (fastq(new File(dir, "r_1.fq"), "/1", _._1), fastq(new File(dir, "r_2.fq"), "/2", _._2),
    write(new File(dir, "r.sam"), "@HD\tVN:1.0" +: reads.flatMap { case (name, r1, r2, refs) =>
      refs.flatMap(ref => Seq(rec(name, 99, ref, 1, r1), rec(name, 147, ref, 7, r2))) }: _*))

  /** Runs a MethylCaller main on the paired reads; gives its output prefix. */
  def callPaired(main: Array[String] => Unit): String = {
    val dir = tempDir()
    val (fq1, fq2, sam) = paired(dir)
    val out = new File(dir, "out").getPath
    main(Array("-in_fq1", fq1.getPath, "-in_fq2", fq2.getPath, "-in_bam", sam.getPath, "-frag_fa", fragFa(dir).getPath, "-out_prefix", out))
    out
  }

  /** Single end: end 1 alone and its SAM. */
  def single(dir: File): (File, File) = (fastq(new File(dir, "s.fq"), "", _._1),
    write(new File(dir, "s.sam"), "@HD\tVN:1.0" +: reads.flatMap { case (name, r1, _, refs) => refs.map(rec(name, 0, _, 1, r1)) }: _*))

  /** Runs an RRBSFragmentBuilder main on a small reference and checks both fasta files it writes. */
  def assertBuildsFragments(main: Array[String] => Unit): Unit = {
    val dir = tempDir()
    // MspI sites at 4, 18 and 24: one 16-base fragment per strand; the 8-base one is too short.
    val fa = write(new File(dir, "ref.fa"), ">chr1", "AAAACCGGTACGTTAGCACCGGTTCCGGAAAA")
    main(Array("-ref_fa", fa.getPath, "-min_frag_len", "10", "-max_frag_len", "100",
      "-adapter_5", "AACCGGTT", "-adapter_3", "GGCATTCA", "-read_len", "20", "-out_prefix", new File(dir, "rn").getPath))
    assertEquals(List(">chr1|+|5", frag, ">chr1|-|20", "CGGTGCTAACGTACCG"), read(new File(dir, "rn.rrbs.frag.fa")))
    // 4 adapter bases each side: the reverse complement of the 5' adapter's first 4, then the 3' adapter's.
    assertEquals(List(">chr1|+|5", "GGTTTGGTATGTTAGTATTGGGTA", ">chr1|-|20", "GGTTTGGTGTTAATGTATTGGGTA"),
      read(new File(dir, "rn.rrbs.frag.meth.fa")))
  }
}
