/*
 * Reads and writes customers and their related rows: cards, accounts and account links,
 * descriptions, licence plates, driver names, bank accounts, attributes, person types and
 * consents. Every method is static and works on a DbConnection passed in, building SQL text and
 * running it through SqlQuery. Single lookups take the first row from selectFirst. Bulk sync reads
 * return a RecordCursor whose handler is a CustomerSyncSet given child cursors ordered by
 * CustomerId. The write methods wrap their work in beginTransaction and commitTransaction, and
 * most roll back on failure and close the connection in finally when their close flag is set.
 */
package pl.com.galnolix.pos72db;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import unnamed.ActivityLogger;
import unnamed.BusinessException;
import unnamed.RecordCursor;
import unnamed.Clock;
import unnamed.ConfigScope;
import unnamed.DataArray;
import unnamed.DataConverter;
import unnamed.DataException;
import unnamed.DataFieldUtil;
import unnamed.DataList;
import unnamed.DataRecord;
import unnamed.DataStruct;
import unnamed.DataType;
import unnamed.DatabaseException2;
import unnamed.DateException;
import unnamed.DateFormatter;
import unnamed.DbConnection;
import unnamed.DbVendor;
import unnamed.IdConverter;
import unnamed.Amounts;
import unnamed.PurchaseVatMode;
import unnamed.ResultHandler;
import unnamed.SqlParameter;
import unnamed.SqlQuery;
import unnamed.SqlUtil;
import unnamed.StringUtils;
import unnamed.TransactionException;
import unnamed.TransactionStateException;
import unnamed.Amount;

/**
 * Holds no instance state. The one static field, idConverter, is shared by every caller in the
 * JVM, so a call to setIdConverter affects all later calls from any thread.
 */
public class CustomerDbFactory {

	/**
	 * Converter between ConfigScope ids and integers, read by buildCardUpdateParams,
	 * buildCardInsertParams, the CountryId branch of fillCustomerFields, the card deletion in
	 * dataExchangeCustomerWrite and addCustomerExternalId. Those paths dereference it without a
	 * null check, so it must be set through setIdConverter first. The other methods use the
	 * IdConverter passed as an argument instead.
	 */
	private static IdConverter idConverter = null;

	/**
	 * Package-private accessor; returns null until setIdConverter has run.
	 */
	static IdConverter getIdConverter() {
		return idConverter;
	}

	/**
	 * Plain static assignment with no synchronization. Set it once, before any customer write or
	 * card parameter building starts.
	 */
	public static void setIdConverter(IdConverter converter) {
		idConverter = converter;
	}

	/**
	 * Returns the SELECT and FROM/JOIN part of the customer query with no WHERE clause, so each
	 * caller appends its own filter, as customerByIdSql does with "where Customer.CustomerId=?".
	 * The row shape depends on both flags. accountSync switches from a card join by CustomerId to
	 * the chain Customer, CustomerAccount, CustomerCard joined by AccountId. includeRate decides
	 * whether DiscountLevel.DiscountRate is added.
	 */
	private static String customerSelectSql(boolean includeRate, boolean accountSync) {
		String result;
		String sql = "SELECT Customer.*,CustomerCard.IsActive  as CardIsActive,CustomerCard.CustomerCardId,CustomerCard.CardCode, CustomerCard.CardType, CustomerCard.ValidFrom as ValidFrom,CustomerCard.ValidUntil as ValidUntil,"
				+ " CustomerCard.IsSuspended as IsSuspended, "+" DiscountLevel.LevelNumber as LevelNumber";
		// DiscountLevel.DiscountRate is added only when includeRate is false. With true, as in
		// customerByIdSql, any DiscountRate column comes from Customer.* alone.
		if (!includeRate) {
			sql += ", DiscountLevel.DiscountRate as DiscountRate ";
		}
		// Account columns are aliased (AccountId, AccountType, AccountBalance,
		// CustomerCardAccountId and so on) so they do not clash with Customer.* names. Because
		// both joins are LEFT JOINs, a customer with two accounts of three cards each yields six
		// rows, and a customer with no account still yields one row with nulls.
		if (accountSync) {
			sql += ",CustomerCard.AccountId as CustomerCardAccountId, CustomerCard.Invalidated,CustomerCard.ExternalId as CustomerCardExternalId,CustomerCard.Owner,CustomerCard.Desc1,CustomerCard.Desc2 ";
			sql += ",CustomerAccount.AccountId as AccountId, CustomerAccount.Type as AccountType, CustomerAccount.IsActive as AccountIsActive,"
					+ "CustomerAccount.Name as AccountName, CustomerAccount.InitialBalance as AccountInitialBalance, CustomerAccount.Balance as AccountBalance, "
					+ "CustomerAccount.LastUpdate as AccountLastUpdate, CustomerAccount.LastUpdateBalance as AccountLastUpdateBalance, "
					+ "CustomerAccount.ExternalId as AccountExternalId ";
			sql += " FROM Customer ";
			sql += " LEFT JOIN CustomerAccount ON(Customer.CustomerId=CustomerAccount.CustomerId) ";
			sql += " LEFT JOIN CustomerCard ON(CustomerCard.AccountId=CustomerAccount.AccountId) ";
			sql += " LEFT JOIN DiscountLevel on Customer.LevelNumber = DiscountLevel.LevelNumber ";
			result = sql;
		} else {
			// Without account sync only cards with isActive = 1 are joined, through the derived
			// table, so inactive cards add no rows. A customer with two active cards still
			// produces two rows, and one with no active card produces a single row with null card
			// columns.
			result = sql + " FROM Customer left join (SELECT * from CustomerCard WHERE isActive = 1) CustomerCard on Customer.CustomerId = CustomerCard.CustomerId left join DiscountLevel on Customer.LevelNumber = DiscountLevel.LevelNumber ";
		}
		return result;
	}

	/**
	 * Ordered by CustomerId, like each child query that readAllCustomersForSync attaches under the
	 * key name CustomerId.
	 */
	private static String activeCustomersSql() {
		return "select * from Customer where IsActive = 1 order by CustomerId";
	}

	/**
	 * Selects customers changed after the given time. With accountSync, a change to any of the
	 * customer's accounts (LastUpdate or LastUpdateBalance) also counts, and DISTINCT is needed
	 * because the LEFT JOIN repeats a customer once per account. dLastUpdate, dLastUpdate2 and
	 * dLastUpdate3 are separate placeholder names that the callers bind to the same date.
	 */
	private static String customerChangedSinceSql(boolean accountSync) {
		String sql = null;
		if(accountSync) {
			StringBuilder result = new StringBuilder();
			result.append(" SELECT DISTINCT Customer.* from Customer ");
			result.append(" LEFT JOIN CustomerAccount on CustomerAccount.CustomerId = Customer.CustomerId ");
			result.append(" WHERE Customer.LastUpdate > :dLastUpdate ");
			result.append(" OR CustomerAccount.LastUpdate > :dLastUpdate2 ");
			result.append(" OR CustomerAccount.LastUpdateBalance > :dLastUpdate3 ");
			result.append(" order by Customer.CustomerId ");
			sql = result.toString();
		} else {
			sql = "select Customer.* from Customer where LastUpdate > :dLastUpdate order by CustomerId";
		}
		return sql;
	}

	/**
	 * Active cards for the full sync. With accountSync, the IN subquery keeps only cards of
	 * customers that have at least one account with isActive=1. A customer without any account
	 * fails that WHERE because its joined isActive is null.
	 */
	private static String customerCardSql(boolean accountSync) {
		StringBuilder result = new StringBuilder("SELECT * FROM CustomerCard WHERE IsActive = 1 ");
		if(accountSync) {
			result.append(" AND CustomerId in ");
			result.append( " (select Customer.CustomerId FROM Customer LEFT JOIN CustomerAccount ON CustomerAccount.CustomerId = Customer.CustomerId ");
			result.append(	 " WHERE ");
			result.append(	" CustomerAccount.isActive=1 ) ");
		}
		result.append(" ORDER by CustomerId");
		return result.toString();
	}

	/**
	 * Card rows for customers changed since :dLastUpdate, used by readCustomersChangedSince.
	 * onlyAktive adds the IsActive = 1 filter, so with false deactivated cards are sent too. With
	 * accountSync a customer qualifies through its own change time or its accounts' change times
	 * and must also have an active account. The OR group is bracketed so that AND isActive=1
	 * applies to all three conditions.
	 */
	private static String customerCardSelectSql(boolean accountSync, boolean onlyAktive) {
		StringBuilder result = new StringBuilder("SELECT * from CustomerCard WHERE ");
		if(onlyAktive) {
			result.append("  IsActive = 1 AND  ");
		}
		result.append(" CustomerId in ");
		if(accountSync) {
			result.append(" (select Customer.CustomerId FROM Customer LEFT JOIN CustomerAccount ON CustomerAccount.CustomerId = Customer.CustomerId ");
			result.append(	 " WHERE ");
			result.append(" (Customer.LastUpdate > :dLastUpdate ");
			result.append(" OR CustomerAccount.LastUpdate > :dLastUpdate2 ");
			result.append(" OR CustomerAccount.LastUpdateBalance > :dLastUpdate3 ) ");
			result.append(	" AND CustomerAccount.isActive=1 ) ");
		} else {
			result.append("(SELECT CustomerId from Customer WHERE LastUpdate > :dLastUpdate) ");
		}
		result.append(" ORDER BY CustomerId");
		return result.toString();
	}

	/**
	 * With itemsUpdatedSince false every description row is returned; with true only rows of
	 * customers whose LastUpdate is after :dLastUpdate. Ordering by CustomerId, DescType, Ordinal
	 * keeps each customer's descriptions together and in sequence.
	 */
	private static String customerDescriptionSql(boolean itemsUpdatedSince) {
		String sql = "select * from CustomerDescription";
		if (itemsUpdatedSince) {
			sql += " where CustomerId in (select CustomerId from Customer where LastUpdate > :dLastUpdate)";
		}
		sql += " order by CustomerId, DescType, Ordinal";
		return sql;
	}
	
	/**
	 * With accountSync false all accounts are returned. With true, an account qualifies when its
	 * customer changed or when the account's own LastUpdate or LastUpdateBalance is later. An
	 * account can therefore be sent for a customer that did not itself change.
	 */
	private static String customerAccountSql(boolean accountSync) {
		StringBuilder result = new StringBuilder("select * FROM CustomerAccount ");
		if(accountSync) {
			result.append("  WHERE CustomerId IN  ");
			result.append(" (SELECT Customer.CustomerId FROM Customer WHERE (Customer.LastUpdate > :dLastUpdate)) ");
			result.append("  OR CustomerAccount.LastUpdate > :dLastUpdate2  ");
			result.append("  OR CustomerAccount.LastUpdateBalance > :dLastUpdate3   ");
		}
		result.append(" ORDER BY CustomerAccount.CustomerId");
		return result.toString();
	}

	/**
	 * Person-type rows, restricted to changed customers when accountSync is true. Unlike accounts,
	 * no per-row change time is checked.
	 */
	private static String customerPersonTypeSql(boolean accountSync) {
		StringBuilder result = new StringBuilder("select * FROM CustomerPersonType ");
		if(accountSync) {
			result.append("  WHERE CustomerId IN  ");
			result.append(" (SELECT Customer.CustomerId FROM Customer WHERE (Customer.LastUpdate > :dLastUpdate)) ");
		}
		result.append(" ORDER BY CustomerPersonType.CustomerId");
		return result.toString();
	}

	/**
	 * Consent rows. With accountSync a row qualifies when its customer changed or when its own
	 * LastUpdate is later than :dLastUpdate2.
	 */
	private static String consentStatusSql(boolean accountSync) {
		StringBuilder result = new StringBuilder("select * FROM ConsentStatus ");
		if(accountSync) {
			result.append("  WHERE CustomerId IN  ");
			result.append(" (SELECT Customer.CustomerId FROM Customer WHERE (Customer.LastUpdate > :dLastUpdate)) ");
			result.append("  OR ConsentStatus.LastUpdate > :dLastUpdate2  ");
		}
		result.append(" ORDER BY ConsentStatus.CustomerId");
		return result.toString();
	}

	/**
	 * Link rows of LinkType 0, seen from the new account: CustomerId and AccountId belong to the
	 * account named in NewAccountId. The inner JOIN on the old account drops links whose old
	 * account row is missing. In sync mode the filter is bracketed so it combines with the
	 * LinkType condition by AND.
	 */
	private static String accountMotherLinkSql(boolean accountSync) {
		StringBuilder result = new StringBuilder();
		result.append(" SELECT AccountNew.CustomerId as CustomerId, AccountNew.AccountId as AccountId, AccountToAccount.NewAccountId, ");
		result.append(" AccountToAccount.OldAccountId ");
		result.append(" FROM CustomerAccount AccountNew ");
		result.append(" JOIN AccountToAccount on(AccountToAccount.NewAccountId=AccountNew.AccountId)");
		result.append(" JOIN CustomerAccount AccountOld on(AccountToAccount.OldAccountId=AccountOld.AccountId)");
		result.append(" WHERE AccountToAccount.LinkType=0 ");
		if(accountSync) {
			result.append("  AND (AccountNew.CustomerId IN  ");
			result.append(" (SELECT Customer.CustomerId FROM Customer WHERE (Customer.LastUpdate > :dLastUpdate)) ");
			result.append("  OR AccountNew.LastUpdate > :dLastUpdate2  ");
			result.append("  OR AccountNew.LastUpdateBalance > :dLastUpdate3  )");
		}
		result.append(" ORDER BY CustomerId ");
		return result.toString();
	}

	/**
	 * Mirror of accountMotherLinkSql, seen from the old account. CustomerId and AccountId belong
	 * to OldAccountId, so the same link row is reported under the other account's customer.
	 */
	private static String accountChildLinkSql(boolean accountSync) {
		StringBuilder result = new StringBuilder();
		result.append(" SELECT AccountOld.CustomerId as CustomerId,AccountOld.AccountId as AccountId, AccountToAccount.NewAccountId, AccountToAccount.OldAccountId");
		result.append(" FROM CustomerAccount AccountOld");
		result.append(" JOIN AccountToAccount on(AccountToAccount.OldAccountId=AccountOld.AccountId)");
		result.append(" JOIN CustomerAccount AccountNew on(AccountToAccount.NewAccountId=AccountNew.AccountId)");
		result.append(" WHERE AccountToAccount.LinkType=0 ");
		if(accountSync) {
			result.append("  AND (AccountOld.CustomerId IN  ");
			result.append(" (SELECT Customer.CustomerId FROM Customer WHERE (Customer.LastUpdate > :dLastUpdate)) ");
			result.append("  OR AccountOld.LastUpdate > :dLastUpdate2  ");
			result.append("  OR AccountOld.LastUpdateBalance > :dLastUpdate3  )");
		}
		result.append(" ORDER BY CustomerId ");
		return result.toString();
	}

	/**
	 * Uses includeRate true, so DiscountLevel.DiscountRate is not in the column list. The single ?
	 * is bound by SqlUtil.idParams in the callers.
	 */
	private static String customerByIdSql(boolean accountSync) {
		return customerSelectSql(true, accountSync) + " where  Customer.CustomerId=?";
	}

	/**
	 * Customer columns only, with no card, account or discount joins; used by
	 * readCustomerByIdForExchange.
	 */
	private static String customerByIdPlainSql() {
		return "select * from Customer where  Customer.CustomerId=?";
	}

	/**
	 * When several customers share the ExternalId, the subquery's MAX picks the highest
	 * CustomerId. For example, ids 5 and 9 with the same ExternalId resolve to 9. No row comes
	 * back when no customer has that ExternalId.
	 */
	private static String customerByExtIdSql(boolean includeRate) {
		return customerSelectSql(includeRate, false) + " where  Customer.CustomerId= (select MAX(CustomerId) from Customer where ExternalId = ?) order By Customer.CustomerId desc";
	}

	/**
	 * Eight positional parameters in the order buildCardUpdateParams adds them; the last is
	 * CardCode for the WHERE. Matching is by CardCode alone, so every CustomerCard row holding
	 * that code is updated, whichever customer it belongs to.
	 */
	private static String updateCustomerCardSql() {
		return "UPDATE CustomerCard SET IsActive=?,CardCode=?,CardType=?,ValidFrom=?,CustomerId=?,IsSuspended=?,ValidUntil=?  where CardCode=?";
	}

	/**
	 * Returns cards of any IsActive state for the named :customerId. dataExchangeCustomerWrite
	 * relies on this so it sees inactive cards too.
	 */
	private static String selectCustomerCardsSql() {
		return "select CustomerCardId," +
				"IsActive," +
				"CardCode," +
				"CardType," +
				"ValidFrom," +
				"ValidUntil," +
				"CustomerId," +
				"IsSuspended " +
				"from  CustomerCard cc " +
				"where cc.CustomerId = :customerId " +
				"order by CustomerCardId";
	}

	/**
	 * Soft delete: the row stays, and only IsActive and the timestamps change. GETDATE() is the
	 * SQL Server current-time function, so the stamp comes from the database clock. SyncLastUpdate
	 * is set only when the flag is true.
	 */
	private static String deactivateCustomerSql(boolean accountSync) {
		return "UPDATE Customer SET  IsActive=0, LastUpdate = GETDATE() " 
		+ (accountSync ? (", SyncLastUpdate = GETDATE() " ) :"")
		+ " WHERE CustomerId=?";
	}

	/**
	 * Clears IsActive on every card of the customer, active or not; the rows are kept.
	 */
	private static String deactivateCustomerCardsSql() {
		return "UPDATE CustomerCard SET  IsActive=0 WHERE CustomerId=?";
	}

	/**
	 * Used by readCustomerExternalId with one positional id parameter.
	 */
	private static String selectExternalIdSql() {
		return "SELECT ExternalId FROM Customer WHERE CustomerId = ? ";
	}

	/**
	 * Soft-deletes a customer: its cards, then the customer row, are deactivated in one
	 * transaction. SyncLastUpdate is left alone because importsynch is false. When closeCon is
	 * set, the connection is closed in finally before the result record is built, so the returned
	 * struct needs no database access.
	 */
	public static DataRecord deleteCustomerById(ConfigScope customerConfigScope, DbConnection con, boolean closeCon, IdConverter idConv) throws DatabaseException2 {
		boolean importsynch = false;
		try {
			beginTransaction(con);
			// Cards are deactivated before the customer. Both statements use idParams built from
			// the same scope, so they target the same CustomerId.
			SqlQuery.execute(con, deactivateCustomerCardsSql(), SqlUtil.idParams(customerConfigScope, idConv), "", false);
			SqlQuery.execute(con, deactivateCustomerSql(importsynch), SqlUtil.idParams(customerConfigScope, idConv), "", false);
			commitTransaction(con);
		} catch(TransactionException e) {
			// rollbackTransaction swallows its own errors, so the DatabaseException2 built here is
			// what the caller sees.
			rollbackTransaction(con);
			throw new DatabaseException2("Błąd w funkcji TSqlDbFactoryCustomer.CustomerDeleteById", e);
		} catch(DatabaseException2 e) {
			rollbackTransaction(con);
			throw new DatabaseException2("Błąd w funkcji TSqlDbFactoryCustomer.CustomerDeleteById", e);
		} finally {
			if(closeCon) {
				con.close();
			}
		}
		// The result echoes the given scope under CustomerId and sets IsDeleted to true; nothing
		// is read back from the database.
		DataStruct result = new DataStruct();
		result.put("CustomerId", customerConfigScope);
		result.put("IsDeleted", Boolean.valueOf(true));
		return result;
	}

	/**
	 * Loads one customer through customerByIdSql and a CustomerLoadHandler. The handler gets the
	 * converter, the accountSync flag and fixed boolean switches whose effect lies inside that
	 * handler. With accountSync the query can return several rows per customer, and selectFirst
	 * hands back the record built for the first. The finders below call this with closeCon false
	 * while they still need the connection.
	 */
	public static DataRecord readCustomerById(ConfigScope customerId, DbConnection conn, IdConverter idConv, boolean accountSync, boolean closeCon) throws DatabaseException2 {
		ArrayList params = SqlUtil.idParams(customerId, idConv);
		return SqlQuery.selectFirst(conn, customerByIdSql(accountSync), params, new CustomerLoadHandler(idConv,true, accountSync, true, true, false, conn), closeCon);
	}

	/**
	 * Collects every customer with isCentralStore = 1 into a list. The WHERE is appended to
	 * customerSelectSql, so with accountSync the joins can give a customer more than one row, and
	 * each row read from the cursor is added as it comes. The cursor is closed before the
	 * connection in finally. A DataException is rewrapped, keeping its message.
	 */
	public static List<DataRecord> readCentralStoreCustomers(DbConnection conn, IdConverter idConv, boolean accountSync, boolean closeCon) throws DatabaseException2 {
		List<DataRecord> result = new ArrayList<DataRecord>();
		RecordCursor ce = null;
		try {
			ce = SqlQuery.query(conn, customerSelectSql(true, accountSync) +" WHERE Customer.isCentralStore = 1 ", SqlQuery.newParams(), new CustomerLoadHandler(idConv,true, accountSync, true, false, false, conn), false);
			while (ce.next()) {
				result.add(ce.getRecord());
			}
		} catch (DataException e) {
			throw new DatabaseException2(e.getMessage(), e);
		} finally {
			if (ce != null) {
				ce.close();
			}
			if (closeCon) {
				conn.close();
			}
		}
		
		return result;
	}

	/**
	 * Same query as readCustomerById. Only the last boolean switch given to CustomerLoadHandler
	 * differs (true here).
	 */
	public static DataRecord readCustomerByIdForExchangeEngine(ConfigScope customerId, DbConnection conn, IdConverter idConv, boolean accountSync, boolean closeCon) throws DatabaseException2 {
		ArrayList params = SqlUtil.idParams(customerId, idConv);
		return SqlQuery.selectFirst(conn, customerByIdSql(accountSync), params, new CustomerLoadHandler(idConv, true, accountSync, true, true, true, conn), closeCon);
	}

