package pl.com.galnolix.pcpos7.application.main;

import unnamed.ConfigScope;

/**
 * Kasjer, na którego otwarta jest zmiana. Kasjerów porównuje się przez compareTo: 0 oznacza tego
 * samego kasjera.
 */
public interface Cashier extends Comparable<Cashier> {

	/** Identyfikator rekordu kasjera. */
	ConfigScope getId();

	/** Nazwa kasjera drukowana na dokumentach. */
	String getName();

	/**
	 * Returns getId(), so both methods name the same cashier record.
	 */
	default ConfigScope b() {
		return getId();
	}
}
