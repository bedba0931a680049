/*
 * Robolectric tests of the list screen against the local news server that Stub starts. They cover
 * rows, relative times and link taps; paging through the footer, including a retry after a failed
 * request; the favourite and share tabs; row colours taken from each thumbnail; the navigation
 * buttons; and an empty result when no server runs. The ListView has a footer, so its adapter is a
 * HeaderViewListAdapter, and rows() unwraps the CustomAdapter inside it.
 */
package com.norbenex.naynco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ocpsoft.prettytime.PrettyTime;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListActivityTest {
    private HttpServer server;
    private ListActivity activity;
    private ListView listView;

    @After
    public void stopServer() {
        // Tests that never call open leave server null. Stopping with a delay of 0 frees the port
        // at once for the next test's server.
        if (server != null)
            server.stop(0);
    }

    private void launch() {
        activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        listView = (ListView) activity.findViewById(R.id.la_listview);
    }

    private CustomAdapter rows() {
        // Null means no page has loaded yet, or none loaded at all.
        return listView.getAdapter() == null ? null
                : (CustomAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
    }

    private CustomAdapter open(int posts) throws Exception {
        server = Stub.serve(posts);
        launch();
        // The adapter appears only after the background load, so open polls until rows() is
        // non-null.
        Stub.await(() -> rows() != null);
        return rows();
    }

    @Test
    public void showsShortFirstPageWithTimesAndLinks() throws Exception {
        CustomAdapter adapter = open(5);
        // 5 posts give 4 rows because post 1 has no thumbnail and gets no row, which makes row 1
        // post 2.
        assertEquals(4, adapter.getCount());
        assertEquals("http://news.example/post/2", adapter.getItem(1).toString());

        View row = adapter.getView(0, null, listView);
        // Stub.DATE is parsed with the same pattern and formatted by PrettyTime, so the row must
        // show the relative time, not the raw date.
        String time = new PrettyTime().format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(Stub.DATE));
        assertEquals(time, ((TextView) row.findViewById(R.id.tvTime)).getText().toString());
        row.findViewById(R.id.tvLink).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://news.example/post/0", view.getDataString());
    }

    @Test
    public void footerRetriesFailedPageAppendsShortLastPageAndKeepsPlace() throws Exception {
        // 23 posts give a first page of posts 0 to 19; without post 1 that is 19 rows.
        assertEquals(19, open(23).getCount());
        // Scrolled to row 5 so that the test can check later that appending keeps this position.
        listView.setSelection(5);
        Stub.await(() -> listView.getFirstVisiblePosition() == 5);

        // With the server stopped, the footer click's page-2 request fails. The test waits only
        // for its dialog to close.
        server.stop(0);
        View footer = listView.getAdapter().getView(listView.getAdapter().getCount() - 1, null, listView);
        footer.performClick();
        Stub.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A new server with the same 23 posts. The second footer click must fetch page 2 again:
        // its posts 20 to 22 bring the rows to 22, the last being post 22.
        server = Stub.serve(23);
        footer.performClick();
        Stub.await(() -> rows().getCount() == 22);
        assertEquals("http://news.example/post/22", rows().getItem(21).toString());
        Stub.await(() -> listView.getFirstVisiblePosition() == 5);
    }

    @Test
    public void rowAddsFavouriteOnceAndSharesPostUrl() throws Exception {
        View row = open(3).getView(0, null, listView);
        row.findViewById(R.id.ll_tab1).performClick();
        assertEquals("Favori Listenize eklendi.", ShadowToast.getTextOfLatestToast());
        // The second tap on the same row finds its URL already stored and gives the duplicate
        // message.
        row.findViewById(R.id.ll_tab1).performClick();
        assertEquals("Bu içerik zaten favorilerinize eklenmiş.", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.ll_tab2).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send text ends with the post URL, which is what ListModel.toString gives.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://news.example/post/0"));
    }

    private static int pixel(View row) {
        // Reads pixel (1,1) of the bitmap in the row's image view.
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imageView1)).getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void rowColoursFollowTheLoadedImage() throws Exception {
        CustomAdapter adapter = open(3);
        View dark = adapter.getView(0, null, listView);
        View light = adapter.getView(1, null, listView);
        // Row 0 is post 0 with black.png and row 1 is post 2 with white.png. The wait lasts until
        // both downloads have been set on the views.
        Stub.await(() -> pixel(dark) == Color.BLACK && pixel(light) == Color.WHITE);
        // The rows are bound again, reusing the same views, after their images have arrived; the
        // colour checks below are made after these binds.
        adapter.getView(0, dark, listView);
        adapter.getView(1, light, listView);

        // A black image gives a black background with white link and time text; a white image
        // gives black link text.
        assertEquals(Color.BLACK, ((ColorDrawable) dark.getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) dark.findViewById(R.id.tvLink)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) dark.findViewById(R.id.tvTime)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) light.findViewById(R.id.tvLink)).getCurrentTextColor());
        dark.performClick();
        // Tapping the row toasts its background colour as an int.
        assertEquals("" + Color.BLACK, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonsOpenFavouritesAndCards() {
        launch();
        activity.findViewById(R.id.gotofav).performClick();
        assertEquals(FavouriteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.backtocardact).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noServerShowsNoRows() throws Exception {
        launch();
        // No server is started, so the load fails; once the dialog closes there must be no
        // adapter.
        Stub.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(rows());
    }
}
