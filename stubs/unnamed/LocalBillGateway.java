/*
 * Keeps every payment only in memory, keyed by an id counted from 1. Register builds a payment
 * either from the barcode (through check) or from the given account, subject and recipient. It
 * requires each amount to be positive and not above the bill's maximum, then adds the fee: 250.00
 * gives 2.50, and 50.00 gives the 1.00 minimum. Confirm marks the payment paid and may be
 * repeated, while cancel is refused once it is paid.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the bill-payment provider (no provider can be reached here): it reads a bill from
 * its barcode, the 26-digit bank account followed by the amount due in grosze; registers the
 * payments it is sent, with its fee of 1% of the amount (at least 1.00 zł); confirms and drops
 * them. An energy recharge gets its recharge code once paid, made from the payment's id and
 * barcode.
 */
public class LocalBillGateway implements BillGateway {

	private static final BigDecimal MINIMUM_FEE = new BigDecimal("1.00");

	private final Map<String, PaymentDetails> payments = new HashMap<>();
	private final Map<String, Boolean> paid = new HashMap<>();
	private int lastId;

	@Override
	public synchronized PaymentDetails check(RequestNode request) throws OperationException {
		String code = request.getField("code");
		if (!code.matches("\\d{27,}")) {
			throw new OperationException("Nieprawidłowy kod kreskowy rachunku: " + code);
		}
		PaymentDetails bill = new PaymentDetails();
		bill.setField("code", code);
		bill.setField("bankAccount", code.substring(0, 26));
		bill.setField("subject", "Rachunek " + code.substring(26));
		RequestNode issuer = new RequestNode("issuerFullData", "");
		issuer.setField("name", "Wystawca z rachunku " + code.substring(2, 10));
		bill.addChild(issuer);
		RequestNode range = new RequestNode("range", "");
		range.setField("minimum", "0.01");
		range.setField("maximum", new BigDecimal(code.substring(26)).movePointLeft(2).toPlainString());
		bill.addChild(range);
		return bill;
	}

	@Override
	public synchronized PaymentDetails register(RequestNode request) throws OperationException {
		OperationType type = OperationType.valueOf(request.getField("operationType"));
		PaymentDetails payment;
		if (request.getField("code").isEmpty()) {
			payment = new PaymentDetails();
			payment.setField("bankAccount", request.getField("bankAccount"));
			payment.setField("subject", request.getField("subject"));
			RequestNode issuer = new RequestNode("issuerFullData", "");
			RequestNode recipient = request.getChild("recipientData");
			for (String field : new String[] {"name", "street", "houseNumber", "flatNumber", "postCode", "city"}) {
				issuer.setField(field, recipient == null ? "" : recipient.getField(field));
			}
			payment.addChild(issuer);
		} else {
			payment = check(request);
		}
		RequestNode given = request.getChild("amounts");
		List<String> amounts = given == null ? List.of() : given.getFields("Amount");
		if (amounts.isEmpty()) {
			throw new OperationException("Brak kwoty płatności");
		}
		BigDecimal sum = BigDecimal.ZERO;
		RequestNode registered = new RequestNode("amounts", "");
		for (int i = 0; i < amounts.size(); i++) {
			BigDecimal amount = new BigDecimal(amounts.get(i));
			if (amount.signum() <= 0 || i < payment.getRangeCount() && !payment.getMaximum(i).isEmpty()
					&& amount.compareTo(new BigDecimal(payment.getMaximum(i))) > 0) {
				throw new OperationException("Kwota " + amounts.get(i) + " poza zakresem rachunku");
			}
			registered.setField("Amount", amount.setScale(2).toPlainString());
			sum = sum.add(amount);
		}
		payment.addChild(registered);
		BigDecimal fee = sum.movePointLeft(2).setScale(2, RoundingMode.UP).max(MINIMUM_FEE);
		String id = String.valueOf(++lastId);
		payment.setField("paymentId", id);
		payment.setField("operationType", type.name());
		payment.setField("clientFee", fee.toPlainString());
		payment.setField("total", sum.add(fee).setScale(2).toPlainString());
		payments.put(id, payment);
		paid.put(id, false);
		return payment;
	}

	@Override
	public synchronized PaymentDetails confirm(String paymentId) throws OperationException {
		PaymentDetails payment = find(paymentId);
		if (!paid.put(paymentId, true) && payment.getField("operationType").equals(OperationType.EnergyRecharge.name())) {
			payment.setField("chargeCode", Integer.toHexString((paymentId + payment.getField("code")).hashCode()).toUpperCase());
		}
		return payment;
	}

	@Override
	public synchronized void cancel(String paymentId) throws OperationException {
		find(paymentId);
		if (paid.get(paymentId)) {
			throw new OperationException("Płatność " + paymentId + " jest już zapłacona");
		}
		payments.remove(paymentId);
		paid.remove(paymentId);
	}

	private PaymentDetails find(String paymentId) throws OperationException {
		PaymentDetails payment = payments.get(paymentId);
		if (payment == null) {
			throw new OperationException("Nieznana płatność " + paymentId);
		}
		return payment;
	}
}