	/**
	 * Uses the Customer-only query, so no card, account or discount-level columns are present, and
	 * passes false for accountSync to the handler.
	 */
	public static DataRecord readCustomerByIdForExchange(ConfigScope customerId, DbConnection con, boolean closeCon, IdConverter idConv) throws DatabaseException2 {
		ArrayList params = SqlUtil.idParams(customerId, idConv);
		return SqlQuery.selectFirst(con, customerByIdPlainSql(), params, new CustomerLoadHandler(idConv,false, false,true, false, false, con), closeCon);
	}

	/**
	 * Resolves a customer by external id through customerByExtIdSql, which picks the highest
	 * matching CustomerId. The connection is never closed here, so dataExchangeCustomerWrite and
	 * deleteCustomerByExtId can call it inside their open transaction.
	 */
	public static DataRecord readCustomerByExtId(String extId, DbConnection con, IdConverter idConv) throws DatabaseException2 {
		ArrayList params = new ArrayList();
		params.add(SqlUtil.param(1, extId));
		return SqlQuery.selectFirst(con, customerByExtIdSql(true), params, new CustomerLoadHandler(idConv,true, false, false, false, false, con), false);
	}

	/**
	 * Deletes, in one parameterless statement, the card rows of every customer whose IsActive is
	 * 0, not just those of one customer. The connection is closed only when it is non-null and
	 * closeConn is set, also after a failure.
	 */
	public static void deleteInactiveCustomerCards(String sql, DbConnection conn, IdConverter idConv, boolean closeConn) throws DatabaseException2 {
		try {
			SqlQuery.execute(conn, "delete from CustomerCard where CustomerId in (select customerId from Customer where IsActive =0)", new ArrayList<SqlParameter>(), "", false);
		} finally {
			if (conn != null && closeConn) {
				conn.close();
			}
		}
	}

	/**
	 * Builds the full, non-incremental sync cursor over all active customers. A CustomerSyncSet
	 * receives the key name CustomerId and one child cursor per table, each opened on the same
	 * connection and ordered by CustomerId. The main query over active customers is then run with
	 * resSet as its handler and returned. None of these statements has placeholders, so the shared
	 * params list stays empty.
	 */
	public static RecordCursor readAllCustomersForSync(boolean mode, boolean accountSync, DbConnection conn, IdConverter idConv) throws DatabaseException2 {
		ArrayList params = new ArrayList();

		String[] keys = new String[1];
		keys[0] = "CustomerId";
		CustomerSyncSet resSet = new CustomerSyncSet(conn, idConv, mode, accountSync);
		resSet.a(keys);
		resSet.a("CustomerCard", SqlQuery.query(conn, customerCardSql(mode), params, (ResultHandler)null, false));
		resSet.a("CustomerDescription", SqlQuery.query(conn, customerDescriptionSql(false), params, (ResultHandler)null, false));
		
		if(mode) {
			// LicensePlateTable is attached only in mode, and the account tables only when mode
			// and accountSync are both true. With accountSync true but mode false, only cards and
			// descriptions are attached.
			resSet.a("LicensePlateTable", SqlQuery.query(conn, licensePlateSql(false), params, (ResultHandler)null, false));
			if(accountSync) {
				resSet.a("CustomerAccountSynch", SqlQuery.query(conn, customerAccountSql(false), params, (ResultHandler)null, false));
				resSet.a("CustomerAccountMother", SqlQuery.query(conn, accountMotherLinkSql(false), params, (ResultHandler)null, false));
				resSet.a("CustomerAccountChild", SqlQuery.query(conn, accountChildLinkSql(false), params, (ResultHandler)null, false));
				resSet.a("CustomerPersonTypeSynch", SqlQuery.query(conn, customerPersonTypeSql(false), params, (ResultHandler)null, false));
				resSet.a("CustomerConsentSynch", SqlQuery.query(conn, consentStatusSql(false), params, (ResultHandler)null, false));
			}
		}

		// Only this main query gets true in the last argument, the slot other methods in this
		// class fill with their close flag; the child queries above get false.
		RecordCursor resCe = SqlQuery.query(conn, activeCustomersSql(), params, resSet, true);
		return resCe;
	}

	/**
	 * Plate rows with any card link. The LEFT JOIN on CustomerId and NumberFormat gives a null
	 * CustomerCardId for an unbound plate, and one row per card for a plate bound to several
	 * cards.
	 */
	private static String licensePlateSql(boolean accountSync) {
		StringBuilder result = new StringBuilder("  SELECT LicensePlate.CustomerId,LicensePlate.NumberFormat,LicensePlate.NumberOrg,LicensePlate.PlateType, LicensePlateCard.CustomerCardId  ");
		result.append(" FROM   LicensePlate LEFT JOIN LicensePlateCard  ON (LicensePlateCard.CustomerId = LicensePlate.CustomerId AND LicensePlateCard.NumberFormat = LicensePlate.NumberFormat)  ");
		if(accountSync) {
			result.append(" where LicensePlate.CustomerId in (select CustomerId from Customer where LastUpdate > :dLastUpdate)");
		}
		result.append(" ORDER BY LicensePlate.CustomerId ");
		return result.toString();
	}

	/**
	 * Builds the eight parameters for updateCustomerCardSql from an incoming card and the stored
	 * customer record. Position 1 (IsActive) is fixed at 1 and CardType defaults to 0. ValidFrom
	 * and ValidUntil default to the current time. Position 5 is the stored customer's id through
	 * the static converter, position 6 is Lock as 1 or 0, and position 8 repeats CardCode for the
	 * WHERE. Lock is read without a hasField check, unlike the optional fields.
	 */
	private static ArrayList<SqlParameter> buildCardUpdateParams(DataRecord card, DataRecord customer) throws DataException {
		ArrayList params = new ArrayList();
		try {
			if (false) {
				throw (DataException) null;
			}
			params.add(SqlUtil.param(1,1));
			params.add(SqlUtil.param(2,card.getString("CardCode")));
			if(card.hasField("CardType")) {
				params.add(SqlUtil.param(3,card.getInteger("CardType")));
			} else {
				params.add(SqlUtil.param(3,0));
			}
			if(card.hasField("ValidFrom")) {
				params.add(SqlUtil.param(4,card.getDate("ValidFrom")));
			} else {
				params.add(SqlUtil.param(4,new Date()));
			}
			params.add(SqlUtil.param(5,getIdConverter().toInteger(customer.getScope("CustomerId"))));
			params.add(SqlUtil.param(6,((card.getBoolean("Lock")).booleanValue()) ? 1 : 0));
			if(card.hasField("ValidUntil")) {
				params.add(SqlUtil.param(7,card.getDate("ValidUntil")));
			} else {
				params.add(SqlUtil.param(7,new Date()));				
			}
			params.add(SqlUtil.param(8,card.getString("CardCode")));
		} catch(DataException e) {
			throw e;
		}
		return params;
	}

	/**
	 * Builds the parameters for insertCardSql in its column order: IsActive fixed at 1, CardCode,
	 * CardType or 0, ValidFrom or now, the ValidUntil slot, the stored customer id, then Lock as 1
	 * or 0. The ValidUntil slot is filled from Date when present, else from DateUntil, else from
	 * the current time.
	 */
	private static ArrayList<SqlParameter> buildCardInsertParams(DataRecord card, DataRecord customer) throws DataException {
		ArrayList params = new ArrayList();
		try {
			if (false) {
				throw (DataException) null;
			}
			params.add(SqlUtil.param(1,1));
			params.add(SqlUtil.param(2,card.getString("CardCode")));
			if(card.hasField("CardType")) {
				params.add(SqlUtil.param(3,card.getInteger("CardType")));
			} else {
				params.add(SqlUtil.param(3,0));
			}
			if(card.hasField("ValidFrom")) {
				params.add(SqlUtil.param(4,card.getDate("ValidFrom")));
			} else {
				params.add(SqlUtil.param(4,new Date()));
			}
			if(card.hasField("Date")) {
				params.add(SqlUtil.param(5,card.getDate("Date")));
			}
			else if(card.hasField("DateUntil")) {
				params.add(SqlUtil.param(5,card.getDate("DateUntil")));
			} else {
				params.add(SqlUtil.param(5,new Date()));				
			}
			if(card.hasField("ValidUntil")) {
				params.add(SqlUtil.param(5,card.getDate("ValidUntil")));
			} 
			params.add(SqlUtil.param(6,getIdConverter().toInteger(customer.getScope("CustomerId"))));
			params.add(SqlUtil.param(7,((card.getBoolean("Lock")).booleanValue()) ? 1 : 0));
		} catch(DataException e) {
			throw e;
		}
		return params;
	}


