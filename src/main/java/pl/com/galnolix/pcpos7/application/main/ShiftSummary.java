package pl.com.galnolix.pcpos7.application.main;

import unnamed.Amount;
import unnamed.Amounts;
import unnamed.Clock;
import unnamed.DataRecord;
import unnamed.DateFormatter;
import unnamed.ShiftRecord;

/**
 * The summary of one operator's shift for its report, from the shift's record as
 * {@code SqlShiftService.getShift} reads it: the operator, the shift's times, its opening deposit
 * and the figures of the receipts issued in it.
 */
public class ShiftSummary {

	/**
	 * The names of the shift's operator.
	 */
	public static class Operator {

		private final String firstName;
		private final String lastName;

		Operator(String firstName, String lastName) {
			this.firstName = firstName;
			this.lastName = lastName;
		}

		public String getFirstName() {
			return firstName;
		}

		public String getLastName() {
			return lastName;
		}
	}

	private final DataRecord shift;

	public ShiftSummary(ShiftRecord shift) {
		this.shift = shift.toStruct();
	}

	public Operator getOperator() {
		return new Operator(shift.getString("FirstName"), shift.getString("FamilyName"));
	}

	/**
	 * The number of the station ([Pos] PosNumber of the settings).
	 */
	public int getEcrNumber() {
		// Taken from the station settings on each call, not from the shift record; it defaults to
		// 1 when PosNumber is unset.
		return AppFlags.getConfig().getInt("Pos", "PosNumber", 1);
	}

	public DateFormatter getBeginTime() {
		return Clock.of(shift.getDate("ShiftStartDate"));
	}

	/**
	 * The end of a closed shift; now for an open one.
	 */
	public DateFormatter getEndTime() {
		return shift.hasValue("ShiftEndDate") ? Clock.of(shift.getDate("ShiftEndDate")) : Clock.now();
	}

	public int getReceiptCount() {
		// ReceiptCount must be present: the Integer is unboxed to int here, as in
		// getCanceledReceiptCount.
		return shift.getInteger("ReceiptCount");
	}

	public int getCanceledReceiptCount() {
		return shift.getInteger("CanceledReceiptCount");
	}

	public Amount getCashSale() {
		return Amounts.of(shift.getDecimal("CashSale"));
	}

	/**
	 * The cash the shift was opened with.
	 */
	public Amount getDeposit() {
		// A missing OpeningCash counts as zero, while the other sums are read as they are.
		return shift.hasValue("OpeningCash") ? Amounts.of(shift.getDecimal("OpeningCash")) : Amounts.ZERO;
	}

	public Amount getTotalSale() {
		return Amounts.of(shift.getDecimal("TotalSale"));
	}

	public Amount getTotalDiscount() {
		return Amounts.of(shift.getDecimal("TotalDiscount"));
	}

	/**
	 * Returned boxed, unlike the other two counts, which are unboxed to int.
	 */
	public Integer getReceiptWithDiscountCount() {
		return shift.getInteger("ReceiptWithDiscountCount");
	}
}
