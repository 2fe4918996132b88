package unnamed;

/**
 * Kind of a field the user fills in before a report is made: a date, a date with time, a
 * no/yes list, free text or the cashier selection panel.
 */
public enum ParameterKind {
    DATE, DATE_TIME, NO_YES_COMBO, TEXT, CASHIERPANEL
}
