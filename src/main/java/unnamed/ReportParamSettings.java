package unnamed;

/**
 * The saved report parameters, handed to the report dialog that shows a document list.
 */
public final class ReportParamSettings {
}
