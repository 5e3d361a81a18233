/*
 * Stand-in for GATK's reference meta-data tracker, which no registry serves. The stratifiers here
 * never read it, so it holds nothing.
 */
package org.broadinstitute.sting.gatk.refdata;

public class RefMetaDataTracker {
}
