/*
 * Holds the operations guarding the report and document-list views as shared constants; each is
 * named by its own field name.
 */
package pl.com.galnolix.pcpos7.application.main;

import unnamed.Operation;

/**
 * Uprawnienia do raportów i list dokumentów.
 */
public final class ViewPermissions {

	public static final Operation DAILY_REPORTS = new Operation("DAILY_REPORTS");
	public static final Operation DETAIL_REPORT = new Operation("DETAIL_REPORT");
	public static final Operation PAYMENT_LIST = new Operation("PAYMENT_LIST");
	public static final Operation SALES_REPORT = new Operation("SALES_REPORT");
	public static final Operation SUMMARY_REPORT = new Operation("SUMMARY_REPORT");

	/**
	 * Private, so the class only serves its constants.
	 */
	private ViewPermissions() {
	}
}
