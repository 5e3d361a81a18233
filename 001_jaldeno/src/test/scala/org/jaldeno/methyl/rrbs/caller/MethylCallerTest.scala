package org.jaldeno.methyl.rrbs.caller

import java.io.File

import org.junit.Assert._
import org.junit.Test
import org.jaldeno.TestFiles._
import org.jaldeno.methyl.rrbs.RrbsFiles._

/** This part's own MethylCaller: one stat file and one table for all references. */
class MethylCallerTest {
  @Test def pairedEndWritesOneStatFileAndOneTable(): Unit = {
    val out = callPaired(MethylCaller.main)
    // The C in the closing CpG (14) is not listed here, and r3, placed twice, is left out.
    assertEquals(List("#\tr1/1\tchr1|+|5", "0\tC", "5\tT", "*", "#\tr1/2\tchr1|+|5", "11\tT", "13\tC", "*",
      "#\tr2/1\tchr2|+|5", "0\tC", "5\tC", "*", "#\tr2/2\tchr2|+|5", "11\tC", "13\tC", "*"), read(new File(out + ".stat.txt")))
    assertEquals(List("ref\tstrand\tpos\tcontext\tm_read\tn_read\terr_read", "chr1\t+\t5\tCGG\t1\t0\t0", "chr1\t+\t10\tCGT\t0\t1\t0",
      "chr2\t+\t5\tCGG\t1\t0\t0", "chr2\t+\t10\tCGT\t1\t0\t0"), read(new File(out + ".meth.txt")))
    assertFalse(new File(out + ".chr1.stat.txt").exists)
  }
}
