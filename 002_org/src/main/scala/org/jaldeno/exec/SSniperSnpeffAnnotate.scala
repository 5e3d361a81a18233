/*
 * Takes each .vcf in the original folder under a given root through three external steps: a
 * somatic SNP filter, snpEff coding annotation, then GATK VariantAnnotator merging the two. Each
 * step reads the file the one before it wrote, so their order matters. Output names come from the
 * input name with its .vcf removed.
 */
package org.jaldeno.exec

import java.io.File
import scala.sys.process._

object SSniperSnpeffAnnotate {

  private def quote(s: String): String = "'" + s.replace("'", "'\\''") + "'"

  def main(args: Array[String]) {
    var dir = "/home/analyst/Downloads/asmith/"
    process(dir)
  }

  def process(dir: String) {

    // Folders are joined with a leading slash, so a root ending in a slash gives a doubled slash,
    // which file paths accept.
    var ss_dir = dir+"/original/"
    var filt_dir = dir+"/ssniper.filt/"
    var snpeff_dir = dir+"/ssniper.snpeff/"
    var gatk_dir = dir+"/ssniper.gatk/"
    var fa = "/home/analyst/jdoe/soft/index/hg19.genome/ucsc.hg19.no-hap.fasta"

    for (file <- new File(ss_dir).listFiles) {
      var ss_file = file.getName
      if (ss_file.endsWith(".vcf")) {

        // step 1: filter somatic SNPs
        var filt_file = filt_dir + ss_file.substring(0, ss_file.length - 4) + ".filt.vcf"
        var cmd1 = "java -classpath /home/analyst/jdoe/soft/eclipse/eclipse/workspace/lib/GenomeAnalysisTK.jar:/home/analyst/jdoe/soft/eclipse/eclipse/workspace/lib/rbio.jar:/home/analyst/jdoe/soft/eclipse/eclipse/workspace/lib/args4j-2.0.10.jar org.jaldeno.exome.ssniper.SSniperFilterSomaticSNP " +
          " -fa " + quote(fa) +
          " -in_vcf " + quote(file.getPath()) +
          " -out_vcf " + quote(filt_file)
        print(cmd1)
        // !! throws on a nonzero exit, so a failed filter stops the run before snpEff reads a
        // missing file.
        println(Seq("bash", "-c", cmd1) !!)
        println("done 1!")

        // step 2: annotate the filtered calls with snpEff
        var snpeff_file = snpeff_dir + ss_file.substring(0, ss_file.length - 4) + ".filt.snpeff.vcf"
        // The > redirect is left unquoted so bash sends snpEff's stdout into the annotation file;
        // this is why the command goes through bash -c.
        var cmd2 = "java -jar /home/analyst/jdoe/soft/snpeff/snpEff_2_0_5/snpEff.jar eff -v -onlyCoding true -c /home/analyst/jdoe/soft/snpeff/snpEff_2_0_5/snpEff.config -i vcf  -o vcf  GRCh37.64 " + quote(filt_file) + ">" + quote(snpeff_file)
        print(cmd2)
        println(Seq("bash", "-c", cmd2) !!)
        println("done 2!")

        // step 3: merge the snpEff annotations via GATK VariantAnnotator
        var gatk_file = gatk_dir + ss_file.substring(0, ss_file.length - 4) + ".filt.snpeff.gatk.vcf"
        // The filtered VCF is both the variant input and the -L interval list, so only filtered
        // sites are annotated.
        var cmd3 = "java -jar /home/analyst/jdoe/soft/gatk/GenomeAnalysisTK-1.6-11-g3b2fab9/GenomeAnalysisTK.jar -T VariantAnnotator" +
          " -R " + quote(fa) +
          " -A SnpEff" +
          " --variant " + quote(filt_file) +
          " --snpEffFile " + quote(snpeff_file) +
          " -L " + quote(filt_file) +
          " -o " + quote(gatk_file)
        print(cmd3)
        println(Seq("bash", "-c", cmd3) !!)
        println("done 3!")

      }
    }
  }
}
