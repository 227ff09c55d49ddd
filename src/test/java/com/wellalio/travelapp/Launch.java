/*
 * Waits 300 ms of looper time so the first tab's delayed load has run, then prints what was
 * loaded. It then draws the window's decor view into an ARGB bitmap of the same size. NATIVE
 * graphics mode is what makes that drawing produce real pixels.
 */
package com.wellalio.travelapp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here: prints the title and the first tab's URL and
 * writes the screen to target/screen.png. It asserts nothing; README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        WebView webView = activity.getAdapter().getItem(0).requireView().findViewById(R.id.web_view);
        System.out.println("Title: " + activity.getTitle());
        System.out.println("First tab loaded: " + shadowOf(webView).getLastLoadedUrl());

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so opening the stream fails if target
        // does not exist there. Try-with-resources closes the file even when compress throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }
}
