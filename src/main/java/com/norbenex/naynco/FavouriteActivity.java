/*
 * Loads the saved favourite image URLs from DatabaseHandler on a background thread and shows them
 * in a ListView through FavouritesAdapter. onCreate sets the layout and finds the list before it
 * starts the task, because onPostExecute needs listview. A non-cancelable progress dialog stays up
 * until the load ends. An empty or failed load leaves the list with no adapter.
 */
package com.norbenex.naynco;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ListView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FavouriteActivity extends Activity {
	static InputStream is = null;
	static JSONObject jObj = null;
	private FavouritesAdapter adapter;
	private ListView listview;
		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_favourite);
        listview = (ListView)findViewById(R.id.fa_listview);
        new getItemsAsyncTask().execute("");
	}
	
	/**
	 * Returns null on any exception and the stored list otherwise; the caller treats both null and
	 * empty as nothing to show.
	 */
	private List<String> getItems(){
		List<String> list = new ArrayList<String>();
		try{
			DatabaseHandler db = new DatabaseHandler(this);
			list=db.getAllImages();					
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return list;
		
	}
	
	/**
	 * The display metrics are passed so the adapter can size each row to the full screen.
	 */
	private void setupAdapter(List<String> list){
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		adapter = new FavouritesAdapter(this, list, displaymetrics);
		listview.setAdapter(adapter);
	}
	
	
	public class getItemsAsyncTask extends AsyncTask<String, Void, List<String>> {
		ProgressDialog pd;
		
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(FavouriteActivity.this);
			pd.setTitle("Yükleniyor");
			pd.setMessage("Lütfen bekleyiniz...");
			pd.setCancelable(false);
			pd.show();
		}
		
		@Override
		protected List<String> doInBackground(String... params) {
			// Runs off the UI thread, so the database read does not block drawing.
			return getItems();
		}
		
		@Override
		protected void onPostExecute(List<String> list) {
			// Dismissed before the adapter check, so the dialog closes even when nothing loads.
			if (pd != null) {
				pd.dismiss();
			}
			if(list!=null && !list.isEmpty()){
				setupAdapter(list);
			}
		}
	}

}
