/*
 * Tests that the methylation record reader groups alignment records by read name, in paired and
 * single-end modes. It also tests that the unique-record filter yields a placement only for reads
 * placed once. walk reduces each read to a triple of name, record count and placement, which the
 * tests compare with expected lists. A second single-end pass removes one read's SAM lines to
 * check a read with no records.
 */
package prg.rbio.test

import scala.collection.JavaConverters._

import org.junit.Assert._
import org.junit.Test
import org.jaldeno.TestFiles._
import org.jaldeno.methyl.rrbs.RrbsFiles._
import org.jaldeno.methyl.rrbs.util.Fragment

class MethylRecordReaderTest {
  /** For each read: its name, how many records it has, and the reference of its unique placement. */
  def walk(reader: MethylRecordReader, unique: MethylRecordReader.ReadAl => UniqueRecordFilter#UniqueRecord): List[(String, Int, String)] =
    // Reads are pulled until nextRead returns null, and the filter is applied to each one as it is
    // pulled.
    Iterator.continually(reader.nextRead()).takeWhile(_ != null).map { r =>
      // The placement is rec1's reference name, plus '+' and rec2's alignment start when rec2
      // exists, as in chr1|+|5+7. It is null when rec1 is null.
      val u = unique(r)
      (r.header, r.rec_lst.size, Option(u.rec1).map(_.getReferenceName + Option(u.rec2).map("+" + _.getAlignmentStart).getOrElse("")).orNull)
    }.toList

  @Test def groupsRecordsPerReadAndPicksTheUniquePair(): Unit = {
    val dir = tempDir()
    val frags = Fragment.read(fragFa(dir).getPath)
    val (fq1, fq2, sam) = paired(dir)
    val filter = new UniqueRecordFilter
    // r3 has four records but no unique pair, so its placement is null.
    assertEquals(List(("r1", 2, "chr1|+|5+7"), ("r2", 2, "chr2|+|5+7"), ("r3", 4, null)),
      walk(new MethylRecordReader(fq1.getPath, fq2.getPath, sam.getPath), r => filter.getUniquePERecord(r.rec_lst, frags)))
  }

  @Test def groupsRecordsPerReadAndPicksTheUniqueSingle(): Unit = {
    val dir = tempDir()
    val frags = Fragment.read(fragFa(dir).getPath)
    val (fq, sam) = single(dir)
    val filter = new UniqueRecordFilter
    assertEquals(List(("r1", 1, "chr1|+|5"), ("r2", 1, "chr2|+|5"), ("r3", 2, null)),
      walk(new MethylRecordReader(fq.getPath, sam.getPath), r => filter.getUniqueSERecord(r.rec_lst, frags)))
    // A read without records leaves the next read's records to it.
    write(sam, read(sam).filterNot(_.startsWith("r2\t")): _*)
    assertEquals(List(("r1", 1, "chr1|+|5"), ("r2", 0, null), ("r3", 2, null)),
      walk(new MethylRecordReader(fq.getPath, sam.getPath), r => filter.getUniqueSERecord(r.rec_lst, frags)))
  }
}
