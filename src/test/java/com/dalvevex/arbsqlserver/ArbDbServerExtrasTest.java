/*
 * Tests ArbDbSQL features that belong to particular server types, with each connection built by
 * Servers.connection. It checks the MySQL table options produced by the converted script. It
 * checks ClientSQL operation relaying between two open clients, image serving and the close
 * callback. It checks the Web connection's history batches, server information, image sync, bitmap
 * round trips and file upload. The open helper fails with the accumulated ArbGlobal message when a
 * connection does not open.
 */
package com.dalvevex.arbsqlserver;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.bridanor.chm.R;
import com.bridanor.chm.run.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import arbstub.WebSqlServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArbDbServerExtrasTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private ArbDbSQL open(ArbSQLClass.TConnection connection) {
        ArbDbSQL db = new ArbDbSQL(context, connection, true);
        boolean ok = db.open();
        assertTrue(com.dalvevex.arbstandard.ArbGlobal.getMes(), ok);
        return db;
    }

    @Test
    public void mySqlScriptMakesTablesWithTheEngineSuffix() throws Exception {
        ArbDbSQL db = open(Servers.connection(context, ArbSQLClass.TypeSQL.MySQL));
        // Dropping the three tables first means the script's create statements run on an empty
        // schema, so the count below sees only tables the script just made.
        for (String table : new String[]{"Options", "Pictures", "Users"})
            db.execute("drop table if exists " + table);
        db.executeFile(R.raw.arb_script, ArbSQLClass.ConvertFile.MssqlToMySQL);
        // Counts tables in the current schema that use InnoDB and a utf8mb3 collation. The
        // converted script declares CHARSET=utf8, which the server reports under a utf8mb3
        // collation, and 3 matches the three tables created.
        assertEquals(3, db.getCount("information_schema.tables", "table_schema = database() and engine = 'InnoDB' and table_collation like 'utf8mb3%'"));
        db.close();
    }

    @Test
    public void clientSqlRelaysOperationsServesImagesAndTellsWhenTheServerGoes() throws Exception {
        ArbSQLClass.TConnection connection = Servers.connection(context, ArbSQLClass.TypeSQL.ClientSQL);
        ArbDbSQL sender = open(connection);
        // With only one client connected the operation returns "". Once a second client is open
        // but has no handler, the same call returns "err@r".
        assertEquals("", sender.sendOperation("print", "2"));
        ArbDbSQL other = open(connection);
        assertEquals("err@r", sender.sendOperation("print", "2"));
        // The handler runs in the other client, so the reply carries the operation, its pattern
        // and that client's Users count: "done print 2 1".
        other.setOnGetOperation((operation, operationPatern) -> "done " + operation + " " + operationPatern + " " + other.getCount("Users"));
        assertEquals("done print 2 1", sender.sendOperation("print", "2"));
        byte[] image = {1, 2, 3};
        // The image file is named by the GUID inside Servers.folder. getImage returns its bytes as
        // Base64, and trim drops the line break that Base64.DEFAULT appends.
        Files.write(new File(Servers.folder, "77777777-7777-7777-7777-777777777777").toPath(), image);
        assertEquals(Base64.encodeToString(image, Base64.DEFAULT).trim(), sender.getImage("77777777-7777-7777-7777-777777777777"));
        CountDownLatch closed = new CountDownLatch(1);
        // The latch is counted down by the close callback; the 5-second await keeps the test from
        // hanging if the callback never comes.
        sender.setOnClientClose(closed::countDown);
        Servers.clientServer.close();
        assertTrue(closed.await(5, TimeUnit.SECONDS));
        assertFalse(sender.isContact());
    }

    @Test
    public void webRunsHistoryAndServesItsInformationAndFiles() throws Exception {
        ArbDbSQL db = open(Servers.connection(context, ArbSQLClass.TypeSQL.Web));
        try {
            db.execute("drop table if exists Pictures");
            db.executeFile(R.raw.arb_script, ArbSQLClass.ConvertFile.MssqlToMySQL);
            // The first batch has two valid inserts and succeeds. clearHistorySql keeps it from
            // being replayed. The second batch holds a valid insert and one on a missing table and
            // fails. The count of 2 (rows 7 and 8) shows that row 9 from the failed batch was not
            // kept.
            db.addHistorySql("insert into Pictures (GUID, Number, Data) values ('7', 7, X'0102')");
            db.addHistorySql("insert into Pictures (GUID, Number) values ('8', 8)");
            assertTrue(db.executeHistorySql());
            db.clearHistorySql();
            db.addHistorySql("insert into Pictures (GUID, Number) values ('9', 9)");
            db.addHistorySql("insert into Nothing values (1)");
            assertFalse(db.executeHistorySql());
            assertEquals(2, db.getCount("Pictures"));

            assertEquals(WebSqlServer.VERSION, db.getVersion());
            assertEquals("127.0.0.1", db.getIP());
            assertTrue(db.getDateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

            // After both updateImages calls, row 7's two Data bytes are written as file "7". Row
            // 8, inserted without Data, produces no file.
            assertTrue(db.updateImages("Pictures", true));
            assertTrue(db.updateImages("Pictures", false));
            assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(new File(Servers.folder, "7").toPath()));
            assertFalse(new File(Servers.folder, "8").exists());

            // A uniformly coloured 8 by 6 bitmap must come back with the same colour at its
            // bottom-right pixel (7, 5). The call with "2" and false returns a width of 4, half of
            // 8.
            Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF3366CC);
            assertTrue(db.uploadBmp(bitmap, "b.png"));
            Bitmap back = db.downloadImage("b.png", "", true);
            assertEquals(0xFF3366CC, back.getPixel(7, 5));
            assertEquals(4, db.downloadImage("b.png", "2", false).getWidth());

            File file = new File(context.getCacheDir(), "notes.txt");
            // Non-ASCII UTF-8 text must arrive byte for byte in Servers.folder under the same file
            // name.
            Files.write(file.toPath(), "ملاحظة".getBytes("UTF-8"));
            assertTrue(db.uploadFile("file://" + file.getPath()));
            assertEquals("ملاحظة", new String(Files.readAllBytes(new File(Servers.folder, "notes.txt").toPath()), "UTF-8"));
        } finally {
            // Closed in finally so the web server stops even when an assertion fails.
            Servers.webServer.close();
        }
    }
}
