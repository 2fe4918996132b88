package unnamed;

import java.awt.Insets;
import java.util.List;

/**
 * One field of a report parameter dialog: its label, kind and place in the dialog grid, and the
 * value entered in it.
 */
public class ReportParameter {

	private final String label;
	private final ParameterKind kind;
	private final int column;
	private final int row;
	private int labelWidth;
	private int width;
	private int height;
	/**
	 * Each parameter creates its own Insets, and the setters replace them, so two parameters never
	 * share one object.
	 */
	private Insets insets = new Insets(0, 0, 0, 0);
	private Insets margins = new Insets(0, 0, 0, 0);
	/**
	 * Days added to today when a date field has no date of its own; e.g. -1 proposes yesterday.
	 */
	private int defaultDate;
	private String value;
	/**
	 * Set by the dialog from a date field's text; null when the field was left empty.
	 */
	private DateFormatter date;
	/**
	 * Null until a cashier selection is set.
	 */
	private List<CashierInfo> selectedCashiers;

	public ReportParameter(String label, ParameterKind kind, int column, int row) {
		this.label = label;
		this.kind = kind;
		this.column = column;
		this.row = row;
	}

	public String getLabel() {
		return label;
	}

	public ParameterKind getKind() {
		return kind;
	}

	public int getColumn() {
		return column;
	}

	public int getRow() {
		return row;
	}

	public int getLabelWidth() {
		return labelWidth;
	}

	public void setLabelWidth(int labelWidth) {
		this.labelWidth = labelWidth;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public Insets getInsets() {
		return insets;
	}

	public void setInsets(int top, int left, int bottom, int right) {
		insets = new Insets(top, left, bottom, right);
	}

	public Insets getMargins() {
		return margins;
	}

	public void setMargins(int top, int left, int bottom, int right) {
		margins = new Insets(top, left, bottom, right);
	}

	/** Day offset from today the dialog proposes for a date field. */
	public int getDefaultDate() {
		return defaultDate;
	}

	public void setDefaultDate(int defaultDate) {
		this.defaultDate = defaultDate;
	}

	/** Text entered in the field; null when the dialog was left without it. */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/** Whether a yes/no field holds yes ("1"). */
	public boolean isYes() {
		// Any other value, null and "0" included, counts as no.
		return "1".equals(value);
	}

	public DateFormatter getDate() {
		return date;
	}

	public void setDate(DateFormatter date) {
		this.date = date;
	}

	public List<CashierInfo> getSelectedCashiers() {
		return selectedCashiers;
	}

	public void setSelectedCashiers(List<CashierInfo> selectedCashiers) {
		this.selectedCashiers = selectedCashiers;
	}
}
