package unnamed;

import java.awt.Component;

import pl.com.galnolix.pcpos7.application.main.UiOptions;

/**
 * Creates the list editors (operators, customers, card and code formats, categories, parameters)
 * and the printer windows of the main window. Implemented by the areas that own each list.
 */
public interface AppWindows {

	/**
	 * The overloads are told apart by the type of the second argument. Passing a bare null there
	 * is ambiguous at compile time, so cast it.
	 */
	Component create(MainAppFrame owner, EditableList list, boolean fullMenu, UiOptions options);

	Component create(MainAppFrame owner, CardFormat format, UiOptions options);

	Component create(MainAppFrame owner, CustomerList list, CustomerListOptions listOptions, UiOptions options);

	Component create(MainAppFrame owner, CodeFormat format, boolean importAllowed, UiOptions options);

	Component create(MainAppFrame owner, CategoryList list, CategoryOptions categoryOptions, boolean importAllowed, UiOptions options);

	Component create(MainAppFrame owner, DataAccess access, boolean fullMenu, UiOptions options);

	Component create(MainAppFrame owner, OperatorList list, boolean fullMenu, UiOptions options);

	Component create(MainAppFrame owner, PrinterDevice device);

	Component create(MainAppFrame owner, PrinterDefinition definition);

	CustomerListOptions getCustomerListOptions();

	/** The look of the receipt windows. */
	ViewSettings getOptions();
}
