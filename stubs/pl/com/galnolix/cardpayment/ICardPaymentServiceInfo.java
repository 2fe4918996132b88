// Stand-in for the maker's card-payment library: what a registered card-payment service tells
// about itself (its name, its description, and which terminal operations it offers).
package pl.com.galnolix.cardpayment;

public interface ICardPaymentServiceInfo {

    String getName();

    String getDescription();

    boolean isDailyReportAvailable();

    boolean isLastTransactionAvailable();

    boolean isPairingAvailable();

    boolean isMenuAvailable();
}
