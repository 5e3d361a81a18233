/*
 * Checks two filters of somatic sniper VCFs. SSniperFilterSomaticSNP keeps records on somatic
 * status alone. SSniperFilterByScore also applies minimum score, depth and tumour-frequency
 * bounds.
 */
package org.jaldeno.exome.ssniper

import java.io.File

import org.junit.Assert._
import org.junit.Test
import org.jaldeno.TestFiles._

class SSniperFilterTest {
  @Test def somaticSnpKeepsTumorSsTwo(): Unit = {
    val dir = tempDir()
    val in = ssVcf(new File(dir, "in.vcf"),
      ssRecord(10, 2, 40, 12, "6,6,0,0", 20, "8,8,2,2"),
      ssRecord(20, 1, 40, 12, "6,6,0,0", 20, "8,8,2,2"),
      ssRecord(30, 2, 5, 12, "6,6,0,0", 20, "8,8,2,2"))
    val out = new File(dir, "out.vcf")
    SSniperFilterSomaticSNP.main(Array("-in_vcf", in.getPath, "-fa", fasta(new File(dir, "ref.fa")).getPath, "-out_vcf", out.getPath))
    // The record at 30 stays despite its SSC of 5, because this filter ignores the score; the
    // record at 20 has SS 1 and is dropped.
    assertEquals(List(10, 30), records(out).map(_.getStart))
  }

  @Test def byScoreKeepsOnlyRecordsPassingEveryRule(): Unit = {
    val dir = tempDir()
    val in = ssVcf(new File(dir, "in.vcf"),
      ssRecord(10, 2, 40, 12, "6,6,0,0", 20, "8,8,2,2"),
      ssRecord(20, 1, 40, 12, "6,6,0,0", 20, "8,8,2,2"),  // not somatic
      ssRecord(30, 2, 29, 12, "6,6,0,0", 20, "8,8,2,2"),  // score
      ssRecord(40, 2, 40, 12, "6,6,0,0", 9, "8,8,2,2"),   // tumour depth
      ssRecord(50, 2, 40, 9, "6,6,0,0", 20, "8,8,2,2"),   // normal depth
      ssRecord(60, 2, 40, 12, "6,6,0,0", 20, "9,9,1,1"),  // tumour frequency 0.1
      ssRecord(70, 2, 40, 12, "6,5,1,0", 20, "8,8,2,2"),  // alt read in the normal
      ssRecord(80, 2, 30, 10, "5,5,0,0", 10, "17,0,3,0")) // every bound met exactly
    val out = new File(dir, "out.vcf")
    SSniperFilterByScore.main(Array("-in_vcf", in.getPath, "-fa", fasta(new File(dir, "ref.fa")).getPath, "-out_vcf", out.getPath,
      "-min_ssc", "30", "-min_t_dp", "10", "-min_n_dp", "10", "-min_t_freq", "0.15"))
    // Record 80 meets every bound exactly: SSC 30, depths 10 and 10, and tumour alt reads 3 of 20
    // = 0.15, so all bounds are inclusive. Record 60 has 2 of 20 = 0.1 and fails.
    assertEquals(List(10, 80), records(out).map(_.getStart))
  }
}
