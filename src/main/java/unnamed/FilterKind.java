package unnamed;

/**
 * What a filter of the REST sync server's queries selects by: the receipt filters and the active
 * filter common to the lists.
 */
public enum FilterKind {
	OPERATOR_ID, DOC_TYPE, DOC_TYPES, IS_ACTIVE, IS_ACTIVE_IN, PRINTER_STATUS, CUSTOMER_ID, DATE_PERIOD,
	PAYMENT_FORMS_ARRAY, PAYMENT_COMPLETED_IN, HAS_INVOICE, LASTUPDATE_AFTER, ONLY_STORNO,
	/**
	 * COMMON_ISACTIVE_IN is the kind FilterFactory.activeFilter gives.
	 */
	COMMON_ISACTIVE_IN
}
