/*
 * Checks that GATKVcfDB turns a sample's VCF records into tab rows in header column order, with
 * arm and type taken from the patient map. Only two of the three records give rows. Also checks
 * main, which tables every .vcf of a fixed data folder using patient_info.csv.
 */
package org.jaldeno.exec

import java.io.File

import scala.collection.JavaConverters._

import org.junit.Assert._
import org.junit.Test
import org.jaldeno.TestFiles._

class GATKVcfDBTest {
  @Test def writesOneRowPerSnpInHeaderOrder(): Unit = {
    val in = vcf(new File(tempDir(), "p1.vcf"), Seq("P1"),
      "chr1\t5\t.\tA\tG\t50\tLowQual\tAF=0.5;AN=2;MQ=60.0;SNPEFF_EFFECT=NON_SYNONYMOUS_CODING;SNPEFF_IMPACT=MODERATE;SNPEFF_GENE_NAME=GENE1\tGT:AD:DP\t0/1:12,3:15",
      "chr1\t9\t.\tAC\tA\t20\tPASS\tAF=1.0\tGT:AD:DP\t1/1:0,7:7",
      "chr1\t12\t.\tG\tT\t30\tPASS\tAF=0.5\tGT:DP\t0/1:9")
    // Keys the patient info by sample name, which must match the VCF's sample column P1.
    val pt_tab = Map("P1" -> new GATKVcfDB.Patient("L", "T")).asJava
    val rows = GATKVcfDB.process(in.getPath, pt_tab).asScala.toList
    val cols = GATKVcfDB.header.split("\t")
    // The deletion at position 9 gives no row, so two of the three records remain.
    assertEquals(2, rows.size)
    // Splitting with limit -1 keeps trailing empty fields, so every header column gets a value;
    // the size assert depends on this.
    val row = cols.zip(rows.head.split("\t", -1)).toMap
    assertEquals(cols.length, row.size)
    // Absent numeric annotations appear as -99999 or -99999.0 and absent text as NA, and the
    // filter value ends with a colon.
    assertEquals(Map("ref" -> "chr1", "pos" -> "5", "rbp" -> "A", "abp" -> "G", "af" -> "0.5", "an" -> "2",
      "bqrank" -> "-99999.0", "hrun" -> "-99999", "mq" -> "60.0", "filter" -> "LowQual:",
      "seffect" -> "NON_SYNONYMOUS_CODING", "simpact" -> "MODERATE", "sfunc" -> "NA", "sgene_name" -> "GENE1",
      "ad1" -> "12", "ad2" -> "3", "dp" -> "15", "pt" -> "P1", "arm" -> "L", "type" -> "T"),
      row.filterKeys(Set("ref", "pos", "rbp", "abp", "af", "an", "bqrank", "hrun", "mq", "filter", "seffect",
        "simpact", "sfunc", "sgene_name", "ad1", "ad2", "dp", "pt", "arm", "type")))
    // A genotype without AD still gives its row.
    assertTrue(rows(1).endsWith("\tNA\tNA\t9\tP1\tL\tT"))
  }

  @Test def mainTablesEveryVcfOfTheDataFolder(): Unit = {
    val gatk = fresh(new File("/home/user/data/gatk"))
    write(new File("/home/user/data/patient_info.csv"), "samp\tarm\ttype", "P1\tA\tT1")
    vcf(new File(gatk, "p1.vcf"), Seq("P1"), "chr2\t7\t.\tC\tT\t50\tPASS\tAF=0.5\tGT:AD:DP\t0/1:4,4:8")
    // notes.txt doesn't end in .vcf, and the single row checked below shows that it adds nothing.
    write(new File(gatk, "notes.txt"), "not a vcf")
    GATKVcfDB.main(Array())
    val out = read(new File("/home/user/data/cipn.db.txt"))
    assertEquals(GATKVcfDB.header, out.head)
    assertEquals(List("chr2\t7\tC\tT"), out.tail.map(_.split("\t").take(4).mkString("\t")))
    // The row ends with ad1, ad2 and dp from the genotype, then pt, arm and type from
    // patient_info.csv.
    assertTrue(out(1).endsWith("\t4\t4\t8\tP1\tA\tT1"))
  }
}
