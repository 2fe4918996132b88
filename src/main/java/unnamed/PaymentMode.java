/*
 * Request modes; payment and refund calls always send ASYNC.
 */
package unnamed;

enum PaymentMode {

	 ASYNC, SYNC;

}
