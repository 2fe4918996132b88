package unnamed;

/**
 * A period documents are selected by: from a day on (START_DAY, TODAY, DAYS_BACK: getFromDate) or
 * between two days (BEGIN_AND_END: getBegin, getEnd).
 */
public class DateRange {

	public enum Kind {
		START_DAY, TODAY, DAYS_BACK, BEGIN_AND_END
	}

	private final Kind kind;
	private final DateFormatter begin;
	private final DateFormatter end;

	public DateRange(Kind kind, DateFormatter begin, DateFormatter end) {
		this.kind = kind;
		this.begin = begin;
		this.end = end;
	}

	public Kind getKind() {
		return kind;
	}

	/**
	 * Returns begin, the same field as getBegin; for the one-ended kinds it holds the day the
	 * period runs from.
	 */
	public DateFormatter getFromDate() {
		return begin;
	}

	public DateFormatter getBegin() {
		return begin;
	}

	public DateFormatter getEnd() {
		return end;
	}
}
