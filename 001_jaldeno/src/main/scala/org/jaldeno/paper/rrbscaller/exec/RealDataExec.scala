/*
 * Runs steps of a read-processing pipeline on real data by building shell command strings,
 * printing each one, running it through bash and printing its captured output. The steps share
 * only files. makeFrag writes fragments and a bowtie2 index under one prefix, methylDRGFastq
 * rewrites both mate FASTQ files, and bowtie2 aligns those files against that index. main runs
 * only the alignment, so the earlier outputs must already exist.
 */
package org.jaldeno.paper.rrbscaller.exec

import scala.sys.process._

object RealDataExec {
  /**
   * JVM launch with four colon-separated jars; each Java step appends a space and then its main
   * class.
   */
  val java = """java -classpath /home/researcher/jdoe/soft/eclipse/eclipse/workspace/lib/GenomeAnalysisTK.jar:/home/researcher/jdoe/soft/eclipse/eclipse/workspace/lib/rbio.jar:/home/researcher/jdoe/soft/eclipse/eclipse/workspace/lib/args4j-2.0.10.jar:/home/researcher/jdoe/soft/eclipse/eclipse/workspace/lib/paper_rrbs_caller.jar"""

  def main(args: Array[String]) {
    bowtie2
  }

  def methylGLM() = {

  }
  def makeFrag() = {
    val cmd1 = java + " org.jaldeno.methyl.rrbs.prep.RRBSFragmentBuilder" +
      " -adapter_3 		AGATCGGAAGAGCGGTTCAGCAGGAATGCCGAGACCGATCTCGTATGCCGTCTTCTGCTTG" +
      " -adapter_5 		AGATCGGAAGAGCGTCGTGTAGGGAAAGAGTGTAGATCTCGGTGGTCGCCGTATCATT" +
      " -ref_fa 		/home/researcher/jdoe/soft/index/rn4.genome/rn4.genome.fa" +
      " -min_frag_len 	30" +
      " -max_frag_len	300" +
      " -read_len		50" +
      "	-out_prefix 		/media/methylation/papers/rrbscaller/real.data/rrbscaller/index/rn4"
    println(cmd1)
    // bash splits on the tabs in the string, so the tab before -out_prefix still works as a
    // separator. .!! waits for the process to exit, returns its standard output and throws on a
    // nonzero exit code, which stops the later steps.
    println(Seq("bash", "-c", cmd1).!!)

    // Reads the .meth.fa file under the rn4 prefix passed as -out_prefix above, so it must run
    // after cmd1.
    val cmd2 = "/home/researcher/jdoe/soft/bowtie2/bowtie2-2.0.0-beta5/bowtie2-build " +
      "-f /media/methylation/papers/rrbscaller/real.data/rrbscaller/index/rn4.rrbs.frag.meth.fa " +
      "/media/methylation/papers/rrbscaller/real.data/rrbscaller/index/rn4.rrbs.frag.meth"
    println(cmd2)
    println(Seq("bash", "-c", cmd2).!!)
  }
  def methylDRGFastq() = {

    // The two calls differ only in the mate file and -end_type, which is 1 for R1 and 2 for R2.
    val cmd1 = java + " org.jaldeno.methyl.rrbs.prep.FastqBisulfiteBuilder" +
      " -in_fq			/media/methylation/papers/rrbscaller/real.data/raw.fastq/8_L5.FCD0MJRACXX_L1_R1.fastq" +
      " -out_fq			/media/methylation/papers/rrbscaller/real.data/rrbscaller/bs.fastq/bs.8_L5.FCD0MJRACXX_L1_R1.fastq" +
      " -end_type			1"
    println(cmd1)
    println(Seq("bash", "-c", cmd1).!!)

    val cmd2 = java + " org.jaldeno.methyl.rrbs.prep.FastqBisulfiteBuilder" +
      " -in_fq			/media/methylation/papers/rrbscaller/real.data/raw.fastq/8_L5.FCD0MJRACXX_L1_R2.fastq" +
      " -out_fq			/media/methylation/papers/rrbscaller/real.data/rrbscaller/bs.fastq/bs.8_L5.FCD0MJRACXX_L1_R2.fastq" +
      " -end_type			2"
    println(cmd2)
    println(Seq("bash", "-c", cmd2).!!)

  }
  /**
   * Gap open and extend penalties of 10000 keep gapped alignments out, -k 10 reports up to ten
   * hits per read, and the shell redirect writes the SAM file.
   */
  def bowtie2() = {
    val cmd1 = "/home/researcher/jdoe/soft/bowtie2/bowtie2-2.0.0-beta5/bowtie2 --reorder --phred64 --very-sensitive --end-to-end " +
      "--dovetail --no-discordant --rdg           10000,10000 --rfg           10000,10000 -p              4 -k              " +
      "10 --sam-nosq  -x              /media/methylation/papers/rrbscaller/real.data/rrbscaller/index/rn4.rrbs.frag.meth " +
      "-1              /media/methylation/papers/rrbscaller/real.data/rrbscaller/bs.fastq/bs.8_L5.FCD0MJRACXX_L1_R1.fastq " +
      "-2              /media/methylation/papers/rrbscaller/real.data/rrbscaller/bs.fastq/bs.8_L5.FCD0MJRACXX_L1_R2.fastq " +
      "> 				/media/methylation/papers/rrbscaller/real.data/rrbscaller/align/l5.rrbs.sam"
    val cmd2 = "/home/researcher/jdoe/soft/samtools/samtools-0.1.6/samtools view -S -t /media/methylation/papers/rrbscaller/real.data/rrbscaller/index/rn4.rrbs.frag.fa.fai " +
      "-bo /media/methylation/papers/rrbscaller/real.data/rrbscaller/align/drg.1.rrbs.bam - "

    // the piped command is only printed; the alignment itself runs cmd1 alone
    val cmd3 = "`" + cmd1 + " | " + cmd2 + "`"
    println(cmd3)
    // The redirect sends bowtie2's standard output to the SAM file, so the string printed here is
    // empty.
    println(Seq("bash", "-c", cmd1).!!)
  }

  def callPE() = {

  }

  def randomReads() = {
    val cmd = java + "  org.jaldeno.paper.rrbscaller.simulator.RRBSSimulator" +
      " -adapter_3 		AGATCGGAAGAGCGGTTCAGCAGGAATGCCGAGACCGATCTCGTATGCCGTCTTCTGCTTG" +
      " -adapter_5 		AGATCGGAAGAGCGTCGTGTAGGGAAAGAGTGTAGATCTCGGTGGTCGCCGTATCATT" +
      " -ref_fa 		/home/researcher/jdoe/soft/index/rn4.genome/rn4.genome.fa" +
      " -mean_frag_len 	70" +
      " -sd_frag_len 	50" +
      " -min_frag_len 	30" +
      " -max_frag_len	300" +
      " -random_seed	1" +
      " -prob			0.7" +
      " -read_len		50" +
      " -num_read		1000000" +
      " -oprefix		/media/methylation/papers/rrbscaller/simulated.data/raw.fastq/rn4.sim"
    println(cmd)
    println(Seq("bash", "-c", cmd).!!)
  }

}
