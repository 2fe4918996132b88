package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The payment forms the self-checkout station offers; a form's place in the list is its id. */
public class PaymentTypeList {

	private final List<PaymentForm> forms = new ArrayList<>();

	/**
	 * The order of adding fixes each form's id.
	 */
	void add(PaymentForm form) {
		forms.add(form);
	}

	public int size() {
		return forms.size();
	}

	public String getName(int index) {
		// An index outside 0..size()-1 throws IndexOutOfBoundsException.
		return forms.get(index).getName();
	}

	public PaymentKind getType(int index) {
		return forms.get(index).getKind();
	}
}
