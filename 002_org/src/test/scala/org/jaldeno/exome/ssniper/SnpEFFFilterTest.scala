/*
 * Checks that SnpEFFFilter keeps only HIGH and MODERATE impact records from each .ss.vcf file in
 * its fixed folder.
 */
package org.jaldeno.exome.ssniper

import java.io.File

import org.junit.Assert._
import org.junit.Test
import org.jaldeno.TestFiles._

/** Writes under the path that SnpEFFFilter names. */
class SnpEFFFilterTest {
  @Test def keepsHighAndModerateImpacts(): Unit = {
    val dir = fresh(new File("/home/researcher/Downloads/test.bam/snpeff.ssniper"))
    vcf(new File(dir, "pt1.ss.vcf"), Nil,
      "chr1\t10\t.\tA\tG\t.\tPASS\tSNPEFF_IMPACT=HIGH;SNPEFF_GENE_NAME=G1",
      "chr1\t20\t.\tA\tG\t.\tPASS\tSNPEFF_IMPACT=MODERATE;SNPEFF_GENE_NAME=G2",
      "chr1\t30\t.\tA\tG\t.\tPASS\tSNPEFF_IMPACT=LOW;SNPEFF_GENE_NAME=G3",
      "chr1\t40\t.\tA\tG\t.\tPASS\t.")
    SnpEFFFilter.main(Array())
    // The LOW record and the one without an impact give no line; pt1 comes from the file name
    // pt1.ss.vcf.
    assertEquals(List("pt1\tchr1\t10\tHIGH\tG1", "pt1\tchr1\t20\tMODERATE\tG2"), read(new File(dir, "snpeff.filt.txt")))
  }
}
