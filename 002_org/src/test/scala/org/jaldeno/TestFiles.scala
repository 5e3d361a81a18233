package org.jaldeno

import java.io.File
import java.nio.file.Files

import scala.collection.JavaConverters._

import org.jaldeno.util.vcf.VCFUtil
import org.tornenex.sting.utils.variantcontext.VariantContext

/** Files that the tests write and read back. */
object TestFiles {
  def tempDir(): File = Files.createTempDirectory("rbio-test").toFile

  def write(file: File, lines: String*): File = {
    file.getAbsoluteFile.getParentFile.mkdirs()
    Files.write(file.toPath, lines.asJava)
    file
  }

  def read(file: File): List[String] = Files.readAllLines(file.toPath).asScala.toList

  def vcf(file: File, samples: Seq[String], records: String*): File =
    write(file, Seq("##fileformat=VCFv4.1", ("#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO" +: (if (samples.isEmpty) Nil else "FORMAT" +: samples)).mkString("\t")) ++ records: _*)

  def records(file: File): List[VariantContext] = {
    val src = VCFUtil.getFeatureSource(file.getPath)
    val itr = src.iterator()
    try itr.asScala.toList finally src.close()
  }
}
