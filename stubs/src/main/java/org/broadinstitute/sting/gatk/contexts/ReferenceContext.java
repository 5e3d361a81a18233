/*
 * Stand-in for GATK's reference context, which no registry serves. The stratifiers here never
 * read it, so it holds nothing.
 */
package org.broadinstitute.sting.gatk.contexts;

public class ReferenceContext {
}