	/**
	 * Creates or updates one customer and its related rows inside a single transaction. The
	 * customer record is loaded when CustomerId is non-empty, filled from customerData and passed
	 * to cr.a. The remaining sections read result, a copy of customerData carrying the final
	 * CustomerId. They handle cards with a shared new account, bank accounts, plates or plate
	 * text, driver names, attributes, change-log entries, person types and consents. A failure in
	 * any step rolls back the transaction and surfaces as DatabaseException2; result is returned
	 * after commit.
	 */
	public static DataRecord writeCustomer(DataRecord customerData, DbConnection conn, String refId, boolean doEvent, boolean closeCon, IdConverter idConv, boolean afterImportFlag, int eventType) throws DatabaseException2 {
		DataRecord result = null;
		try {
			CustomerRecord cr = new CustomerRecord();
			boolean loyaltyVal = false;
			boolean tempDiscount = false;
			CustomerRecord oldCustomer = null;
			boolean isMssql = conn.getVendor() == DbVendor.MS_SQL_SERVER;

			beginTransaction(conn);
			try {

				// Computed once and passed to fillCustomerFields, which sets LoyaltyPoints and
				// DiscountRate on the record only when these are true. A missing or null value is
				// therefore not set by this write.
				loyaltyVal = customerData.hasField("LoyaltyPoints") && customerData.getDecimal("LoyaltyPoints") != null;
				tempDiscount = customerData.hasField("DiscountRate") && customerData.getDecimal("DiscountRate") != null;
				ConfigScope customerId = customerData.getScope("CustomerId");

				int iCardId = -1;
				// kontrahent istnieje i jest poprawnie zdefiniowanym rekordem
				if (customerId.isEmpty() == false) {
					// iCardId holds the integer customer id. It stays -1 for a new customer until
					// it is read from cr.a() after the call below. oldCustomer keeps cr.g() of the
					// loaded record for the change-log decision near the end.
					iCardId = idConv.toInteger(customerId);
					cr = CustomerRecord.a(conn, iCardId, false, false);
					oldCustomer = cr.g();
				}

				// fillCustomerFields runs with anonymize false, so all personal fields are copied.
				// It must run before the call on cr that follows, which receives the filled record
				// and the connection.
				fillCustomerFields(cr,customerData, loyaltyVal, tempDiscount, false, conn);				
				cr.a(true, false, conn, false);

				// For a new customer the id is known only after that call. Every later section,
				// including the attribute map lookup, uses iCardId, so this order must be kept.
				if (iCardId == -1) {
					iCardId = cr.a();
				}
				
				// From here on the method works on result, a conversion of customerData with
				// CustomerId set to the final id. Sections that read result.getScope("CustomerId")
				// therefore see the new id even for a new customer. result is also what the method
				// returns.
				DataStruct evTable = new DataStruct();
				evTable.put("CustomerId", idConv.toScope(iCardId));
				result = DataConverter.convert(customerData, evTable);

				// Filled after each card with cc.d() as key and cc.a() as value. The plate section
				// reads it by CustomerCardCode, so a plate can be bound to a card created in this
				// same call.
				HashMap customerCardsId = new HashMap();
				// niezerowa zawartosc kart kontrahenta  
				if (result.hasField("Cards")) {
					DataArray cards = new DataArray(DataType.STRUCT);
					DataList customerCardsData = result.getList("Cards");
					Integer currentAccId = null;
					Integer customerId1 = idConv.toInteger(result.getScope("CustomerId"));
					
					// jedno nowe konto dla kart bez wskazanego konta
					for (int i = 0; i < customerCardsData.size(); i++) {
						DataRecord card = (DataRecord) customerCardsData.get(i);
						// Only cards whose AccountId scope is present but empty ask for a new
						// account, and only the first of them creates one, using its AccountType
						// and AccountName; currentAccId is then shared. For example, three cards
						// of which two have an empty AccountId give one new account used by both.
						// A card whose AccountId scope is null gets none.
						if(card.getScope("AccountId")!=null && card.getScope("AccountId").isEmpty()) {
							if(null==currentAccId) {
								CustomerAccount customerAccount = new CustomerAccount();
								customerAccount.c(card.getInteger("AccountType"));
								customerAccount.b(Amounts.ZERO);
								customerAccount.a(Amounts.ZERO);
								customerAccount.b(customerId1);
								customerAccount.a((card.getString("AccountName")));
								customerAccount.d(1);
								customerAccount.a(false, false, conn, false);
								currentAccId = customerAccount.a();	
							}
						}
					}
					// A HashSet, so an account id reached through several cards is passed on once
					// in the loop after the cards.
					HashSet accountIdList = new HashSet();
					for (int i = 0; i < customerCardsData.size(); i++) {
						DataRecord cardIc = (DataRecord) customerCardsData.get(i);
						ConfigScope cardId = cardIc.getScope("CustomerCardId");
						CustomerCard cc = null;
						try {
							// A card is treated as new when CustomerCardId is null or empty, or
							// when the lookup by that id gives null.
							if (cardId != null) {
								if(!cardId.isEmpty()) {
									cc = CustomerCard.a(conn, idConv.toInteger(cardId), false, false);
								}
							}
							// New-card branch: code, type (0 when CardType is absent), owning
							// customer, and Lock as 1 or 0 come from the input.
							if(cc==null) {
								cc = new CustomerCard();
								cc.b(Integer.valueOf(1));
								cc.a(cardIc.getString("CardCode"));
								cc.a(cardIc.hasField("CardType") ? cardIc.getInteger("CardType").intValue() : 0);
								cc.c(customerId1);
								cc.d(Integer.valueOf(cardIc.getBoolean("Lock").booleanValue() ? 1 : 0));
								// ValidFrom is taken from the input. Without it, the current time
								// is used, except when afterImportFlag is set; then nothing is set
								// for it.
								if(cardIc.hasField("ValidFrom")) {
									cc.a(Clock.of(cardIc.getDate("ValidFrom")));
								}
								else if(!afterImportFlag) {
									cc.a(Clock.now());									
								}
								if(cardIc.hasField("Date")) {
									cc.b(Clock.of(cardIc.getDate("Date")));
								}
								// konto, do którego przypisywana jest karta kontrahenta
								Integer cardAccountId = null;
								// cardAccountId is null when the AccountId scope is null, the
								// shared currentAccId when it is empty, and the converted id
								// otherwise.
								if(cardIc.getScope("AccountId")!=null) {
									if(cardIc.getScope("AccountId").isEmpty()) {					
										cardAccountId = currentAccId;
									}
									else {
										cardAccountId = idConv.toInteger(cardIc.getScope("AccountId"));
									}
								}
								cc.e(cardAccountId);
								cc.a(false, false, conn, false);
								// The returned card entry is built only when cc.i() is non-null
								// after the call, and that value is stored as AccountId next to
								// the new CustomerCardId. This branch adds cardAccountId to
								// accountIdList, whereas the existing-card branch adds cc.i().
								if(cc.i()!=null) {
									DataStruct nCard = DataConverter.toStruct(cardIc);
									nCard.put("CustomerCardId", idConv.toScope(cc.a().intValue()));
									nCard.put("AccountId",idConv.toScope(cc.i().intValue()));
									cards.add(nCard);
									accountIdList.add(cardAccountId);
								}
							}
							else {
								// Existing-card branch: only type, Date, Lock and Invalidated are
								// taken from the input. Card code, customer and account stay as
								// loaded, and cc.a(conn, false) is called instead of the call used
								// for new cards.
								cc.a(cardIc.hasField("CardType") ? cardIc.getInteger("CardType").intValue() : 0);
								if(cardIc.hasField("Date")) {
									cc.b(Clock.of(cardIc.getDate("Date")));
								}
								cc.d(Integer.valueOf(cardIc.getBoolean("Lock").booleanValue() ? 1 : 0));
								if(cardIc.hasField("Invalidated")) {
									cc.c(Clock.of(cardIc.getDate("Invalidated")));									
								}
								
								cc.a(conn, false);
								if(cc.i()!=null) {
									DataStruct nCard= DataConverter.toStruct(cardIc);
									nCard.put("CustomerCardId", idConv.toScope(cc.a().intValue()));
									nCard.put("AccountId",idConv.toScope(cc.i().intValue()));
									cards.add(nCard);
									accountIdList.add(cc.i());
								}
							}							
							if(cc!=null) {
								customerCardsId.put(cc.d(), cc.a());
							}
						} catch (DataException e) {
							// Any exception for one card is wrapped into DatabaseException2. It
							// ends the card loop and reaches the outer Throwable handler, which
							// rolls back everything done so far, including the customer row.
							throw new DatabaseException2("Błąd w funkcji CustomerWrite", e);
						}catch (Exception e) {
							throw new DatabaseException2("Błąd w funkcji CustomerWrite", e);
						}

						// Runs inside the card loop, so result is reconverted once per card with
						// the same customerCardsData list under the key CustomerCard. With zero
						// cards the loop body never runs.
						if (customerCardsData.size() > 0) {
							DataStruct evTable3 = new DataStruct();
							evTable3.put("CustomerCard", customerCardsData);
							result = DataConverter.convert(result, evTable3);
						}
					}
					// After all cards, CustomerAccount.a is called once per distinct collected
					// account id, with the current time.
					Iterator iterator = accountIdList.iterator();
					while(iterator.hasNext()) {
						CustomerAccount.a(conn, ((Integer)iterator.next()).intValue(), Clock.now(), false);
					}

				}
				
				// definiowanie kont bankowych dla kontrahenta
				if (result.hasField("CustomerBankAccounts")) {
					// The section runs only when the value is non-null as well as present. Numer,
					// Domyslne, WykazVat, Opis and WalutaId are read for every entry, but an entry
					// whose WalutaId is 0 is skipped entirely.
					if (result.getValue("CustomerBankAccounts") != null) {
						DataList cashRegisters = result.getList("CustomerBankAccounts");
						ConfigScope bankCustomerId = result.getScope("CustomerId");
						
						for (int i = 0; i < cashRegisters.size(); i++) {

							DataRecord cashRegisterIc = (DataRecord) cashRegisters.get(i);

							String accountNumber = cashRegisterIc.getString("Numer");
							int isDefault=cashRegisterIc.getInteger("Domyslne");
							int isVatAccount=cashRegisterIc.getInteger("WykazVat");
							String accountName = cashRegisterIc.getString("Opis");
							int currencyId = cashRegisterIc.getInteger("WalutaId");
							if(currencyId!=0) {
								int bankId = cashRegisterIc.getInteger("BankId");
								// The customer id is parsed from the scope's string form. That
								// string must be a plain decimal integer, or NumberFormatException
								// aborts the write.
								int customerIdInternal = Integer.parseInt(bankCustomerId.toString());

							BankAccount bankAccount = null;
							// An existing bank account object is loaded by KBKId when that field
							// is present and non-null. Otherwise, or when the lookup gives null, a
							// new object is used.
							if (cashRegisterIc.hasField("KBKId")) {
								if (cashRegisterIc.getValue("KBKId") != null) {
									bankAccount = BankAccount.a(conn, cashRegisterIc.getInteger("KBKId").intValue(), false);
								}
							}

								if(bankAccount==null) {
									bankAccount = new BankAccount();									
								}
								bankAccount.b(accountNumber);
								bankAccount.b(Integer.valueOf(isDefault));
								bankAccount.h(isVatAccount);
								bankAccount.a(accountName);
								// A BankId of 0 is passed on as null rather than 0.
								if(bankId==0) {
									bankAccount.e(null);
								}
								else {
									bankAccount.e(bankId);
								}
								bankAccount.f(currencyId);
								bankAccount.d(Integer.valueOf(customerIdInternal));
                bankAccount.i(cashRegisterIc.getInteger("isActive"));
								// KBKId is copied onto the object only when it is present,
								// non-null, not empty text, and converts to a non-zero integer.
								// For example, "0" or "" leave it unset.
								if (cashRegisterIc.hasField("KBKId")) {
									if (cashRegisterIc.getValue("KBKId") != null) {
										if (!cashRegisterIc.getValue("KBKId").toString().equals("")) {
											if (DataConverter.toInteger(cashRegisterIc.getValue("KBKId")) != 0) {
												bankAccount.a(Integer.valueOf(DataConverter.toInteger(cashRegisterIc.getValue("KBKId"))));
											}
										}
									}
								}
								bankAccount.a(true, conn, false);
							}
						}
					}
				}

				// With afterImportFlag, each plate is handled individually by its IsDeleted,
				// IsSaved and OldLicensePlate flags. Without it, the plates are only collapsed
				// into one semicolon-separated text given to DriverNamesWriter with type 1.
				if (result.hasField("LicensePlates")) {
					DataList lp = result.getList("LicensePlates");
					String liczna = "";
					if(afterImportFlag) {
						ConfigScope cstId = result.getScope("CustomerId");
	
						for (int j = 0; j < lp.size(); j++) {					
							
							DataRecord lplIc = (DataRecord) lp.get(j);
							
							String nrform = lplIc.getString("NumberFormat");
							// An empty NumberFormat aborts the whole write, and the rollback also
							// undoes the customer and card changes made before it.
							if(nrform.equals("")) {
								throw new DatabaseException2("Nieprawidłowo sformatowany numer rejestracyjny kontrahenta");
							}
							else {
								// For a plate marked IsDeleted, LicensePlateCard.a is called first
								// when CustomerCardId is set, and LicensePlate.a afterwards, both
								// with the customer id and NumberFormat.
								if(lplIc.getBoolean("IsDeleted").booleanValue()) {
									if(lplIc.getValue("CustomerCardId")!=null) {
										LicensePlateCard.a(conn, idConv.toInteger(cstId), nrform, lplIc.getInteger("CustomerCardId").intValue(), false);										
									}
									LicensePlate.a(conn, idConv.toInteger(result.getScope(("CustomerId"))), nrform, false);									
								}
								else {
									// plateChanged is true only for a plate already saved
									// (IsSaved) that carries OldLicensePlate. The old number then
									// goes through the same two calls as a deleted plate before
									// the new one is built.
									Boolean plateChanged = (lplIc.getBoolean("IsSaved").booleanValue() && lplIc.hasField("OldLicensePlate")) ? Boolean.valueOf(true) : Boolean.valueOf(false);
									if(plateChanged.booleanValue()) {
										DataRecord oldPlate = lplIc.getRecord("OldLicensePlate");
										String oldNrform = oldPlate.getString("NumberFormat");
										if(oldPlate.getValue("CustomerCardId")!=null) {
											LicensePlateCard.a(conn, idConv.toInteger(cstId), oldNrform, oldPlate.getInteger("CustomerCardId").intValue(), false);										
										}
										LicensePlate.a(conn, idConv.toInteger(result.getScope(("CustomerId"))), oldNrform, false);									
									}
									
									// tablice sa najpierw tworzone jako bez karty/jako użytkownik prywatny
									// dopiero potem jest wiązanie z kartą
									if (!lplIc.getBoolean("IsSaved").booleanValue() || plateChanged.booleanValue()) {
										Integer plateType=lplIc.getInteger("PlateType");
										LicensePlate lpat = new LicensePlate();
										lpat.a(idConv.toInteger(cstId));
										lpat.b(plateType.intValue());
										lpat.a(nrform);
										lpat.b(lplIc.getString("NumberOrg"));
										lpat.a(true, conn, false);	
										
										// Only PlateType 1 plates are bound to a card. The card id
										// is CustomerCardId when present, else it is looked up in
										// customerCardsId by CustomerCardCode. When neither yields
										// an id, id.intValue() throws and the write is rolled
										// back.
										if(plateType.intValue()==1) {
											LicensePlateCard lpca = new LicensePlateCard();
											lpca.b(idConv.toInteger(cstId));
											lpca.a(nrform);	
											Integer id = lplIc.getInteger("CustomerCardId");
											if(id==null) {
												id = (Integer)customerCardsId.get(lplIc.getString("CustomerCardCode")); 
											}
											lpca.a(id.intValue());
											lpca.a(false, conn, false);										
										}
									}
								}
							}
						}
					}
					else {
						for (int j = 0; j < lp.size(); j++) {
							DataRecord lplIc = (DataRecord) lp.get(j);
							// Semicolons are stripped from each number so the separator stays
							// unambiguous, and empty entries after the first add no separator. For
							// example, "AB 1", "" and "C;D" give "AB 1;CD". Nothing is written
							// when the joined text is empty.
							String nor = lplIc.getString("NumberOrg").replace(";", "");
							if (j > 0 && nor.length() > 0) {
								liczna = liczna + ";";
							}
							liczna = liczna + nor;
						}
						if (liczna.length() > 0) {
							DriverNamesWriter.a(conn, idConv.toInteger(result.getScope("CustomerId")), 1, liczna, true, false);
						}
					}
				}
				// Same joining as the plate text, but over plain strings and with type 2. Each
				// list element is cast to String, so a non-string element throws
				// ClassCastException and rolls back the write.
				if (result.hasField("CarDriverNames")) {
					DataList dn = result.getList("CarDriverNames");
					String liczna = "";
					for (int j = 0; j < dn.size(); j++) {
						String nazwa = ((String)dn.get(j)).replace(";", "");
						if (j > 0 && nazwa.length() > 0) {
							liczna = liczna + ";";
						}
						liczna = liczna + nazwa;
					}
					if (liczna.length() > 0) {
						DriverNamesWriter.a(conn, idConv.toInteger(result.getScope("CustomerId")), 2, liczna, true, false);
					}
				}
				
				// atrybuty kontrahenta odczytywane przed zapisem
				ArrayList<Integer> capIdx = new ArrayList<Integer>();
				// Every attribute that the sections below compare against is fetched in one call
				// for these ids, keyed by Integer id. iCardId is final here even for a new
				// customer.
				capIdx.add(Integer.valueOf(6));
				capIdx.add(Integer.valueOf(9));
				capIdx.add(Integer.valueOf(13));
				capIdx.add(Integer.valueOf(11));
				capIdx.add(Integer.valueOf(12));
				capIdx.add(Integer.valueOf(15));
				capIdx.add(Integer.valueOf(19));
				capIdx.add(Integer.valueOf(21));
				
				HashMap customerAttributeMap = CustomerAttribute.a(conn, iCardId, capIdx, false);
				
				if(result.hasField(("IsCustomerIsTaxPayer"))) {
					// Attribute 6 is inserted only when it is absent and the flag is true, and
					// updated when it is present with a different value, so an absent attribute
					// stands for "0". For example, absent and false writes nothing; present as "1"
					// with false changes it to "0".
					boolean isTaxPayer =result.getBoolean("IsCustomerIsTaxPayer").booleanValue(); 
					String val = (isTaxPayer) ? "1" : "0";
					CustomerAttribute attr = (CustomerAttribute)customerAttributeMap.get(Integer.valueOf(6));
					
					Boolean toInsert = (attr==null && isTaxPayer);
					Boolean toUpdate = (attr!=null && attr.c().equals(val)==false);
					if(toInsert || toUpdate) {
						
						// atrybut nie istnieje w bazie
						if(attr==null) {
							attr = new CustomerAttribute();
							attr.a(Integer.valueOf(iCardId));
							attr.b(Integer.valueOf(6));
							attr.a(val);
							attr.c(Integer.valueOf(0));
							attr.b(conn);
						
						}
						else {
							attr.a(val);
							attr.a(conn);							
						}
					}
				}
				
				
				// zgoda na przetwarzanie danych
				
				if(result.hasField(("ZgodaPrzetwarzania"))) {
					// Same rule as attribute 6, applied to attribute 9 from ZgodaPrzetwarzania.
					boolean isZgoda =result.getBoolean("ZgodaPrzetwarzania").booleanValue(); 
					String val = (isZgoda) ? "1" : "0";
					CustomerAttribute attr = (CustomerAttribute)customerAttributeMap.get(Integer.valueOf(9));
					
					Boolean toInsert = (attr==null && isZgoda);
					Boolean toUpdate = (attr!=null && attr.c().equals(val)==false);
					if(toInsert || toUpdate) {						
						// atrybut nie istnieje w bazie
						if(attr==null) {
							attr = new CustomerAttribute();
							attr.a(Integer.valueOf(iCardId));
							attr.b(Integer.valueOf(9));
							attr.a(val);
							attr.c(Integer.valueOf(0));
							attr.b(conn);
						}
						else {
							attr.a(val);
							attr.a(conn);							
						}
					}
				}
				
				// atrybut 19 --> podmiot powiazany
				if(result.hasValue("IsPodmiotPowiazany")) {
					// Attribute 19 is checked with hasValue and never updated in place. True with
					// no attribute inserts "1". False with an attribute present passes id 19 to
					// the three-argument CustomerAttribute.a. True with an attribute present does
					// nothing.
					boolean isPowiazany = result.getBoolean("IsPodmiotPowiazany").booleanValue(); 
					String val = (isPowiazany) ? "1" : "0";
					CustomerAttribute attr = (CustomerAttribute)customerAttributeMap.get(Integer.valueOf(19));
					Boolean toInsert = (attr==null && isPowiazany);
					if(toInsert) {						
						attr = new CustomerAttribute();
						attr.a(Integer.valueOf(iCardId));
						attr.b(Integer.valueOf(19));
						attr.a(val);
						attr.c(Integer.valueOf(0));
						attr.b(conn);
					}
					else if(!isPowiazany && attr!=null) {
						CustomerAttribute.a(conn, iCardId, 19);
					}
				}
			
				if(result.hasField(("CzynnyPodatnikVAT"))) {
					// Unlike attributes 6 and 9, attribute 13 is inserted whenever it is absent,
					// even for 0, storing the integer as text. An existing one is changed only
					// when its text differs.
					int czynnyPodatnik =result.getInteger("CzynnyPodatnikVAT").intValue(); 
					CustomerAttribute attr14 = (CustomerAttribute)customerAttributeMap.get(Integer.valueOf(13));
					if(attr14==null) {
						attr14 = new CustomerAttribute();
						attr14.a(Integer.valueOf(iCardId));
						attr14.b(Integer.valueOf(13));
						attr14.a(String.valueOf(czynnyPodatnik));
						attr14.c(Integer.valueOf(0));
						attr14.b(conn);					
					}
					else if(attr14.c().equals(String.valueOf(czynnyPodatnik))==false) {
						attr14.a(String.valueOf(czynnyPodatnik));
						attr14.a(conn);					
					}					
				}
				
				if(result.hasValue("CzynnyPodatnikVatUE")) {
					// Attributes 11 and 12 follow the same insert-if-absent, change-if-different
					// rule, with "1" or "0" taken from the boolean.
					String czynnyPodatnikUE =result.getBoolean("CzynnyPodatnikVatUE").booleanValue() ? "1" : "0"; 
					CustomerAttribute attr14 = (CustomerAttribute)customerAttributeMap.get(Integer.valueOf(11));
					if(attr14==null) {
						attr14 = new CustomerAttribute();
						attr14.a(Integer.valueOf(iCardId));
						attr14.b(Integer.valueOf(11));
						attr14.a(czynnyPodatnikUE);
						attr14.c(Integer.valueOf(0));
						attr14.b(conn);					
					}
					else if(attr14.c().equals(czynnyPodatnikUE)==false) {
						attr14.a(czynnyPodatnikUE);
						attr14.a(conn);					
					}					
				}
				
				if(result.hasValue("CzynnyPodatnikVatNonUE")) {
					String czynnyPodatnikNonUe =result.getBoolean("CzynnyPodatnikVatNonUE").booleanValue() ? "1" : "0"; 
					CustomerAttribute attr14 = (CustomerAttribute)customerAttributeMap.get(Integer.valueOf(12));
					if(attr14==null) {
						attr14 = new CustomerAttribute();
						attr14.a(Integer.valueOf(iCardId));
						attr14.b(Integer.valueOf(12));
						attr14.a(czynnyPodatnikNonUe);
						attr14.c(Integer.valueOf(0));
						attr14.b(conn);					
					}
					else if(attr14.c().equals(czynnyPodatnikNonUe)==false) {
						attr14.a(czynnyPodatnikNonUe);
						attr14.a(conn);					
					}					
				}
				
				String key4 = "CzynnyPodatnikVatDataSpr";
				if(result.hasField(key4)) {
					// The date is formatted as yyyyMMdd, and the text 19800101 is ignored, so that
					// date never creates or changes attribute 15. An existing attribute whose
					// value is "0" is never overwritten here.
					if(result.getDate(key4)!=null) {
						String dateStr = Clock.of(result.getDate(key4)).format("yyyyMMdd");
						if(dateStr.equalsIgnoreCase("19800101") == false) {
							CustomerAttribute attr = (CustomerAttribute)customerAttributeMap.get(Integer.valueOf(15));
							if(attr==null) {
								attr = new CustomerAttribute();
								attr.a(Integer.valueOf(iCardId));
								attr.b(Integer.valueOf(15));
								attr.a(dateStr);
								attr.c(Integer.valueOf(0));
								attr.b(conn);
							}
							else {
								if(attr.c().equals("0")==false) {
									attr.a(dateStr);
									attr.a(conn);	
								}
							}
						}
					}
				}
				String key5 = "PkdMain";
				if(result.hasField(key5)) {
					String pkd = result.getString(key5);
					CustomerAttribute pkdAttr = (CustomerAttribute)customerAttributeMap.get(Integer.valueOf(21));
					// Attribute 21 is inserted when absent and PkdMain is non-empty, and changed
					// when present and PkdMain is non-empty. Otherwise, for null or empty text,
					// iCardId and 21 go to the three-argument CustomerAttribute.a; that call is
					// made even when no attribute exists.
					if(pkdAttr==null && pkd !=null && !pkd.isEmpty()) {
						CustomerAttribute attr = new CustomerAttribute();
						attr.a(Integer.valueOf(iCardId));
						attr.b(Integer.valueOf(21));
						attr.a(pkd);
						attr.c(Integer.valueOf(0));
						attr.b(conn);
					}
					else {
						if(pkd!=null && !pkd.isEmpty()) {
							pkdAttr.a(pkd);
							pkdAttr.a(conn);	
						}
						else {
							CustomerAttribute.a(conn, iCardId, 21);
						}
					}					
				}
									
				String key6 = "PkdList";
				if(result.hasField(key6)) {
					// The id-22 rows are first passed to the three-argument CustomerAttribute.a.
					// Then one new attribute per list element follows, with the list index k given
					// to c where single attributes get 0. An empty PkdList makes only the first
					// call.
					DataList pkdList = result.getList(key6);
					// usuwanie
					CustomerAttribute.a(conn, iCardId, 22);
					for(int k=0;k<pkdList.size();k++) {
						CustomerAttribute pkdAttr = new CustomerAttribute();
						pkdAttr.a(Integer.valueOf(iCardId));
						pkdAttr.b(Integer.valueOf(22));
						pkdAttr.a((String)pkdList.get(k));
						pkdAttr.c(Integer.valueOf(k));
						pkdAttr.b(conn);
					}
				}
				// zdarzenie 81 dla nowego kontrahenta ze znacznikiem 1, 82 dla zmiany znacznika z 0 na 1
				CustomerEventWriter helper = new CustomerEventWriter(eventType);
				// logType applies the rule in the comment above through f(). A new customer needs
				// cr.f() equal to 1. An existing one needs the loaded f() to be null or 0 and the
				// new f() to be 1. For example, an existing customer with 1 before and after gets
				// no entry, while 0 changing to 1 gets 82.
				Integer logType = null;
				if(oldCustomer==null) {
					if(cr.f() !=null && cr.f().intValue()== 1) {
						logType = Integer.valueOf(81);
					}					
				}
				else {
					if((oldCustomer.f()==null ||oldCustomer.f().intValue()==0)&& cr.f()!=null && cr.f().intValue()==1) {
						logType = Integer.valueOf(82);
					}
				}
				if (logType!=null) {
					CustomerChangeLog log = new CustomerChangeLog();
					log.a(Integer.valueOf(iCardId));
					log.b(logType);
					// Each change-log entry calls CustomerEventWriter.a(helper) before copying
					// helper.a and helper.a() into the log, and every log in this method keeps
					// that order.
					CustomerEventWriter.a(helper);
					log.a(helper.a);
					log.a(helper.a());
					log.a(conn);
				}
				
				String keyPersonType = "CustomerPersonTypes";
				if(result.hasField(keyPersonType)) {
					DataList personTypes = (DataList)result.getList(keyPersonType);
					// Diff of person types. Each input type found in oldList is removed from it,
					// and unmatched ones go to newList. The removal inside the for-each is
					// followed at once by break, which avoids ConcurrentModificationException. For
					// example, stored {1,2} and input {2,3} put 3 in newList, logged as 84, and
					// leave 1 in oldList, logged as 85.
					List<CustomerPersonType> oldList = CustomerPersonType.a(conn, iCardId);
					List<CustomerPersonType> newList = new ArrayList<CustomerPersonType>();
					// budowanie nowej listy
					for(int m=0;m<personTypes.size();m++) {
						DataRecord p = (DataRecord)personTypes.get(m);
						CustomerPersonType cpt = new CustomerPersonType();
						cpt.a(Integer.valueOf(iCardId));
						cpt.b(Integer.valueOf(idConv.toInteger(p.getScope("PersonTypeId"))));
						boolean found = false;
						
						for(CustomerPersonType op: oldList) {
							if(CustomerPersonType.a(cpt, op)==true) {
								found = true;
								oldList.remove(op);
								break;
							}
						}
						if(!found) {
							newList.add(cpt);							
						}
					}
				
					// do usuniecia z bazy danych
					for(CustomerPersonType op: oldList) {
						// Leftover stored types are passed to CustomerPersonType.a with the
						// customer id and type id, and each gets a change-log entry with code 85
						// carrying the type id.
						CustomerPersonType.a(conn, op.a(), op.b());
						CustomerChangeLog log = new CustomerChangeLog();
						log.a(Integer.valueOf(iCardId));
						log.c(op.b());
						log.b(Integer.valueOf(85));
						CustomerEventWriter.a(helper);
						log.a(helper.a);
						log.a(helper.a());
						log.a(conn);
					}
					for(CustomerPersonType np: newList) {
						// New types go to np.a(conn) and are logged with code 84.
						np.a(conn);
						CustomerChangeLog log = new CustomerChangeLog();
						log.a(Integer.valueOf(iCardId));
						log.c(np.b());
						log.b(Integer.valueOf(84));
						CustomerEventWriter.a(helper);
						log.a(helper.a);
						log.a(helper.a());
						log.a(conn);
					}
				}
			
				// zgody
				String keyConsent = "CustomerConsents";
				if(result.hasField(keyConsent)) {
					// Every incoming consent gets a change-log entry with code 101, its status and
					// its version, whether or not anything changed. When a stored consent matches
					// through CustomerConsent.a, its g() value is given to the new object, which
					// then goes to b(conn); otherwise a(conn) is called. Stored consents absent
					// from the input are left alone.
					List<CustomerConsent> oldList = CustomerConsent.b(conn, iCardId);
					DataList consents =(DataList)result.getList(keyConsent);
					for(int m=0;m<consents.size();m++) {
						DataRecord cons = (DataRecord)consents.get(m);
						CustomerConsent consent = new CustomerConsent();
						consent.b(Integer.valueOf(idConv.toInteger(cons.getScope("consentId"))));
						consent.a(Integer.valueOf(iCardId));
						consent.b(cons.getString("Version"));
						consent.c(cons.getInteger("Status"));
						
						CustomerConsent foundConsent = null;
						for(CustomerConsent oldC: oldList) {
							if(CustomerConsent.a(oldC, consent)==true) {
								foundConsent = oldC;
								break;
							}
						}
						
						CustomerChangeLog log = new CustomerChangeLog();
						log.a(Integer.valueOf(iCardId));
						log.d(idConv.toInteger(cons.getScope("consentId")));
						log.b(Integer.valueOf(101));
						log.e(cons.getInteger("Status"));
						log.b(cons.getString("Version"));
						CustomerEventWriter.a(helper);
						log.a(helper.a);
						log.a(helper.a());
						consent.a(helper.a);
						consent.a(helper.a());
						
						if(foundConsent==null) {
							consent.a(conn);							
						}
						else {
							consent.c(foundConsent.g());
							consent.b(conn);
						}
						log.a(conn);
					}
				}
			} catch (DataException e) {
				// A DataException from any step is wrapped here. The outer Throwable handler then
				// prints it, rolls back, and wraps it again with the message appended.
				throw new DatabaseException2("Błąd w funkcji customerWrite", e);
			}
			commitTransaction(conn);
		} catch (TransactionException e) {
			rollbackTransaction(conn);
			throw new DatabaseException2("Błąd w funkcji TSqlDbFactoryCustomer.CustomerWrite", e);
		} catch (Throwable th) {
			// Catches everything else, including the unchecked exception from commitTransaction,
			// so a failed commit is also followed by a rollback attempt.
			th.printStackTrace();
			rollbackTransaction(conn);
			throw new DatabaseException2("Błąd w funkcji TSqlDbFactoryCustomer.CustomerWrite" + th.getMessage(), th);
		} finally {
			if (closeCon) {
				conn.close();
			}
		}

		return result;
	}
	
	/**
	 * Builds a CustomerRecord for synchronizeCustomer through the CustomerRecord(DataRecord)
	 * constructor, then overrides selected fields. These are the id and country converted by
	 * idConv, the active flag as the inverse of IsDeleted, the optional IsPerson, zipCode and
	 * city, and six role flags. Each role flag is applied only when its value is present and is a
	 * Boolean instance, so a value held as 0/1 or as text is ignored rather than converted.
	 */
	private static CustomerRecord buildCustomerRecord(DataRecord customer, IdConverter idConv) throws DataException {
		CustomerRecord custRec = new CustomerRecord(customer);
        custRec.a(Integer.valueOf(idConv.toInteger(customer.getScope("CustomerId"))));
        
        if (customer.hasField("CountryId") && customer.getValue("CountryId")!=null) {
			custRec.n(Integer.valueOf(idConv.toInteger(customer.getScope("CountryId"))));
		}
        
		// IsDeleted is read and unboxed without a hasValue check, unlike the fields below.
		boolean isDeleted = customer.getBoolean("IsDeleted").booleanValue();
        
        if(customer.hasValue("IsPerson")) {
        	// Any exception while reading IsPerson is swallowed, leaving that field as the
        	// constructor set it.
        	try {
        		custRec.o(Integer.valueOf(customer.getBoolean("IsPerson").booleanValue() ? 1 : 0));	
        	}catch(Exception e){
        		
        	}
        }
        
        if(customer.hasValue("zipCode")) {
        	custRec.d(customer.getString("zipCode"));
        }
        if(customer.hasValue("city")) {
        	custRec.c(customer.getString("city"));
        }
        
		// Active flag: 1 for a live record, 0 for a deleted one.
		custRec.b(Integer.valueOf(isDeleted?0:1));
		
		String key = "isRetailCustomer";
        if(customer.hasValue(key)) {
        	if(customer.getValue(key) instanceof Boolean) {
        		custRec.f(Integer.valueOf(customer.getBoolean(key).booleanValue() ? 1 : 0));	
        	}
        }
        
        key = "isCustomer";
        if(customer.hasValue(key)) {
        	if(customer.getValue(key) instanceof Boolean) {
        		custRec.g(Integer.valueOf(customer.getBoolean(key).booleanValue() ? 1 : 0));	
        	}
        }
        
        key = "IsManufacturer";
        if(customer.hasValue(key)) {
        	if(customer.getValue(key) instanceof Boolean) {
        		custRec.h(Integer.valueOf(customer.getBoolean(key).booleanValue() ? 1 : 0));
        	}
        }
        
        key = "IsSupplier";
        if(customer.hasValue(key)) {
        	if(customer.getValue(key) instanceof Boolean) {
        		custRec.i(Integer.valueOf(customer.getBoolean(key).booleanValue() ? 1 : 0));
        	}
        }        
        
        key = "IsShop";
        if(customer.hasValue(key)) {
        	if(customer.getValue(key) instanceof Boolean) {
        		custRec.j(Integer.valueOf(customer.getBoolean(key).booleanValue() ? 1 : 0));
        	}
        }
        
        key = "IsCentralStore";
        if(customer.hasValue(key)) {
        	if(customer.getValue(key) instanceof Boolean) {
        		custRec.k(Integer.valueOf(customer.getBoolean(key).booleanValue() ? 1 : 0));
        	}
        }
        
		
		return custRec;
	}

