/*
 * Turns each Customer row into the nested customer record, running further queries on one shared
 * connection for every row. The flags fixed at construction decide which lists are added: license
 * plates and driver names always, and cards, attributes, person types with consents and bank
 * accounts only when asked. Query failures surface as DataException, the only checked exception
 * handleRow declares.
 */
package pl.com.galnolix.pos72db;

import java.util.ArrayList;

import unnamed.Clock;
import unnamed.DataArray;
import unnamed.DataConverter;
import unnamed.DataException;
import unnamed.DataRecord;
import unnamed.DataStruct;
import unnamed.DataType;
import unnamed.DatabaseException2;
import unnamed.DateException;
import unnamed.DbConnection;
import unnamed.IdConverter;
import unnamed.ResultHandler;

/**
 * Makes the customer record of a Customer row, in the fields {@link CustomerDbFactory#writeCustomer}
 * takes: the columns of table Customer, with CustomerId as the identifier, IsDeleted (not
 * active), DiscountLevel (LevelNumber), CustomerExtId (ExternalId) and CustomerIsPerson, and the
 * customer's lists read on the connection: LicensePlates (NumberFormat, NumberOrg, PlateType,
 * CustomerCardId) and CarDriverNames always; Cards (as {@link CardRowHandler} gives them; in
 * account mode the cards on the customer's accounts, with AccountType and AccountName),
 * attributes (IsCustomerIsTaxPayer, ZgodaPrzetwarzania, CzynnyPodatnikVAT, CzynnyPodatnikVatUE,
 * CzynnyPodatnikVatNonUE, CzynnyPodatnikVatDataSpr, IsPodmiotPowiazany, PkdMain, PkdList), person
 * types and consents (CustomerPersonTypes, CustomerConsents) and bank accounts
 * (CustomerBankAccounts) as asked.
 */
class CustomerLoadHandler implements ResultHandler {

	private final IdConverter idConv;
	private final boolean withCards;
	private final boolean accountSync;
	private final boolean withAttributes;
	private final boolean withPersonTypes;
	private final boolean withBankAccounts;
	/**
	 * Every query here passes closeCon false, so the connection stays open across rows and the
	 * caller closes it.
	 */
	private final DbConnection conn;

	CustomerLoadHandler(IdConverter idConv, boolean withCards, boolean accountSync, boolean withAttributes, boolean withPersonTypes,
			boolean withBankAccounts, DbConnection conn) {
		this.idConv = idConv;
		this.withCards = withCards;
		this.accountSync = accountSync;
		this.withAttributes = withAttributes;
		this.withPersonTypes = withPersonTypes;
		this.withBankAccounts = withBankAccounts;
		this.conn = conn;
	}

	@Override
	public DataRecord handleRow(DataStruct row) throws DataException {
		DataStruct customer = DataConverter.toStruct(new CustomerRecord(row).toRecord());
		// The raw database id is kept for every query below, while the record's CustomerId gets
		// the converted identifier.
		int customerId = row.getInteger("CustomerId").intValue();
		customer.put("CustomerId", idConv.toScope(customerId));
		// True only when IsActive holds 0; a missing or null IsActive gives false.
		customer.put("IsDeleted", Boolean.valueOf(row.hasValue("IsActive") && row.getInteger("IsActive").intValue() == 0));
		// An absent LevelNumber gives a null DiscountLevel rather than an error.
		customer.put("DiscountLevel", customer.hasField("LevelNumber") ? customer.getValue("LevelNumber") : null);
		customer.put("CustomerExtId", customer.hasField("ExternalId") ? customer.getValue("ExternalId") : null);
		// Uses hasValue, unlike the two lines above, so getBoolean is only called on a non-null
		// IsPerson.
		customer.put("CustomerIsPerson", customer.hasValue("IsPerson") ? customer.getBoolean("IsPerson") : null);
		try {
			// The left join keeps plates without a card link, with a null CustomerCardId; a plate
			// matching several link rows appears once per match.
			customer.put("LicensePlates", list(TableRow.select(conn, "SELECT LicensePlate.*, LicensePlateCard.CustomerCardId FROM LicensePlate"
					+ " LEFT JOIN LicensePlateCard ON LicensePlateCard.CustomerId = LicensePlate.CustomerId"
					+ " AND LicensePlateCard.NumberFormat = LicensePlate.NumberFormat WHERE LicensePlate.CustomerId = :CustomerId"
					+ " ORDER BY LicensePlate.NumberFormat", TableRow.params("CustomerId", Integer.valueOf(customerId)), false)));
			DataArray driverNames = new DataArray(DataType.STRING);
			// Text type 2 holds the names separated by semicolons; empty pieces are skipped, so
			// "Ann;;Bob" gives Ann and Bob, and an empty text gives an empty array.
			for (String name : text(customerId, 2).split(";")) {
				if (name.length() > 0) {
					driverNames.add(name);
				}
			}
			customer.put("CarDriverNames", driverNames);
			if (withCards) {
				DataArray cards = new DataArray(DataType.STRUCT);
				// In account mode every card on any of the customer's accounts is read, active or
				// not, with the account's type and name; otherwise only the customer's own cards
				// with IsActive 1.
				String sql = accountSync
						? "SELECT CustomerCard.*, CustomerAccount.Type AS AccountType, CustomerAccount.Name AS AccountName"
								+ " FROM CustomerAccount JOIN CustomerCard ON CustomerCard.AccountId = CustomerAccount.AccountId"
								+ " WHERE CustomerAccount.CustomerId = :CustomerId ORDER BY CustomerCard.CustomerCardId"
						: "SELECT * FROM CustomerCard WHERE CustomerId = :CustomerId AND IsActive = 1 ORDER BY CustomerCardId";
				CardRowHandler cardHandler = new CardRowHandler();
				// CardRowHandler reshapes each card row, deriving Lock and IsDeleted.
				for (DataRecord card : TableRow.select(conn, sql, TableRow.params("CustomerId", Integer.valueOf(customerId)), false)) {
					cards.add(cardHandler.handleRow(DataConverter.toStruct(card)));
				}
				customer.put("Cards", cards);
			}
			if (withAttributes) {
				putAttributes(customer, customerId);
			}
			// Consents are read under the same flag as person types.
			if (withPersonTypes) {
				customer.put("CustomerPersonTypes", list(TableRow.select(conn, "SELECT * FROM CustomerPersonType WHERE CustomerId = :CustomerId",
						TableRow.params("CustomerId", Integer.valueOf(customerId)), false)));
				customer.put("CustomerConsents", list(TableRow.select(conn, "SELECT * FROM ConsentStatus WHERE CustomerId = :CustomerId",
						TableRow.params("CustomerId", Integer.valueOf(customerId)), false)));
			}
			if (withBankAccounts) {
				customer.put("CustomerBankAccounts", list(TableRow.select(conn, "SELECT CustomerBankAccount.*, BankAccountId AS KBKId,"
						+ " Number AS Numer, IsDefault AS Domyslne, IsVatListed AS WykazVat, Name AS Opis, CurrencyId AS WalutaId"
						+ " FROM CustomerBankAccount WHERE CustomerId = :CustomerId ORDER BY BankAccountId",
						TableRow.params("CustomerId", Integer.valueOf(customerId)), false)));
			}
		} catch (DatabaseException2 ex) {
			// Database errors are wrapped because handleRow may only throw DataException; the
			// message and cause are kept.
			throw new DataException(ex.getMessage(), ex);
		}
		return customer;
	}

