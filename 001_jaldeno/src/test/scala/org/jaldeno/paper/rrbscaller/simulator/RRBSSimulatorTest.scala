/*
 * Runs the simulator on a random 5000-base genome and checks its outputs against one another.
 * Every call in the single- and paired-end stat files must equal the read's base at that spot in
 * the fastq written alongside. The meth tables must sum to exactly the CpG calls of the matching
 * stat file.
 */
package org.jaldeno.paper.rrbscaller.simulator

import java.io.File

import scala.collection.JavaConverters._

import org.junit.Assert._
import org.junit.Test
import org.jaldeno.TestFiles.{read, tempDir}
import org.jaldeno.methyl.rrbs.util.Fragment
import org.jaldeno.paper.rrbscaller.TestFiles.genome
import org.jaldeno.util.GStringUtil

class RRBSSimulatorTest {
  @Test def statsAndTablesAgreeWithTheReadsWritten(): Unit = {
    val dir = tempDir()
    val prefix = new File(dir, "sim").getPath
    RRBSSimulator.main(Array("-ref_fa", genome(new File(dir, "g.fa"), 5000).getPath, "-min_frag_len", "30", "-max_frag_len", "150",
      "-mean_frag_len", "60", "-sd_frag_len", "20", "-adapter_5", "AGATCGGAAGAGCGGTTCAGCAGGAATG", "-adapter_3", "AGATCGGAAGAGCGTCGTGTAGGGAAAG",
      "-random_seed", "1", "-prob", "0.5", "-read_len", "40", "-num_read", "50", "-oprefix", prefix))
    // Maps each read name, taken as the header up to its first colon without the @, to the
    // sequence on the record's second line.
    def reads(end: Int) = read(new File(s"${prefix}_end$end.fastq")).grouped(4).map(r => r.head.split(":")(0).drop(1) -> r(1)).toMap
    val (end1, end2) = (reads(1), reads(2))
    assertEquals(50, end1.size)
    assertTrue(end1.values.forall(_.length == 40))

    val frags = Fragment.read(prefix + ".rrbs.frag.fa").asScala
    // Blocks "#\tname/end\tfragment", C lines, "*": each C line's base is the read's base there.
    def calls(file: String) = read(new File(prefix + file)).foldLeft((List.empty[(String, Fragment, Int, Char)], ("", null: Fragment))) {
      // A header line starts a block and sets the current read and its fragment, and the lookup
      // fails on a fragment name absent from the fasta.
      case ((acc, _), l) if l.startsWith("#") => val a = l.split("\t"); (acc, (a(1), frags(a(2))))
      case ((acc, cur), "*") => (acc, cur)
      // Other lines hold an offset into the current fragment and a base; calls are prepended, so
      // the list comes out reversed, which the checks below don't depend on.
      case ((acc, (name, frag)), l) => val a = l.split("\t"); ((name, frag, a(0).toInt, a(1).head) :: acc, (name, frag))
    }._1
    val se = calls("_stat_se.txt")
    val pe = calls("_stat_pe.txt")
    assertTrue(se.nonEmpty)
    // Single-end calling uses end 1 only, so its call count must equal the paired file's end-1
    // calls.
    assertEquals(se.size, pe.count(_._1.endsWith("/1")))
    for ((name, frag, pos, base) <- pe) {
      val read = if (name.endsWith("/1")) end1(name.dropRight(2)) else GStringUtil.reverseComplement(end2(name.dropRight(2)))
      // The end-2 read is compared after reverse-complementing, aligned to the fragment's right
      // end; for example, a 40-base read on a 60-base fragment at offset 30 gives index 40 - 60 +
      // 30 = 10.
      val at = if (name.endsWith("/1")) pos else read.length - frag.length + pos
      assertEquals(name + " " + pos, read(at), base)
      assertTrue(base == 'C' || base == 'T')
    }
    // The tables count the CpG calls: C as m_read, T as n_read.
    for ((file, stat) <- Seq("_meth_se.txt" -> se, "_meth_pe.txt" -> pe)) {
      val rows = read(new File(prefix + file)).tail.map(_.split("\t"))
      // Only calls whose fragment context begins with CG are counted in the tables.
      val cg = stat.filter { case (_, f, pos, _) => f.context(pos).startsWith("CG") }
      assertEquals(file, (cg.count(_._4 == 'C'), cg.count(_._4 == 'T')), (rows.map(_(4).toInt).sum, rows.map(_(5).toInt).sum))
    }
  }
}