	/**
	 * Applies a record received from a sync feed inside one transaction. It handles the customer
	 * row according to syncMode, then accounts, cards, driver names and descriptions. With
	 * accountSync it also handles account links, person types and consents. Card and account
	 * objects are built straight from the input, ids included, rather than loaded first, and
	 * doEvent is passed to their calls. Returns the input record unchanged; failures roll back and
	 * surface as DatabaseException2.
	 */
	public static DataRecord synchronizeCustomer(DataRecord customerData, DbConnection conn, String refId, SyncMode syncMode, boolean doEvent, IdConverter idConv, boolean wait4Event, boolean accountSync, ActivityLogger log) throws DatabaseException2 {
		try {
			beginTransaction(conn);
			List lineIds = new ArrayList();
			try {
				boolean loyaltyPoints = customerData.hasField("LoyaltyPoints") && customerData.getDecimal("LoyaltyPoints") != null;
				boolean discount = customerData.hasField("DiscountRate") && customerData.getDecimal("DiscountRate") != null;
				int eventType1 = loyaltyPoints ? 34 : 33;
				if (discount) {
					eventType1++;
				}
				boolean checkByHour = true;

				// SYNCHRONIZATION passes the built record on without looking at what is stored.
				if(SyncMode.SYNCHRONIZATION==syncMode) {
					CustomerRecord sslr = buildCustomerRecord(customerData, idConv);
					sslr.a(true, true, conn, false);
				}
				// The two checking modes load the stored customer by the same id.
				// REGENERATEDATABASE returns early, skipping every later section, when the stored
				// d() compares greater than the incoming one. SYNCHRONIZATION_WITH_CHECK proceeds
				// regardless of the loaded row. Any other mode handles no customer row but still
				// runs the sections below.
				if(SyncMode.SYNCHRONIZATION_WITH_CHECK==syncMode || SyncMode.REGENERATEDATABASE==syncMode) {
					CustomerRecord sslr = buildCustomerRecord(customerData, idConv);
					CustomerRecord cr = CustomerRecord.a(conn, sslr.a().intValue(), false, false);
					if(syncMode==SyncMode.REGENERATEDATABASE) {
						if(cr!= null && cr.d().compareTo(sslr.d())>0) {
							return customerData;
						}
					}
					sslr.a(true, true, conn, false);
				}
				// Each entry in customeraccountsynch becomes a CustomerAccount through its
				// DataRecord constructor and is passed on with doEvent.
				if(customerData.hasField("customeraccountsynch")) {
					DataList customeraccounts = (DataList)customerData.getList("customeraccountsynch");
					for(int k=0;k<customeraccounts.size();k++) {
						DataRecord accIc = (DataRecord)customeraccounts.get(k);
						CustomerAccount ca = new CustomerAccount(accIc);							
						ca.a(true, doEvent, conn, false);
					}
				}
				if (customerData.hasField("Cards")) {
					DataList cards = customerData.getList("Cards");
					Integer customerId = idConv.toInteger(customerData.getScope("CustomerId"));
					for (int j = 0; j < cards.size(); j++) {
						DataRecord cardIc = (DataRecord)cards.get(j);

						// Each input card becomes a new CustomerCard object carrying its own
						// CustomerCardId. IsActive is IsDeleted inverted, type defaults to 0, and
						// Lock becomes 1 or 0. ValidFrom and Date are set only when non-null,
						// while Invalidated is converted whenever the field is present.
						CustomerCard cc = new CustomerCard();
						cc.b(Integer.valueOf(cardIc.getBoolean("IsDeleted").booleanValue() ? 0 : 1));
						cc.a(cardIc.getString("CardCode"));
						cc.a(cardIc.hasField("CardType") ? cardIc.getInteger("CardType").intValue() : 0);
						cc.c(customerId);
						cc.d(Integer.valueOf(cardIc.getBoolean("Lock").booleanValue() ? 1 : 0));
						cc.a(Integer.valueOf(idConv.toInteger(cardIc.getScope("CustomerCardId"))));
						if(cardIc.hasField("ValidFrom") && cardIc.getDate("ValidFrom")!=null) {
							cc.a(Clock.of(cardIc.getDate("ValidFrom")));
						}
						if(cardIc.hasField("Date") && cardIc.getDate("Date")!=null) {
							cc.b(Clock.of(cardIc.getDate("Date")));
						}
						if(cardIc.hasField("Invalidated")) {
							cc.c(Clock.of(cardIc.getDate("Invalidated")));
						}
						// Account, owner and the two description fields are copied only when
						// wait4Event is set. A null AccountId scope gives a null account.
						if(wait4Event) {
							Integer cardAccountId = null;
							if(cardIc.getScope("AccountId")!=null) {
								cardAccountId = idConv.toInteger(cardIc.getScope("AccountId"));
							}
							cc.e(cardAccountId);
							cc.b(cardIc.getString("Owner"));
							cc.c(cardIc.getString("Desc1"));
							cc.d(cardIc.getString("Desc2"));
						}

						cc.e((cardIc.getString("ExternalId")));
						cc.a(true, doEvent, conn, false);
					}
				}

				// definiowanie nazw kierowcow
				if (customerData.hasField("CarDriverNames")) {
					DataList dn = customerData.getList("CarDriverNames");							
					String liczna = "";
					for (int j = 0; j < dn.size(); j++) {
						String nazwa = ((String)dn.get(j)).replace(";", "");
						// Same separator rule as in writeCustomer: empty names after the first add
						// no semicolon.
						if (j > 0) {
							if (nazwa.length() > 0) {
								liczna = liczna + ";";
							}
						}
						liczna = liczna + nazwa;
					}
					if (liczna.length() > 0) {
						DriverNamesWriter.a(conn, idConv.toInteger(customerData.getScope("CustomerId")), 2, liczna, true, false);
					}
				}
				if(customerData.hasField("CustomerDescription")) {
					DataList cstDescs = customerData.getList("CustomerDescription");
					for(int j=0;j<cstDescs.size();j++) {
						DataRecord cstDesc= (DataRecord)cstDescs.get(j);
						// Each description entry becomes a CustomerAttribute through its
						// DataRecord constructor.
						CustomerAttribute cd= new CustomerAttribute(cstDesc);
						cd.a(true, conn, false);
					}
				}
				if(accountSync) {
					if(customerData.hasField("customeraccountmother")) {
						// Mother links: the customer's local links are loaded and matched against
						// the input with AccountLink.a. A match is removed from the local list,
						// and it is passed to lc.a(conn, false) when AccountLink.b(lc, ale) is
						// false. An unmatched input link goes to lc.a(true, conn, false) only when
						// CustomerAccount.a finds the account given by lc.c(). An exception there
						// is printed and skipped, so one bad link does not abort the sync.
						ArrayList<AccountLink> accountLinks = AccountLink.a(conn,Integer.valueOf(idConv.toInteger(customerData.getScope("CustomerId"))),false);
						DataList accountMother = customerData.getList("customeraccountmother");
						for(int k = 0;k<accountMother.size();k++) {
							DataRecord alIc = (DataRecord)accountMother.get(k);
							AccountLink lc = new AccountLink();
							// Account ids arrive as decimals under the lowercase keys newaccountid
							// and oldaccountid and are narrowed to int. The link type is set to 0,
							// matching the LinkType filter in the read queries.
							lc.a(Amounts.of(alIc.getDecimal("newaccountid")).toBigDecimal().intValue());
							lc.c(Amounts.of(alIc.getDecimal("oldaccountid")).toBigDecimal().intValue());
							lc.b(0);
							boolean found = false;
							for(AccountLink ale: accountLinks) {
								if(AccountLink.a(lc, ale)) {
									found = true;
									if(!AccountLink.b(lc, ale)) {
										lc.a(conn, false);
									}
									accountLinks.remove(ale);
									break;
								}
							}
							if(!found) {
								try {
									CustomerAccount cats = CustomerAccount.a(conn, lc.c(), false, false);
									if(cats!=null) {
										lc.a(true, conn, false);
										log.log(Level.INFO, "Utworzenie w bazie lokalnej powiązania z kontem matką["+lc.c()+"], dla konta o identyfikatorze ["+lc.a()+"]");	
									}
								}catch(Exception ex) {
									ex.printStackTrace();
								}
							}
						}
						// do usuniecia z bazy
						for(AccountLink lca: accountLinks) {
							
							// Local links matched by no input entry are passed to AccountLink.a
							// with their a() value and logged.
							AccountLink.a(conn, lca.a(), false);
							log.log(Level.INFO, "Usunięcię z bazy lokalnej powiązania z kontem matką, dla konta o identyfikatorze ["+lca.a()+"]");
						}
					}
					if(customerData.hasField("customeraccountChild")) {
						// Child links follow the same matching, with two differences: matched
						// links are neither removed nor passed on again, and local links missing
						// from the input are left in place. The account looked up before the call
						// is lc.a() instead of lc.c().
						ArrayList<AccountLink> accountLinks = AccountLink.b(conn,Integer.valueOf(idConv.toInteger(customerData.getScope("CustomerId"))),false);
						DataList accountChild = customerData.getList("customeraccountChild");
						for(int k = 0;k<accountChild.size();k++) {
							DataRecord alIc = (DataRecord)accountChild.get(k);
							AccountLink lc = new AccountLink();
							lc.a(Amounts.of(alIc.getDecimal("newaccountid")).toBigDecimal().intValue());
							lc.c(Amounts.of(alIc.getDecimal("oldaccountid")).toBigDecimal().intValue());
							lc.b(0);
							boolean found = false;
							for(AccountLink ale: accountLinks) {
								if(AccountLink.a(lc, ale)) {
									found = true;
									break;
								}
							}
							if(!found) {
								try {
									CustomerAccount cats = CustomerAccount.a(conn, lc.a(), false, false);
									if(cats!=null) {
										lc.a(true, conn, false);
										log.log(Level.INFO, "Utworzenie w bazie lokalnej powiązania z kontem matką["+lc.c()+"], dla konta o identyfikatorze ["+lc.a()+"]");	
									}
								}catch(Exception ex) {
									ex.printStackTrace();
								}
							}
						}
					}
				}
				
				String key = "customerpersontypesynch";
				if(accountSync) {
					if(customerData.hasField(key)) {
						// Person types are diffed as in writeCustomer, but without change-log
						// entries. Each input row supplies its own customerId and persontypeid as
						// decimals instead of using the outer CustomerId.
						List<CustomerPersonType> oldPersonTypes = CustomerPersonType.a(conn, idConv.toInteger(customerData.getScope("CustomerId")));
						DataList personTypesDl = (DataList)customerData.getList(key);
						for(int k=0;k<personTypesDl.size();k++) {
							DataRecord pd = (DataRecord)personTypesDl.get(k);
							CustomerPersonType cpt = new CustomerPersonType();
							cpt.a(Integer.valueOf(pd.getDecimal("customerId").intValue()));
							cpt.b(Integer.valueOf(pd.getDecimal("persontypeid").intValue()));
							boolean found = false;
							for(CustomerPersonType op: oldPersonTypes) {
								if(CustomerPersonType.a(cpt, op)==true) {
									found = true;
									oldPersonTypes.remove(op);
									break;
								}
							}
							if(!found) {
								cpt.a(conn);
							}
						}
						// do usuniecia z bazy danych rekordow ktore sa lokalnie a nie ma ich na wejsciu
						for(CustomerPersonType op: oldPersonTypes) {
							CustomerPersonType.a(conn, op.a(), op.b());
						}
					}
				}
				
				key = "customerconsentsynch";
				if(accountSync) {
					if(customerData.hasField(key)) {
						// Consents found locally through CustomerConsent.a go to dcc.b(conn), and
						// others to dcc.a(conn). Local consents missing from the input are kept.
						List<CustomerConsent> oldConsents = CustomerConsent.b(conn, idConv.toInteger(customerData.getScope("CustomerId")));
						DataList consentsDl = (DataList)customerData.getList(key);
						for(int k=0;k<consentsDl.size();k++) {
							DataRecord pd = (DataRecord)consentsDl.get(k);
							CustomerConsent dcc = new CustomerConsent();
							
							dcc.b(Integer.valueOf(pd.getDecimal("consentid").intValue()));
							dcc.a(Integer.valueOf(pd.getDecimal("customerId").intValue()));
							dcc.c(pd.getString("ExternalId"));
							dcc.a(pd.getString("operationDateStr"));
							dcc.b(pd.getString("version"));
							dcc.a(Clock.of(pd.getDate("lastupdate")));
							dcc.c(pd.getInteger("status"));
							
							boolean found = false;
							for(CustomerConsent op: oldConsents) {
								if(CustomerConsent.a(op, dcc)) {
									found = true;
									break;
								}
							}
							if(!found) {
								dcc.a(conn);
							}
							else {
								dcc.b(conn);
							}
						}
					}
				}
			} catch (DataException e) {
				throw new DatabaseException2("Błąd w funkcji customerWrite", e);
			}
			commitTransaction(conn);
		} catch (TransactionException e) {
			// A TransactionException from beginTransaction also arrives here. rollbackTransaction
			// prints and swallows its own errors, so the wrapped exception is what propagates.
			rollbackTransaction(conn);	
			throw new DatabaseException2("Błąd w funkcji TSqlDbFactoryCustomer.CustomerWrite", e);
		} catch (Throwable e) {
			e.printStackTrace();
			rollbackTransaction(conn);
			throw new DatabaseException2("Błąd w funkcji TSqlDbFactoryCustomer.CustomerWrite" + e.getMessage(), e);
		}

		return customerData;
	}

	/**
	 * Card lookup SQL for one code: an active card of an active customer. With checkAccount, the
	 * card's AccountId must also belong to an active account. ORDER BY CustomerCardId makes the
	 * first row the lowest card id.
	 */
	public static String cardByCodeSql(boolean checkAccount) {
		String sql = "SELECT CustomerCardId,IsActive,CardCode,CardType,ValidFrom,ValidUntil,CustomerId,IsSuspended FROM  CustomerCard cc"+ 
				" where CardCode=? "+
				"AND cc.isactive=1 "+
				" AND cc.customerid in (SELECT customerid FROM customer WHERE isactive=1) ";
		if(checkAccount) {
			sql+=	" AND cc.AccountId in (SELECT AccountId From CustomerAccount"+
					" WHERE CustomerAccount.AccountId=CC.AccountId"+
					" AND CustomerAccount.IsActive=1 ) ";
		}
		sql+=" ORDER BY CustomerCardId ";
		return sql;
	}

	/**
	 * Returns the first matching card, the one with the lowest CustomerCardId, or null when no row
	 * matches. The cursor is closed on both paths, and closeCon is passed to SqlQuery.query.
	 */
	public static DataRecord readCustomerCardByCardId(String cardCode, boolean checkAccount, DbConnection con, boolean closeCon) throws DatabaseException2 {
		DataRecord card = null;
		try {
			if (false) {
				throw (DataException) null;
			}
			ArrayList params= new ArrayList();
			params.add(SqlUtil.param(1,cardCode));
			RecordCursor ce = SqlQuery.query(con, cardByCodeSql(checkAccount),params, new CardRowHandler(), closeCon);
			if(ce.next()) {
				card = (DataRecord)ce.getRecord();
				ce.close();
			}
			else {
				ce.close();
				card = null;
			}
		} catch(DataException e) {
			throw new DatabaseException2("Błąd w funkcji customerCardReadByCardId", e);
		}
		return card;
	}

	/**
	 * Lists every card of the customer, inactive ones included, as a DataArray of the records
	 * built by CardRowHandler. In finally the connection, when closeCon is set, is closed before
	 * the cursor.
	 */
	public static DataList readCustomerCardsByCustomerId(int customerId, DbConnection con, boolean closeCon) throws DatabaseException2 {
		RecordCursor ce = null;
		DataList result = null;
		try {
			if (false) {
				throw (DataException) null;
			}
			ArrayList params = new ArrayList();
			params.add(SqlQuery.param("customerId", customerId));
			ce = SqlQuery.query(con, selectCustomerCardsSql(), params, new CardRowHandler(), false);
			DataArray lo = new DataArray(DataType.STRUCT);
			while (ce.next()) {
				lo.add((DataRecord)ce.getRecord());
			}
			result = lo;
		} catch(DataException e) {
			throw new DatabaseException2(e.getMessage(), e);
		} finally {
			if (closeCon && con != null) {
				con.close();
			}
			if (ce != null) {
				ce.close();
			}
		}
		return result;
	}

	/**
	 * Finds the customer owning an active card and loads it through readCustomerById, with
	 * accountSync equal to withAccount. With checkLifeTime true the ValidUntil and ValidFrom
	 * checks are left out of the main query. With false, ValidUntil must be null or not before now
	 * and, with withAccount, ValidFrom must be null or not after now. When no card qualifies,
	 * follow-up queries choose the BusinessException message: inactive account, then expired card,
	 * then not yet valid, then not found.
	 */
	public static DataRecord readCustomerByCardCode(DbConnection con, String cardCode, IdConverter idConv, boolean checkLifeTime, boolean withAccount, boolean closeConn) throws BusinessException, DatabaseException2 {
		try {
			DateFormatter now = Clock.now();
			DateFormatter validUntil = now.copy();
			String sqlFindCustomerByCardCode = " SELECT CustomerId from CustomerCard ";
			sqlFindCustomerByCardCode += " WHERE CustomerCard.CardCode=:dCardCode AND CustomerCard.IsActive=1 ";
			// Both date conditions use the application clock (now and its copy). The Invalidated
			// check added for withAccount uses the database's getdate() instead.
			sqlFindCustomerByCardCode += (checkLifeTime ? " " : " AND (CustomerCard.ValidUntil IS NULL  OR (CustomerCard.ValidUntil IS NOT NULL AND ValidUntil >= :dValidUntil )) ");
			sqlFindCustomerByCardCode += ((!checkLifeTime && withAccount) ? " AND  (  CustomerCard.ValidFrom IS NULL   OR (CustomerCard.ValidFrom IS NOT NULL AND ValidFrom <= :dValidFrom  ))  " : " ");
			sqlFindCustomerByCardCode += " AND CustomerId IN (select CustomerId from Customer c where c.IsActive=1) ";
			if (withAccount) {
				sqlFindCustomerByCardCode += " AND AccountId IN (SELECT AccountId FROM CustomerAccount acc WHERE acc.IsActive = 1) ";
				sqlFindCustomerByCardCode += " and (CustomerCard.Invalidated is null or (CustomerCard.Invalidated is not null and CustomerCard.Invalidated>getdate())) ";
			}

			// Parameters are added only for the placeholders present in the built SQL. For
			// example, checkLifeTime true with withAccount true binds only dCardCode.
			ArrayList sqlParams = new ArrayList();
			sqlParams.add(SqlQuery.param("dCardCode", cardCode));
			if (!checkLifeTime) {
				sqlParams.add(SqlQuery.param("dValidUntil", validUntil));
			}
			if (!checkLifeTime && withAccount) {
				sqlParams.add(SqlQuery.param("dValidFrom", now));
			}
			DataRecord customersDl = SqlQuery.selectFirst(con, sqlFindCustomerByCardCode, sqlParams, (ResultHandler)null, false);
			if(customersDl==null) {
				// nie ma ważnego powiązania
				if(withAccount) {
					// This check needs a card that passes every date and invalidation condition
					// and whose customer is active, but whose account has IsActive = 0. Only then
					// is the inactive-account message chosen.
					String accSql = " SELECT CustomerId from CustomerCard  WHERE CustomerCard.CardCode=:dCardCode and CustomerCard.IsActive=1         AND (CustomerCard.ValidUntil IS NULL  OR  (CustomerCard.ValidUntil IS NOT NULL AND ValidUntil >= :dValidUntil))   AND (CustomerCard.ValidFrom IS NULL  OR (CustomerCard.ValidFrom IS NOT NULL AND ValidFrom <= :dValidFrom ))        AND (CustomerCard.Invalidated is null or (CustomerCard.Invalidated is not null and CustomerCard.Invalidated>getdate()))   AND CustomerId IN (select CustomerId from Customer c where c.IsActive=1)   AND AccountId IN (SELECT AccountId FROM CustomerAccount acc WHERE acc.IsActive = 0 AND CustomerCard.AccountId = acc.AccountId)  ";
					ArrayList accParams = new ArrayList();
					accParams.add(SqlQuery.param("dCardCode", cardCode));
					accParams.add(SqlQuery.param("dValidFrom", now));
					accParams.add(SqlQuery.param("dValidUntil", validUntil));

					DataRecord accCardCheck = SqlQuery.selectFirst(con, accSql, accParams, (ResultHandler)null, false);
					if(accCardCheck!=null) {
						throw new BusinessException("Nie znaleziono klienta dla kodu karty: "+ cardCode+" (nieaktywne konto do którego przypisana jest karta klienta). ");    
					}            		
				}
				// The expiry check compares ValidUntil with now plus one day, so a card whose
				// ValidUntil falls later today also counts as expired at this point.
				String varCardValidity = "SELECT CustomerId FROM CustomerCard WHERE CardCode=:dCardCode AND IsActive=1  AND (CustomerCard.ValidUntil IS NOT NULL AND ValidUntil < :dValidUntil ) AND CustomerId in (select CustomerId from Customer c where c.IsActive=1) ";

				ArrayList vcParams = new ArrayList();
				vcParams.add(SqlQuery.param("dCardCode", cardCode));
				DateFormatter vu = now.copy();
				vu.addDays(1);
				vcParams.add(SqlQuery.param("dValidUntil", vu));
				DataRecord outValidCards = SqlQuery.selectFirst(con, varCardValidity, vcParams, (ResultHandler)null, false);
				if(outValidCards!=null) {
					throw new BusinessException("Upłynął termin ważności dla karty o kodzie: "+ cardCode); 
				}
				if(withAccount) {
					ArrayList vcsParams = new ArrayList();
					// The not-yet-valid check matches a null ValidFrom as well as a future one. It
					// runs only with withAccount.
					String varCardStartValidity = "SELECT CustomerId from CustomerCard WHERE CardCode=:dCardCode AND IsActive=1  AND (CustomerCard.ValidFrom IS NULL OR (CustomerCard.ValidFrom IS NOT NULL AND ValidFrom > :dValidFrom )) AND CustomerId IN (select CustomerId FROM Customer c WHERE c.IsActive=1)";
					vcsParams.add(SqlQuery.param("dCardCode", cardCode));
					vcsParams.add(SqlQuery.param("dValidFrom", now));
					DataRecord outStartValidCards = SqlQuery.selectFirst(con, varCardStartValidity, vcsParams, (ResultHandler)null, false);
					if(outStartValidCards!=null) {
						throw new BusinessException("Karta "+ cardCode+" jest jeszcze nieaktywna. "); 
					}
				}
				throw new BusinessException("Nie znaleziono klienta dla kodu karty: "+ cardCode);
			}
			DataRecord record = readCustomerById(idConv.toScope(DataConverter.toInteger(customersDl.getValue("CustomerId"))), con, idConv, withAccount, false);
			return record;
		} catch (BusinessException bex) {
			throw new BusinessException(bex.getMessage());
		} catch (Throwable th) {
			throw new DatabaseException2(th.getMessage(), th);
		} finally {
			if (closeConn) {
				con.close();
			}
		}
	}

