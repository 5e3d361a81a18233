/*
 * Checks CpGContent counting CpG and GC bases over intervals clipped to their sequence, both with
 * and without the -ens name lookup. Also checks that CpGShore2SQL puts shores at a fixed distance
 * on each side of every island and cuts them where neighbours meet.
 */
package org.jaldeno.annotation

import java.io.File

import org.junit.Assert._
import org.junit.Test
import org.jaldeno.TestFiles._

class AnnotationTest {
  @Test def cpgContentCountsClippedIntervalsWithAndWithoutEnsemblNames(): Unit = {
    val dir = tempDir()
    val fa = write(new File(dir, "ref.fa"), ">chr1", "ACGCGTTACG", ">chrM", "CGCG", ">1", "acgcgttacg")
    val in = write(new File(dir, "in.csv"), "ref,start,end,name", "chr1,2,6,a", "chr1,0,100,b", "MT,1,4,c", "chrX,1,3,d",
      "chr1,20,30,e")
    val out = new File(dir, "out.csv")
    CpGContent.main(Array("-fasta", fa.getPath, "-ifname", in.getPath, "-ofname", out.getPath))
    // An interval that starts past the end of its sequence is empty.
    assertEquals(List("ref,start,end,name,cpg,gc,len", "chr1,2,6,a,2,4,5", "chr1,0,100,b,3,6,10", "MT,1,4,c,2,4,4",
      "chr1,20,30,e,0,0,0"), read(out))
    // With -ens, "chr1" is looked up as "1" (soft-masked here) and MT keeps its name.
    CpGContent.main(Array("-fasta", fa.getPath, "-ifname", in.getPath, "-ofname", out.getPath, "-ens"))
    // With -ens the MT row drops out of the output, while the chr1 rows keep the same counts as
    // before.
    assertEquals(List("ref,start,end,name,cpg,gc,len", "chr1,2,6,a,2,4,5", "chr1,0,100,b,3,6,10", "chr1,20,30,e,0,0,0"), read(out))
  }

  @Test def shoresFlankEachIslandAndMergeWhenTheyMeet(): Unit = {
    val dir = tempDir()
    val in = write(new File(dir, "cpg.txt"), "bin\tchrom\tchromStart\tchromEnd",
      "1\tchr1\t5000\t6000", "1\tchr1\t1000\t2000", "1\tchr1\t2500\t3000", "1\tchr2\t100\t200", "1\tchr2\t5000\t5100")
    val out = new File(dir, "shores.txt")
    CpGShore2SQL.main(Array("-ifname", in.getPath, "-dist", "1000", "-ofname", out.getPath))
    // Worked example: the island 1000-2000 with dist 1000 gives the left shore -1..999, with no
    // clipping at zero. Its right shore 2001..2499 stops where the next island starts. Rows come
    // out sorted by start within each ref, although the input is out of order.
    assertEquals(List("ref\tstart\tend\tdist",
      "chr1\t-1\t999\t1000", "chr1\t2001\t2499\t1000", "chr1\t3001\t4999\t1000", "chr1\t6001\t7001\t1000",
      "chr2\t-901\t99\t1000", "chr2\t201\t1201\t1000", "chr2\t3999\t4999\t1000", "chr2\t5101\t6101\t1000"), read(out))
  }
}
