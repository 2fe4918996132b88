package unnamed;

/**
 * Odpowiedź kasjera w dialogu terminala: przyjęta odpowiedź kończy dialog transakcji.
 */
class DialogCallback {

	private final PaymentTransaction transaction;

	DialogCallback(PaymentTransaction transaction) {
		this.transaction = transaction;
	}

	/**
	 * Only records the answer on the transaction; nothing is returned to the dialog.
	 */
	void answered(boolean accepted) {
		transaction.accepted = accepted;
	}
}
