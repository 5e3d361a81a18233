/*
 * Runs MethylCaller on the shared two-fragment read set, paired and single end. It checks the
 * per-reference stat and meth files and the joined meth table.
 */
package org.jaldeno.methyl.rrbs.caller

import java.io.File

import org.junit.Assert._
import org.junit.Test
import org.jaldeno.TestFiles._
import org.jaldeno.methyl.rrbs.RrbsFiles._

class MethylCallerTest {
  val header = "ref\tstrand\tpos\tcontext\tm_read\tn_read\terr_read"

  @Test def pairedEndCallsEachReferenceAndJoinsThem(): Unit = {
    val out = callPaired(MethylCaller.main)
    // End 2 of r1 also calls the C at offset 14 of the closing CpG, and r3, placed on both
    // references, gives no block.
    assertEquals(List("#\tr1/1\tchr1|+|5", "0\tC", "5\tT", "*", "#\tr1/2\tchr1|+|5", "11\tT", "13\tC", "14\tC", "*"),
      read(new File(out + ".chr1.stat.txt")))
    // Table positions are the call offset plus the fragment start of 5 from the name chr1|+|5:
    // offsets 0, 5 and 14 become 5, 10 and 19.
    val chr1 = List("chr1\t+\t5\tCGG\t1\t0\t0", "chr1\t+\t10\tCGT\t0\t1\t0", "chr1\t+\t19\tCGZ\t1\t0\t0")
    val chr2 = List("chr2\t+\t5\tCGG\t1\t0\t0", "chr2\t+\t10\tCGT\t1\t0\t0", "chr2\t+\t19\tCGZ\t1\t0\t0")
    assertEquals(header :: chr1, read(new File(out + ".chr1.meth.txt")))
    assertEquals(header :: chr2, read(new File(out + ".chr2.meth.txt")))
    // The joined table has one header, with the chr1 rows before the chr2 rows.
    assertEquals(header :: chr1 ::: chr2, read(new File(out + ".meth.txt")))
  }

  @Test def singleEndCallsTheFirstReadOnly(): Unit = {
    val dir = tempDir()
    val (fq, sam) = single(dir)
    val out = new File(dir, "out").getPath
    MethylCaller.main(Array("-in_fq1", fq.getPath, "-in_bam", sam.getPath, "-frag_fa", fragFa(dir).getPath, "-out_prefix", out))
    assertEquals(List("#\tr1/1\tchr1|+|5", "0\tC", "5\tT", "*"), read(new File(out + ".chr1.stat.txt")))
    // End 1 covers offsets 0 to 9 only, so there is no row at 19 in single-end mode.
    assertEquals(List(header, "chr1\t+\t5\tCGG\t1\t0\t0", "chr1\t+\t10\tCGT\t0\t1\t0", "chr2\t+\t5\tCGG\t1\t0\t0",
      "chr2\t+\t10\tCGT\t1\t0\t0"), read(new File(out + ".meth.txt")))
  }
}
