/*
 * Runs two somatic sniper scripts end to end on small VCFs. SSniperSnpeffAnnotate.process works on
 * a folder with four subfolders, and SSniperFilter30 works on fixed input and output folders. Both
 * tests first write the tiny chr1 fasta at fa.
 */
package org.jaldeno.exec

import java.io.File

import org.junit.Assert._
import org.junit.Test
import org.jaldeno.TestFiles._

/** Needs the tools laid out by stubs/install-tools.sh; writes the inputs at the paths that the scripts name. */
class SSniperScriptsTest {
  /**
   * fasta writes "ACGT" 30 times here, a 120-base chr1.
   */
  val fa = new File("/home/analyst/jdoe/soft/index/hg19.genome/ucsc.hg19.no-hap.fasta")

  @Test def annotateFiltersSomaticSnpsAndAddsSnpEffKeys(): Unit = {
    fasta(fa)
    val dir = tempDir()
    // All four subfolders are made before process runs; its result is read from ssniper.gatk.
    Seq("original", "ssniper.filt", "ssniper.snpeff", "ssniper.gatk").foreach(new File(dir, _).mkdirs())
    // chr1:200 lies in the second exon of the one gene of the tiny GRCh37.64 database.
    ssVcf(new File(dir, "original/s1.vcf"),
      ssRecord(57, 1, 40, 12, "6,6,0,0", 20, "8,8,2,2"),
      ssRecord(200, 2, 40, 12, "6,6,0,0", 20, "8,8,2,2"))
    SSniperSnpeffAnnotate.process(dir.getPath)
    val recs = records(new File(dir, "ssniper.gatk/s1.filt.snpeff.gatk.vcf"))
    // Only the record at 200 remains; the one at 57 has SS 1 and is dropped.
    assertEquals(List(200), recs.map(_.getStart))
    assertEquals("MODERATE", recs.head.getAttributeAsString("SNPEFF_IMPACT", "NA"))
    assertEquals("GENE1", recs.head.getAttributeAsString("SNPEFF_GENE_NAME", "NA"))
    // The genotype at index 1 is TUMOR, so the output keeps the input's sample order.
    assertEquals("TUMOR", recs.head.getGenotype(1).getSampleName)
  }

  @Test def filter30KeepsThePassingRecordsOfEachVcf(): Unit = {
    fasta(fa)
    val in = fresh(new File("/media/transcription/onco.db/experiment1/ssniper/ssniper.gatk"))
    val out = fresh(new File("/home/analyst/Downloads/test.bam/snpeff.ssniper"))
    ssVcf(new File(in, "s1.filt.snpeff.gatk.vcf"),
      ssRecord(10, 2, 40, 12, "6,6,0,0", 20, "8,8,2,2"),
      ssRecord(20, 2, 25, 12, "6,6,0,0", 20, "8,8,2,2"),
      ssRecord(30, 2, 40, 12, "6,6,0,0", 20, "19,19,1,1"))
    SSniperFilter30.main(Array())
    // Record 20 fails on its SSC of 25. Record 30 fails on tumour alt reads: 2 of 40 is 0.05.
    // Record 10 has 4 of 20, or 0.2, and passes.
    assertEquals(List(10), records(new File(out, "s1.filt.snpeff.gatk.30.vcf")).map(_.getStart))
  }
}
