/*
 * Runs ArbDbSQL against the backend named by the first argument. The name passes to the
 * Robolectric body through the sql.type system property, because JUnit gives the test no
 * arguments. Servers.connection builds the connection and starts any local server that type needs.
 * The body then drops the example tables and runs the script converted for the backend. It prints
 * a count, a maximum, one value, every row and the field list of Users, then closes the database.
 */
package com.bridanor.chm.run;

import android.content.Context;

import com.bridanor.chm.R;
import com.dalvevex.arbsqlserver.ArbDbCursor;
import com.dalvevex.arbsqlserver.ArbDbSQL;
import com.dalvevex.arbsqlserver.ArbSQLClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ArbDbSQL on one backend (SQLite2, MySQL, MSSQL, ClientSQL or Web; SQLite2 by default): opens a
 * database, runs the shipped script, reads values and rows, and prints them.
 */
public class SqlExample {
    public static void main(String[] args) {
        System.setProperty("sql.type", args.length > 0 ? args[0] : "SQLite2");
        Host.run(Example.class);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Example {
        @Test
        public void run() throws Exception {
            // valueOf needs the exact enum name, so an unknown or wrongly cased argument fails the
            // run with IllegalArgumentException.
            ArbSQLClass.TypeSQL type = ArbSQLClass.TypeSQL.valueOf(System.getProperty("sql.type"));
            Context context = RuntimeEnvironment.getApplication();
            ArbDbSQL db = new ArbDbSQL(context, Servers.connection(context, type), true);
            System.out.println(type + " open: " + db.open());
            // The tables are dropped first so that the script can create them again on a database
            // left from an earlier run.
            for (String table : new String[]{"Options", "Pictures", "Users"})
                db.execute("drop table if exists " + table);
            // The conversion starts at MssqlToSqlite, which SQLite2 and ClientSQL keep; MySQL and
            // Web switch to MssqlToMySQL, and MSSQL runs the script unconverted.
            ArbSQLClass.ConvertFile convert = ArbSQLClass.ConvertFile.MssqlToSqlite;
            if (type == ArbSQLClass.TypeSQL.MySQL || type == ArbSQLClass.TypeSQL.Web)
                convert = ArbSQLClass.ConvertFile.MssqlToMySQL;
            else if (type == ArbSQLClass.TypeSQL.MSSQL)
                convert = ArbSQLClass.ConvertFile.None;
            System.out.println("executeFile(" + convert + "): " + db.executeFile(R.raw.arb_script, convert));
            System.out.println("Users: " + db.getCount("Users") + ", max Number: " + db.getValueMax("Users", "Number", ""));
            System.out.println("Price of user 2: " + db.getValueDouble("Users", "Price", "Number = 2", 0));
            ArbDbCursor rows = db.rawQuery("select Name, Number from Users order by Number");
            // The cursor is walked from first to after-last, so an empty result prints no rows; it
            // is closed before the field list is read.
            for (rows.moveToFirst(); !rows.isAfterLast(); rows.moveToNext())
                System.out.println("Row: " + rows.getStr("Number") + " " + rows.getStr("Name"));
            rows.close();
            for (ArbSQLClass.FieldTable field : db.getFieldTable("Users"))
                System.out.println("Field: " + field.Name + " " + field.TypeText + " -> " + field.Type);
            db.close();
        }
    }
}
