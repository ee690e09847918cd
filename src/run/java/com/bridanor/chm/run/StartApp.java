package com.bridanor.chm.run;

import android.widget.ListView;
import android.widget.TextView;

import com.bridanor.chm.MainApp;
import com.bridanor.chm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host runs it: MainApp shows its splash, the timer fires, and the main
 * screen shows the parts. Prints the title bar and each row of the parts list, and writes
 * target/start.png.
 */
public class StartApp {
    public static void main(String[] args) {
        Host.run(Start.class);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void start() throws Exception {
            MainApp app = Robolectric.buildActivity(MainApp.class).setup().get();
            Host.idle(200);
            System.out.println("Title: " + ((TextView) app.findViewById(R.id.textTitle)).getText());
            ListView parts = app.findViewById(R.id.listParts);
            for (int i = 0; i < parts.getCount(); i++) {
                TextView row = parts.getAdapter().getView(i, null, parts).findViewById(R.id.textName);
                System.out.println("Part " + (i + 1) + ": " + row.getText());
            }
            System.out.println("Screenshot: " + Host.screenshot(app, "start.png"));
        }
    }
}
