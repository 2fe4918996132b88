package unnamed;

/**
 * The shift report printed when a shift closes, made by the reports area from the shift's
 * documents.
 */
public interface ShiftReports {

	/** The report receipt of the closed shift; null when the report is printed on the fiscal printer. */
	Receipt createShiftReport(ShiftRecord shift) throws ParameterWriteException;
}
