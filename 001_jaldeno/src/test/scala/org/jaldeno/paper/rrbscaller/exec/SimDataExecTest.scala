package org.jaldeno.paper.rrbscaller.exec

import java.io.File

import org.junit.Assert._
import org.junit.Test
import org.jaldeno.TestFiles.{read, write}
import org.jaldeno.paper.rrbscaller.TestFiles._

/** Needs the tools laid out by stubs/install-tools.sh; writes under the paths that the script names. */
class SimDataExecTest {
  @Test def simulatesThenIndexesConvertsAndAlignsThePairs(): Unit = {
    val sim = fresh(new File("/media/methylation/papers/rrbscaller/simulated.data"), "raw.fastq", "rrbsCaller/bs.fastq", "rrbsCaller/align")
    genome(new File(sim, "ref.fa/junk.fa"), 20000)

    SimDataExec.randomReads()
    assertEquals(400, read(new File(sim, "raw.fastq/rn4.sim_end1.fastq")).size)

    SimDataExec.main(Array())
    assertTrue(new File(sim, "raw.fastq/rn4.sim.rrbs.frag.meth.1.bt2").exists)
    val bs1 = read(new File(sim, "rrbsCaller/bs.fastq/bs.rn4.sim_end1.fastq")).grouped(4).map(_(1)).toList
    val bs2 = read(new File(sim, "rrbsCaller/bs.fastq/bs.rn4.sim_end2.fastq")).grouped(4).map(_(1)).toList
    assertEquals(100, bs1.size)
    assertTrue(bs1.forall(!_.contains('C')) && bs2.forall(!_.contains('G')))
    // Read names are "i:fragment:"; each pair aligns concordantly (flag 2) on its own fragment.
    val aligned = sam(new File(sim, "rrbsCaller/align/sim.rrbs.sam"))
    assertEquals(100, aligned.size)
    for ((name, recs) <- aligned)
      assertTrue(name + " " + recs, recs.exists { case (flag, ref) => (flag & 2) != 0 && ref == name.split(":")(1) })
  }
}
