package org.jaldeno.methyl.rrbs.prep

import java.io.{File, FileInputStream, FileOutputStream}
import java.util.zip.{GZIPInputStream, GZIPOutputStream}

import scala.io.Source

import org.junit.Assert._
import org.junit.Test
import org.jaldeno.TestFiles._

class PrepTest {
  val fastq = Seq("@r1/1", "ACGTCCGA", "+", "IIIIIIII", "@r2/1", "GGCCTTAA", "+", "IIIIIIII")

  @Test def bisulfiteConvertsEachEndPlainAndGzipped(): Unit = {
    val dir = tempDir()
    val in = write(new File(dir, "in.fastq"), fastq: _*)
    FastqBisulfiteBuilder.main(Array("-in_fq", in.getPath, "-out_fq", new File(dir, "e1.fq").getPath, "-end_type", "1"))
    assertEquals(Seq("@r1/1", "ATGTTTGA", "+", "IIIIIIII", "@r2/1", "GGTTTTAA", "+", "IIIIIIII"), read(new File(dir, "e1.fq")))

    val gz = new File(dir, "in.fq.gz")
    val zout = new GZIPOutputStream(new FileOutputStream(gz))
    zout.write(fastq.mkString("", "\n", "\n").getBytes)
    zout.close()
    FastqBisulfiteBuilder.main(Array("-in_fq", gz.getPath, "-out_fq", new File(dir, "e2.fq.gz").getPath, "-end_type", "2"))
    val lines = Source.fromInputStream(new GZIPInputStream(new FileInputStream(new File(dir, "e2.fq.gz")))).getLines.toList
    assertEquals(Seq("@r1/1", "ACATCCAA", "+", "IIIIIIII", "@r2/1", "AACCTTAA", "+", "IIIIIIII"), lines)
  }

  @Test def bisulfiteWritesNothingForAWrongEndOrExtension(): Unit = {
    val dir = tempDir()
    val in = write(new File(dir, "in.fq"), fastq: _*)
    FastqBisulfiteBuilder.main(Array("-in_fq", in.getPath, "-out_fq", new File(dir, "a.fq").getPath, "-end_type", "3"))
    FastqBisulfiteBuilder.main(Array("-in_fq", in.getPath, "-out_fq", new File(dir, "b.txt").getPath, "-end_type", "1"))
    assertEquals(List("in.fq"), dir.list.toList)
  }

  @Test def fragmentBuilderWritesFragmentsAndPaddedConvertedCopies(): Unit = {
    val dir = tempDir()
    // MspI sites at 4, 18 and 24: one 16-base fragment per strand; the 8-base one is too short.
    val fa = write(new File(dir, "ref.fa"), ">chr1", "AAAACCGGTACGTTAGCACCGGTTCCGGAAAA")
    RRBSFragmentBuilder.main(Array("-ref_fa", fa.getPath, "-min_frag_len", "10", "-max_frag_len", "100",
      "-adapter_5", "AACCGGTT", "-adapter_3", "GGCATTCA", "-read_len", "20", "-out_prefix", new File(dir, "rn").getPath))
    assertEquals(List(">chr1|+|5", "CGGTACGTTAGCACCG", ">chr1|-|20", "CGGTGCTAACGTACCG"), read(new File(dir, "rn.rrbs.frag.fa")))
    // 4 adapter bases each side: the reverse complement of the 5' adapter's first 4, then the 3' adapter's.
    assertEquals(List(">chr1|+|5", "GGTTTGGTATGTTAGTATTGGGTA", ">chr1|-|20", "GGTTTGGTGTTAATGTATTGGGTA"),
      read(new File(dir, "rn.rrbs.frag.meth.fa")))
  }
}
