/*
 * Gives the voucher issuers as one array.
 */
package pl.com.galnolix.pcpos7.application.main;

import unnamed.VoucherIssuer;

/**
 * Wystawcy bonów.
 */
public interface VoucherManager {

	VoucherIssuer[] getIssuers();
}
