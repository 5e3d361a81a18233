package org.jaldeno.paper.rrbscaller

import java.io.File

import scala.util.Random

import org.jaldeno.TestFiles._

/** Inputs of the paper's programs, beside the shared helpers of 002_org's tests. */
object TestFiles {
  /** Empties dir (or makes it) and makes the given subfolders. */
  def fresh(dir: File, subdirs: String*): File = {
    org.jaldeno.TestFiles.fresh(dir)
    subdirs.foreach(new File(dir, _).mkdirs())
    dir
  }

  /** A random chr1 of the given length, with MspI sites (CCGG) where random sequence puts them. */
  def genome(file: File, length: Int): File = {
    val rnd = new Random(7)
    write(file, ">chr1", Seq.fill(length)("ACGT"(rnd.nextInt(4))).mkString)
  }

  /** SAM records of a file: read name -> (flag, reference) of each placement. */
  def sam(file: File): Map[String, List[(Int, String)]] =
    read(file).filterNot(_.startsWith("@")).map(_.split("\t")).groupBy(_(0)).mapValues(_.map(a => (a(1).toInt, a(2))))
}
