/*
 * Runs the launcher against the posts file in stubs and prints one line per card with its post URL
 * and time text. It then steps the paused main looper 50 times by 20 ms of real and looper time,
 * about one second, so image downloads and frames can run. A pre-draw listener repaints the whole
 * window into one bitmap on every frame, so the PNG written at the end is the last frame drawn.
 */
package com.norbenex.naynco;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.StackView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The start, with Robolectric as the app's host: serves stubs/posts.json, launches the launcher,
 * prints its cards and saves the screen to target/screen.png. Not part of the test run; the
 * README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Frames at the clock's pace, as on a device.
        ShadowChoreographer.setPaused(true);
        HttpServer server = Stub.start("stubs/posts.json");
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            StackView cards = (StackView) activity.findViewById(R.id.stackview);
            Stub.await(() -> cards.getAdapter() != null);
            Adapter adapter = cards.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                View card = adapter.getView(i, null, cards);
                // getItem(i) is printed through ListModel.toString, so each line shows the post
                // URL.
                System.out.println("Card " + (i + 1) + ": " + adapter.getItem(i) + " ("
                        + ((TextView) card.findViewById(R.id.tvTime)).getText() + ")");
            }
            // The screen as each frame draws it, after its layout: the adapter makes the card stack
            // bind its cards anew between frames. Meanwhile the images load.
            View screen = activity.getWindow().getDecorView();
            // Sized from the decor view as setup laid it out; createBitmap throws if either size
            // is zero.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.getViewTreeObserver().addOnPreDrawListener(() -> {
                screen.draw(new Canvas(bitmap));
                return true;
            });
            for (int i = 0; i < 50; i++) {
                // The real sleep lets download threads run; idleFor advances the paused looper
                // clock so that posted bitmaps and frames are processed.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // The path is relative to the working directory, and FileOutputStream needs the target
            // folder to exist.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to target/screen.png");
        } finally {
            server.stop(0);
        }
    }
}
