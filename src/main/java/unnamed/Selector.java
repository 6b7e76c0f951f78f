/*
 * Tests a ShareItem three ways: acceptance, rejection and eligibility.
 */
package unnamed;

public interface Selector {
   boolean accepts(ShareItem shareItem);

   boolean rejects(ShareItem shareItem);

   boolean isEligible(ShareItem shareItem);
}
