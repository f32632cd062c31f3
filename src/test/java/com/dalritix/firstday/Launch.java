/*
 * Renders the app's first screen to an image file. It asks the package manager for the launch
 * intent of the app's own package and loads the activity class that intent names by reflection.
 * That activity is run through setup, and its whole decor view, including status and title areas,
 * is drawn into a bitmap and saved as PNG. Native graphics mode makes the drawing produce real
 * pixels.
 */
package com.dalritix.firstday;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: does the launcher's part (the package's launch intent, then that activity) and writes
 * what the window shows to target/screen.png. Run with `mvn -B test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass fails here with ClassCastException if the launcher entry is not an Activity.
        Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        View window = Robolectric.buildActivity(main, intent).setup().get().getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream fails to open. Try-with-resources closes the file even if compress
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect here.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
