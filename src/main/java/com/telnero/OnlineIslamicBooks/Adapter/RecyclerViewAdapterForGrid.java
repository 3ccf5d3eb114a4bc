/*
 * Shows a grid of books, each cell a title and a cover image. Each bind sets the title, shows the
 * loading image, looks up the book's cover rows and loads the cover through Picasso at 400 by 400,
 * then stores the book id in the image's content description. Every holder sets its click listener
 * once, when created, and reads that id back on click to open the description screen, so a
 * recycled holder opens the book it currently shows.
 */
package com.telnero.OnlineIslamicBooks.Adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnero.OnlineIslamicBooks.BookDescriptionActivity;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.Interface.Constants;
import com.telnero.OnlineIslamicBooks.Model.Books;
import com.telnero.OnlineIslamicBooks.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecyclerViewAdapterForGrid extends RecyclerView.Adapter<RecyclerViewAdapterForGrid.SingleItemRowHolder> {
    private ArrayList<Books> itemsList;
    private Context mContext;
    private DatabaseHelper databaseHelper;


    /**
     * The list is held by reference; a null list gives an item count of 0.
     */
    public RecyclerViewAdapterForGrid(ArrayList<Books> itemsList, Context mContext) {
        this.itemsList = itemsList;
        this.mContext = mContext;

    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_single_card, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {

        Books singleItem = itemsList.get(i);
        holder.tvTitle.setText(singleItem.getName());

        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.loading);
        // The loading image is set first so a recycled cell does not keep showing the previous
        // book's cover when no cover row is found or while the new one loads.
        holder.itemImage.setImageBitmap(bitmap);
        databaseHelper = DatabaseHelper.getInstance(mContext);
        Cursor cursor = databaseHelper.getBookimag(itemsList.get(i).getId());
        while (cursor.moveToNext()) {
            // Uses the same cover URL scheme as the favorites list: base, column 3, first four
            // characters of column 19, then column 1 as folder and in the file name.
            Picasso.with(mContext)
                    .load(""+Constants.BOOK_COVER+cursor.getString(3)+"/"+String.valueOf(cursor.getString(19)).substring(0,4)+"/"+cursor.getInt(1)+"/bt"+cursor.getInt(1)+".jpg")
                    .resize(400,400).placeholder(R.drawable.loading).into(holder.itemImage);

        }
        cursor.close();
        // The click listener reads the book id back from here, so every bind sets it.
        holder.itemImage.setContentDescription(""+itemsList.get(i).getId());


    }

    @Override
    public int getItemCount() {
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder  {

        protected TextView tvTitle;

        protected ImageView itemImage;


        public SingleItemRowHolder(View view) {
            super(view);

            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.itemImage = (ImageView) view.findViewById(R.id.itemImage);

            // The listener is attached once per holder, so it must read the id from the view at
            // click time rather than capture a bound position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, BookDescriptionActivity.class);
                    Bundle bundle=new Bundle();
                    // The id is passed as a String extra "id", as BookDescriptionActivity reads it.
                    bundle.putString("id",itemImage.getContentDescription().toString());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    Log.d("ID",itemImage.getContentDescription().toString());

                }
            });




        }

    }
}
