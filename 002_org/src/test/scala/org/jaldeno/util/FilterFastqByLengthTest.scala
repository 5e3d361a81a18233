/*
 * Tests the FASTQ length filter on gzipped input. It writes small synthetic FASTQ files, runs the
 * command-line entry point first on one file and then on a pair, and reads back the sequence lines
 * of each output.
 */
package org.jaldeno.util

import java.io.{File, FileInputStream, FileOutputStream}
import java.util.zip.{GZIPInputStream, GZIPOutputStream}

import scala.io.Source

import org.junit.Assert._
import org.junit.Test
import org.jaldeno.TestFiles._

class FilterFastqByLengthTest {
  def gz(file: File, reads: String*): String = {
    val out = new GZIPOutputStream(new FileOutputStream(file))
    // Each read becomes a four-line record named r0, r1 and so on, with a quality line of 'I' as
    // long as its sequence.
    out.write(reads.zipWithIndex.map { case (r, i) => s"@r$i\n$r\n+\n${"I" * r.length}\n" }.mkString.getBytes)
    out.close()
    file.getPath
  }

  def reads(file: File): List[String] =
    // The second line of each four-line group is the sequence, so only those lines are kept.
    Source.fromInputStream(new GZIPInputStream(new FileInputStream(file))).getLines.grouped(4).map(_(1)).toList

  @Test def keepsReadsAndPairsAtLeastMinLength(): Unit = {
    val dir = tempDir()
    val fq1 = gz(new File(dir, "a_1.fq.gz"), "ACGTA", "ACGTACGTAC", "ACG")
    val fq2 = gz(new File(dir, "a_2.fq.gz"), "TTTTT", "TT", "GGGGGGGG")
    val (o1, o2) = (new File(dir, "o_1.fq.gz"), new File(dir, "o_2.fq.gz"))
    FilterFastqByLength.main(Array("-fq1", fq1, "-out_fq1", o1.getPath, "-min_len", "5"))
    assertEquals(List("ACGTA", "ACGTACGTAC"), reads(o1))
    FilterFastqByLength.main(Array("-fq1", fq1, "-fq2", fq2, "-out_fq1", o1.getPath, "-out_fq2", o2.getPath, "-min_len", "5"))
    // In paired mode a pair is kept only if both mates reach 5. Pair 0 (5 and 5) stays, pair 1
    // fails on its 2-base mate, and pair 2 fails on its 3-base first read.
    assertEquals((List("ACGTA"), List("TTTTT")), (reads(o1), reads(o2)))
  }
}
