/*
 * Checks that FastqBisulfiteBuilder converts reads by end type, for plain and gzipped files, and
 * writes nothing for a bad end type or output extension. Also runs the shared fragment-builder
 * check.
 */
package org.jaldeno.methyl.rrbs.prep

import java.io.{File, FileInputStream, FileOutputStream}
import java.util.zip.{GZIPInputStream, GZIPOutputStream}

import scala.io.Source

import org.junit.Assert._
import org.junit.Test
import org.jaldeno.TestFiles._
import org.jaldeno.methyl.rrbs.RrbsFiles

class PrepTest {
  val fastq = Seq("@r1/1", "ACGTCCGA", "+", "IIIIIIII", "@r2/1", "GGCCTTAA", "+", "IIIIIIII")

  @Test def bisulfiteConvertsEachEndPlainAndGzipped(): Unit = {
    val dir = tempDir()
    val in = write(new File(dir, "in.fastq"), fastq: _*)
    FastqBisulfiteBuilder.main(Array("-in_fq", in.getPath, "-out_fq", new File(dir, "e1.fq").getPath, "-end_type", "1"))
    // End 1 turns every C into T, so ACGTCCGA becomes ATGTTTGA; names and qualities stay the same.
    assertEquals(Seq("@r1/1", "ATGTTTGA", "+", "IIIIIIII", "@r2/1", "GGTTTTAA", "+", "IIIIIIII"), read(new File(dir, "e1.fq")))

    val gz = new File(dir, "in.fq.gz")
    val zout = new GZIPOutputStream(new FileOutputStream(gz))
    zout.write(fastq.mkString("", "\n", "\n").getBytes)
    zout.close()
    FastqBisulfiteBuilder.main(Array("-in_fq", gz.getPath, "-out_fq", new File(dir, "e2.fq.gz").getPath, "-end_type", "2"))
    val lines = Source.fromInputStream(new GZIPInputStream(new FileInputStream(new File(dir, "e2.fq.gz")))).getLines.toList
    // With .gz names the input is read and the output written compressed; end 2 turns every G into
    // A, so ACGTCCGA becomes ACATCCAA.
    assertEquals(Seq("@r1/1", "ACATCCAA", "+", "IIIIIIII", "@r2/1", "AACCTTAA", "+", "IIIIIIII"), lines)
  }

  @Test def bisulfiteWritesNothingForAWrongEndOrExtension(): Unit = {
    val dir = tempDir()
    val in = write(new File(dir, "in.fq"), fastq: _*)
    FastqBisulfiteBuilder.main(Array("-in_fq", in.getPath, "-out_fq", new File(dir, "a.fq").getPath, "-end_type", "3"))
    FastqBisulfiteBuilder.main(Array("-in_fq", in.getPath, "-out_fq", new File(dir, "b.txt").getPath, "-end_type", "1"))
    // Neither end type 3 nor a .txt output produces a file, so the folder still holds only the
    // input.
    assertEquals(List("in.fq"), dir.list.toList)
  }

  @Test def fragmentBuilderWritesFragmentsAndPaddedConvertedCopies(): Unit =
    RrbsFiles.assertBuildsFragments(RRBSFragmentBuilder.main)
}
