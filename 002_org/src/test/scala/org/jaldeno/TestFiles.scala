package org.jaldeno

import java.io.File
import java.nio.file.Files

import scala.collection.JavaConverters._
import scala.sys.process._

import org.jaldeno.util.vcf.VCFUtil
import org.broadinstitute.sting.utils.variantcontext.VariantContext

/** Files that the tests write and read back. */
object TestFiles {
  def tempDir(): File = Files.createTempDirectory("rbio-test").toFile

  def write(file: File, lines: String*): File = {
    file.getAbsoluteFile.getParentFile.mkdirs()
    Files.write(file.toPath, lines.asJava)
    file
  }

  /** Empties dir (or makes it). */
  def fresh(dir: File): File = {
    def delete(f: File): Unit = { Option(f.listFiles).foreach(_.foreach(delete)); f.delete() }
    delete(dir)
    dir.mkdirs()
    dir
  }

  def read(file: File): List[String] = Files.readAllLines(file.toPath).asScala.toList

  def vcf(file: File, samples: Seq[String], records: String*): File =
    write(file, Seq("##fileformat=VCFv4.1", ("#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO" +: (if (samples.isEmpty) Nil else "FORMAT" +: samples)).mkString("\t")) ++ records: _*)

  /** Runs a main class in a new JVM on the test classpath; gives its exit code and all it printed. */
  def runJava(main: String, args: String*): (Int, String) = {
    val out = new StringBuilder
    val props = sys.props.get("db.url").map("-Ddb.url=" + _).toSeq
    val code = (Seq("java") ++ props ++ Seq("-cp", sys.props("java.class.path"), main) ++ args) !
      ProcessLogger(l => out.append(l).append('\n'), l => out.append(l).append('\n'))
    (code, out.toString)
  }

  /** A somatic sniper record on chr1 with the NORMAL and TUMOR FORMAT fields that the filters read. */
  def ssRecord(pos: Int, ss: Int, ssc: Int, n_dp: Int, n_dp4: String, t_dp: Int, t_dp4: String): String = {
    val format = "GT:IGT:DP:DP4:BCOUNT:GQ:JGQ:VAQ:BQ:MQ:AMQ:SS:SSC"
    s"chr1\t$pos\t.\tA\tG\t.\t.\t.\t$format\t0/0:0/0:$n_dp:$n_dp4:5,0,0,0:40:40:0:30:60:60:$ss:$ssc" +
      s"\t0/1:0/1:$t_dp:$t_dp4:5,0,5,0:40:40:40:30:60:60:$ss:$ssc"
  }

  def ssVcf(file: File, records: String*): File = vcf(file, Seq("NORMAL", "TUMOR"), records: _*)

  def fasta(file: File): File = write(file, ">chr1", "ACGT" * 30)

  def records(file: File): List[VariantContext] = {
    val src = VCFUtil.getFeatureSource(file.getPath)
    val itr = src.iterator()
    try itr.asScala.toList finally src.close()
  }
}
