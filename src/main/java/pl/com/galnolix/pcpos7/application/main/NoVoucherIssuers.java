package pl.com.galnolix.pcpos7.application.main;

import unnamed.VoucherIssuer;

/**
 * Wystawcy bonów stanowiska, na którym żadnego wystawcy nie skonfigurowano: lista jest pusta.
 */
public class NoVoucherIssuers implements VoucherManager {

	@Override
	public VoucherIssuer[] getIssuers() {
		// A new empty array on each call, never null.
		return new VoucherIssuer[0];
	}
}
