/*
 * Lists high- and moderate-impact SnpEff annotations from every .vcf file in a fixed folder into
 * one tab-separated text file. For each record whose SNPEFF_IMPACT is HIGH or MODERATE it writes
 * the sample name, chromosome, start, impact and SNPEFF_GENE_NAME, with NA for a missing gene
 * name.
 */
package org.jaldeno.exome.ssniper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import org.broad.tribble.iterators.CloseableTribbleIterator;
import org.broad.tribble.source.BasicFeatureSource;
import org.broadinstitute.sting.utils.variantcontext.VariantContext;
import org.jaldeno.util.vcf.VCFUtil;

public class SnpEFFFilter {

	public static void main(String[] args) throws Exception {
		String dir = "/home/researcher/Downloads/test.bam/snpeff.ssniper/";
		String res = "/home/researcher/Downloads/test.bam/snpeff.ssniper/snpeff.filt.txt";
		BufferedWriter obuf= new BufferedWriter(new FileWriter(res));
		
		try {
			for (File file: new File(dir).listFiles()){
				String fname = file.getName();
				if (fname.endsWith(".vcf")){
					// The sample name is the file name up to its first dot, so P01.snpeff.vcf
					// gives P01.
					String pt = fname.split("\\.")[0];
					BasicFeatureSource<VariantContext> fsource = VCFUtil.getFeatureSource(file.getPath());
					CloseableTribbleIterator<VariantContext> itr = fsource.iterator();
					while (itr.hasNext()){
						VariantContext var = itr.next();
						String snpeff = var.getAttributeAsString("SNPEFF_IMPACT", "NA");
						if ((snpeff.compareTo("HIGH")==0) || (snpeff.compareTo("MODERATE")==0)){
							obuf.write(pt+"\t");
							obuf.write(var.getChr()+"\t");
							obuf.write(var.getStart()+"\t");
							obuf.write(snpeff+"\t");
							obuf.write(var.getAttributeAsString("SNPEFF_GENE_NAME", "NA")+"\n");
						}
					}
					fsource.close();
				}
			}
		} finally {
			// The writer is closed even when reading a file throws.
			obuf.close();
		}
	}

}
