/*
 * Binds a list of ListModel posts to rows that fill the whole screen. Each row shows the post
 * image through ImageLoader and tints its frame with a pixel sampled from that image. It picks
 * icon and text resources by that color, shows the post time as a relative phrase, and wires four
 * tap handlers. Rows are reused through a ViewHolder kept in the view's tag. Favourite taps store
 * the image URL through DatabaseHandler, while share and link taps start activities from the
 * stored context.
 */
package com.norbenex.naynco;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public class CustomAdapter extends BaseCardStackAdapter {

    /**
     * Held by reference, not copied; setData swaps it, and the list view sees the change only
     * after notifyDataSetChanged.
     */
    private List<ListModel> data;
    private LayoutInflater l_Inflater;
    private ImageLoader imageLoader;
    private DisplayMetrics displayMetrics;
    private Context mContext;
    /**
     * Pixel sampled by the most recent getView call; each bind overwrites it.
     */
    private int color;

    public CustomAdapter(Context context, List<ListModel> data,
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ListModel item = data.get(position);

        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the row's layout params come only from the explicit
            // params set below.
            convertView = l_Inflater.inflate(R.layout.row_listview, null);

            holder = new ViewHolder();
            holder.image = (ImageView) convertView
                    .findViewById(R.id.imageView1);
            holder.ll = (FrameLayout) convertView.findViewById(R.id.llMain);
            holder.ll1 = (LinearLayout)convertView.findViewById(R.id.ll_tab1);
            holder.ll2 = (LinearLayout)convertView.findViewById(R.id.ll_tab2);
            holder.tvLink = (TextView)convertView.findViewById(R.id.tvLink);
            holder.tvTime = (TextView)convertView.findViewById(R.id.tvTime);
            holder.iv1 = (ImageView)convertView.findViewById(R.id.imageView3);
            holder.iv2 = (ImageView)convertView.findViewById(R.id.imageView4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every row is sized to the full display; on a 1080x1920 metric each row is 1080 by 1920
        // pixels.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                displayMetrics.widthPixels, displayMetrics.heightPixels);
        holder.ll.setLayoutParams(params);

        // The bitmap may not be in the ImageView yet when this returns, so the sampling below
        // reads whatever drawable the view holds at this moment.
        imageLoader.DisplayImage(item.getImage(), holder.image);

        // A drawable that is not a BitmapDrawable, a null drawable, or a bitmap smaller than 2x2
        // throws here and is only printed. The frame and icons then keep what the reused view had,
        // or the layout defaults on a fresh row.
        try {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) holder.image
                    .getDrawable();
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // Reads the ARGB int of the pixel at x=1, y=1, near the top-left corner.
            color = bitmap.getPixel(1, 1);
            holder.ll.setBackgroundColor(color);

            // Dark backgrounds get white icons and text
            String[] blackList = {"-16777216", "-12512690", "-15329518", "-12895427"};
            // The signed int is turned into its decimal string, so only an exact ARGB match picks
            // the white set; any nearby shade takes the else branch.
            if(Arrays.asList(blackList).contains("" + color)) {
                holder.iv1.setBackgroundResource(R.drawable.addfavowhite);
                holder.iv2.setBackgroundResource(R.drawable.psharewhite);
                holder.tvLink.setTextColor(Color.WHITE);
                holder.tvTime.setTextColor(Color.WHITE);
            } else {
                holder.iv1.setBackgroundResource(R.drawable.addfavo);
                holder.iv2.setBackgroundResource(R.drawable.pshare);
                holder.tvLink.setTextColor(Color.BLACK);
                holder.tvTime.setTextColor(Color.BLACK);
            }

            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A final copy so the anonymous listeners below can reach this row's views.
        final ViewHolder clickHolder = holder;

        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads back the color set by setBackgroundColor; if no color was set, the
                // background is not a ColorDrawable and the toast shows 0.
                Drawable background = clickHolder.ll.getBackground();
                int color = Color.TRANSPARENT;
                if (background instanceof ColorDrawable) {
                    color = ((ColorDrawable) background).getColor();
                }

                Toast.makeText(mContext, "" + color, Toast.LENGTH_LONG).show();
            }
        });

        holder.ll1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the image URL is stored, not the post link or date. A result above zero
                // counts as a new insert; any other result is shown as already present.
                final DatabaseHandler db=new DatabaseHandler(mContext);
                if(db.insertImage(item.getImage())>0)
                    Toast.makeText(mContext, "Favori Listenize eklendi.", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(mContext, "Bu içerik zaten favorilerinize eklenmiş.", Toast.LENGTH_SHORT).show();
            }
        });

        holder.ll2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time and reads the list when the tap happens.
                createShareIntent(position);
            }
        });

        holder.tvLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Opens the post link with whatever app handles ACTION_VIEW for that URI.
                i.setData(Uri.parse(item.getUrl()));
                mContext.startActivity(i);
            }
        });

        // Expects dates such as "2015-03-04 10:20:30", read in the device's default time zone. A
        // parse failure is printed and leaves date null.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        Date date = null;
        try {
            date = inputFormat.parse(item.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Formats the date as a phrase relative to the current time.
        PrettyTime p = new PrettyTime();
        holder.tvTime.setText(p.format(date));

        return convertView;
    }

    /**
     * Caches the view lookups so a reused row skips findViewById.
     */
    class ViewHolder {
        ImageView image, iv1, iv2;
        FrameLayout ll;
        LinearLayout ll1, ll2;
        TextView tvLink, tvTime;
    }

    private void createShareIntent(int position) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Haberler.example'da ki bu haberi kontrol etmelisin!");
        // The text ends with the item's toString result, whatever ListModel returns there.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Haberler.example'da ki bu haberi kontrol etmelisin! \n\n" + String.valueOf(data.get(position)));
        mContext.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    public void setData(ArrayList<ListModel> data) {
        this.data = data;
    }
}
