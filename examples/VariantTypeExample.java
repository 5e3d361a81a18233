/*
 * Does the host's part of GATK's VariantEval for the VariantType stratifier, and no more: reads a
 * VCF, asks VariantType for each record's states, and prints how many records fell in each.
 * Usage: java -cp <jars> examples/VariantTypeExample.java some.vcf
 */
import java.util.Map;
import java.util.TreeMap;

import org.broad.tribble.iterators.CloseableTribbleIterator;
import org.broad.tribble.source.BasicFeatureSource;
import org.jaldeno.util.vcf.VCFUtil;
import org.broadinstitute.sting.gatk.walkers.varianteval.stratifications.VariantType;
import org.broadinstitute.sting.utils.variantcontext.VariantContext;

public class VariantTypeExample {
    public static void main(String[] args) throws Exception {
        BasicFeatureSource<VariantContext> fsource = VCFUtil.getFeatureSource(args[0]);
        VariantType strat = new VariantType();
        strat.initialize();
        Map<String, Integer> counts = new TreeMap<String, Integer>();
        CloseableTribbleIterator<VariantContext> itr = fsource.iterator();
        while (itr.hasNext()) {
            for (Object state : strat.getRelevantStates(null, null, null, null, itr.next(), "eval", null)) {
                Integer n = counts.get(state.toString());
                counts.put(state.toString(), n == null ? 1 : n + 1);
            }
        }
        fsource.close();
        for (Map.Entry<String, Integer> e : counts.entrySet())
            System.out.println(e.getKey() + "\t" + e.getValue());
    }
}
