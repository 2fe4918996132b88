/*
 * Presents a stored receipt record as a sale document that the main window can show, edit and
 * reprint. Plain fields are read from record() through text(), which gives "" when there is no
 * text, and the list fields Items, Payments and Vat become lists of rows through rows(). Payments
 * are parsed into a ReceiptPayments when the object is built and again on each update, so that
 * field always follows the current record. The header, customer, extension and invoice views are
 * small objects made on each call that read and write the same record.
 */
package unnamed;

import java.util.ArrayList;
import java.util.UUID;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A receipt as the database stores it: the columns of table Receipt (ReceiptId, PosId, Type,
 * DocNr, OperationDate, TotalBrutto...) with the lists Items (rows of ReceiptItem), Payments (rows
 * of ReceiptPayment with the form's Code and Name) and Vat (rows of ReceiptVat).
 */
public class StoredReceipt extends StoredRecord implements SaleDocument {

	/**
	 * These are the column order of the table getLines builds: each item's field of the same name
	 * fills its column.
	 */
	private static final String[] LINE_COLUMNS = {"Name", "Quantity", "Price", "VatRate", "TotalBrutto"};

	/**
	 * This is rebuilt from the Payments rows by update, so getPayments and getPaymentTable match
	 * the record last set.
	 */
	private ReceiptPayments payments;

	public StoredReceipt(DataRecord record) throws ReceiptFormatException {
		super("ReceiptId", record);
		// This runs after super, so record() already holds the given fields; a record without
		// Payments gives an empty list here.
		payments = new ReceiptPayments(rows("Payments"));
	}

	/** The rows of the list field; empty when the receipt has none. */
	public ArrayList<DataRecord> rows(String list) {
		// The list is new on each call, so adding or removing entries does not change the record's
		// list.
		ArrayList<DataRecord> rows = new ArrayList<DataRecord>();
		if (record().hasValue(list)) {
			DataList items = record().getList(list);
			for (int i = 0; i < items.size(); i++) {
				// Every element of the list must be a DataRecord, or this cast throws
				// ClassCastException.
				rows.add((DataRecord) items.get(i));
			}
		}
		return rows;
	}

	@Override
	public ConfigScope getScope() {
		// An unsaved receipt, with no ReceiptId, gets an empty scope; otherwise both PosId and
		// ReceiptId must be present.
		if (!record().hasValue("ReceiptId")) {
			return new ConfigScope("");
		}
		return AppContext.getIdConverter().toScope(record().getInteger("PosId"), record().getInteger("ReceiptId"));
	}

	@Override
	public UUID getUuid() {
		// This is a name-based UUID of the scope's text, so the same scope always gives the same
		// UUID, and every unsaved receipt shares one.
		return UUID.nameUUIDFromBytes(getScope().toString().getBytes());
	}

	@Override
	public String getNumberText() {
		return text("DocNr");
	}

	/** The receipt's total. */
	public Amount getTotal() {
		// A receipt without TotalBrutto reads as zero rather than failing.
		return record().hasValue("TotalBrutto") ? Amounts.of(record().getDecimal("TotalBrutto")) : Amounts.ZERO;
	}

	@Override
	public ReceiptHeader getHeader() {
		// This is a new view on each call; setCashierName writes straight into this receipt's
		// record.
		return new ReceiptHeader() {
			@Override
			public pl.com.galnolix.pcpos7.application.main.CashierShift getShift() {
				return null;
			}

			@Override
			public String getTransactionId() {
				return text("TransactionId");
			}

			@Override
			public void setCashierName(String name) {
				record().put("CashierName", name);
			}
		};
	}

	@Override
	public void setHeader(ReceiptHeader header) {
		// Only the transaction id is taken from the given header.
		record().put("TransactionId", header.getTransactionId());
	}

	@Override
	public String getFooter() {
		return text("Footer");
	}

	@Override
	public void setFooter(String footer) {
		record().put("Footer", footer);
	}

	@Override
	public ReceiptCustomer getCustomer() {
		return new ReceiptCustomer() {
			@Override
			public void setDescription(String description) {
				record().put("CustomerDescription", description);
			}

			@Override
			public void addDiscountCode(String code, String name, boolean manual) {
				record().put("DiscountCode", code);
			}

			@Override
			public void setAddress(String address, DataRecord country) {
				record().put("CustomerAddress", address);
			}

			@Override
			public void setRequired(boolean required) {
				record().put("CustomerRequired", required);
			}

			@Override
			public void setNip(String nip) {
				record().put("CustomerNip", nip);
			}
		};
	}

	/** The lines: name, quantity, price, VAT rate, total. */
	@Override
	public TableModel getLines() {
		DefaultTableModel lines = new DefaultTableModel(LINE_COLUMNS, 0);
		for (DataRecord item : rows("Items")) {
			Object[] row = new Object[LINE_COLUMNS.length];
			for (int i = 0; i < row.length; i++) {
				// A missing field leaves null in its cell, so every row keeps all five columns.
				row[i] = item.hasField(LINE_COLUMNS[i]) ? item.getValue(LINE_COLUMNS[i]) : null;
			}
			lines.addRow(row);
		}
		return lines;
	}

	@Override
	public ReceiptExtension getExtension(ExtensionType type) {
		// Each extension type writes its own field, "Extension" followed by the type's text.
		return description -> record().put("Extension" + type, description);
	}

	@Override
	public InvoiceRef getInvoice() {
		// Without InvoiceId text the receipt has no invoice and callers get null.
		if (!record().hasText("InvoiceId")) {
			return null;
		}
		return new InvoiceRef() {
			@Override
			public ConfigScope getId() {
				return record().getScope("InvoiceId");
			}

			@Override
			public String getNumber() {
				return text("InvoiceNumber");
			}
		};
	}

	@Override
	public PaymentLine[] getPaymentLines() {
		ArrayList<DataRecord> rows = rows("Payments");
		PaymentLine[] lines = new PaymentLine[rows.size()];
		for (int i = 0; i < lines.length; i++) {
			DataRecord row = rows.get(i);
			PaymentForm form = new PaymentFormRecord(row);
			// Value is read without a check, so every Payments row must hold one; the amount is
			// also given as the value in currency.
			Amount value = Amounts.of(row.getDecimal("Value"));
			lines[i] = new PaymentLine() {
				@Override
				public PaymentItem[] getItems() {
					// There is one item per line, carrying the row's payment form.
					return new PaymentItem[] {() -> form};
				}

				@Override
				public Amount getValue() {
					return value;
				}

				@Override
				public Amount getValueInCurrency() {
					return value;
				}

				@Override
				public String getDescription() {
					return form.getName();
				}

				@Override
				public PaymentForm getPaymentForm() {
					return form;
				}

				@Override
				public Nominal[] getNominals() {
					return new Nominal[0];
				}
			};
		}
		return lines;
	}

	/** The VAT of the receipt by rate: VatRate, TotalNetto, TotalVat, TotalBrutto. */
	public ArrayList<DataRecord> getVatLines() {
		return rows("Vat");
	}

	@Override
	public String getFuelCode() {
		return text("FuelCode");
	}

	@Override
	public String getLockInfo() {
		return "";
	}

	@Override
	public void setTableNumber(int tableNumber) {
		record().put("TableNumber", tableNumber);
	}

	@Override
	public void setTakeaway(boolean takeaway) {
		record().put("Takeaway", takeaway);
	}

	@Override
	public void setDelivery(boolean delivery) {
		// When Delivery already holds a nested delivery row, the flag does not overwrite it, so
		// delivery(), customer() and the time readers keep working.
		if (record().hasValue("Delivery") && record().getValue("Delivery") instanceof DataRecord) {
			return;
		}
		record().put("Delivery", delivery);
	}

	@Override
	public String getPumpNumber() {
		return text("PumpNumber");
	}

	@Override
	public PaymentSet getPayments() {
		return payments;
	}

	@Override
	public TableModel getPaymentTable() {
		return payments.getTable();
	}

	/**
	 * Prints the receipt as the main window reprints a stored document.
	 */
	@Override
	public void print(ProgressMonitor progress, PrintoutKind kind, boolean duplicate, boolean waitForEnd) throws PrintException {
		// This builds a sale document from this receipt with a fixed set of options, then prints
		// it with the caller's monitor, kind, duplicate and wait flags.
		DocumentFactory.createSaleDocument(this, CopyOption.YES, true, true, true, true, true, true, null, true, true, true,
				Amounts.ZERO, Amounts.ZERO, false, SummaryOption.NO, false, false, false, false, false, false, false,
				LotNumberSearchMode.NO, 0).print(progress, kind, duplicate, waitForEnd);
	}

	@Override
	public void update(DataRecord stored) throws DataException {
		// The record is replaced first, so payments is parsed from the new Payments rows.
		setRecord(stored);
		try {
			payments = new ReceiptPayments(rows("Payments"));
		} catch (ReceiptFormatException ex) {
			// If parsing fails, the record is already replaced while payments keeps its previous
			// value.
			throw new DataException(ex.getMessage(), ex);
		}
	}

	private String text(String field) {
		// A missing field and a field without text both read as "".
		return record().hasText(field) ? record().getString(field) : "";
	}

	// A delivery or pick-up ({@link Deliveries}): the record holds its row of table Delivery

	/** The receipt's delivery: delivered by its driver, or (no driver) picked up. */
	public DeliveryInfo delivery() {
		// These delivery readers expect Delivery to hold a nested record, as setDelivery leaves
		// it.
		DataRecord delivery = record().getRecord("Delivery");
		// The order counts as delivered when either driver name has text. For example, only
		// DriverLastName "Nowak" gives delivered, with first name "" and last name "Nowak".
		return new DeliveryInfo(delivery.hasText("DriverFirstName") || delivery.hasText("DriverLastName"),
				delivery.hasText("DriverFirstName") ? delivery.getString("DriverFirstName") : "",
				delivery.hasText("DriverLastName") ? delivery.getString("DriverLastName") : "");
	}

	public DeliveryCustomer customer() {
		DataRecord delivery = record().getRecord("Delivery");
		return new DeliveryCustomer(delivery.hasText("CustomerName") ? delivery.getString("CustomerName") : "");
	}

	/** When the delivery was registered (the bill paid). */
	public DateFormatter createdAt() {
		// CreatedAt is read without a check, so the delivery row must hold it.
		return Clock.of(record().getRecord("Delivery").getDate("CreatedAt"));
	}

	/** When the delivery departed; null until then. */
	public DateFormatter departedAt() {
		DataRecord delivery = record().getRecord("Delivery");
		return delivery.hasValue("DepartedAt") ? Clock.of(delivery.getDate("DepartedAt")) : null;
	}

	// The names the delivery's view calls by

	public ConfigScope id() {
		// These give the same values as getScope and getNumberText.
		return getScope();
	}

	public String number() {
		return getNumberText();
	}
}
