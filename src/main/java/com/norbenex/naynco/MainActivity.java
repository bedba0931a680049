/*
 * Launcher screen. On creation it starts an AsyncTask for page 1 of the posts, showing a progress
 * dialog while it runs, and on completion fills the StackView through a CustomAdapter given the
 * display metrics. The list-screen button works at once and does not wait for the load. A null or
 * empty result leaves the stack without an adapter.
 */
package com.norbenex.naynco;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.StackView;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: page 1 of the news posts as a stack of cards, and a button to the list screen.
 */
public class MainActivity extends Activity {
    private CustomAdapter adapter;
    private StackView stackView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // Looked up before the task starts, because setupAdapter, run from onPostExecute, uses
        // this field.
        stackView = (StackView) findViewById(R.id.stackview);

        ImageView btn = (ImageView) findViewById(R.id.gotolist);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ListActivity.class);
                startActivity(intent);
            }
        });

        new getItemsAsyncTask().execute("http://news.example/api/get_posts/?page=1");
    }

    /**
     * Called only from onPostExecute, on the main thread, so setting the StackView's adapter here
     * is allowed.
     */
    private void setupAdapter(List<ListModel> list) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        adapter = new CustomAdapter(this, list, displaymetrics);
        stackView.setAdapter(adapter);
    }

    /**
     * Loads the page through ListActivity's own code. The dialog cannot be cancelled and closes in
     * onPostExecute.
     */
    public class getItemsAsyncTask extends AsyncTask<String, Void, List<ListModel>> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(MainActivity.this);
            pd.setTitle("Yükleniyor");
            pd.setMessage("Lütfen Bekleyiniz...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected List<ListModel> doInBackground(final String... params) {
            // Runs off the main thread. Only params[0], the page-1 URL passed in onCreate, is
            // used, together with a fresh empty list.
            return ListActivity.getItems(params[0], new ArrayList<ListModel>());
        }

        @Override
        protected void onPostExecute(final List<ListModel> list) {
            if (pd != null) {
                pd.dismiss();
            }
            // On a null or empty result no adapter is set, so the stack stays blank.
            if (list != null && !list.isEmpty()) {
                setupAdapter(list);
            }
        }
    }
}
