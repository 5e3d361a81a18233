/*
 * Runs the shared fragment-builder check from RrbsFiles against this package's RRBSFragmentBuilder
 * entry point.
 */
package org.jaldeno.methyl.rrbs.prep

import org.junit.Test
import org.jaldeno.methyl.rrbs.RrbsFiles

/** This part's own RRBSFragmentBuilder. */
class RRBSFragmentBuilderTest {
  @Test def writesFragmentsAndPaddedConvertedCopies(): Unit =
    RrbsFiles.assertBuildsFragments(RRBSFragmentBuilder.main)
}
