/*
 * Fetches pages of posts from a JSON API, turns each post with a large thumbnail into a ListModel,
 * and shows the growing list in a ScrollListView through CustomAdapter. onCreate loads page 1 and
 * adds a footer button that asks for the next page. Every load runs in getItemsAsyncTask, which
 * fetches and parses in the background and appends to the shared list field. On the UI thread it
 * then rebuilds the adapter and keeps the scroll position. Two header icons open FavouriteActivity
 * and MainActivity.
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
import android.widget.Button;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListActivity extends Activity {
	/**
	 * The response stream and parsed object are kept in static fields shared by every call of
	 * getJSONFromUrl.
	 */
	static InputStream is = null;
    static JSONObject jObj = null;
    private CustomAdapter adapter;
    private ScrollListView listview;
	/**
	 * The one list that every load appends to and every new adapter is built on.
	 */
	private ArrayList<ListModel> list;
	/**
	 * First visible row, saved just before each adapter swap so it can be restored.
	 */
	protected int currentPosition;
	private ImageView btn2, imageView;
    /**
     * One-based. The footer increments it before fetching, so the first click loads page 2. A load
     * that adds no posts takes it back, so the next click tries that page again.
     */
    int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		list = new ArrayList<ListModel>();

        imageView= (ImageView)findViewById(R.id.gotofav);

        imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ListActivity.this,FavouriteActivity.class);
				startActivity(intent);
			}
		});

		btn2 = (ImageView) findViewById(R.id.backtocardact);

		btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ListActivity.this,
						MainActivity.class);
				startActivity(intent);
			}
		});

		listview = (ScrollListView) findViewById(R.id.la_listview);

        // The footer is added before any adapter is set, which older platform versions require.
        Button b = new Button(this);
        b.setText("Daha fazla yükle");
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the first tap page is 2, so the request ends in "?page=2".
                page = page + 1;
                new getItemsAsyncTask().execute("http://news.example/api/get_posts/?page=" + page);
            }
        });

        listview.addFooterView(b);

        new getItemsAsyncTask().execute("http://news.example/api/get_posts/?page=" + page);
	}

	private static JSONObject getJSONFromUrl(String urlStr) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Connect and read timeouts are both 15000 ms; a slower server raises an IOException
			// that is only printed.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					15000);
            HttpGet httpGet = new HttpGet(urlStr);

            String userAgent = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36";
            // Sends a desktop browser User-Agent with the request.
            httpGet.setHeader("User-Agent", userAgent);

			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Cleared first so a failed parse does not return the previous call's object.
		jObj = null;
		try {
			// The body is decoded as UTF-8 and rebuilt line by line, with a newline after
			// each line.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			String json = sb.toString();
			// The body must be a JSON object; anything else throws, and the method returns null.
			jObj = new JSONObject(json);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return jObj;
	}

	/**
	 * Appends to the list it is given and returns that same list. It returns null on a
	 * JSONException, and returns the list unchanged when no JSON came back.
	 */
	static List<ListModel> getItems(final String url, List<ListModel> list) {
		try  {
			JSONObject json = getJSONFromUrl(url);
            if(json != null) {
                // A response without a "posts" array throws and gives null.
                JSONArray postsJsonArray = json.getJSONArray("posts");
                // Reads every post the page holds, however many that is.
                for (int i = 0; i < postsJsonArray.length(); i++) {
                    JSONObject postJsonObject = postsJsonArray.getJSONObject(i);
                    String date = postJsonObject.getString("date");
                    String url_post = postJsonObject.getString("url");
                    String image = "";
                    // Posts without thumbnail_images are skipped; a page of 10 posts where 3 lack
                    // it adds 7. A post that has the key but no "large" entry throws, and the
                    // posts read before it stay in the list.
                    if (postJsonObject.has("thumbnail_images")) {
                        JSONObject thumbnailImagesJsonObject = postJsonObject
                                .getJSONObject("thumbnail_images");
                        JSONObject largeJsonObject = thumbnailImagesJsonObject
                                .getJSONObject("large");
                        image = largeJsonObject.getString("url");
                        list.add(new ListModel(image, url_post, date));
                    }
                }
            }
		} catch (JSONException e) {
			e.printStackTrace();
            return null;
		}
		return list;
	}

	private void setupAdapter(List<ListModel> list) {
        // A new adapter is built on each load because setAdapter resets the scroll. The first
        // visible row is read before the swap and restored afterwards with a top offset of 0.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        currentPosition = listview.getFirstVisiblePosition();
        adapter = new CustomAdapter(this, list,
                displaymetrics);
        listview.setAdapter(adapter);
        listview.setSelectionFromTop(currentPosition, 0);
	}

    public class getItemsAsyncTask extends AsyncTask<String, Void, List<ListModel>> {

        ProgressDialog pd;
        /**
         * Read when the task is created on the UI thread, before the fetch can add anything.
         */
        int before = list.size();

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(ListActivity.this);
            pd.setTitle("Yükleniyor");
            pd.setMessage("Lütfen Bekleyiniz...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected List<ListModel> doInBackground(final String... params) {
            // params[0] is the page URL; results are appended straight into the activity's list
            // field.
            return getItems(params[0], list);
        }

        @Override
        protected void onPostExecute(final List<ListModel> list) {
            if (pd != null) {
                pd.dismiss();
            }
            if (list != null && !list.isEmpty()) {
                setupAdapter(list);
            }
            // For example, with before at 10 and no posts added, the size stays 10 and page goes
            // from 3 back to 2. A load that fails partway but added some posts keeps the page.
            if (ListActivity.this.list.size() == before) {
                page = page - 1;
            }
        }
    }
}
