/*
 * Terms text returned by FleetWebService.fetchTerms, as an array of lines.
 */
package unnamed;

public interface TermsResponse {

    String[] getLines();
}
