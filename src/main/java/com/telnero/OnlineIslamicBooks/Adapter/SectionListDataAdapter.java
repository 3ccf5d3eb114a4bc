/*
 * Binds a list of Books to card rows, each showing the name and a cover loaded from the book's
 * URL, and opens a detail screen on tap. The bind step stores each item's id as the image's
 * content description, and the row holder's click listener reads it back from there for the
 * intent's "id" extra. The adapter's section title is checked in both places: a title containing
 * "Madani Phool" or "Pamphlets" sends taps to the pamphlet screen, and any other title sends them
 * to the book screen.
 */
package com.telnero.OnlineIslamicBooks.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnero.OnlineIslamicBooks.BookDescriptionActivity;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.Databases.PamphletsDBHelper;
import com.telnero.OnlineIslamicBooks.Model.Books;
import com.telnero.OnlineIslamicBooks.PamphletsDescriptionActivity;
import com.telnero.OnlineIslamicBooks.R;

import java.util.List;

/**
 * Card list of Books. The section title given to the three-argument constructor decides which
 * detail screen a tap opens. The two-argument constructor gives an empty title, which opens books.
 */
public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.SingleItemRowHolder> {

    /**
     * Source rows; this may be null, in which case the adapter reports no items.
     */
    private List<Books> itemsList;
    private Context mContext;
    String IMG;
    private DatabaseHelper databaseHelper;
    private PamphletsDBHelper pamphletsDBHelper;
    /**
     * Section title matched by substring in both bind and click, so it must not be null, since
     * contains is called on it.
     */
    private String tittle;

    public SectionListDataAdapter(Context context, List<Books> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
        this.tittle = "";
    }

    public SectionListDataAdapter(Context context, List<Books> itemsList, String tittle) {
        this.itemsList = itemsList;
        this.mContext = context;
        this.tittle = tittle;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with no parent means the layout params of the card's XML root are not applied
        // against the RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_single_card, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, final int i) {
        Books singleItem = itemsList.get(i);
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "Mark Simonson - Proxima Nova Alt Regular.otf");
        holder.tvTitle.setTypeface(tf);
        // Both branches set the same name, placeholder bitmap, Glide load and content description;
        // the title only changes which screen a tap opens.
        if (tittle.contains("Madani Phool") || tittle.contains("Pamphlets")) {
            holder.tvTitle.setText(singleItem.getName());
            // The loading drawable shows at once; Glide then replaces it, requesting the image
            // resized to 300 by 500 and caching both source and resized data on disk.
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.loading);
            holder.itemImage.setImageBitmap(bitmap);
            Glide
                    .with(mContext)
                    .load(singleItem.getUrl())
                    .override(300, 500)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.loading)
                    .into(holder.itemImage);
            // The id is stored on the view because the holder's click listener has no position; a
            // recycled holder gets its new id here, so a tap follows the item bound last.
            holder.itemImage.setContentDescription("" + itemsList.get(i).getId());

        } else {
            holder.tvTitle.setText(singleItem.getName());
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.loading);
            holder.itemImage.setImageBitmap(bitmap);
            Glide
                    .with(mContext)
                    .load(singleItem.getUrl())
                    .override(300, 500)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.loading)
                    .into(holder.itemImage);
            holder.itemImage.setContentDescription("" + itemsList.get(i).getId());

        }


    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a crash.
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * This is an inner class rather than a static one, so the click listener can read the
     * adapter's tittle and mContext.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView tvTitle;

        protected ImageView itemImage;

        public SingleItemRowHolder(View view) {
            super(view);
            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.itemImage = (ImageView) view.findViewById(R.id.itemImage);
            // One listener is set per holder at creation; it reads the id from itemImage at click
            // time, so it reflects whichever item was bound last.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tittle.contains("Madani Phool") || tittle.contains("Pamphlets")) {
                        Intent intent = new Intent(mContext, PamphletsDescriptionActivity.class);
                        // The extra is the id as a string, so id 42 becomes "42".
                        intent.putExtra("id", itemImage.getContentDescription().toString());
                        mContext.startActivity(intent);
                        Log.d("ID", itemImage.getContentDescription().toString());
                        Log.d("HEADING", tittle);
                    } else {
                        Intent intent = new Intent(mContext, BookDescriptionActivity.class);
                        intent.putExtra("id", itemImage.getContentDescription().toString());
                        mContext.startActivity(intent);
                        Log.d("ID", itemImage.getContentDescription().toString());
                        Log.d("HEADING", tittle);
                    }

                }
            });

        }

    }

}
