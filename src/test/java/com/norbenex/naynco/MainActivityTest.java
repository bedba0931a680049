/*
 * Checks the launcher against a 3-post server. Post 1 lacks a thumbnail, so the StackView gets 2
 * cards, the first being post 0, and the list button starts ListActivity. The server is stopped in
 * finally, so its port is free for the next test even when an assertion fails.
 */
package com.norbenex.naynco;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.StackView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void showsPageOneAsCardsAndOpensTheList() throws Exception {
        // Frames at the clock's pace, as on a device: the adapter asks for a new layout on every bind.
        ShadowChoreographer.setPaused(true);
        HttpServer server = Stub.serve(3);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            StackView cards = (StackView) activity.findViewById(R.id.stackview);
            Stub.await(() -> cards.getAdapter() != null);
            // 3 posts, minus the thumbnail-less post 1, give 2 cards.
            assertEquals(2, cards.getAdapter().getCount());
            assertEquals("http://news.example/post/0", cards.getAdapter().getItem(0).toString());

            activity.findViewById(R.id.gotolist).performClick();
            assertEquals(ListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop(0);
        }
    }
}