	/**
	 * The attributes the customer write keeps in CustomerDescription, under its field names.
	 */
	private void putAttributes(DataStruct customer, int customerId) throws DatabaseException2, DataException {
		// One array gathers every type 22 row and is put again after each, so PkdList is absent
		// when the customer has none.
		DataArray pkdList = new DataArray(DataType.STRING);
		// DescType above 2 leaves out type 2, the driver names read separately.
		for (DataRecord row : TableRow.select(conn, "SELECT * FROM CustomerDescription WHERE CustomerId = :CustomerId"
				+ " AND DescType > 2 ORDER BY DescType, Ordinal", TableRow.params("CustomerId", Integer.valueOf(customerId)), false)) {
			String value = row.getString("Description");
			// Rows come in DescType and Ordinal order, so for a type with several rows the last
			// one wins; unlisted types are ignored. A flag is true only for the text "1".
			switch (row.getInteger("DescType").intValue()) {
			case 6:
				customer.put("IsCustomerIsTaxPayer", Boolean.valueOf("1".equals(value)));
				break;
			case 9:
				customer.put("ZgodaPrzetwarzania", Boolean.valueOf("1".equals(value)));
				break;
			case 11:
				customer.put("CzynnyPodatnikVatUE", Boolean.valueOf("1".equals(value)));
				break;
			case 12:
				customer.put("CzynnyPodatnikVatNonUE", Boolean.valueOf("1".equals(value)));
				break;
			case 13:
				// The text must be an integer; otherwise Integer.valueOf throws
				// NumberFormatException, which is not caught here.
				customer.put("CzynnyPodatnikVAT", Integer.valueOf(value));
				break;
			case 15:
				try {
					// The text is read as yyyyMMdd, and a parse failure becomes a DataException.
					customer.put("CzynnyPodatnikVatDataSpr", Clock.parse("yyyyMMdd", value).toDate());
				} catch (DateException ex) {
					throw new DataException(ex.getMessage(), ex);
				}
				break;
			case 19:
				customer.put("IsPodmiotPowiazany", Boolean.valueOf("1".equals(value)));
				break;
			case 21:
				customer.put("PkdMain", value);
				break;
			case 22:
				pkdList.add(value);
				customer.put("PkdList", pkdList);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The customer's text of the type (CustomerDescription parts joined in Ordinal order).
	 */
	private String text(int customerId, int type) throws DatabaseException2 {
		StringBuilder text = new StringBuilder();
		for (DataRecord part : TableRow.select(conn, "SELECT Description FROM CustomerDescription WHERE CustomerId = :CustomerId"
				+ " AND DescType = :DescType ORDER BY Ordinal", TableRow.params("CustomerId", Integer.valueOf(customerId),
						"DescType", Integer.valueOf(type)), false)) {
			// A null part counts as empty rather than appending the word null.
			text.append(part.getString("Description") == null ? "" : part.getString("Description"));
		}
		return text.toString();
	}

	/**
	 * Copies the query rows into a struct array in their query order.
	 */
	private static DataArray list(ArrayList<DataRecord> rows) throws DataException {
		DataArray list = new DataArray(DataType.STRUCT);
		for (DataRecord row : rows) {
			list.add(row);
		}
		return list;
	}
}
