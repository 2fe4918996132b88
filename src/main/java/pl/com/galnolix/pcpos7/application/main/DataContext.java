package pl.com.galnolix.pcpos7.application.main;

/**
 * Dane, z których korzysta sesja kasjera: operatorzy (logowanie) i układy przycisków kasjerów.
 */
public interface DataContext {

	PosDatabase.OperatorStore operators();

	ButtonLayouts buttonLayouts();
}
