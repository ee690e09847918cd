/*
 * Tests ArbDbSQL on a local SQLite file. Each test opens "test.db" and runs arb_script with the
 * MssqlToSqlite conversion before its own steps. The tests cover opening and closing, single-value
 * getters and their defaults, execute against execSQL, transactions, cursors and field types,
 * script conversion and GO splitting, versioned updates, backup and restore, and the SQL log and
 * counters. The static names and types helpers are also used by ArbDbServersTest to compare field
 * lists.
 */
package com.dalvevex.arbsqlserver;

import android.content.Context;

import com.bridanor.chm.R;
import com.dalvevex.arbstandard.ArbGlobal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ArbDbSqliteTest {
    /**
     * A SQLite database file begins with these bytes. A backup made with the last flag true must
     * not begin with them.
     */
    private static final byte[] HEADER = "SQLite format 3".getBytes();
    private Context context;
    private ArbDbSQL db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new ArbDbSQL(context, "test.db", true);
        assertTrue(db.open());
        assertTrue(db.executeFile(R.raw.arb_script, ArbSQLClass.ConvertFile.MssqlToSqlite));
    }

    @Test
    public void opensChecksAndCloses() {
        assertTrue(db.isContact());
        // The lower-case second argument still matches the Users table.
        assertTrue(db.checkTableExists("Users", "users"));
        assertTrue(db.checkOptionsExists());
        assertFalse(db.checkTableExists("Notes", "notes"));
        assertTrue(db.checkConnect());
        db.close();
        // After close, execute returns false rather than throwing. A second ArbDbSQL on the same
        // file then sees both script rows.
        assertFalse(db.execute("delete from Users"));
        ArbSQLClass.TConnection connection = new ArbSQLClass.TConnection(0);
        connection.database = "test.db";
        ArbDbSQL other = new ArbDbSQL(context, connection, true);
        assertTrue(other.open());
        assertEquals(2, other.getCount("Users"));
    }

    @Test
    public void readsValuesOrTheirDefaults() throws Exception {
        assertEquals("علي", db.getValue("Users", "Name", "Number = 1", "?"));
        // A missing row makes each typed getter return its default, and getValueBool with no row
        // keeps the true it was given.
        assertEquals("?", db.getValueStr("Users", "Name", "Number = 9", "?"));
        assertEquals("11111111-1111-1111-1111-111111111111", db.getValueGuid("Users", "GUID", "Number = 1"));
        assertEquals("00000000-0000-0000-0000-000000000000", db.getValueGuid("Users", "GUID", "Number = 9"));
        assertEquals(2, db.getValueInt("Users", "Number", "Name = 'سارة'", -1));
        assertEquals(-1, db.getValueInt("Users", "Number", "Number = 9", -1));
        assertTrue(db.getValueBool("Users", "IsActive", "Number = 1", false));
        assertFalse(db.getValueBool("Users", "IsActive", "Number = 2", true));
        assertTrue(db.getValueBool("Users", "IsActive", "Number = 9", true));
        assertEquals(2.5, db.getValueDouble("Users", "Price", "Number = 1", 0), 0);
        assertEquals(-1, db.getValueDouble("Users", "Price", "Number = 9", -1), 0);
        assertEquals(2, db.getValueMax("Users", "Number", ""));
        // With no matching rows getValueMax returns 0; it takes no default argument.
        assertEquals(0, db.getValueMax("Users", "Number", "Number > 5"));
        assertEquals(1, db.getCount("Users", "IsActive = 1"));
        assertEquals(4.0, db.getDoubleSQL("select Price from Users where Number = 2", "Price", 0), 0);
        // getIntSQL on a missing table falls back to -1, whereas getValueSqlException throws for
        // the same query.
        assertEquals(-1, db.getIntSQL("select Number from Nothing", "Number", -1));
        try {
            db.getValueSqlException("select Number from Nothing", "Number", "0");
            fail();
        } catch (Exception expected) {
        }
    }

    @Test
    public void executesAndCommitsOrRollsBack() throws Exception {
        assertTrue(db.execute("update Users set Price = 9 where Number = 2"));
        assertFalse(db.execute("update Nothing set Price = 9"));
        try {
            db.execSQL("update Nothing set Price = 9");
            fail();
        } catch (Exception expected) {
        }
        // Two begins, one committed and one rolled back, leave 2 + 1 = 3 users.
        // indexTransactionBegin ends at 2 after the two begins, so neither commit nor rollback
        // resets it.
        db.IsTransaction = true;
        db.transactionBegin();
        db.execute("insert into Users (GUID, Name, Number, IsActive) values ('5', 'x', 5, 1)");
        db.transactionSuccess();
        db.transactionBegin();
        db.execute("insert into Users (GUID, Name, Number, IsActive) values ('6', 'y', 6, 1)");
        db.transactionRollback();
        assertEquals(3, db.getCount("Users"));
        assertEquals(2, db.indexTransactionBegin);
    }

    @Test
    public void readsRowsFieldsAndCompilesStatements() throws Exception {
        ArbDbCursor rows = db.rawQuery("select Name, Price from Users order by Number");
        assertEquals(2, rows.getCountRow());
        rows.moveToFirst();
        // getStr finds "name" for the Name column, and the Price of row two reads back as "4". A
        // third move past the two rows leaves the cursor after the last row.
        assertEquals("علي", rows.getStr("name"));
        rows.moveToNext();
        assertEquals("4", rows.getStr("Price"));
        rows.moveToNext();
        assertTrue(rows.isAfterLast());
        rows.close();
        ArbSQLClass.FieldTable[] fields = db.getFieldTable("Users");
        assertEquals("GUID Name Number Price IsActive Date Data", names(fields));
        assertEquals("[GUID, String, Integer, Double, Boolean, DateTime, String]", types(fields));
        assertEquals(ArbSQLClass.TypeField.GUID, db.getFieldTable("Options")[0].Type);
        db.compileStatement("select * from Users where Number = ?");
        try {
            db.compileStatement("select * from Nothing");
            fail();
        } catch (Exception expected) {
        }
    }

    /**
     * Joins field names with single spaces and no leading space; an empty array gives "".
     */
    static String names(ArbSQLClass.FieldTable[] fields) {
        StringBuilder names = new StringBuilder();
        for (ArbSQLClass.FieldTable field : fields)
            names.append(names.length() == 0 ? "" : " ").append(field.Name);
        return names.toString();
    }

    /**
     * Arrays.toString gives the bracketed, comma-separated form that the assertions compare
     * against.
     */
    static String types(ArbSQLClass.FieldTable[] fields) {
        ArbSQLClass.TypeField[] types = new ArbSQLClass.TypeField[fields.length];
        for (int i = 0; i < fields.length; i++)
            types[i] = fields[i].Type;
        return Arrays.toString(types);
    }

    @Test
    public void scriptsAreConvertedForTheirDialect() {
        // The false argument makes this connection log to its own mesSQL, which the assertions
        // then inspect. Run unconverted, the script does not create Users in SQLite, and the log
        // still shows its original syntax. With the MySQL conversion the log shows the ENGINE
        // suffix and varchar(38) GUIDs, and no foreign-key or if ((select blocks.
        ArbDbSQL other = new ArbDbSQL(context, "other.db", false);
        other.open();
        other.isMesCPU = true;
        other.executeFile(R.raw.arb_script, ArbSQLClass.ConvertFile.None);
        assertFalse(other.checkTableExists("Users", "Users"));
        assertTrue(other.mesSQL.contains("DEFAULT GETDATE()") && other.mesSQL.contains("FOREIGN KEY REFERENCES"));
        other.mesSQL = "";
        other.executeFile(R.raw.arb_script, ArbSQLClass.ConvertFile.MssqlToMySQL);
        assertTrue(other.mesSQL.contains("Data BLOB NULL\n) ENGINE=InnoDB DEFAULT CHARSET=utf8;"));
        assertTrue(other.mesSQL.contains("GUID varchar(38)"));
        assertFalse(other.mesSQL.contains("ADD FOREIGN KEY") || other.mesSQL.contains("if ((select"));
        // Statements are split on GO lines, blank lines included: create, insert 1, insert 2, the
        // two-line delete of x = 2, then insert 3. That leaves rows 1 and 3, a count of 2.
        assertTrue(other.executeFileStr("create table A (x int)\nGO\n\ninsert into A values (1)\nGO\n"
                + "insert into A values (2)\nGO\ndelete from A\nwhere x = 2\nGO\ninsert into A values (3)"));
        assertEquals(2, other.getCount("A"));
    }

    @Test
    public void updateFileRunsTheBlocksPastTheVersion() {
        // From version 0 every block runs and Notes holds 2 rows. After the rows are cleared,
        // starting from version 2 leaves a single row whose Text is "v3".
        assertTrue(db.updateFile(R.raw.arb_update, 0, ArbSQLClass.ConvertFile.MssqlToSqlite));
        assertEquals(2, db.getCount("Notes"));
        db.execute("delete from Notes");
        db.updateFile(R.raw.arb_update, 2, ArbSQLClass.ConvertFile.MssqlToSqlite);
        assertEquals("v3", db.getValue("Notes", "Text", "", ""));
        assertEquals(1, db.getCount("Notes"));
    }

    @Test
    public void backsUpRestoresAndLoadsTheExample() throws Exception {
        File plain = new File(context.getCacheDir(), "plain.db");
        File secret = new File(context.getCacheDir(), "secret.db");
        // The plain backup keeps the SQLite header and the one made with the flag true does not.
        // Each is restored with its own password ("" or "operator") and brings back both users.
        // exampleDB then replaces the data with the rows from arb_example.
        assertTrue(db.backupDB(plain, "operator", false));
        assertTrue(db.backupDB(secret, "operator", true));
        assertTrue(Arrays.equals(HEADER, Arrays.copyOf(Files.readAllBytes(plain.toPath()), HEADER.length)));
        assertFalse(Arrays.equals(HEADER, Arrays.copyOf(Files.readAllBytes(secret.toPath()), HEADER.length)));
        db.execute("delete from Users");
        assertTrue(db.restoreDB(plain, ""));
        assertEquals(2, db.getCount("Users"));
        db.execute("delete from Users");
        assertTrue(db.restoreDB(secret, "operator"));
        assertEquals(2, db.getCount("Users"));
        assertTrue(db.exampleDB(R.raw.arb_example));
        assertEquals("مثال", db.getValue("Users", "Name", "", ""));
    }

    @Test
    public void logsSqlToItsOwnLogOrTheGeneralOneAndCounts() throws Exception {
        // db was built with true, so its SQL goes to the general ArbGlobal log. own was built with
        // false and writes a numbered "execute: 1" entry to its own mesSQL. For db, total work
        // minus executes is 2, matching the getCount and rawQuery calls. addInfoToMes copies own's
        // execute counter into the general log.
        db.isMesCPU = true;
        db.getCount("Users");
        db.rawQuery("select * from Users").close();
        assertTrue(ArbGlobal.getMes().contains("select * from Users"));
        ArbDbSQL own = new ArbDbSQL(context, "test.db", false);
        own.open();
        own.isMesCPU = true;
        own.execute("delete from Options");
        assertTrue(own.mesSQL.contains("execute: 1\ndelete from Options\n"));
        assertEquals(1, own.indexProcessorExecute);
        assertEquals(2, db.getTotalProcessor() - db.indexProcessorExecute);
        own.addInfoToMes();
        assertTrue(ArbGlobal.getMes().contains("ProcessorExecute: 1"));
    }
}
