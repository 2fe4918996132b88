package unnamed;

/**
 * The request for the documents of the given report ids, with the list filter, for the document
 * list report.
 */
public class DocumentListLogic implements DocumentListRequest {

	private final int[] reportIds;
	private final ListFilter filter;

	public DocumentListLogic(int[] reportIds, ListFilter filter) {
		// The array is kept as given, not copied, so later changes by the caller show through
		// getReportIds.
		this.reportIds = reportIds;
		this.filter = filter;
	}

	public int[] getReportIds() {
		return reportIds;
	}

	public ListFilter getFilter() {
		return filter;
	}
}
