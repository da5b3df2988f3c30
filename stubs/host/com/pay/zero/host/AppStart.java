/*
 * The start: runs the app as a phone would, with Robolectric as the host and the backend
 * stand-in on 127.0.0.1, from the launcher activity. It prints what the first screen shows and
 * saves it as target/screens/<activity>.png. Run by the README's start command.
 */
package com.pay.zero.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pay.zero.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend backend = Phone.plugIn();
        Activity activity = Phone.launch();
        Phone.idle(backend);

        View screen = activity.getWindow().getDecorView();
        System.out.println("PayZero shows " + activity.getClass().getSimpleName() + ":");
        for (String text : Phone.texts(screen)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png);
        backend.stop();
    }
}
