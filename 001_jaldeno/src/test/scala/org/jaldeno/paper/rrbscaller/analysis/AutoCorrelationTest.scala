package org.jaldeno.paper.rrbscaller.analysis

import java.io.File

import org.junit.Assert._
import org.junit.Test
import org.jaldeno.TestFiles.{read, write}
import org.jaldeno.paper.rrbscaller.TestFiles._

/** Writes under the path that AutoCorrelation names. */
class AutoCorrelationTest {
  @Test def pairsCloseWellCoveredCgSites(): Unit = {
    val dir = fresh(new File("/media/methylation/papers/rrbscaller/real.data/rrbscaller/callpe"))
    write(new File(dir, "l5.err.meth.txt"),
      "ref\tstrand\tpos\tcontext\tm_read\tn_read\terr_read",
      "chr1\t+\t150\tCGT\t5\t15\t0",
      "chr1\t+\t100\tCGA\t10\t10\t0",
      "chr1\t+\t120\tCGA\t4\t5\t0",   // 9 reads: left out
      "chr1\t+\t130\tCAG\t10\t10\t0",  // not a CG: left out
      "chr1\t+\t350\tCGC\t20\t0\t0",   // 200 and more from the others: no pair
      "chr2\t+\t10\tCGG\t0\t10\t0",
      "chr2\t+\t209\tCGG\t10\t0\t0")
    AutoCorrelation.main(Array())
    assertEquals(List("diff\tmeth1\tmeth2", "50\t0.5\t0.75", "199\t1.0\t0.0"), read(new File(dir, "l5.err.cor.txt")))
  }
}
