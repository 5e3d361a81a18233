/*
 * Checks that MakeMutectTableA reads each call_stats file of a folder and keeps KEEP calls on main
 * chromosomes, prefixed with the file's sample name. It also writes a polyphen input line per call
 * with the alleles upper-cased.
 */
package org.jaldeno.exome.mutect

import java.io.File

import org.junit.Assert._
import org.junit.Test
import org.jaldeno.TestFiles._

class MakeMutectTableATest {
  @Test def keepsKeptCallsOnMainChromosomes(): Unit = {
    val dir = tempDir()
    val in = new File(dir, "in")
    write(new File(in, "P1.call_stats.out"), "## comment", "contig\tposition\tref_allele\talt_allele\tjudgement",
      "chr1\t100\ta\tg\tKEEP", "chr1\t200\tA\tT\tREJECT", "chrUn\t5\tA\tC\tKEEP", "chrX\t7\tC\tT\tKEEP")
    // This file doesn't end in .call_stats.out, so its KEEP line is ignored.
    write(new File(in, "notes.txt"), "x", "y", "chr2\t1\tA\tC\tKEEP")
    val out = new File(dir, "t").getPath
    MakeMutectTableA.main(Array("-i", in.getPath, "-o", out))
    assertEquals(List("P1\tchr1\t100\ta\tg\tKEEP", "P1\tchrX\t7\tC\tT\tKEEP"), read(new File(out + ".parse.txt")))
    assertEquals(List("chr1:100 A/G", "chrX:7 C/T"), read(new File(out + ".polyphen.input.txt")))
  }
}
