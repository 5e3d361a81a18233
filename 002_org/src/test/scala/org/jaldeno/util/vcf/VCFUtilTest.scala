/*
 * Checks the VCF helpers. Opening a file as a feature source writes an index beside it and yields
 * the header and records. Writing those records back with a reference FASTA must reproduce the
 * input text exactly. A second test runs the class's main in a separate Java process and checks
 * the status lines it prints.
 */
package org.jaldeno.util.vcf

import java.io.File

import scala.collection.JavaConverters._

import org.junit.Assert._
import org.junit.Test
import org.jaldeno.TestFiles._
import org.broadinstitute.sting.utils.codecs.vcf.VCFHeader

class VCFUtilTest {
  @Test def readsIndexesAndWritesBackTheSameRecords(): Unit = {
    val dir = tempDir()
    val in = vcf(new File(dir, "in.vcf"), Seq("S1"),
      "chr1\t5\t.\tA\tG\t50\tPASS\tDP=10\tGT:DP\t0/1:10",
      "chr1\t9\trs1\tAC\tA\t20\tLowQual\t.\tGT:DP\t1/1:7")
    val src = VCFUtil.getFeatureSource(in.getPath)
    assertTrue(new File(dir, "in.vcf.idx").length > 0)
    val header = src.getHeader.asInstanceOf[VCFHeader]
    assertEquals(List("CHROM", "POS", "ID", "REF", "ALT", "QUAL", "FILTER", "INFO"), header.getHeaderFields.asScala.toList)
    val recs = src.iterator().asScala.toList
    src.close()
    // The end is the start plus the REF length minus one. So the two-base REF AC at position 9
    // spans 9-10, while the one-base A at 5 spans 5-5.
    assertEquals(List("chr1:5-5", "chr1:9-10"), recs.map(v => v.getChr + ":" + v.getStart + "-" + v.getEnd))

    val out = new File(dir, "out.vcf")
    VCFUtil.write(out.getPath, write(new File(dir, "ref.fa"), ">chr1", "ACGTACGTACGT").getPath, header, recs.asJava)
    // The whole text must match line for line, header lines included.
    assertEquals(read(in), read(out))
    // The parsed fields must survive the round trip as well.
    assertEquals(recs.map(_.fields.toList), records(out).map(_.fields.toList))
    // A second read loads the index that the first one wrote.
    assertEquals(2, records(in).size)
  }

  @Test def mainPrintsTheTumorSomaticStatus(): Unit = {
    ssVcf(new File(fresh(new File("/Users/example/work")), "ss.vcf"),
      ssRecord(10, 2, 40, 12, "6,6,0,0", 20, "8,8,2,2"),
      ssRecord(20, 1, 40, 12, "6,6,0,0", 20, "8,8,2,2"))
    val out = runJava("org.jaldeno.util.vcf.VCFUtil")._2.split("\n").toList
    assertEquals(List("2", "1"), out.filter(l => l == "2" || l == "1"))
    // The assertion message carries the full output so a failure shows what was printed.
    assertTrue(out.mkString("\n"), out.exists(l => l.startsWith("true\tchr1\tA\t[NORMAL ") && l.contains("[TUMOR ")))
  }
}
