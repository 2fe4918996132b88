/*
 * Runs SqlDatabase against a PostgreSQL server named by TEST_PG_URL. Each test builds a fresh
 * database object with serializable isolation and a temporary table, and closes it afterwards. The
 * tests cover three things. First, handing out and taking back pooled handles, with two available
 * at once. Second, commit and rollback on a handle. Third, named and positional parameters, which
 * are bound as values, so text that looks like SQL is stored as it is.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Set;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * SqlDatabase and its handles against a real PostgreSQL server, given by the JDBC URL in the
 * environment variable TEST_PG_URL (.ci/run sets it); skipped when it is not set.
 */
class SqlDatabaseTest {

    /**
     * Null when the variable is missing, which makes every test skip.
     */
    private static final String URL = System.getenv("TEST_PG_URL");

    private SqlDatabase db;

    @BeforeEach
    void open() throws Exception {
        // A failed assumption aborts the test as skipped; db stays null, so close() does nothing.
        assumeTrue(URL != null, "TEST_PG_URL not set");
        // The second argument is the number of handles the pool gives out at once; the first test
        // takes exactly two.
        db = new SqlDatabase(DriverManager.getConnection(URL), 2, "[test]",
                Connection.TRANSACTION_SERIALIZABLE, null, true);
        // A temporary table disappears with the session, so no test leaves rows on the server.
        db.execute("CREATE TEMP TABLE sqldb_test (id serial PRIMARY KEY, name varchar(100))");
    }

    @AfterEach
    void close() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * Builds a one-element list of named parameters, the form SqlQuery expects.
     */
    private static ArrayList<SqlParameter> params(String name, Object value) {
        ArrayList<SqlParameter> params = SqlQuery.newParams();
        params.add(SqlQuery.param(name, value));
        return params;
    }

    @Test
    void poolGivesOutItsSlotsAndTakesThemBack() throws Exception {
        DbConnection first = db.getConnection();
        DbConnection second = db.getConnection();
        // With both handles out, a third request throws instead of waiting.
        assertThrows(TransactionStateException.class, db::getConnection);
        first.close();
        DbConnection third = db.getConnection();
        assertThrows(TransactionStateException.class, db::getConnection);
        // db.execute needs a handle as well, so it fails while the pool is empty.
        assertThrows(DatabaseException2.class, () -> db.execute("SELECT 1"));
        second.close();
        third.close();
        // closeConnection gives the handle back when the call (or the cursor) ends, also on failure
        assertEquals(1, SqlQuery.selectFirst(db.getConnection(), "SELECT 1 AS one", SqlQuery.newParams(), null, true).getInteger("one"));
        assertThrows(DatabaseException2.class, () -> SqlQuery.execute(db.getConnection(), "SELECT * FROM no_such_table", SqlQuery.newParams(), "", true));
        // Both calls above gave their handle back even though the second failed, so two handles
        // can be taken again, and they are different objects.
        assertNotSame(db.getConnection(), db.getConnection());
    }

    @Test
    void committedRowsStayAndRolledBackRowsGo() throws Exception {
        DbConnection conn = db.getConnection();
        conn.beginTransaction();
        assertTrue(conn.isInTransaction());
        // The last argument false keeps the handle open, so the transaction can continue on it.
        SqlQuery.execute(conn, "INSERT INTO sqldb_test (name) VALUES (:name)", params("name", "kept"), "", false);
        conn.commit();
        assertFalse(conn.isInTransaction());
        conn.beginTransaction();
        SqlQuery.execute(conn, "INSERT INTO sqldb_test (name) VALUES (:name)", params("name", "dropped"), "", false);
        conn.rollback();
        // queryStrings returns a set, so row order does not matter; only the committed row is
        // there.
        assertEquals(Set.of("kept"), db.queryStrings("SELECT name FROM sqldb_test"));
        conn.close();
    }

    @Test
    void parametersAreBoundNotPastedIntoTheSql() throws Exception {
        DbConnection conn = db.getConnection();
        // A quote, a colon token and a comment marker; pasted into the SQL, any of them would
        // break the statement or be read as a parameter.
        String name = "O'Brien :id -- ";
        // Given the last-id query, execute returns the generated id, which is then bound as :id.
        int id = SqlQuery.execute(conn, "INSERT INTO sqldb_test (name) VALUES (:name)", params("name", name), db.getLastIdQuery(), false);
        ArrayList<SqlParameter> params = params("name", name);
        params.add(SqlQuery.param("id", id));
        // ':id' inside a string literal stays text, :id::text is the parameter followed by a cast,
        // and the row mapper adds a computed column.
        DataRecord row = SqlQuery.selectFirst(conn,
                "SELECT name, ':id' AS lit, :id::text AS idtext FROM sqldb_test WHERE id = :id AND name = :name",
                params, r -> { r.put("marked", r.getString("name") + "!"); return r; }, false);
        // Looking up NAME finds the column name, so row keys are matched without regard to case.
        assertEquals(name, row.getString("NAME"));
        assertEquals(":id", row.getString("lit"));
        assertEquals(String.valueOf(id), row.getString("idtext"));
        assertEquals(name + "!", row.getString("marked"));
        // No matching row gives null, not an exception.
        assertNull(SqlQuery.selectFirst(conn, "SELECT id FROM sqldb_test WHERE id = :id + 1", params, null, false));
        // A parameter name that is not in the list makes the call fail.
        assertThrows(DatabaseException2.class,
                () -> SqlQuery.execute(conn, "DELETE FROM sqldb_test WHERE id = :missing", params, "", false));

        // SqlUtil binds by position: index 1 fills the single ?, and each list is one row of the
        // batch.
        ArrayList<SqlParameter> a = new ArrayList<>(), b = new ArrayList<>();
        a.add(SqlUtil.param(1, "x'); DROP TABLE sqldb_test; --"));
        b.add(SqlUtil.param(1, "y"));
        SqlUtil.insertBatch(conn, "INSERT INTO sqldb_test (name) VALUES (?)", new ArrayList[] { a, b }, false);
        // The injected-looking text is stored as a value, and the table still exists to be read.
        assertEquals(Set.of(name, "x'); DROP TABLE sqldb_test; --", "y"), db.queryStrings("SELECT name FROM sqldb_test"));
        conn.close();
    }
}
