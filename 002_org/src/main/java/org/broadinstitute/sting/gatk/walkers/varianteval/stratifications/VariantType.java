/*
 * Places each eval variant into one stratum named after its VariantContext type. initialize
 * registers the name of every type as a state, and getRelevantStates returns the single matching
 * name for the eval record.
 */
package org.broadinstitute.sting.gatk.walkers.varianteval.stratifications;

import java.util.Collections;
import java.util.List;

import org.broadinstitute.sting.gatk.contexts.ReferenceContext;
import org.broadinstitute.sting.gatk.refdata.RefMetaDataTracker;
import org.broadinstitute.sting.utils.variantcontext.VariantContext;

/**
 * Stratifies the eval RODs by the type of the RODs
 */
public class VariantType extends VariantStratifier {
    @Override
    public void initialize() {
        for ( VariantContext.Type t : VariantContext.Type.values() )
            states.add(t.toString());
    }

    @Override
    public List<Object> getRelevantStates(ReferenceContext ref, RefMetaDataTracker tracker, VariantContext comp, String compName, VariantContext eval, String evalName, String sampleName) {
        // A null eval falls into no stratum, so it is counted under none of the states.
        return eval == null ? Collections.emptyList() : Collections.singletonList(eval.getType().toString());
    }
}
