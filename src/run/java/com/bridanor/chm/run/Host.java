/*
 * Runs the example bodies and supports the tests. run executes a JUnit class, prints each
 * failure's trace and ends the JVM with 0 on success or 1 otherwise. idle advances Robolectric's
 * main looper while really sleeping, so other threads also progress. screenshot lays out and draws
 * a view into a bitmap and writes it as a PNG.
 */
package com.bridanor.chm.run;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Runs a launcher's body inside Robolectric, the app's host here, and takes screenshots.
 */
public class Host {
    public static void run(Class<?> body) {
        Result result = new JUnitCore().run(body);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Lets the main thread and the app's own threads work for the given time.
     */
    public static void idle(long ms) throws InterruptedException {
        // The loop runs ms/50 + 1 steps: idle(100) gives three steps, that is 150 ms of looper
        // time and about 150 ms of sleep, and idle(0) still runs one step.
        for (long t = 0; t <= ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    public static File screenshot(View view, String name) throws Exception {
        // Pending main-thread work runs first so the view has its size; a view with zero width or
        // height makes createBitmap throw.
        ShadowLooper.idleMainLooper();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target folder must already exist, and a file of the same name is overwritten.
        File file = new File("target", name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
