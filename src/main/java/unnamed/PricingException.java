package unnamed;

/**
 * The price list could not be applied to a document's lines.
 */
class PricingException extends Exception
{
}