	/**
	 * Returns true only when the first qualifying row has IsSuspended equal to 1. No qualifying
	 * row throws DatabaseException2, which the catch below wraps again. withAccount adds the
	 * active-account, ValidFrom and Invalidated filters, all against the application clock.
	 */
	public static boolean isCardSuspended(DbConnection con, String cardCode, IdConverter idConv, boolean withAccount, boolean closeConn) throws DatabaseException2 {
		try {
			StringBuilder sql = new StringBuilder();
			sql.append(" SELECT CustomerCard.IsSuspended FROM CustomerCard  ");
			sql.append(" WHERE CustomerId IN (select CustomerId FROM Customer c WHERE c.IsActive=1)  ");
			sql.append(" AND CustomerCard.CardCode=:dCardCode AND CustomerCard.IsActive=1 ");
			sql.append(" AND (CustomerCard.ValidUntil IS NULL OR (CustomerCard.ValidUntil IS NOT NULL AND :validUntil <= CustomerCard.ValidUntil  )) ");
			if (withAccount) {
				sql.append(" AND AccountId IN (SELECT AccountId FROM CustomerAccount acc WHERE acc.IsActive=1) ");
				sql.append(" AND (CustomerCard.ValidFrom IS NULL OR (CustomerCard.ValidFrom IS NOT NULL AND CustomerCard.ValidFrom <= :validFrom )) ");
				sql.append(" AND (CustomerCard.Invalidated IS NULL OR  (CustomerCard.Invalidated IS NOT NULL AND CustomerCard.Invalidated > :Invalidated )) ");
			}
			DateFormatter now = Clock.now();
			ArrayList params = new ArrayList();
			params.add(SqlQuery.param("dCardCode", cardCode));
			params.add(SqlQuery.param("validUntil", now.copy()));
			if (withAccount) {
				params.add(SqlQuery.param("validFrom", now));
				params.add(SqlQuery.param("Invalidated", now));
			}
			DataRecord card = SqlQuery.selectFirst(con, sql.toString(), params, (ResultHandler) null, false);
			if (card == null) {
				throw new DatabaseException2("Nie znaleziono klienta dla kodu karty: " + cardCode);
			}
			if (card.getInteger("IsSuspended").intValue() == 1) {
				return true;
			}
			return false;
		} catch (Throwable th) {
			throw new DatabaseException2(th.getMessage(), th);
		} finally {
			if (closeConn) {
				con.close();
			}
		}
	}

