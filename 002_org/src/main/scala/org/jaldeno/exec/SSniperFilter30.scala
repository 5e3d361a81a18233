/*
 * Runs an external Java score filter over each .vcf file in a fixed input folder and writes each
 * result to a fixed output folder. Each command is built as one shell string, printed, then run
 * through bash. Its captured output is printed once it finishes.
 */
package org.jaldeno.exec

import java.io.File
import scala.sys.process._

object SSniperFilter30 {

  val java = "java -classpath /home/analyst/jdoe/soft/eclipse/eclipse/workspace/lib/GenomeAnalysisTK.jar:/home/analyst/jdoe/soft/eclipse/eclipse/workspace/lib/rbio.jar:/home/analyst/jdoe/soft/eclipse/eclipse/workspace/lib/args4j-2.0.10.jar"

  /**
   * Wraps a value in single quotes for bash and turns each inner quote into '\'' so spaces or
   * quotes stay in one argument; a'b becomes 'a'\''b'.
   */
  private def quote(s: String): String = "'" + s.replace("'", "'\\''") + "'"

  def main(args:Array[String]) {
    var gatk_dir = "/media/transcription/onco.db/experiment1/ssniper/ssniper.gatk/"
    var fa = "/home/analyst/jdoe/soft/index/hg19.genome/ucsc.hg19.no-hap.fasta"
    var out_dir =  "/home/analyst/Downloads/test.bam/snpeff.ssniper/"
    
    // If the folder is missing, listFiles returns null and the loop fails before any command runs.
    for (file <- new File(gatk_dir).listFiles) {
      var ss_file = file.getName
      if (ss_file.endsWith(".vcf")) {
        // output name replaces the ".vcf" extension with ".30.vcf"
        var cmd = java+" org.jaldeno.exome.ssniper.SSniperFilterByScore "+
        		  " -fa "+quote(fa)+
        		  " -in_vcf "+quote(file.getPath)+
        		  " -out_vcf "+quote(out_dir+ss_file.substring(0, ss_file.length-4)+".30.vcf")+
        		  " -min_ssc 30"+
        		  " -min_t_dp 10"+
        		  " -min_n_dp 10"+
        		  " -min_t_freq 0.15"
        println(cmd)
        // !! waits for the process and returns its stdout; a nonzero exit throws, which stops the
        // remaining files.
        println(Seq("bash", "-c", cmd) !!)
      }
    }
  }
}
