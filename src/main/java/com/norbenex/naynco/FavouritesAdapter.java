/*
 * Does the same full-screen row binding as CustomAdapter, but for plain image URL strings read
 * from the favourites table. It reuses the row_listview layout and caches only the image, the
 * frame and the two tab views. The link and time views are left as the layout gives them and get
 * no handlers. Each row loads its image through ImageLoader, colors its frame from a bottom-left
 * pixel, and offers favourite and share taps.
 */
package com.norbenex.naynco;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class FavouritesAdapter extends BaseAdapter {

    /**
     * Held by reference; setData replaces it without notifying the list view.
     */
    private List<String> data;
    private LayoutInflater l_Inflater;
    private ImageLoader imageLoader;
    private DisplayMetrics displayMetrics;
    private Context mContext;

    public FavouritesAdapter(Context context, List<String> data,
                             DisplayMetrics displayMetrics) {
        this.data = data;
        this.l_Inflater = LayoutInflater.from(context);
        this.imageLoader = new ImageLoader(context);
        this.displayMetrics = displayMetrics;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int pos) {
        return data.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each item is an image URL, used both to load the picture and as the favourite key.
        final String item = data.get(position);

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = l_Inflater.inflate(R.layout.row_listview, null);

            holder = new ViewHolder();
            holder.image = (ImageView) convertView
                    .findViewById(R.id.imageView1);
            holder.ll = (FrameLayout) convertView.findViewById(R.id.llMain);
            holder.ll1 = (LinearLayout)convertView.findViewById(R.id.ll_tab1);
            holder.ll2 = (LinearLayout)convertView.findViewById(R.id.ll_tab2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                displayMetrics.widthPixels, displayMetrics.heightPixels);
        holder.ll.setLayoutParams(params);

        // The bitmap may not be set yet, in which case the sampling below fails and is caught.
        imageLoader.DisplayImage(item, holder.image);

        // A cast failure, a null drawable or a bitmap too small to sample is printed only, leaving
        // the frame's previous background.
        try {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) holder.image
                    .getDrawable();
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // Samples x=1 on the bottom row; for a bitmap 300 pixels high it reads (1, 299).
            holder.ll.setBackgroundColor(bitmap.getPixel(1,
                    bitmap.getHeight() - 1));

            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.ll1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatabaseHandler db=new DatabaseHandler(mContext);
                // Inserts the same URL this row shows; a result of zero or less is reported as
                // already saved.
                if(db.insertImage(item)>0)
                    Toast.makeText(mContext, "Favori Listenize eklendi.", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(mContext, "Bu içerik zaten favorilerinize eklenmiş.", Toast.LENGTH_SHORT).show();
            }
        });

        holder.ll2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                createShareIntent(position);
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView image;
        FrameLayout ll;
        LinearLayout ll1, ll2;
    }

    private void createShareIntent(int position) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Find the image from url");
        // The shared text is the fixed phrase, a blank line, then the raw URL.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Find the image from url" + "\n\n" + data.get(position));
        mContext.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Swaps the backing list only; call notifyDataSetChanged afterwards to redraw.
     */
    public void setData(ArrayList<String> data) {
        this.data = data;
    }
}
