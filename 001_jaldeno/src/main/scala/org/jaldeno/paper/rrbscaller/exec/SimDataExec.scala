/*
 * Runs the simulated-data pipeline with the same pattern of bash commands as the real-data runner,
 * printing each command and its output. main builds a bowtie2 index from a simulated fragment
 * FASTA, rewrites both simulated mate FASTQ files, then aligns them. The alignment needs the
 * outputs of both earlier steps. randomReads writes under the rn4.sim prefix that these steps read
 * from, but main does not call it, so its files must already exist.
 */
package org.jaldeno.paper.rrbscaller.exec

import scala.sys.process._

object SimDataExec {
  /**
   * Same classpath prefix as in the real-data runner; each Java step appends a space and then its
   * main class.
   */
  val java = """java -classpath /home/researcher/jdoe/soft/eclipse/eclipse/workspace/lib/GenomeAnalysisTK.jar:/home/researcher/jdoe/soft/eclipse/eclipse/workspace/lib/rbio.jar:/home/researcher/jdoe/soft/eclipse/eclipse/workspace/lib/args4j-2.0.10.jar:/home/researcher/jdoe/soft/eclipse/eclipse/workspace/lib/paper_rrbs_caller.jar"""

  def main(args: Array[String]) {
    makeIndex
    methylDRGFastq
    bowtie2
  }

  def methylGLM() = {

  }
  /**
   * The index files share the rn4.sim.rrbs.frag.meth base name that bowtie2 passes with -x.
   */
  def makeIndex() = {

    val cmd2 = "/home/researcher/jdoe/soft/bowtie2/bowtie2-2.0.0-beta5/bowtie2-build " +
      "-f /media/methylation/papers/rrbscaller/simulated.data/raw.fastq/rn4.sim.rrbs.frag.meth.fa " +
      "/media/methylation/papers/rrbscaller/simulated.data/raw.fastq/rn4.sim.rrbs.frag.meth"
    println(cmd2)
    println(Seq("bash", "-c", cmd2).!!)
  }
  /**
   * Mate 1 gets -end_type 1 and mate 2 gets -end_type 2. The outputs go to rrbsCaller/bs.fastq,
   * where bowtie2 reads them.
   */
  def methylDRGFastq() = {

    val cmd1 = java + " org.jaldeno.methyl.rrbs.prep.FastqBisulfiteBuilder" +
      " -in_fq			/media/methylation/papers/rrbscaller/simulated.data/raw.fastq/rn4.sim_end1.fastq" +
      " -out_fq			/media/methylation/papers/rrbscaller/simulated.data/rrbsCaller/bs.fastq/bs.rn4.sim_end1.fastq" +
      " -end_type			1"
    println(cmd1)
    println(Seq("bash", "-c", cmd1).!!)

    val cmd2 = java + " org.jaldeno.methyl.rrbs.prep.FastqBisulfiteBuilder" +
      " -in_fq			/media/methylation/papers/rrbscaller/simulated.data/raw.fastq/rn4.sim_end2.fastq" +
      " -out_fq			/media/methylation/papers/rrbscaller/simulated.data/rrbsCaller/bs.fastq/bs.rn4.sim_end2.fastq" +
      " -end_type			2"
    println(cmd2)
    println(Seq("bash", "-c", cmd2).!!)

  }
  /**
   * Gap penalties of 10000 keep gapped alignments out, and -k 10 keeps up to ten hits per read;
   * bash applies the > redirect to the SAM file.
   */
  def bowtie2() = {
    val cmd1 = "/home/researcher/jdoe/soft/bowtie2/bowtie2-2.0.0-beta5/bowtie2 --reorder --phred64 --very-sensitive --end-to-end " +
      "--dovetail --no-discordant --rdg           10000,10000 --rfg           10000,10000 -p              4 -k              " +
      "10 --sam-nosq  -x              /media/methylation/papers/rrbscaller/simulated.data/raw.fastq/rn4.sim.rrbs.frag.meth " +
      "-1              /media/methylation/papers/rrbscaller/simulated.data/rrbsCaller/bs.fastq/bs.rn4.sim_end1.fastq " +
      "-2              /media/methylation/papers/rrbscaller/simulated.data/rrbsCaller/bs.fastq/bs.rn4.sim_end2.fastq " +
      "> 				/media/methylation/papers/rrbscaller/simulated.data/rrbsCaller/align/sim.rrbs.sam"
    val cmd2 = "/home/researcher/jdoe/soft/samtools/samtools-0.1.6/samtools view -S -t /media/methylation/papers/rrbscaller/real.data/rrbscaller/index/rn4.rrbs.frag.fa.fai " +
      "-bo /media/methylation/papers/rrbscaller/real.data/rrbscaller/align/drg.1.rrbs.bam - "

    // the piped command is only printed; the alignment itself runs cmd1 alone
    val cmd3 = "`" + cmd1 + " | " + cmd2 + "`"
    println(cmd3)
    println(Seq("bash", "-c", cmd1).!!)
  }

  def callPE() = {

  }

  /**
   * Asks the simulator for 100 reads of length 50, with fragment lengths of mean 70 and standard
   * deviation 50, bounded to 30..300, using the fixed seed 1.
   */
  def randomReads() = {
    val cmd = java + "  org.jaldeno.paper.rrbscaller.simulator.RRBSSimulator" +
      " -adapter_3 		AGATCGGAAGAGCGGTTCAGCAGGAATGCCGAGACCGATCTCGTATGCCGTCTTCTGCTTG" +
      " -adapter_5 		AGATCGGAAGAGCGTCGTGTAGGGAAAGAGTGTAGATCTCGGTGGTCGCCGTATCATT" +
      " -ref_fa 		/media/methylation/papers/rrbscaller/simulated.data/ref.fa/junk.fa" +
      " -mean_frag_len 	70" +
      " -sd_frag_len 	50" +
      " -min_frag_len 	30" +
      " -max_frag_len	300" +
      " -random_seed	1" +
      " -prob			0.7" +
      " -read_len		50" +
      " -num_read		100" +
      " -oprefix		/media/methylation/papers/rrbscaller/simulated.data/raw.fastq/rn4.sim"
    println(cmd)
    println(Seq("bash", "-c", cmd).!!)
  }

}
