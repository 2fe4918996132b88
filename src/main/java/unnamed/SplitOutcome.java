package unnamed;

/**
 * What applying a split leaves to do.
 */
public class SplitOutcome {

	public final SplitStatus status;

	public SplitOutcome(SplitStatus status) {
		// The status is all the outcome reports.
		this.status = status;
	}
}
