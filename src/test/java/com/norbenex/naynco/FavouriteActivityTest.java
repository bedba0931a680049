/*
 * Robolectric tests of the favourites screen. With two URLs stored, the list shows them oldest
 * first; a row's favourite tab reports its URL as already stored; and its share tab starts a
 * chooser whose send text ends with the URL. With nothing stored, the list gets no adapter once
 * the progress dialog closes.
 */
package com.norbenex.naynco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavouriteActivityTest {

    @Test
    public void showsStoredImagesOldestFirstAndSharesThem() throws Exception {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.insertImage("http://news.example/white.png");
        db.insertImage("http://news.example/black.png");
        FavouriteActivity activity = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        ListView listView = (ListView) activity.findViewById(R.id.fa_listview);
        // The adapter is set only after background loading, so the test polls with Stub.await
        // rather than checking right after setup.
        Stub.await(() -> listView.getAdapter() != null);
        ListAdapter adapter = listView.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("http://news.example/white.png", adapter.getItem(0));

        View row = adapter.getView(1, null, listView);
        // The row's URL is already in the database, so the favourite tab can only give the
        // duplicate message.
        row.findViewById(R.id.ll_tab1).performClick();
        assertEquals("Bu içerik zaten favorilerinize eklenmiş.", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.ll_tab2).performClick();
        // The started activity is the chooser; the send intent is carried in its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nhttp://news.example/black.png"));
    }

    @Test
    public void nothingStoredLeavesTheListBlank() throws Exception {
        FavouriteActivity activity = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        // Robolectric gives each test a fresh application, so the database is empty here. With no
        // adapter to wait for, the dialog closing marks the end of the load.
        Stub.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(((ListView) activity.findViewById(R.id.fa_listview)).getAdapter());
    }
}
