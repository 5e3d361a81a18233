/*
 * Drives the real-data pipeline one step at a time, checking each step's files before the next one
 * runs. The steps build a fragment index from a random genome, bisulfite-convert a pair of fastq
 * ends, and align them. Each step reads what the step before it wrote under the fixed folders that
 * fresh clears and recreates.
 */
package org.jaldeno.paper.rrbscaller.exec

import java.io.File

import org.junit.Assert._
import org.junit.Test
import org.jaldeno.TestFiles.{read, write}
import org.jaldeno.paper.rrbscaller.TestFiles._
import org.jaldeno.util.{FastaIO, GStringUtil}

/** Needs the tools laid out by stubs/install-tools.sh; writes under the paths that the script names. */
class RealDataExecTest {
  @Test def buildsFragmentsConvertsAPhred64PairAndAlignsIt(): Unit = {
    // fresh deletes the whole real.data tree first, so files from an earlier run can't satisfy the
    // asserts below.
    val real = fresh(new File("/media/methylation/papers/rrbscaller/real.data"),
      "raw.fastq", "rrbscaller/index", "rrbscaller/bs.fastq", "rrbscaller/align")
    // genome seeds its Random with 7, so this 20000-base chr1 is the same on every run and so are
    // the fragments picked below.
    genome(new File("/home/researcher/jdoe/soft/index/rn4.genome/rn4.genome.fa"), 20000)

    RealDataExec.makeFrag()
    assertTrue(new File(real, "rrbscaller/index/rn4.rrbs.frag.meth.1.bt2").exists)
    val frags = FastaIO.read(new File(real, "rrbscaller/index/rn4.rrbs.frag.fa").getPath, 1000)
    // Only fragments of at least 50 bases can give two 50-base ends, and the assert below needs
    // three of them.
    val picked = frags.keySet.toArray.map(_.toString).filter(frags.get(_).length >= 50).take(3)
    assertEquals(3, picked.length)

    // One pair from each picked fragment: end 1 its first 50 bases, end 2 the reverse strand of its last 50.
    def fastq(end: Int, seq: String => String) = picked.indices.flatMap { i =>
      Seq(s"@r$i/$end", seq(frags.get(picked(i)).toString), "+", "h" * 50)
    }
    write(new File(real, "raw.fastq/8_L5.FCD0MJRACXX_L1_R1.fastq"), fastq(1, _.take(50)): _*)
    // Taking the reverse complement of the last 50 bases makes the pair face inward on the
    // fragment, as the two ends of a sequenced fragment do.
    write(new File(real, "raw.fastq/8_L5.FCD0MJRACXX_L1_R2.fastq"), fastq(2, f => GStringUtil.reverseComplement(f.takeRight(50))): _*)
    RealDataExec.methylDRGFastq()
    val bs1 = read(new File(real, "rrbscaller/bs.fastq/bs.8_L5.FCD0MJRACXX_L1_R1.fastq"))
    assertEquals(12, bs1.size)
    assertFalse(bs1(1).contains('C'))

    RealDataExec.main(Array())
    val aligned = sam(new File(real, "rrbscaller/align/l5.rrbs.sam"))
    for (i <- picked.indices)
      // Flag bit 2 marks a properly paired placement, and each read must have one on the fragment
      // it was cut from.
      assertTrue(aligned.toString, aligned(s"r$i").exists { case (flag, ref) => (flag & 2) != 0 && ref == picked(i) })
  }
}
