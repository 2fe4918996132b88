package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The operators in the list window (Wykazy › Wykaz operatorów): the active operators of table
 * Operator with the name of their profile (Profile, from OperatorProfile). An operator is saved
 * with the profile of that name; the password is not shown, and a change that leaves it empty
 * keeps the stored one. A deleted operator is made inactive (IsActive 0), since the shifts keep
 * their operators.
 */
public class OperatorTable implements EditableList, OperatorList {

	private final SqlConfigDataSource source;

	OperatorTable(SqlConfigDataSource source) {
		this.source = source;
	}

	@Override
	public String getTitle() {
		return MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_operatorow");
	}

	@Override
	public String[] getColumns() {
		// The query selects no password, so this column starts empty in every row.
		return new String[] { "Number", "Name", "Password", "Privileges", "Profile" };
	}

	@Override
	public List<DataRecord> readRows() throws DatabaseException {
		// Only operators with IsActive 1 are listed, by number; the inner join leaves out an
		// operator whose ProfileId matches no profile.
		return new ArrayList<DataRecord>(source.selectAll("SELECT Operator.OperatorId, Operator.Number, Operator.Name, "
				+ "Operator.Privileges, OperatorProfile.Name AS Profile FROM Operator JOIN OperatorProfile "
				+ "ON OperatorProfile.ProfileId = Operator.ProfileId WHERE Operator.IsActive = :IsActive "
				+ "ORDER BY Operator.Number", SqlConfigDataSource.params("IsActive", 1)));
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	/**
	 * Adds the operator (a row without OperatorId) or changes it, with the Number and Privileges
	 * typed as numbers.
	 *
	 * @throws BusinessException no profile has the name given
	 */
	@Override
	public void saveRow(DataRecord row) throws DatabaseException, BusinessException {
		// The profile is found by the name shown; if names repeat, the first row found is taken.
		DataRecord profile = source.selectFirst("SELECT ProfileId FROM OperatorProfile WHERE Name = :Name",
				SqlConfigDataSource.params("Name", row.getString("Profile")));
		if (profile == null) {
			throw new BusinessException("Brak profilu operatora: " + row.getString("Profile"));
		}
		ArrayList<SqlParameter> params = SqlConfigDataSource.params("Number", row.getInteger("Number"), "Name",
				row.getString("Name"), "Password", row.getString("Password"), "Privileges", row.getInteger("Privileges"),
				"ProfileId", profile.getInteger("ProfileId"));
		// A row with OperatorId updates that operator; one without is inserted as new.
		if (row.hasValue("OperatorId")) {
			params.add(SqlQuery.param("OperatorId", row.getInteger("OperatorId")));
			// COALESCE keeps the stored password when the row's password is null.
			source.execute("UPDATE Operator SET Number = :Number, Name = :Name, Password = COALESCE(:Password, Password), "
					+ "Privileges = :Privileges, ProfileId = :ProfileId, LastUpdate = getdate() WHERE OperatorId = :OperatorId",
					params, "");
		} else {
			// IsActive and LastUpdate are not set here; the operator is listed afterwards only if
			// IsActive ends up 1.
			source.execute("INSERT INTO Operator (Number, Name, Password, Privileges, ProfileId) "
					+ "VALUES (:Number, :Name, :Password, :Privileges, :ProfileId)", params, "");
		}
	}

	@Override
	public void deleteRow(DataRecord row) throws DatabaseException {
		// The row stays so the shifts still find their operator; with IsActive 0 it drops out of
		// readRows.
		source.execute("UPDATE Operator SET IsActive = :IsActive, LastUpdate = getdate() WHERE OperatorId = :OperatorId",
				SqlConfigDataSource.params("IsActive", 0, "OperatorId", row.getInteger("OperatorId")), "");
	}
}
