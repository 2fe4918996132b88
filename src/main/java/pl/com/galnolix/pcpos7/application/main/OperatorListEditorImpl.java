package pl.com.galnolix.pcpos7.application.main;

import unnamed.OperatorCollection;
import unnamed.OperatorListEditor;

/**
 * The editor of a receipt's operator list over the operators it is chosen from.
 */
public class OperatorListEditorImpl implements OperatorListEditor {

	/**
	 * The operators the list entries are picked from; set once.
	 */
	private final OperatorCollection operators;

	public OperatorListEditorImpl(OperatorCollection operators) {
		this.operators = operators;
	}
}
