/*
 * Feeds four VCF records, one of each variant type, to an initialized VariantType stratifier and
 * checks the single state it gives for each.
 */
package org.broadinstitute.sting.gatk.walkers.varianteval.stratifications

import java.io.File

import scala.collection.JavaConverters._

import org.junit.Assert._
import org.junit.Test
import org.jaldeno.TestFiles._

class VariantTypeTest {
  @Test def stratifiesEachRecordByItsType(): Unit = {
    val recs = records(vcf(new File(tempDir(), "t.vcf"), Nil,
      "chr1\t5\t.\tA\tG\t50\tPASS\t.",
      "chr1\t9\t.\tAC\tA\t50\tPASS\t.",
      "chr1\t20\t.\tAC\tGT\t50\tPASS\t.",
      "chr1\t30\t.\tA\tG,AT\t50\tPASS\t."))
    val strat = new VariantType
    strat.initialize()
    val states = recs.map(v => strat.getRelevantStates(null, null, null, null, v, "eval", null).asScala.toList)
    assertEquals(List(List("SNP"), List("INDEL"), List("MNP"), List("MIXED")), states)
    // A null variant context gives an empty state list rather than an error.
    assertTrue(strat.getRelevantStates(null, null, null, null, null, "eval", null).isEmpty)
  }
}
