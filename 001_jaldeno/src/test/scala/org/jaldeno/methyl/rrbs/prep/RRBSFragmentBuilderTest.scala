package org.jaldeno.methyl.rrbs.prep

import java.io.File

import org.junit.Assert._
import org.junit.Test
import org.jaldeno.TestFiles._

/** This part's own RRBSFragmentBuilder. */
class RRBSFragmentBuilderTest {
  @Test def writesFragmentsAndPaddedConvertedCopies(): Unit = {
    val dir = tempDir()
    // MspI sites at 4, 18 and 24: one 16-base fragment per strand; the 8-base one is too short.
    val fa = write(new File(dir, "ref.fa"), ">chr1", "AAAACCGGTACGTTAGCACCGGTTCCGGAAAA")
    RRBSFragmentBuilder.main(Array("-ref_fa", fa.getPath, "-min_frag_len", "10", "-max_frag_len", "100",
      "-adapter_5", "AACCGGTT", "-adapter_3", "GGCATTCA", "-read_len", "20", "-out_prefix", new File(dir, "rn").getPath))
    assertEquals(List(">chr1|+|5", "CGGTACGTTAGCACCG", ">chr1|-|20", "CGGTGCTAACGTACCG"), read(new File(dir, "rn.rrbs.frag.fa")))
    assertEquals(List(">chr1|+|5", "GGTTTGGTATGTTAGTATTGGGTA", ">chr1|-|20", "GGTTTGGTGTTAATGTATTGGGTA"),
      read(new File(dir, "rn.rrbs.frag.meth.fa")))
  }
}
