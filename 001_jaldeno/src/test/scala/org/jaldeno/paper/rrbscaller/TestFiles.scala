package org.jaldeno.paper.rrbscaller

import java.io.File
import java.nio.file.Files

import scala.collection.JavaConverters._
import scala.util.Random

/** Files that the tests write and read back. */
object TestFiles {
  def tempDir(): File = Files.createTempDirectory("rrbs-test").toFile

  def write(file: File, lines: String*): File = {
    file.getAbsoluteFile.getParentFile.mkdirs()
    Files.write(file.toPath, lines.asJava)
    file
  }

  def read(file: File): List[String] = Files.readAllLines(file.toPath).asScala.toList

  /** Empties dir (or makes it) and the given subfolders. */
  def fresh(dir: File, subdirs: String*): File = {
    def delete(f: File): Unit = { Option(f.listFiles).foreach(_.foreach(delete)); f.delete() }
    delete(dir)
    (dir +: subdirs.map(new File(dir, _))).foreach(_.mkdirs())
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
