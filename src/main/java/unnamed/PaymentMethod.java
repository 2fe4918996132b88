/*
 * Payment methods for createPayment, which sends the constant's name.
 */
package unnamed;

enum PaymentMethod {

	APPLICATION, BLIK;

}