	/**
	 * Returns the card's invalidation date when it is already in the past, and null otherwise. If
	 * a row read has a null Invalidated, the loop stops and null is returned. Otherwise the last
	 * row whose date is before now wins. With withAccount, rows are sorted by Invalidated
	 * descending: with dates of ten days ago and three days ago, ten days ago is read later and
	 * returned. No row at all throws.
	 */
	public static DateFormatter readCardInvalidationDate(DbConnection con, String cardCode, IdConverter idConv, boolean withAccount, boolean closeConn) throws DatabaseException2 {
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("  SELECT CustomerCard.Invalidated FROM CustomerCard   ");
			sql.append("  WHERE CustomerCard.CustomerId IN (SELECT CustomerId FROM Customer c WHERE c.IsActive=1) ");
			sql.append("  AND CustomerCard.CardCode=:dCardCode AND CustomerCard.IsActive=1 ");
			if (withAccount) {
				sql.append(" AND CustomerCard.AccountId IN (SELECT AccountId FROM CustomerAccount acc WHERE acc.IsActive=1) ");
				sql.append(" AND (CustomerCard.ValidFrom IS NULL OR (CustomerCard.ValidFrom IS NOT NULL AND CustomerCard.ValidFrom <= :validFrom )) ");
				sql.append(" AND (CustomerCard.ValidUntil IS NULL OR (CustomerCard.ValidUntil IS NOT NULL AND  :validUntil <= CustomerCard.ValidUntil  )) ");
				sql.append(" ORDER BY CustomerCard.Invalidated DESC ");
			}
			ArrayList params = new ArrayList();
			params.add(SqlQuery.param("dCardCode", cardCode));
			if (withAccount) {
				DateFormatter now = Clock.now();
				params.add(SqlQuery.param("validFrom", now));
				params.add(SqlQuery.param("validUntil", now.copy()));
			}
			boolean found = false;
			DateFormatter invalidated = null;
			RecordCursor rows = SqlQuery.query(con, sql.toString(), params, (ResultHandler) null, false);
			while (rows.next()) {
				DataRecord row = rows.getRecord();
				found = true;
				if (row.getValue("Invalidated") == null) {
					invalidated = null;
					break;
				}
				DateFormatter date = Clock.of(row.getDate("Invalidated"));
				if (date.compareTo(Clock.now()) < 0) {
					invalidated = date;
				}
			}
			rows.close();
			if (!found) {
				throw new DatabaseException2("Nie znaleziono klienta dla kodu karty: " + cardCode);
			}
			return invalidated;
		} catch (Throwable th) {
			throw new DatabaseException2(th.getMessage(), th);
		} finally {
			if (closeConn) {
				con.close();
			}
		}
	}

	/**
	 * Returns the AccountId of the first card with this code that is active, belongs to an active
	 * customer and an active account, and is within ValidFrom, ValidUntil and Invalidated at the
	 * current time. No such card throws.
	 */
	public static ConfigScope readCardAccountId(DbConnection con, String cardCode, IdConverter idConv, boolean closeConn) throws DatabaseException2 {
		try {
			StringBuilder sql = new StringBuilder();
			sql.append(" SELECT CustomerCard.AccountId FROM CustomerCard   ");
			sql.append(" WHERE CustomerCard.CustomerId IN (SELECT CustomerId FROM Customer c WHERE c.IsActive=1) ");
			sql.append(" AND CustomerCard.CardCode=:dCardCode AND CustomerCard.IsActive=1 ");
			sql.append(" AND AccountId IN (SELECT AccountId FROM CustomerAccount acc WHERE acc.IsActive=1) ");
			sql.append(" AND (CustomerCard.ValidFrom   IS NULL OR  (CustomerCard.ValidFrom IS NOT NULL AND CustomerCard.ValidFrom <= :validFrom )) ");
			sql.append(" AND (CustomerCard.ValidUntil  IS NULL OR  (CustomerCard.ValidUntil IS NOT NULL AND :validUntil <= CustomerCard.ValidUntil )) ");
			sql.append(" AND (CustomerCard.Invalidated IS NULL OR  (CustomerCard.Invalidated IS NOT NULL AND CustomerCard.Invalidated > :Invalidated )) ");
			ArrayList params = new ArrayList();
			params.add(SqlQuery.param("dCardCode", cardCode));
			DateFormatter now = Clock.now();
			params.add(SqlQuery.param("validFrom", now));
			params.add(SqlQuery.param("validUntil", now.copy()));
			params.add(SqlQuery.param("Invalidated", now));
			DataRecord card = SqlQuery.selectFirst(con, sql.toString(), params, (ResultHandler) null, false);
			if (card == null) {
				throw new DatabaseException2("Nie znaleziono klienta dla kodu karty: " + cardCode);
			}
			return idConv.toScope(card.getInteger("AccountId").intValue());
		} catch (Throwable th) {
			throw new DatabaseException2(th.getMessage(), th);
		} finally {
			if (closeConn) {
				con.close();
			}
		}
	}

	/**
	 * Follows a LinkType 0 link from the given account, as NewAccountId, to its OldAccountId,
	 * provided the new account is active. Returns null when there is no such link. The id is read
	 * as a decimal from the lowercase key oldaccountid.
	 */
	public static ConfigScope readMotherAccountId(DbConnection con, ConfigScope accountId, IdConverter idConv, boolean closeConn) throws DatabaseException2 {
		try {
			StringBuilder sql = new StringBuilder();
			sql.append(" SELECT AccountToAccount.OldAccountId from AccountToAccount ");
			sql.append(" JOIN CustomerAccount  ON CustomerAccount.AccountId = AccountToAccount.NewAccountId ");
			sql.append(" JOIN Customer  ON Customer.CustomerId = CustomerAccount.CustomerId ");
			sql.append(" WHERE AccountToAccount.LinkType = 0 ");
			sql.append(" AND AccountToAccount.NewAccountId = :dAccountId ");
			sql.append(" AND CustomerAccount.IsActive = 1  AND CustomerAccount.IsActive = 1 ");
			ArrayList params = new ArrayList();
			params.add(SqlQuery.param("dAccountId", idConv.toInteger(accountId)));
			DataRecord link = SqlQuery.selectFirst(con, sql.toString(), params, (ResultHandler) null, false);
			if (link == null) {
				return null;
			}
			return idConv.toScope(link.getDecimal("oldaccountid").intValue());
		} catch (Throwable th) {
			throw new DatabaseException2(th.getMessage(), th);
		} finally {
			if (closeConn) {
				con.close();
			}
		}
	}

	/**
	 * Returns the CardType of the first qualifying card, using the same filters as
	 * isCardSuspended. No qualifying card throws.
	 */
	public static Integer readCardType(DbConnection con, String cardCode, IdConverter idConv, boolean withAccount, boolean closeConn) throws DatabaseException2 {
		try {
			StringBuilder sql = new StringBuilder();
			sql.append(" SELECT CustomerCard.CardType FROM CustomerCard   ");
			sql.append(" WHERE CustomerCard.CustomerId IN (SELECT CustomerId FROM Customer c WHERE c.IsActive=1) ");
			sql.append(" AND CustomerCard.CardCode=:dCardCode AND CustomerCard.IsActive=1 ");
			sql.append(" AND (CustomerCard.ValidUntil IS NULL OR (CustomerCard.ValidUntil IS NOT NULL AND  :validUntil <= CustomerCard.ValidUntil  )) ");
			if (withAccount) {
				sql.append(" AND (CustomerCard.ValidFrom IS NULL OR (CustomerCard.ValidFrom IS NOT NULL AND CustomerCard.ValidFrom <= :validFrom )) ");
				sql.append(" AND AccountId IN (SELECT AccountId FROM CustomerAccount acc WHERE acc.IsActive=1) ");
				sql.append(" AND (CustomerCard.Invalidated IS NULL OR  (CustomerCard.Invalidated IS NOT NULL AND CustomerCard.Invalidated > :Invalidated )) ");
			}
			ArrayList params = new ArrayList();
			params.add(SqlQuery.param("dCardCode", cardCode));
			DateFormatter now = Clock.now();
			params.add(SqlQuery.param("validUntil", now.copy()));
			if (withAccount) {
				params.add(SqlQuery.param("validFrom", now));
				params.add(SqlQuery.param("Invalidated", now));
			}
			DataRecord card = SqlQuery.selectFirst(con, sql.toString(), params, (ResultHandler) null, false);
			if (card == null) {
				throw new DatabaseException2("Nie znaleziono klienta dla kodu karty: " + cardCode);
			}
			return card.getInteger("CardType");
		} catch (Throwable th) {
			throw new DatabaseException2(th.getMessage(), th);
		} finally {
			if (closeConn) {
				con.close();
			}
		}
	}

	/**
	 * Collects the distinct ids of customers whose plate NumberOrg equals the text exactly, in
	 * first-seen order, then loads each with readCustomerById on the same connection. The limit of
	 * 1000 is checked after all ids are read and before any customer is loaded. Inactive customers
	 * are not filtered out.
	 */
	public static DataRecord[] findCustomersByLicensePlate(DbConnection con, String numberOrg, IdConverter idConv, boolean closeConn) throws DatabaseException2 {
		RecordCursor rows = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append(" SELECT LicensePlate.CustomerId FROM LicensePlate ");
			sql.append(" JOIN customer ON LicensePlate.CustomerId = Customer.CustomerId ");
			sql.append(" WHERE NumberOrg= :dNumberOrg order by LicensePlate.CustomerId ");
			ArrayList params = new ArrayList();
			params.add(SqlQuery.param("dNumberOrg", numberOrg));
			rows = SqlQuery.query(con, sql.toString(), params, (ResultHandler) null, false);
			ArrayList customerIds = new ArrayList();
			while (rows.next()) {
				Integer customerId = DataConverter.toInteger(rows.getRecord().getValue("CustomerId"));
				if (!customerIds.contains(customerId)) {
					customerIds.add(customerId);
				}
			}
			if (customerIds.size() > 1000) {
				throw new DatabaseException2("Znaleziono więcej niż 1000 pasujących kontrahentów");
			}
			DataRecord[] customers = new DataRecord[customerIds.size()];
			for (int i = 0; i < customerIds.size(); i++) {
				customers[i] = readCustomerById(idConv.toScope(((Integer) customerIds.get(i)).intValue()), con, idConv, false, false);
			}
			return customers;
		} catch (Throwable th) {
			throw new DatabaseException2(th.getMessage(), th);
		} finally {
			if (rows != null) {
				rows.close();
			}
			if (closeConn) {
				con.close();
			}
		}
	}

	/**
	 * Same pattern keyed by the Nip column, without ordering; inactive customers are included.
	 */
	public static DataRecord[] findCustomersByNip(DbConnection con, String nip, IdConverter idConv, boolean closeConn) throws DatabaseException2 {
		RecordCursor rows = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append(" SELECT CustomerId FROM Customer ");
			sql.append(" WHERE Nip= :dNip");
			ArrayList params = new ArrayList();
			params.add(SqlQuery.param("dNip", nip));
			rows = SqlQuery.query(con, sql.toString(), params, (ResultHandler) null, false);
			ArrayList customerIds = new ArrayList();
			while (rows.next()) {
				Integer customerId = DataConverter.toInteger(rows.getRecord().getValue("CustomerId"));
				if (!customerIds.contains(customerId)) {
					customerIds.add(customerId);
				}
			}
			if (customerIds.size() > 1000) {
				throw new DatabaseException2("Znaleziono więcej niż 1000 pasujących kontrahentów");
			}
			DataRecord[] customers = new DataRecord[customerIds.size()];
			for (int i = 0; i < customerIds.size(); i++) {
				customers[i] = readCustomerById(idConv.toScope(((Integer) customerIds.get(i)).intValue()), con, idConv, false, false);
			}
			return customers;
		} catch (Throwable th) {
			throw new DatabaseException2(th.getMessage(), th);
		} finally {
			if (rows != null) {
				rows.close();
			}
			if (closeConn) {
				con.close();
			}
		}
	}

	/**
	 * For each active customer, the DescType 1 descriptions are trimmed and concatenated in
	 * Ordinal order, and the customer matches when the lowercased text contains the lowercased
	 * search text. Trimming removes spaces at the joins: parts "Acme " and " Fuel" become
	 * "AcmeFuel", so "me fu" does not match but "mefu" does.
	 */
	public static DataRecord[] findCustomersByDescription(DbConnection con, String text, IdConverter idConv, boolean closeConn) throws DatabaseException2 {
		try {
			ArrayList customerIds = new ArrayList();
			String sql = "select CustomerId, Description from CustomerDescription where CustomerId in (select CustomerId from Customer c where c.IsActive=1) and DescType = :dDescType order by CustomerId, Ordinal";
			ArrayList params = new ArrayList();
			params.add(SqlQuery.param("dDescType", 1));
			RecordCursor rows = SqlQuery.query(con, sql, params, (ResultHandler) null, false);
			Integer currentId = null;
			String description = "";
			// opisy kontrahenta sklejane w kolejnosci Ordinal
			while (rows.next()) {
				DataRecord row = rows.getRecord();
				Integer rowId = DataConverter.toInteger(row.getValue("CustomerId"));
				String part = row.getString("Description");
				if (currentId == null) {
					currentId = rowId;
				}
				// A change of CustomerId closes the previous group, which is tested before the
				// buffer is reset. The last group is tested after the loop.
				if (!currentId.equals(rowId)) {
					if (description.length() > 0 && description.toLowerCase().contains(text.toLowerCase())) {
						customerIds.add(currentId);
					}
					description = "";
					currentId = rowId;
				}
				if (part != null) {
					description = description + part.trim();
				}
			}
			rows.close();
			if (currentId != null && text != null && description.length() > 0
					&& description.toLowerCase().contains(text.toLowerCase())) {
				customerIds.add(currentId);
			}
			if (customerIds.size() > 1000) {
				throw new DatabaseException2("Znaleziono więcej niż 1000 pasujących kontrahentów");
			}
			DataRecord[] customers = new DataRecord[customerIds.size()];
			for (int i = 0; i < customerIds.size(); i++) {
				customers[i] = readCustomerById(idConv.toScope(((Integer) customerIds.get(i)).intValue()), con, idConv, false, false);
			}
			return customers;
		} catch (Throwable th) {
			throw new DatabaseException2(th.getMessage(), th);
		} finally {
			if (closeConn) {
				con.close();
			}
		}
	}

	/**
	 * Matches the exact Description text under DescType 10, inactive customers included. Zero
	 * matches or more than one throws; a single match is loaded with readCustomerById.
	 */
	public static DataRecord findCustomerByFleetId(DbConnection con, IdConverter idConv, String fleetId, boolean closeConn) throws DatabaseException2 {
		try {
			String sql = " SELECT Customer.CustomerId FROM Customer   JOIN CustomerDescription ON (Customer.CustomerId = CustomerDescription.CustomerId AND CustomerDescription.DescType = :dDescType)   WHERE CustomerDescription.Description = :dDescription ";
			ArrayList params = new ArrayList();
			params.add(SqlQuery.param("dDescType", 10));
			params.add(SqlQuery.param("dDescription", fleetId));
			RecordCursor rows = SqlQuery.query(con, sql, params, (ResultHandler) null, false);
			ArrayList customerIds = new ArrayList();
			while (rows.next()) {
				customerIds.add(Integer.valueOf(DataConverter.toInteger(rows.getRecord().getValue("CustomerId"))));
			}
			rows.close();
			if (customerIds.size() == 0) {
				throw new DatabaseException2("Nie znaleziono kontrahenta o identyfikatorze flotowym: " + fleetId);
			}
			if (customerIds.size() > 1) {
				throw new DatabaseException2("Znaleziono więcej niż 1 pasującego kontrahenta o identyfikatorze flotowym: "
						+ fleetId);
			}
			return readCustomerById(idConv.toScope(((Integer) customerIds.get(0)).intValue()), con, idConv, false, false);
		} catch (Throwable th) {
			throw new DatabaseException2(th.getMessage(), th);
		} finally {
			if (closeConn) {
				con.close();
			}
		}
	}

	/**
	 * Incremental counterpart of readAllCustomersForSync: the same child tables are attached to a
	 * CustomerSyncSet, but each query is limited by the last-update time. All queries share one
	 * params list. dLastUpdate2 and dLastUpdate3 are added only in mode, which is also when the
	 * queries using them are built. On any failure the connection is closed before the exception
	 * is rethrown.
	 */
	public static RecordCursor readCustomersChangedSince(DbConnection conn, boolean ignoredFlag, boolean mode, boolean accountSync, boolean onlyActiveCards, DateFormatter lastUpdate, IdConverter idConv) throws DatabaseException2 {
		try {
			ArrayList params = new ArrayList();
			params.add(SqlQuery.param("dLastUpdate", lastUpdate.toDate()));
			if (mode) {
				params.add(SqlQuery.param("dLastUpdate2", lastUpdate.toDate()));
				params.add(SqlQuery.param("dLastUpdate3", lastUpdate.toDate()));
			}
			String[] keys = new String[1];
			keys[0] = "CustomerId";
			CustomerSyncSet resSet = new CustomerSyncSet(conn, idConv, mode, accountSync);
			resSet.a(keys);
			resSet.a("CustomerCard", SqlQuery.query(conn, customerCardSelectSql(mode, onlyActiveCards), params, (ResultHandler) null, false));
			resSet.a("CustomerDescription", SqlQuery.query(conn, customerDescriptionSql(true), params, (ResultHandler) null, false));
			if (mode) {
				resSet.a("LicensePlateTable", SqlQuery.query(conn, licensePlateSql(true), params, (ResultHandler) null, false));
				if (accountSync) {
					resSet.a("CustomerAccountSynch", SqlQuery.query(conn, customerAccountSql(true), params, (ResultHandler) null, false));
					resSet.a("CustomerAccountMother", SqlQuery.query(conn, accountMotherLinkSql(true), params, (ResultHandler) null, false));
					resSet.a("CustomerAccountChild", SqlQuery.query(conn, accountChildLinkSql(true), params, (ResultHandler) null, false));
					resSet.a("CustomerPersonTypeSynch", SqlQuery.query(conn, customerPersonTypeSql(true), params, (ResultHandler) null, false));
					resSet.a("CustomerConsentSynch", SqlQuery.query(conn, consentStatusSql(true), params, (ResultHandler) null, false));
				}
			}
			return SqlQuery.query(conn, customerChangedSinceSql(mode), params, resSet, true);
		} catch (Throwable th) {
			conn.close();
			throw new DatabaseException2(th.getMessage(), th);
		}
	}

	/**
	 * With accountSync the count runs over an IN subquery, so a customer joined to several
	 * accounts is counted once. Both error branches replace the cause with a message that includes
	 * the connection label.
	 */
	public static int countCustomersChangedSince(DbConnection con, DateFormatter lastUpdate, boolean accountSync) throws DatabaseException2 {
		String dbName = con.getLabel();
		try {
			if (false) {
				throw (DataException) null;
			}
			ArrayList params = new ArrayList();
			params.add(SqlQuery.param("dLastUpdate", lastUpdate.toDate()));
			StringBuilder sql = new StringBuilder("SELECT Count(*) as Ile From Customer Where LastUpdate>:dLastUpdate");
			if (accountSync) {
				sql = new StringBuilder();
				sql.append("  SELECT Count(*) as Ile From Customer  ");
				sql.append("  WHERE Customer.CustomerId in(  ");
				sql.append("  SELECT Customer.CustomerId FROM Customer  ");
				sql.append("  LEFT JOIN CustomerAccount ON CustomerAccount.CustomerId = Customer.CustomerId ");
				sql.append("  WHERE Customer.LastUpdate > :dLastUpdate OR CustomerAccount.LastUpdate > :dLastUpdate2 OR CustomerAccount.LastUpdateBalance > :dLastUpdate3  ");
				sql.append("   )  ");
				params.add(SqlQuery.param("dLastUpdate2", lastUpdate.toDate()));
				params.add(SqlQuery.param("dLastUpdate3", lastUpdate.toDate()));
			}
			return SqlQuery.selectFirst(con, sql.toString(), params, (ResultHandler) null, true).getInteger("Ile");
		} catch (DataException e) {
			throw new DatabaseException2("[TSqlDbFactoryCustomer:customerCountSinceLastUpdate]" + dbName
					+ "Wystąpił błąd przy odczycie ilości klientów bazie");
		} catch (DatabaseException2 e) {
			throw new DatabaseException2("[TSqlDbFactoryCustomer:customerCountSinceLastUpdate]" + dbName
					+ "Wystąpił błąd przy odczycie ilości klientów bazie");
		}
	}

	/**
	 * Returns empty text when no customer row is found; otherwise the ExternalId from the record
	 * built by ExternalIdRowHandler.
	 */
	public static String readCustomerExternalId(ConfigScope customerId, DbConnection con, IdConverter idConv, boolean closeCon) throws DatabaseException2 {
		ArrayList params = SqlUtil.idParams(customerId, idConv);
		DataRecord row = SqlQuery.selectFirst(con, selectExternalIdSql(), params, new ExternalIdRowHandler(), closeCon);
		if (row == null) {
			return "";
		}
		return row.getString("ExternalId");
	}

	/**
	 * Copies customer fields from data onto the record with fixed length limits, for example Name
	 * 255, City 120, ZIPCode 20, NIP 20 and BankAccount 40. With anonymize, Name, the address
	 * parts, phone, e-mail and abbreviated name become empty text, while BankName, BankAccount,
	 * NIP, flags and numeric settings are still copied. Role flags default to 1 for
	 * isRetailCustomer and isCustomer and to 0 for the rest. Any Throwable is printed and rethrown
	 * as DataException.
	 */
	private static void fillCustomerFields(CustomerRecord record, DataRecord data, boolean loyaltyVal, boolean tempDiscount, boolean anonymize, DbConnection con) throws DataException {
		try {
			if (data.hasField("IsDeleted") && data.getValue("IsDeleted") != null) {
				// A missing or null IsDeleted counts as active (1).
				record.b(Integer.valueOf(data.getBoolean("IsDeleted").booleanValue() ? 0 : 1));
			} else {
				record.b(Integer.valueOf(1));
			}
			record.a(anonymize ? "" : StringUtils.truncate(data.getString("Name"), 255));
			record.c(anonymize ? "" : StringUtils.truncate(data.getString("City"), 120));
			record.d(anonymize ? "" : StringUtils.truncate(data.getString("ZIPCode"), 20));
			record.e(anonymize ? "" : StringUtils.truncate(data.getString("Street"), 120));
			if (data.hasField("House")) {
				record.f(anonymize ? "" : StringUtils.truncate(data.getString("House"), 120));
			} else {
				record.f("");
			}
			if (data.hasField("Apartment")) {
				record.m(anonymize ? "" : StringUtils.truncate(data.getString("Apartment"), 120));
			} else {
				record.m("");
			}
			record.g(StringUtils.truncate(data.getString("BankName"), 255));
			// These five are first given empty text. q, n, o and p then receive the optional keys
			// below only when present, and j receives PhoneNumber unconditionally.
			record.q("");
			record.n("");
			record.o("");
			record.p("");
			record.j("");
			if (data.hasField("Poczta")) {
				record.q(anonymize ? "" : StringUtils.truncate(data.getString("Poczta"), 255));
			}
			if (data.hasField("Powiat")) {
				record.n(anonymize ? "" : StringUtils.truncate(data.getString("Powiat"), 255));
			}
			if (data.hasField("Wojewodztwo")) {
				record.o(anonymize ? "" : StringUtils.truncate(data.getString("Wojewodztwo"), 255));
			}
			if (data.hasField("Gmina")) {
				record.p(anonymize ? "" : StringUtils.truncate(data.getString("Gmina"), 255));
			}
			record.j(anonymize ? "" : StringUtils.truncate(data.getString("PhoneNumber"), 20));
			record.h(StringUtils.truncate(data.getString("BankAccount"), 40));
			record.i(StringUtils.truncate(data.getString("NIP"), 20));
			if (!anonymize && data.hasField("Email") && data.getValue("Email") != null) {
				record.k(StringUtils.truncate(data.getString("Email"), 120));
			} else {
				record.k("");
			}
			// A missing or null DiscountLevel is passed on as null. DefaultPaymentForm does the
			// same below, while DefaultPriceLevel defaults to 1 and payment term and shop number
			// default to 0.
			if (data.hasField("DiscountLevel") && data.getInteger("DiscountLevel") != null) {
				record.c(data.getInteger("DiscountLevel"));
			} else {
				record.c((Integer) null);
			}
			if (loyaltyVal) {
				record.a(Amounts.of(data.getDecimal("LoyaltyPoints")));
			}
			if (tempDiscount) {
				record.b(Amounts.of(data.getDecimal("DiscountRate")));
			}
			if (data.hasField("isRetailCustomer")) {
				record.f(Integer.valueOf(data.getBoolean("isRetailCustomer").booleanValue() ? 1 : 0));
			} else {
				record.f(Integer.valueOf(1));
			}
			if (data.hasField("isCustomer")) {
				record.g(Integer.valueOf(data.getBoolean("isCustomer").booleanValue() ? 1 : 0));
			} else {
				record.g(Integer.valueOf(1));
			}
			if (data.hasField("isManufacturer")) {
				record.h(Integer.valueOf(data.getBoolean("isManufacturer").booleanValue() ? 1 : 0));
			} else {
				record.h(Integer.valueOf(0));
			}
			if (data.hasField("isSupplier")) {
				record.i(Integer.valueOf(data.getBoolean("isSupplier").booleanValue() ? 1 : 0));
			} else {
				record.i(Integer.valueOf(0));
			}
			if (data.hasField("isShop")) {
				record.j(Integer.valueOf(data.getBoolean("isShop").booleanValue() ? 1 : 0));
			} else {
				record.j(Integer.valueOf(0));
			}
			if (data.hasField("isCentralStore")) {
				record.k(Integer.valueOf(data.getBoolean("isCentralStore").booleanValue() ? 1 : 0));
			} else {
				record.k(Integer.valueOf(0));
			}
			if (!anonymize && data.hasField("AbbrevName") && data.getString("AbbrevName") != null) {
				record.b(StringUtils.truncate(data.getString("AbbrevName"), 40));
			} else {
				record.b("");
			}
			if (data.hasField("DefaultPaymentForm") && data.getInteger("DefaultPaymentForm") != null) {
				record.d(data.getInteger("DefaultPaymentForm"));
			} else {
				record.d((Integer) null);
			}
			if (data.hasField("DefaultPriceLevel") && data.getInteger("DefaultPriceLevel") != null) {
				record.e(data.getInteger("DefaultPriceLevel"));
			} else {
				record.e(Integer.valueOf(1));
			}
			if (data.hasField("DefaultPaymentTerm") && data.getInteger("DefaultPaymentTerm") != null) {
				record.l(data.getInteger("DefaultPaymentTerm"));
			} else {
				record.l(Integer.valueOf(0));
			}
			if (data.hasField("ShopNumber") && data.getInteger("ShopNumber") != null) {
				record.m(data.getInteger("ShopNumber"));
			} else {
				record.m(Integer.valueOf(0));
			}
			// The country is first reset to null. KontrKrajId, when present, takes priority and is
			// resolved through Country.a. Only otherwise is CountryId converted with the static
			// idConverter, and an empty scope is skipped.
			record.n((Integer) null);
			if (data.hasField("KontrKrajId") && data.getInteger("KontrKrajId") != null) {
				Country country = Country.a(con, Integer.toString(data.getInteger("KontrKrajId").intValue()), false);
				if (country != null) {
					record.n(country.a());
				} else {
					record.n((Integer) null);
				}
			} else if (data.hasField("CountryId") && data.getScope("CountryId") != null) {
				ConfigScope countryId = data.getScope("CountryId");
				if (!countryId.isEmpty()) {
					record.n(Integer.valueOf(idConverter.toInteger(countryId)));
				}
			}
			// Missing or null transfer names are passed on as null.
			String key1 = "NameOnTransfer1";
			if (data.hasField(key1) && data.getString(key1) != null) {
				record.r(data.getString(key1));
			} else {
				record.r(null);
			}
			String key2 = "NameOnTransfer2";
			if (data.hasField(key2) && data.getString(key2) != null) {
				record.s(data.getString(key2));
			} else {
				record.s(null);
			}
			// CustomerIsPerson becomes 1 or 0, or null when missing.
			String key3 = "CustomerIsPerson";
			if (data.hasField(key3) && data.getBoolean(key3) != null) {
				record.o(Integer.valueOf(data.getBoolean(key3).booleanValue() ? 1 : 0));
			} else {
				record.o((Integer) null);
			}
		} catch (Throwable th) {
			th.printStackTrace();
			throw new DataException(th.getMessage(), th);
		}
	}

	/**
	 * Deletes one card by id; used by the card sync in dataExchangeCustomerWrite.
	 */
	private static String deleteCardSql() {
		return " delete from CustomerCard where CustomerCardId=?";
	}

	/**
	 * Seven positional values, in the order buildCardInsertParams adds them.
	 */
	private static String insertCardSql() {
		return "INSERT INTO CustomerCard(IsActive,CardCode,CardType,ValidFrom,ValidUntil,CustomerId,IsSuspended) VALUES(?,?,?,?,?,?,?)";
	}

	/**
	 * Parameter 1 is the new IsActive value and parameter 2 the external id; every customer with
	 * that external id is changed.
	 */
	private static String deactivateCustomerByExtIdSql(boolean accountSync) {
		return "UPDATE Customer SET IsActive = ?, LastUpdate = GETDATE()" + (accountSync ? ", SyncLastUpdate = GETDATE() " : "")
				+ " WHERE externalid = ? ";
	}

	/**
	 * Imports one customer from a data-exchange record keyed by CustomerExtId, in a single
	 * transaction. The customer row is created or updated first. Cards, a fixed list of
	 * attributes, payer links, person types, bank accounts, driver names and plates follow, all
	 * using the id read back by readCustomerByExtId. Card handling is skipped when
	 * IsSupportCustomerAccount is true. Errors in the body are wrapped and rolled back, while a
	 * failure to begin the transaction is wrapped without a rollback call.
	 */
	public static void dataExchangeCustomerWrite(DataRecord customerData, DbConnection con, String refId, boolean keepInactiveCards, boolean closeCon, IdConverter idConv, ExchangeLog exchangeLog, boolean syncCards) throws DatabaseException2 {
		try {
			beginTransaction(con);
			try {
				boolean loyaltyVal = customerData.hasField("LoyaltyPoints") && customerData.getDecimal("LoyaltyPoints") != null;
				boolean tempDiscount = customerData.hasField("DiscountRate") && customerData.getDecimal("DiscountRate") != null;
				String extId = customerData.getString("CustomerExtId");
				CustomerRecord cr = null;
				// A null or empty external id skips the lookup, so a new record is built with that
				// id.
				if (extId != null && !extId.equalsIgnoreCase("")) {
					cr = CustomerRecord.a(con, extId, false, false);
				}
				boolean exists = false;
				if (cr == null) {
					cr = new CustomerRecord();
					cr.l(extId);
				} else {
					exists = true;
				}
				boolean anonymize = false;
				String anonymousName = "";
				// kontrahent bez replikacji na POS: nowy jest pomijany, istniejacy traci dane personalne
				if (customerData.hasField("isCustomerNoReplicateToPos") && customerData.getBoolean("isCustomerNoReplicateToPos")) {
					// A customer flagged isCustomerNoReplicateToPos that does not exist yet is not
					// created: the transaction is committed without any write and the method
					// returns. An existing one is anonymized and named after a card code through
					// anonymousCustomerName.
					if (!exists) {
						commitTransaction(con);
						return;
					}
					anonymize = true;
					anonymousName = anonymousCustomerName(CustomerCard.b(con, extId, false));
				}
				fillCustomerFields(cr, customerData, loyaltyVal, tempDiscount, anonymize, con);
				// The anonymized name replaces the one set by fillCustomerFields, which is empty
				// in anonymize mode. The log line is written before the record is passed to cr.a.
				if (anonymize) {
					exchangeLog.a("Czyszczenie danych personalnych kontrahenta (identyfikator lokalny:[" + cr.a()
							+ "], identyfikator zewnętrzny: [" + cr.e() + "])");
					cr.a(anonymousName);
				}
				cr.a(true, true, con, false);
				DataStruct evTable = new DataStruct();
				evTable.put("CustomerId", idConv.toScope(cr.a().intValue()));
				DataRecord result = DataConverter.convert(customerData, evTable);
				// When true, supportsAccounts disables the card deletion and card sync below and
				// switches writeLicensePlates to per-plate handling.
				boolean supportsAccounts = result.hasField("IsSupportCustomerAccount") && result.getBoolean("IsSupportCustomerAccount");
				// Cards of inactive customers are removed across the whole table only when
				// syncCards is set, inactive cards are not to be kept, and accounts are not
				// supported.
				if (syncCards && !keepInactiveCards && !supportsAccounts) {
					deleteInactiveCustomerCards(extId, con, idConv, false);
				}
				// The customer is re-read by external id, so customerId is the value in the
				// database (the highest CustomerId with that ExternalId). writeDriverNames and
				// writeLicensePlates also use this record to compare with stored values.
				DataRecord storedCustomer = readCustomerByExtId(extId, con, idConv);
				int customerId = idConv.toInteger(storedCustomer.getScope("CustomerId"));
				if (result.hasField("Cards") && !supportsAccounts) {
					DataList cards = result.getList("Cards");
					if (syncCards) {
						// usuwanie kart, ktorych nie ma na wejsciu
						DataList storedCards = readCustomerCardsByCustomerId(customerId, con, false);
						// A stored card is deleted unless an input card with a non-blank code
						// matches it, ignoring case. A stored card marked IsDeleted is deleted
						// even when matched. For example, stored A and C with input A and B
						// deletes C.
						for (int i = 0; i < storedCards.size(); i++) {
							boolean toDelete = true;
							DataRecord storedCard = (DataRecord) storedCards.get(i);
							for (int j = 0; j < cards.size(); j++) {
								DataRecord card = (DataRecord) cards.get(j);
								if (card.getString("CardCode").trim().length() > 0
										&& storedCard.getString("CardCode").equalsIgnoreCase(card.getString("CardCode"))
										&& !storedCard.getBoolean("IsDeleted")) {
									toDelete = false;
								}
							}
							if (toDelete) {
								ArrayList params = new ArrayList();
								params.add(SqlUtil.param(1, idConverter.toInteger(storedCard.getScope("customercardid"))));
								SqlQuery.execute(con, deleteCardSql(), params, "", false);
							}
						}
					}
					// Cards are re-read after the deletions so that the action choice sees the
					// current state.
					DataList currentCards = readCustomerCardsByCustomerId(customerId, con, false);
					for (int i = 0; i < cards.size(); i++) {
						DataRecord card = (DataRecord) cards.get(i);
						// 0 - bez zmian, 1 - aktualizacja, 2 - nowa karta
						int action = 0;
						// The loop sets action 2 for each stored card that differs in code or is
						// IsDeleted, and moves on. At the first stored card with the same code
						// that is not IsDeleted, action ends as 1 whichever comparison branch
						// runs, and the loop stops. A matching stored card therefore means update,
						// none means insert, and a blank input code means no change. For example,
						// stored A with input A and B updates A and inserts B.
						int j = 0;
						while (j < currentCards.size()) {
							DataRecord storedCard = (DataRecord) currentCards.get(j);
							if (!card.getString("CardCode").equalsIgnoreCase(storedCard.getString("CardCode")) || storedCard.getBoolean("IsDeleted")) {
								action = 2;
								j++;
								continue;
							}
							Date validFrom = card.getDate("ValidFrom");
							if (validFrom == null) {
								// A missing ValidFrom on either side is replaced by Clock.of(1L),
								// so two missing dates compare equal.
								validFrom = Clock.of(1L).toDate();
							}
							Date storedValidFrom = storedCard.getDate("ValidFrom");
							if (storedValidFrom == null) {
								storedValidFrom = Clock.of(1L).toDate();
							}
							if (validFrom.compareTo(storedValidFrom) != 0) {
								action = 1;
							} else if (card.getDate("ValidUntil").compareTo(storedCard.getDate("Date")) != 0) {
								action = 1;
							} else if (card.getInteger("CardType").intValue() != storedCard.getInteger("CardType").intValue()) {
								action = 1;
							} else {
								action = 1;
							}
							break;
						}
						if (currentCards.size() == 0) {
							action = 2;
						}
						if (card.getString("CardCode").trim().length() == 0) {
							action = 0;
						}
						switch (action) {
							case 1:
								{
									// The update parameters take the customer id from the stored
									// customer, and the UPDATE matches rows by CardCode.
									ArrayList params = buildCardUpdateParams(card, storedCustomer);
									SqlQuery.execute(con, updateCustomerCardSql(), params, "", false);
									break;
								}
							case 2:
								{
									ArrayList params = buildCardInsertParams(card, storedCustomer);
									SqlQuery.execute(con, insertCardSql(), params, "", false);
									break;
								}
							default:
								break;
						}
					}
				}
				// Attributes are read up front into one map keyed by Integer id, for the
				// comparisons below.
				List attrIds = new ArrayList();
				attrIds.add(Integer.valueOf(6));
				attrIds.add(Integer.valueOf(7));
				attrIds.add(Integer.valueOf(11));
				attrIds.add(Integer.valueOf(12));
				attrIds.add(Integer.valueOf(13));
				attrIds.add(Integer.valueOf(14));
				attrIds.add(Integer.valueOf(16));
				attrIds.add(Integer.valueOf(15));
				attrIds.add(Integer.valueOf(10));
				attrIds.add(Integer.valueOf(9));
				attrIds.add(Integer.valueOf(8));
				attrIds.add(Integer.valueOf(19));
				attrIds.add(Integer.valueOf(20));
				HashMap attributes = CustomerAttribute.a(con, customerId, attrIds, false);
				// Attributes 6 and 7 are processed only when both OdbPlatnik and DostPlatnik are
				// present. Each is inserted only when true and absent, and changed when present
				// with a different "1"/"0" value.
				if (result.hasField("OdbPlatnik") && result.hasField("DostPlatnik")) {
					boolean receiverPayer = result.getBoolean("OdbPlatnik");
					CustomerAttribute receiverAttr = (CustomerAttribute) attributes.get(6);
					String receiverVal = receiverPayer ? "1" : "0";
					if (receiverAttr == null) {
						if (receiverPayer) {
							CustomerAttribute attr = new CustomerAttribute();
							attr.a(Integer.valueOf(customerId));
							attr.c(Integer.valueOf(0));
							attr.b(Integer.valueOf(6));
							attr.a(receiverVal);
							attr.a(false, con, false);
						}
					} else if (!receiverAttr.c().equals(receiverVal)) {
						receiverAttr.a(receiverVal);
						receiverAttr.a(con);
					}
					boolean supplierPayer = result.getBoolean("DostPlatnik");
					CustomerAttribute supplierAttr = (CustomerAttribute) attributes.get(7);
					String supplierVal = supplierPayer ? "1" : "0";
					if (supplierAttr == null) {
						if (supplierPayer) {
							CustomerAttribute attr = new CustomerAttribute();
							attr.a(Integer.valueOf(customerId));
							attr.c(Integer.valueOf(0));
							attr.b(Integer.valueOf(7));
							attr.a(supplierVal);
							attr.a(false, con, false);
						}
					} else if (!supplierAttr.c().equals(supplierVal)) {
						supplierAttr.a(supplierVal);
						supplierAttr.a(con);
					}
				}
				if (result.hasField("PodmiotPowiazany")) {
					String val;
					// Any exception while turning PodmiotPowiazany into text, such as a null
					// value, counts as null, and id 19 then goes to the three-argument
					// CustomerAttribute.a. Otherwise a new attribute object holding the text is
					// passed to a(true, con, false).
					try {
						val = result.getValue("PodmiotPowiazany").toString();
					} catch (Exception e) {
						val = null;
					}
					if (val == null) {
						CustomerAttribute.a(con, customerId, 19);
					} else {
						CustomerAttribute attr = new CustomerAttribute();
						attr.a(Integer.valueOf(customerId));
						attr.c(Integer.valueOf(0));
						attr.b(Integer.valueOf(19));
						attr.a(val);
						attr.a(true, con, false);
					}
				}
				// The tax block runs only when all four fields are present. For 11 and 12, a true
				// flag with a stored "0" passes attr.b() to the three-argument
				// CustomerAttribute.a. A false flag builds a new "0" attribute and passes it to
				// a(true, con, false). A true flag with nothing stored changes nothing.
				if (result.hasField("CzynnyPodatnikUE") && result.hasField("CzynnyPodatnikNonUE") && result.hasField("CzynnyPodatnikVat")
						&& result.hasField("BlokadaSprzedazy")) {
					boolean activeUe = result.getBoolean("CzynnyPodatnikUE");
					CustomerAttribute attrUe = (CustomerAttribute) attributes.get(11);
					if (activeUe) {
						if (attrUe != null && attrUe.c().equals("0")) {
							CustomerAttribute.a(con, customerId, attrUe.b().intValue());
						}
					} else {
						CustomerAttribute attr = new CustomerAttribute();
						attr.a(Integer.valueOf(customerId));
						attr.c(Integer.valueOf(0));
						attr.b(Integer.valueOf(11));
						attr.a("0");
						attr.a(true, con, false);
					}
					boolean activeNonUe = result.getBoolean("CzynnyPodatnikNonUE");
					CustomerAttribute attrNonUe = (CustomerAttribute) attributes.get(12);
					if (activeNonUe) {
						if (attrNonUe != null && attrNonUe.c().equals("0")) {
							CustomerAttribute.a(con, customerId, attrNonUe.b().intValue());
						}
					} else {
						CustomerAttribute attr = new CustomerAttribute();
						attr.a(Integer.valueOf(customerId));
						attr.c(Integer.valueOf(0));
						attr.b(Integer.valueOf(12));
						attr.a("0");
						attr.a(true, con, false);
					}
					// Attribute 13 is inserted when absent. When it differs, a freshly built
					// object holding the new text, not the loaded one, is given to a(con).
					int activeVat = result.getInteger("CzynnyPodatnikVat");
					CustomerAttribute attrVat = (CustomerAttribute) attributes.get(13);
					if (attrVat == null) {
						CustomerAttribute attr = new CustomerAttribute();
						attr.a(Integer.valueOf(customerId));
						attr.c(Integer.valueOf(0));
						attr.b(Integer.valueOf(13));
						attr.a(String.valueOf(activeVat));
						attr.b(con);
					} else if (!attrVat.c().equals(String.valueOf(activeVat))) {
						CustomerAttribute attr = new CustomerAttribute();
						attr.a(Integer.valueOf(customerId));
						attr.c(Integer.valueOf(0));
						attr.b(Integer.valueOf(13));
						attr.a(String.valueOf(activeVat));
						attr.a(con);
					}
					// Attribute 14 holds "1" while sales are blocked. It is inserted when blocked
					// and absent, and passed to the three-argument CustomerAttribute.a when not
					// blocked and present.
					boolean salesBlocked = result.getBoolean("BlokadaSprzedazy");
					CustomerAttribute attrBlocked = (CustomerAttribute) attributes.get(14);
					if (salesBlocked) {
						if (attrBlocked == null) {
							CustomerAttribute attr = new CustomerAttribute();
							attr.a(Integer.valueOf(customerId));
							attr.c(Integer.valueOf(0));
							attr.b(Integer.valueOf(14));
							attr.a("1");
							attr.b(con);
						}
					} else if (attrBlocked != null) {
						CustomerAttribute.a(con, customerId, attrBlocked.b().intValue());
					}
				}
				String payerKey = "PlatnikKontrahenta";
				if (result.hasField(payerKey)) {
					// The payer is resolved from PlatnikKontrahenta.ExtId, and attribute 8 holds
					// that payer's id as text. It is inserted when absent and changed when
					// attr.a() differs. When no payer id is found, id 8 goes to the three-argument
					// CustomerAttribute.a.
					Integer payerId = null;
					if (result.getRecord(payerKey).hasField("ExtId")) {
						payerId = CustomerRecord.a(con, result.getRecord(payerKey).getString("ExtId"), false);
					}
					CustomerAttribute attr = (CustomerAttribute) attributes.get(8);
					if (payerId != null) {
						if (attr == null) {
							CustomerAttribute newAttr = new CustomerAttribute();
							newAttr.a(Integer.valueOf(customerId));
							newAttr.c(Integer.valueOf(0));
							newAttr.b(Integer.valueOf(8));
							newAttr.a(String.valueOf(payerId));
							newAttr.b(con);
						} else if (payerId.compareTo(attr.a()) != 0) {
							attr.a(String.valueOf(payerId));
							attr.a(con);
						}
					} else if (attr != null) {
						CustomerAttribute.a(con, customerId, 8);
					}
				}
				String payerOfKey = "KontrahentPlatnikiem";
				// Reverse side of attribute 8. For every customer listed as paid by this one, an
				// attribute 8 holding this customerId is written, unless payerAttributes already
				// has that customer's id as a key. Each entry left in payerAttributes after the
				// loop, including those of customers not in the list, is passed to
				// CustomerAttribute.a with its a() value and 8. The block is skipped when the list
				// is empty.
				if (result.hasField(payerOfKey) && result.getList(payerOfKey).size() > 0) {
					ArrayList extIds = new ArrayList();
					DataList payerOf = result.getList(payerOfKey);
					for (int i = 0; i < payerOf.size(); i++) {
						extIds.add(((DataRecord) payerOf.get(i)).getString("ExtId"));
					}
					HashMap customersByExtId = CustomerRecord.a(con, extIds, false);
					HashSet paidCustomerIds = new HashSet();
					for (DataRecord paidCustomer : (Collection<DataRecord>) customersByExtId.values()) {
						paidCustomerIds.add(paidCustomer.getInteger("customerid"));
					}
					HashMap payerAttributes = CustomerAttribute.a(con, 8, false);
					for (Integer paidCustomerId : (HashSet<Integer>) paidCustomerIds) {
						if (payerAttributes.containsKey(paidCustomerId)) {
							payerAttributes.remove(paidCustomerId);
							continue;
						}
						CustomerAttribute attr = new CustomerAttribute();
						attr.a(paidCustomerId);
						attr.c(Integer.valueOf(0));
						attr.b(Integer.valueOf(8));
						attr.a(String.valueOf(customerId));
						attr.b(con);
					}
					for (CustomerAttribute attr : (Collection<CustomerAttribute>) payerAttributes.values()) {
						CustomerAttribute.a(con, attr.a().intValue(), 8);
					}
				}
				String consentKey = "ZgodaPrzetwarzania";
				// Attribute 9 follows the same rule as attributes 6 and 7.
				if (result.hasField(consentKey) && result.getValue(consentKey) != null) {
					boolean consent = result.getBoolean(consentKey);
					CustomerAttribute attr = (CustomerAttribute) attributes.get(9);
					String val = consent ? "1" : "0";
					if (attr == null) {
						if (consent) {
							CustomerAttribute newAttr = new CustomerAttribute();
							newAttr.a(Integer.valueOf(customerId));
							newAttr.c(Integer.valueOf(0));
							newAttr.b(Integer.valueOf(9));
							newAttr.a(val);
							newAttr.a(false, con, false);
						}
					} else if (!attr.c().equals(val)) {
						attr.a(val);
						attr.a(con);
					}
				}
				String fleetKey = "CentralnyIdentyfikatorFlotowy";
				// Attributes 10 and 16, and the later blocks for 17, 18 and the second
				// PodmiotPowiazany, share one rule. They insert when absent and the value is
				// non-null, call the three-argument CustomerAttribute.a for the stored attribute
				// when the value is null, and change the text when it differs.
				if (result.hasField(fleetKey)) {
					String fleetId = result.getString(fleetKey);
					CustomerAttribute attr = (CustomerAttribute) attributes.get(10);
					if (attr == null) {
						if (fleetId != null) {
							CustomerAttribute newAttr = new CustomerAttribute();
							newAttr.a(Integer.valueOf(customerId));
							newAttr.c(Integer.valueOf(0));
							newAttr.b(Integer.valueOf(10));
							newAttr.a(fleetId);
							newAttr.b(con);
						}
					} else if (fleetId == null) {
						CustomerAttribute.a(con, attr.a().intValue(), attr.b().intValue());
					} else if (attr.c().compareTo(fleetId) != 0) {
						attr.a(fleetId);
						attr.a(con);
					}
				}
				String periodKey = "OkresRozliczeniowy";
				if (result.hasField(periodKey)) {
					String period = result.getString(periodKey);
					CustomerAttribute attr = (CustomerAttribute) attributes.get(16);
					if (attr == null) {
						if (period != null) {
							CustomerAttribute newAttr = new CustomerAttribute();
							newAttr.a(Integer.valueOf(customerId));
							newAttr.c(Integer.valueOf(0));
							newAttr.b(Integer.valueOf(16));
							newAttr.a(period);
							newAttr.b(con);
						}
					} else if (period == null) {
						CustomerAttribute.a(con, attr.a().intValue(), attr.b().intValue());
					} else if (attr.c().compareTo(period) != 0) {
						attr.a(period);
						attr.a(con);
					}
				}
				String checkDateKey = "CzynnyPodatnikVatDataSpr";
				// Attribute 15 stores the date as yyyyMMdd. Unlike writeCustomer, no date value is
				// excluded here, and a stored "0" is overwritten when it differs.
				if (result.hasField(checkDateKey) && result.getDate(checkDateKey) != null) {
					String dateStr = Clock.of(result.getDate(checkDateKey)).format("yyyyMMdd");
					CustomerAttribute attr = (CustomerAttribute) attributes.get(15);
					if (attr == null) {
						CustomerAttribute newAttr = new CustomerAttribute();
						newAttr.a(Integer.valueOf(customerId));
						newAttr.c(Integer.valueOf(0));
						newAttr.b(Integer.valueOf(15));
						newAttr.a(dateStr);
						newAttr.a(false, con, false);
					} else if (!attr.c().equals(dateStr)) {
						attr.a(dateStr);
						attr.a(con);
					}
				}
				if (result.hasField("KthTypOs")) {
					// Each incoming TypOsId must exist locally: the list from PersonType.a must be
					// as long as the id list, or the import aborts. Matching then works as in
					// writeCustomer. Matched stored types are removed from storedTypes, unmatched
					// ones go to cpt.a(con), and leftover stored types are passed to
					// CustomerPersonType.a. An empty KthTypOs list sends every stored type to that
					// call.
					DataList personTypes = result.getList("KthTypOs");
					List typeIds = new ArrayList();
					List localTypes = new ArrayList();
					for (int i = 0; i < personTypes.size(); i++) {
						typeIds.add(((DataRecord) personTypes.get(i)).getInteger("TypOsId").toString());
					}
					if (typeIds.size() > 0) {
						localTypes = PersonType.a(con, typeIds, false);
					}
					if (localTypes.size() != typeIds.size()) {
						throw new DatabaseException2("W bazie lokalnej brakuje typu osoby fizycznej");
					}
					List storedTypes = CustomerPersonType.a(con, customerId);
					for (PersonType personType : (List<PersonType>) localTypes) {
						CustomerPersonType cpt = new CustomerPersonType();
						cpt.a(Integer.valueOf(customerId));
						cpt.b(personType.a());
						boolean found = false;
						for (CustomerPersonType op : (List<CustomerPersonType>) storedTypes) {
							if (CustomerPersonType.a(cpt, op)) {
								storedTypes.remove(op);
								found = true;
								break;
							}
						}
						if (!found) {
							cpt.a(con);
						}
					}
					for (CustomerPersonType op : (List<CustomerPersonType>) storedTypes) {
						CustomerPersonType.a(con, op.a(), op.b());
					}
				}
				if (result.hasField("KontoBankoweKontr") && result.getValue("KontoBankoweKontr") != null) {
					// Each bank account is looked up by its KBKId text; when none is found, a new
					// object is given that key through c. BankId and WalId are resolved through
					// Bank.a and CurrencyDbFactory.a. A missing or null BankId gives null, and a
					// missing Sufix gives empty text.
					DataList bankAccounts = result.getList("KontoBankoweKontr");
					if (bankAccounts.size() > 0) {
						for (int i = 0; i < bankAccounts.size(); i++) {
							DataRecord bankAccountIc = (DataRecord) bankAccounts.get(i);
							BankAccount bankAccount = BankAccount.a(con, bankAccountIc.getValue("KBKId").toString(), false);
							if (bankAccount == null) {
								bankAccount = new BankAccount();
								bankAccount.c(bankAccountIc.getValue("KBKId").toString());
							}
							bankAccount.a(bankAccountIc.getString("Nazwa"));
							bankAccount.b(bankAccountIc.getString("Numer"));
							bankAccount.b(bankAccountIc.getInteger("Domyslne"));
							bankAccount.c(bankAccountIc.getInteger("Typ"));
							if (bankAccountIc.hasField("BankId") && bankAccountIc.getValue("BankId") != null) {
								bankAccount.e(Bank.a(con, bankAccountIc.getValue("BankId").toString(), false).a());
							} else {
								bankAccount.e(null);
							}
							bankAccount.f(idConv.toInteger(CurrencyDbFactory.a(idConv, bankAccountIc.getValue("WalId").toString(), con, false).getScope("CurrencyId")));
							bankAccount.d(Integer.valueOf(customerId));
							bankAccount.h(bankAccountIc.getInteger("WykazVat"));
							bankAccount.g(bankAccount.b());
							bankAccount.i(bankAccountIc.getInteger("Aktywne"));
							if (bankAccountIc.hasField("Sufix") && bankAccountIc.getValue("Sufix") != null) {
								bankAccount.d(bankAccountIc.getString("Sufix"));
							} else {
								bankAccount.d("");
							}
							bankAccount.a(true, con, false);
						}
					}
				}
				if (result.hasField("NumerSklepuMPlatform") && result.getValue("NumerSklepuMPlatform") != null) {
					String shopNumber = result.getString("NumerSklepuMPlatform");
					CustomerAttribute attr = (CustomerAttribute) attributes.get(17);
					if (attr == null) {
						if (shopNumber != null) {
							CustomerAttribute newAttr = new CustomerAttribute();
							newAttr.a(Integer.valueOf(customerId));
							newAttr.c(Integer.valueOf(0));
							newAttr.b(Integer.valueOf(17));
							newAttr.a(shopNumber);
							newAttr.a(true, con, false);
						}
					} else if (shopNumber == null) {
						CustomerAttribute.a(con, attr.a().intValue(), attr.b().intValue());
					} else if (attr.c().compareTo(shopNumber) != 0) {
						attr.a(shopNumber);
						attr.a(con);
					}
				}
				if (result.hasField("DomyslnyNrKasyMPlatform") && result.getValue("DomyslnyNrKasyMPlatform") != null) {
					String cashRegisterNumber = result.getString("DomyslnyNrKasyMPlatform");
					CustomerAttribute attr = (CustomerAttribute) attributes.get(18);
					if (attr == null) {
						if (cashRegisterNumber != null) {
							CustomerAttribute newAttr = new CustomerAttribute();
							newAttr.a(Integer.valueOf(customerId));
							newAttr.c(Integer.valueOf(0));
							newAttr.b(Integer.valueOf(18));
							newAttr.a(cashRegisterNumber);
							newAttr.a(true, con, false);
						}
					} else if (cashRegisterNumber == null) {
						CustomerAttribute.a(con, attr.a().intValue(), attr.b().intValue());
					} else if (attr.c().compareTo(cashRegisterNumber) != 0) {
						attr.a(cashRegisterNumber);
						attr.a(con);
					}
				}
				if (result.hasValue("PodmiotPowiazany")) {
					String related = result.getInteger("PodmiotPowiazany").toString();
					CustomerAttribute attr = (CustomerAttribute) attributes.get(19);
					if (attr == null) {
						if (related != null) {
							CustomerAttribute newAttr = new CustomerAttribute();
							newAttr.a(Integer.valueOf(customerId));
							newAttr.c(Integer.valueOf(0));
							newAttr.b(Integer.valueOf(19));
							newAttr.a(related);
							newAttr.a(true, con, false);
						}
					} else if (related == null) {
						CustomerAttribute.a(con, attr.a().intValue(), attr.b().intValue());
					} else if (attr.c().compareTo(related) != 0) {
						attr.a(related);
						attr.a(con);
					}
				}
				if (result.hasValue("ZakupPrzeliczacVatWStawkach")) {
					// Attribute 20 is kept only for non-default modes. A value equal to
					// PurchaseVatMode.zpvWgKonfiguracji.a() is never stored, and it passes an
					// existing attribute to the three-argument CustomerAttribute.a. Any other
					// value is inserted or changed as text.
					Integer vatMode = result.getInteger("ZakupPrzeliczacVatWStawkach");
					CustomerAttribute attr = (CustomerAttribute) attributes.get(20);
					if (attr == null) {
						if (vatMode.intValue() != PurchaseVatMode.zpvWgKonfiguracji.a()) {
							CustomerAttribute newAttr = new CustomerAttribute();
							newAttr.a(Integer.valueOf(customerId));
							newAttr.c(Integer.valueOf(0));
							newAttr.b(Integer.valueOf(20));
							newAttr.a(vatMode.toString());
							newAttr.a(true, con, false);
						}
					} else if (vatMode.intValue() == PurchaseVatMode.zpvWgKonfiguracji.a()) {
						CustomerAttribute.a(con, attr.a().intValue(), attr.b().intValue());
					} else if (!vatMode.toString().equalsIgnoreCase(attr.c())) {
						attr.a(vatMode.toString());
						attr.a(con);
					}
				}
				// Driver names and plates come last. They use the stored customer for what is
				// present now and the incoming record for what should be.
				writeDriverNames(customerId, storedCustomer, result, con);
				writeLicensePlates(customerId, storedCustomer, result, supportsAccounts, con, exchangeLog);
			} catch (Throwable th) {
				// Every error in the body, checked or not, becomes DatabaseException2, so the
				// outer handler rolls back.
				throw new DatabaseException2("Dataexchange - Błąd przy dodaniu lub aktualizacji klienta", th);
			}
			commitTransaction(con);
		} catch (TransactionException e) {
			// A failure to begin the transaction is wrapped without a rollback call.
			throw new DatabaseException2("Dataexchange - Błąd przy dodaniu lub aktualizacji klienta - mie mozna rozpocząć tranzakcji",
					e);
		} catch (DatabaseException2 e) {
			rollbackTransaction(con);
			throw new DatabaseException2("Dataexchange - Błąd przy dodaniu lub aktualizacji klienta" + e.getMessage(),
					e);
		} finally {
			if (closeCon) {
				con.close();
			}
		}
	}

	/**
	 * Prefers the first card with both isactivecustomercard and isactivecustomeraccount true, else
	 * the first card in the list, and returns "Karta_" plus its code. An empty list gives "". An
	 * exception while reading is printed, and the name found so far is returned.
	 */
	private static String anonymousCustomerName(ArrayList<DataRecord> cards) {
		String name = "";
		try {
			for (DataRecord card : cards) {
				if (card.getBoolean("isactivecustomercard") && card.getBoolean("isactivecustomeraccount")) {
					name = "Karta_" + card.getString("cardcode");
					break;
				}
			}
			if (name.equals("")) {
				Iterator iterator = cards.iterator();
				if (iterator.hasNext()) {
					return "Karta_" + ((DataRecord) iterator.next()).getString("cardcode");
				}
			}
			return name;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * Writes the incoming names as type 2 when they are non-empty, or when they are empty but the
	 * stored customer has names, so a clearing is passed on. Empty on both sides writes nothing;
	 * the && binds tighter than the ||.
	 */
	private static void writeDriverNames(int customerId, DataRecord storedCustomer, DataRecord incoming, DbConnection con) throws DatabaseException2 {
		String key = "CarDriverNames";
		if (incoming.hasField(key)) {
			DataList storedNames = DataFieldUtil.getList(storedCustomer, key);
			String names = DataFieldUtil.getString(incoming, key);
			if (names.length() > 0 || names.length() == 0 && storedNames.size() > 0) {
				DriverNamesWriter.a(con, customerId, 2, names, true, false);
			}
		}
	}

	/**
	 * With supportsAccounts, incoming plates (NrFormat, NrWpisany, WyborKart) are compared with
	 * stored ones. Stored plates are split by PlateType: type 0 into LicensePlate objects, type 1
	 * into card links. LicensePlate.a and LicensePlate.b sort each incoming plate into unchanged,
	 * toUpdate or toInsert. Unmatched stored plates, and card links whose plate reappears, go to
	 * LicensePlate.a and LicensePlateCard.a with a log line. Without accounts, only the first
	 * incoming LicensePlate text is written, as type 1.
	 */
	private static void writeLicensePlates(int customerId, DataRecord storedCustomer, DataRecord incoming, boolean supportsAccounts, DbConnection con, ExchangeLog exchangeLog) throws DatabaseException2 {
		String key = "LicensePlates";
		if (incoming.hasField(key)) {
			DataList storedPlates = DataFieldUtil.getList(storedCustomer, key);
			DataList incomingPlates = DataFieldUtil.getList(incoming, key);
			if (supportsAccounts) {
				ArrayList newPlates = new ArrayList();
				for (int i = 0; i < incomingPlates.size(); i++) {
					LicensePlate plate = new LicensePlate();
					try {
						if (false) {
							throw (DataException) null;
						}
						// An incoming plate that fails to read is printed and left out. It is then
						// treated as absent, so its stored counterpart goes through the leftover
						// path below.
						DataRecord plateIc = (DataRecord) incomingPlates.get(i);
						plate.a(customerId);
						plate.a(plateIc.getString("NrFormat"));
						plate.b(plateIc.getString("NrWpisany"));
						plate.b(plateIc.getInteger("WyborKart").intValue());
						newPlates.add(plate);
					} catch (DataException e) {
						e.printStackTrace();
					}
				}
				ArrayList localPlates = new ArrayList();
				ArrayList localCardPlates = new ArrayList();
				for (int i = 0; i < storedPlates.size(); i++) {
					DataRecord plateIc = (DataRecord) storedPlates.get(i);
					try {
						int plateType = plateIc.getInteger("PlateType");
						String numberOrg = plateIc.getString("NumberOrg");
						String numberFormat = plateIc.getString("NumberFormat");
						// Stored plates of other types are ignored, and a read error skips that
						// plate.
						if (plateType == 0) {
							LicensePlate plate = new LicensePlate();
							plate.a(customerId);
							plate.a(numberFormat);
							plate.b(numberOrg);
							plate.b(plateType);
							localPlates.add(plate);
						} else if (plateType == 1) {
							LicensePlateCard cardPlate = new LicensePlateCard();
							cardPlate.a(plateIc.getInteger("CustomerCardId").intValue());
							cardPlate.b(customerId);
							cardPlate.a(numberFormat);
							localCardPlates.add(cardPlate);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				ArrayList toInsert = new ArrayList();
				ArrayList toUpdate = new ArrayList();
				ArrayList unchanged = new ArrayList();
				for (LicensePlate plate : (ArrayList<LicensePlate>) newPlates) {
					boolean found = false;
					// An incoming plate matches a local one when LicensePlate.a(plate, local) is
					// true, and LicensePlate.b then decides between unchanged and toUpdate. The
					// matched local plate is removed and the loop breaks at once, which keeps the
					// for-each free of ConcurrentModificationException.
					for (LicensePlate local : (ArrayList<LicensePlate>) localPlates) {
						if (!LicensePlate.a(plate, local)) {
							continue;
						}
						found = true;
						if (LicensePlate.b(plate, local)) {
							unchanged.add(local);
						} else {
							toUpdate.add(plate);
						}
						localPlates.remove(local);
						break;
					}
					if (!found) {
						toInsert.add(plate);
					}
				}
				// Local type-0 plates that no incoming plate matched are passed to LicensePlate.a
				// with their a() and b() values and logged.
				for (LicensePlate local : (ArrayList<LicensePlate>) localPlates) {
					LicensePlate.a(con, local.a(), local.b(), false);
					exchangeLog.b("Kontrahent o identyfikatorze wewnętrznym [" + local.a()
							+ "], w bazie zdalnej nie posiada numeru rejestracyjnego '" + local.c()
							+ "'. Numer rejestracyjny przypisany do kontrahenta został skasowany. ");
				}
				// For each stored card link, a LicensePlate key is built from its customer and
				// number and searched for first in toInsert, then in toUpdate; a match found in
				// toUpdate is moved to toInsert. LicensePlateCard.a and LicensePlate.a are called
				// only when a match is found. A DatabaseException2 from the second call changes
				// the log text instead of failing the import.
				for (LicensePlateCard cardPlate : (ArrayList<LicensePlateCard>) localCardPlates) {
					LicensePlate plate = new LicensePlate();
					plate.a(cardPlate.c());
					plate.a(cardPlate.b());
					boolean found = false;
					for (LicensePlate inserted : (ArrayList<LicensePlate>) toInsert) {
						if (LicensePlate.a(plate, inserted)) {
							plate.b(inserted.c());
							found = true;
							break;
						}
					}
					if (!found) {
						for (LicensePlate updated : (ArrayList<LicensePlate>) toUpdate) {
							if (LicensePlate.a(plate, updated)) {
								plate.b(updated.c());
								toUpdate.remove(updated);
								toInsert.add(updated);
								found = true;
								break;
							}
						}
					}
					if (found) {
						LicensePlateCard.a(con, cardPlate.c(), cardPlate.b(), cardPlate.a(), false);
						try {
							LicensePlate.a(con, cardPlate.c(), cardPlate.b(), false);
							exchangeLog.b("Kontrahent o identyfikatorze wewnętrznym: [" + cardPlate.c()
									+ "], w bazie zdalnej posiada numer rejestracyjny '" + plate.c()
									+ "', który nie jest już powiązany z kartą klienta. Numer rejestracyjny i powiązanie z kartą: ["
									+ cardPlate.a() + "]kontrahenta zostały skasowane. Numer zostanie zaimportowany.");
						} catch (DatabaseException2 e) {
							exchangeLog.b("Kontrahent o identyfikatorze wewnętrznym: [" + cardPlate.c()
									+ "], w bazie zdalnej posiada numer rejestracyjny '" + plate.c()
									+ "', który nie jest już powiązany z kartą klienta. Numer rejestracyjny powiązany z kartą kontrahenta["
									+ cardPlate.a()
									+ "] został skasowany.  UWAGA !! Numer rejestracyjny nie został skasowany !!.");
						}
					}
				}
				// Entries in toInsert go to plate.a(false, con, false) and those in toUpdate to
				// plate.a(con, false), each preceded by a log line.
				for (LicensePlate plate : (ArrayList<LicensePlate>) toInsert) {
					exchangeLog.b("Zapis nowego numeru rejestracyjnego '" + plate.c()
							+ "' dla kontrahenta o identyfikatorze wewnętrznym:[" + plate.a() + "].");
					plate.a(false, con, false);
				}
				for (LicensePlate plate : (ArrayList<LicensePlate>) toUpdate) {
					exchangeLog.b("Aktualizacja numeru rejestracyjnego '" + plate.c()
							+ "' dla kontrahenta o identyfikatorze wewnętrznym:[" + plate.a() + "].");
					plate.a(con, false);
				}
			} else {
				try {
					// Only the LicensePlate text of the first incoming record is used. It is
					// written under the same non-empty-or-clearing rule as driver names, and any
					// exception is printed and ignored.
					String plates = "";
					if (incomingPlates.size() > 0) {
						plates = ((DataRecord) incomingPlates.get(0)).getString("LicensePlate");
					}
					if (plates.length() > 0 || plates.length() == 0 && storedPlates.size() > 0) {
						DriverNamesWriter.a(con, customerId, 1, plates, true, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deactivates the cards and then the customer found by external id, in one transaction,
	 * setting SyncLastUpdate because importsynch is true. Any error from the lookup is swallowed
	 * and treated as no customer; in that case nothing changes and the transaction is committed.
	 */
	public static void deleteCustomerByExtId(String extId, DbConnection con, boolean closeCon, IdConverter idConv) throws DatabaseException2 {
		try {
			beginTransaction(con);
			boolean importsynch = true;
			try {
				if (false) {
					throw (DataException) null;
				}
				DataRecord customer = null;
				try {
					customer = readCustomerByExtId(extId, con, idConv);
				} catch (Throwable th) {}
				if (customer != null) {
					SqlQuery.execute(con, deactivateCustomerCardsSql(), SqlUtil.idParams(customer.getScope("CustomerId"), idConv), "", false);
					SqlQuery.execute(con, deactivateCustomerSql(importsynch), SqlUtil.idParams(customer.getScope("CustomerId"), idConv), "", false);
				}
			} catch (DataException e) {
				rollbackTransaction(con);
				throw new DatabaseException2("DataExchange - błąd przy usuwaniu klienta o extid = " + extId + e.getMessage(),
						e);
			} catch (DatabaseException2 e) {
				rollbackTransaction(con);
				throw new DatabaseException2("DataExchange - błąd przy usuwaniu klienta o extid = " + extId + e.getMessage(),
						e);
			}
			commitTransaction(con);
		} catch (TransactionException e) {
			throw new DatabaseException2("DataExchange - błąd przy usuwaniu klienta o extid = " + extId, e);
		} finally {
			if (closeCon) {
				con.close();
			}
		}
	}

	public static void deleteAllCustomersWithoutSelected(ArrayList<String> keepExtIds, DbConnection con, boolean closeCon) throws DatabaseException2 {
		boolean importsynch = true;
		try {
			if (false) {
				throw (SQLException) null;
			}
			// Every active customer with a non-empty external id that is not in keepExtIds is
			// deactivated. removeAll compares with equals, so case matters. For example, active A,
			// B and C with keep B deactivates A and C. Customers without an external id are never
			// listed, so they are never touched.
			ArrayList extIds = readActiveCustomerExternalIds(con, false);
			extIds.removeAll(keepExtIds);
			if (extIds.size() > 0) {
				// The transaction is opened only when there is something to change. The first
				// failing update rolls back all earlier ones made in this call.
				con.beginTransaction();
				int i = 0;
				while (i < extIds.size()) {
					try {
						ArrayList params = SqlQuery.newParams();
						params.add(SqlUtil.param(1, 0));
						params.add(SqlUtil.param(2, (String) extIds.get(i)));
						SqlQuery.execute(con, deactivateCustomerByExtIdSql(importsynch), params, "", false);
						i++;
					} catch (DatabaseException2 e) {
						con.rollback();
						throw new DatabaseException2("Błąd bazodanowy TDbLibCustomer.dataExchangeCustomerDeleteAllWithoutSelected  - nie można usunąć klienta"
								+ e.getMessage(), e);
					}
				}
				con.commit();
			}
		} catch (RuntimeException e) {
			throw new DatabaseException2("Błąd bazodanowy TDbLibCustomer.dataExchangeCustomerDeleteAllWithoutSelected  - nie można rozpocząć tranzakcji"
					+ e.getMessage(), e);
		} catch (TransactionException e) {
			throw new DatabaseException2("Błąd bazodanowy TDbLibCustomer.dataExchangeCustomerDeleteAllWithoutSelected  - nie można rozpocząć tranzakcji"
					+ e.getMessage(), e);
		} catch (SQLException e) {
			throw new DatabaseException2("Błąd bazodanowy TDbLibCustomer.dataExchangeCustomerDeleteAllWithoutSelected  - nie można zatwierdzić tranzakcji"
					+ e.getMessage(), e);
		} finally {
			if (closeCon) {
				con.close();
			}
		}
	}

	/**
	 * Null and empty external ids are skipped, so the list can be shorter than the number of
	 * active customers.
	 */
	public static ArrayList<String> readActiveCustomerExternalIds(DbConnection con, boolean closeCon) throws DatabaseException2 {
		try {
			if (false) {
				throw (DataException) null;
			}
			String sql = " select externalid from customer where isactive=? ";
			ArrayList params = SqlQuery.newParams();
			params.add(SqlUtil.param(1, 1));
			RecordCursor rows = SqlQuery.query(con, sql, params, (ResultHandler) null, false);
			ArrayList<String> extIds = new ArrayList<String>();
			while (rows.next()) {
				String extId = rows.getRecord().getString("externalid");
				if (extId != null && extId.length() > 0) {
					extIds.add(extId);
				}
			}
			rows.close();
			return extIds;
		} catch (DatabaseException2 e) {
			throw new DatabaseException2("Błąd w funkcji getActiveCustomerWithExternalId " + e.getMessage(), e);
		} catch (DataException e) {
			throw new DatabaseException2("Błąd w funkcji getActiveCustomerWithExternalId " + e.getMessage(), e);
		} finally {
			if (closeCon) {
				con.close();
			}
		}
	}

	/**
	 * Sets ExternalId by CustomerId through the static converter. The format string always inserts
	 * the SyncLastUpdate assignment, so both timestamps are refreshed.
	 */
	public static void addCustomerExternalId(DataRecord customerData, DbConnection con, boolean closeCon) throws DatabaseException2 {
		try {
			if (false) {
				throw (DataException) null;
			}
			ArrayList params = new ArrayList();
			params.add(SqlUtil.param(1, customerData.getString("CustomerExtId")));
			params.add(SqlUtil.param(2, getIdConverter().toInteger(customerData.getScope("CustomerId"))));
			SqlQuery.execute(con,
					String.format("UPDATE Customer SET  Externalid = ? ,LastUpdate = GETDATE() %s WHERE CustomerId = ?",
					",SyncLastUpdate = GETDATE()"), params, "", false);
		} catch (DatabaseException2 e) {
			throw new DatabaseException2("Błąd w funkcji TSqlDbFactoryAPICustomer.dataExchangeCustomerAddExternalId   - dodanie klientowi zewnetrzego identyfikatora "
					+ e.getMessage(), e);
		} catch (DataException e) {
			throw new DatabaseException2("Błąd w funkcji TSqlDbFactoryAPICustomer.dataExchangeCustomerAddExternalId  - dodanie klientowi zewnetrzego identyfikatora "
					+ e.getMessage(), e);
		} finally {
			if (closeCon) {
				con.close();
			}
		}
	}

	/**
	 * The plain comparisons ValidFrom <= now and ValidUntil >= now are not true for NULL in SQL.
	 * Unlike the other card lookups, a card with either date missing is therefore not returned,
	 * and suspended cards are excluded too. The cursor's records come from CustomerIdRowHandler.
	 */
	public static RecordCursor findCustomersByCard(String cardCode, IdConverter idConv, DbConnection con, boolean closeCon) throws DatabaseException2 {
		try {
			String sql = "SELECT C.customerid FROM customercard CC JOIN customer C ON (CC.customerid = C.customerid) WHERE CC.isactive = :cardactive AND C.isactive = :customeractive AND CC.cardcode = :cardcode AND CC.issuspended = 0  AND CC.validFrom <= :validfrom and CC.validuntil>= :validuntil";
			DateFormatter now = Clock.now();
			ArrayList params = SqlQuery.newParams();
			params.add(SqlQuery.param("cardcode", cardCode));
			params.add(SqlQuery.param("validfrom", now));
			params.add(SqlQuery.param("validuntil", now));
			params.add(SqlQuery.param("cardactive", 1));
			params.add(SqlQuery.param("customeractive", 1));
			return SqlQuery.query(con, sql, params, new CustomerIdRowHandler(idConv), false);
		} finally {
			if (closeCon) {
				con.close();
			}
		}
	}

	/**
	 * Account-bound lookup: the card must belong to the given active account and to an active
	 * customer, and be within Invalidated, ValidFrom and ValidUntil at the current time, where a
	 * missing date does not exclude it. A DateException is printed and null is returned.
	 */
	public static RecordCursor findCustomersByCardAndAccount(String cardCode, Integer accountId, IdConverter idConv, DbConnection con, boolean closeCon) throws DatabaseException2 {
		try {
			if (false) {
				throw (DateException) null;
			}
			StringBuilder sql = new StringBuilder("SELECT Customer.CustomerId,CustomerCard.CardType AS CustomerCardType FROM Customer ");
			sql.append("JOIN CustomerAccount ON (CustomerAccount.CustomerId=Customer.CustomerId) ");
			sql.append("JOIN CustomerCard on(CustomerCard.AccountId=CustomerAccount.AccountId AND CustomerCard.CustomerId=Customer.CustomerId) ");
			sql.append("AND CustomerCard.CardCode=:cardCode ");
			sql.append("AND Customer.IsActive=:customeractive AND CustomerCard.IsActive=:cardactive AND CustomerAccount.IsActive=:customerAccountActive ");
			sql.append("AND CustomerAccount.AccountId=:customerAccountId ");
			sql.append("AND (CustomerCard.Invalidated IS NULL OR  (CustomerCard.Invalidated IS NOT NULL AND CustomerCard.Invalidated>:Invalidated )) ");
			sql.append("AND (CustomerCard.ValidFrom IS NULL OR  (CustomerCard.ValidFrom IS NOT NULL AND CustomerCard.ValidFrom <= :validFrom )) ");
			sql.append("AND (CustomerCard.ValidUntil IS NULL OR  (CustomerCard.ValidUntil IS NOT NULL AND :validUntil <= CustomerCard.ValidUntil )) ");
			DateFormatter now = Clock.now();
			ArrayList params = SqlQuery.newParams();
			params.add(SqlQuery.param("cardCode", cardCode));
			params.add(SqlQuery.param("cardactive", 1));
			params.add(SqlQuery.param("customeractive", 1));
			params.add(SqlQuery.param("customerAccountActive", 1));
			params.add(SqlQuery.param("Invalidated", now));
			params.add(SqlQuery.param("customerAccountId", accountId));
			params.add(SqlQuery.param("validFrom", now));
			params.add(SqlQuery.param("validUntil", now.copy()));
			return SqlQuery.query(con, sql.toString(), params, new CustomerCardTypeRowHandler(idConv), false);
		} catch (DateException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (closeCon) {
				con.close();
			}
		}
	}

	/**
	 * Sets Customer.discountrate and LastUpdate only when the card lookup returns exactly one row.
	 * Rows are counted, not distinct customers, so two matching card rows of the same customer
	 * also skip the update, and zero rows return silently. With withAccount the account is first
	 * read with readCardAccountId, which throws when no valid card exists.
	 */
	public static void updateCardDiscount(String cardCode, Amount discount, boolean withAccount, IdConverter idConv, DbConnection con, boolean closeCon) throws DatabaseException2 {
		try {
			if (false) {
				throw (DataException) null;
			}
			RecordCursor rows;
			if (!withAccount) {
				rows = findCustomersByCard(cardCode, idConv, con, false);
			} else {
				rows = findCustomersByCardAndAccount(cardCode, idConv.toInteger(readCardAccountId(con, cardCode, idConv, false)), idConv, con, false);
			}
			int count = 0;
			ConfigScope customerScope = null;
			while (rows.next()) {
				count++;
				customerScope = rows.getRecord().getScope("customerid");
			}
			rows.close();
			// rabat zapisywany tylko przy jednoznacznym kontrahencie
			if (count != 1) {
				return;
			}
			int customerId = idConv.toInteger(customerScope);
			String sql = "UPDATE Customer SET discountrate = :drate ,lastupdate = getdate() WHERE customerid = :custid";
			ArrayList params = SqlQuery.newParams();
			params.add(SqlQuery.param("custid", customerId));
			params.add(SqlQuery.param("drate", discount.toBigDecimal()));
			SqlQuery.execute(con, sql, params, "", false);
		} catch (DatabaseException2 e) {
			throw new DatabaseException2("Update rabatu na karcie klienta", e);
		} catch (DataException e) {
			throw new DatabaseException2("Update rabatu na karcie klienta", e);
		} finally {
			if (closeCon) {
				con.close();
			}
		}
	}

	/**
	 * Rewraps the exception with the same message, so callers see a TransactionException either
	 * way.
	 */
	private static void beginTransaction(DbConnection con) throws TransactionException {
		try {
			con.beginTransaction();
		} catch (TransactionException e) {
			throw new TransactionException(e.getMessage(), e);
		}
	}

	/**
	 * Commit failures are printed and rethrown unchecked, so callers do not report success.
	 */
	private static void commitTransaction(DbConnection con) {
		try {
			if (false) {
				throw (SQLException) null;
			}
			con.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			throw new IllegalStateException(e.getMessage(), e);
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Errors are printed and swallowed, so the exception that led to the rollback is the one the
	 * caller sees.
	 */
	private static void rollbackTransaction(DbConnection con) {
		try {
			if (false) {
				throw (SQLException) null;
			}
			con.rollback();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the account by id, takes its b() value as the customer id, and loads the customer
	 * with accountSync true. A missing account throws DatabaseException2, which the catch wraps
	 * again.
	 */
	public static DataRecord readCustomerByAccountId(ConfigScope accountId, IdConverter idConv, DbConnection con, boolean closeConn) throws DatabaseException2 {
		try {
			CustomerAccount account = CustomerAccount.a(con, Integer.valueOf(idConv.toInteger(accountId)).intValue(), false, false);
			if (account == null) {
				throw new DatabaseException2("Nie znaleziono klienta posiadającego konto : " + idConv.toInteger(accountId));
			}
			return readCustomerById(idConv.toScope(account.b().intValue()), con, idConv, true, false);
		} catch (Throwable th) {
			throw new DatabaseException2(th.getMessage(), th);
		} finally {
			if (closeConn) {
				con.close();
			}
		}
	}
}
