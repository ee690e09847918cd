/*
 * Runs one set of ArbDbSQL tests once per server type listed in types(). setUp opens a connection
 * for the current type with the transaction flag on. It then drops the three tables and rebuilds
 * them from arb_script, converted for that dialect, so every test starts with the same two Users
 * rows. tearDown closes the database, and for ClientSQL and Web it also closes the matching server
 * held by Servers. The expected field types and query results are the same across all four
 * dialects.
 */
package com.dalvevex.arbsqlserver;

import android.content.Context;

import com.bridanor.chm.R;
import com.bridanor.chm.run.Servers;
import com.dalvevex.arbstandard.ArbGlobal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * ArbDbSQL on the servers: MySQL (MariaDB), SQL Server, ClientSQL and Web (their stand-ins).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ArbDbServersTest {
    /**
     * Filled by the runner through the constructor, once per row returned by types().
     */
    private final ArbSQLClass.TypeSQL type;
    private Context context;
    private ArbSQLClass.TConnection connection;
    private ArbDbSQL db;

    public ArbDbServersTest(ArbSQLClass.TypeSQL type) {
        this.type = type;
    }

    /**
     * "{0}" names each run after its TypeSQL value in the test report.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> types() {
        return Arrays.asList(new Object[][]{{ArbSQLClass.TypeSQL.MySQL}, {ArbSQLClass.TypeSQL.MSSQL},
                {ArbSQLClass.TypeSQL.ClientSQL}, {ArbSQLClass.TypeSQL.Web}});
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        connection = Servers.connection(context, type);
        db = new ArbDbSQL(context, connection, true);
        assertTrue(db.open());
        // The flag is set in setUp, so it is on for every test in this class, not only the commit
        // and rollback test.
        db.IsTransaction = true;
        for (String table : new String[]{"Options", "Pictures", "Users"})
            db.execute("drop table if exists " + table);
        // MSSQL runs the script as written, ClientSQL converts it to SQLite syntax, and MySQL and
        // Web both use the MySQL conversion.
        ArbSQLClass.ConvertFile convert = type == ArbSQLClass.TypeSQL.MSSQL ? ArbSQLClass.ConvertFile.None
                : type == ArbSQLClass.TypeSQL.ClientSQL ? ArbSQLClass.ConvertFile.MssqlToSqlite : ArbSQLClass.ConvertFile.MssqlToMySQL;
        assertTrue(db.executeFile(R.raw.arb_script, convert));
    }

    @After
    public void tearDown() throws Exception {
        db.close();
        if (type == ArbSQLClass.TypeSQL.ClientSQL)
            Servers.clientServer.close();
        if (type == ArbSQLClass.TypeSQL.Web)
            Servers.webServer.close();
    }

    @Test
    public void opensWithTheRightPasswordOnly() {
        assertTrue(db.isContact());
        // The connection is rebuilt in setUp for each test, so changing its password here affects
        // only this test. The password goes through Servers.encode, the same encoding setUp's
        // connection uses.
        connection.password = Servers.encode("wrong");
        ArbDbSQL wrong = new ArbDbSQL(context, connection, true);
        // The current message length is noted so that only text logged by this failed open is
        // searched for " open: ".
        int logged = ArbGlobal.getMes().length();
        assertFalse(wrong.open());
        assertFalse(wrong.isContact());
        assertTrue(ArbGlobal.getMes().substring(logged).contains(" open: "));
    }

    @Test
    public void checksTablesAndOpensADroppedConnectionAgain() {
        assertTrue(db.checkTableExists("Users", "Users"));
        assertFalse(db.checkTableExists("Notes", "Notes"));
        // checkConnect is true while the connection is open and still true after close. The Users
        // count of 2 then works on the reopened connection.
        assertTrue(db.checkConnect());
        db.close();
        assertTrue(db.checkConnect());
        assertEquals(2, db.getCount("Users"));
    }

    @Test
    public void readsValuesExecutesAndCommitsOrRollsBack() throws Exception {
        assertEquals("علي", db.getValue("Users", "Name", "Number = 1", "?"));
        assertEquals("?", db.getValue("Users", "Name", "Number = 9", "?"));
        assertEquals(2.5, db.getValueDouble("Users", "Price", "Number = 1", 0), 0);
        assertTrue(db.getValueBool("Users", "IsActive", "Number = 1", false));
        assertEquals(2, db.getValueMax("Users", "Number", ""));
        assertTrue(db.execute("update Users set Price = 9 where Number = 2"));
        // execute reports an error by returning false, while execSQL throws on the same statement.
        assertFalse(db.execute("update Nothing set Price = 9"));
        try {
            db.execSQL("update Nothing set Price = 9");
            fail();
        } catch (Exception expected) {
        }
        // The committed insert is kept and the rolled-back one is dropped, so the 2 script rows
        // become 3.
        db.transactionBegin();
        db.execute("insert into Users (GUID, Name, Number, IsActive) values ('55555555-5555-5555-5555-555555555555', 'x', 5, 1)");
        db.transactionSuccess();
        db.transactionBegin();
        db.execute("insert into Users (GUID, Name, Number, IsActive) values ('66666666-6666-6666-6666-666666666666', 'y', 6, 1)");
        db.transactionRollback();
        assertEquals(3, db.getCount("Users"));
    }

    @Test
    public void readsRowsAndFieldsAndCompilesStatements() throws Exception {
        ArbDbCursor rows = db.rawQuery("select Name, Number from Users order by Number");
        assertEquals(2, rows.getCountRow());
        rows.moveToFirst();
        rows.moveToNext();
        assertEquals("سارة", rows.getStr("Name"));
        rows.close();
        ArbSQLClass.FieldTable[] fields = db.getFieldTable("Users");
        // Reuses the helpers from ArbDbSqliteTest, so every dialect must report the same names and
        // types that SQLite does.
        assertEquals("GUID Name Number Price IsActive Date Data", ArbDbSqliteTest.names(fields));
        assertEquals("[GUID, String, Integer, Double, Boolean, DateTime, String]", ArbDbSqliteTest.types(fields));
        // Compiling a valid statement must not throw; compiling one on a missing table must throw.
        db.compileStatement("select Name from Users where Number = ?");
        try {
            db.compileStatement("select Name from Nothing");
            fail();
        } catch (Exception expected) {
        }
    }

    @Test
    public void joinedFieldsAndTextRunInTheDialect() {
        // sumFieldString joins its arguments with the dialect's concatenation. "' #'" is passed as
        // an SQL string literal, and convertToStr turns Number into text. For Number 2, T is the
        // name, " #" and "2", while U is the name followed directly by "2".
        String sql = "select " + db.sumFieldString("Name", "' #'", db.convertToStr("Number")) + " as T, "
                + db.sumFieldString("Name", db.convertToStr("Number")) + " as U from Users where Number = 2";
        assertEquals("سارة #2", db.getValueSQL(sql, "T", ""));
        assertEquals("سارة2", db.getValueSQL(sql, "U", ""));
    }
}
