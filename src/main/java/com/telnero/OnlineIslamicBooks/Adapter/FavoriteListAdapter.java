/*
 * Builds one list row per favorite book, filling title, page count, language, author, category,
 * publisher and cover from local database lookups and setting the favorite and read/download
 * icons. getView inflates a fresh row, updates the shared count label and hands off to
 * populateData, which chains its queries: the book detail query supplies the ids and language code
 * that the later lookups use. Clicking the row opens the description screen. The heart icon calls
 * helper.addFavorite, removes the item from the list and redraws. The read icon either asks the
 * MOnclick host to download the book or opens the PDF viewer with the stored file path.
 */
package com.telnero.OnlineIslamicBooks.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnero.OnlineIslamicBooks.BookDescriptionActivity;
import com.telnero.OnlineIslamicBooks.Databases.AppDBHelper;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.FullscreenPDFActivity;
import com.telnero.OnlineIslamicBooks.Interface.Constants;
import com.telnero.OnlineIslamicBooks.Model.Favorites;
import com.telnero.OnlineIslamicBooks.R;
import com.telnero.OnlineIslamicBooks.Utilities.Helper;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter over the caller's favorites list, held by reference: removing an item here also shrinks
 * the caller's list, and the count shown in textView follows it.
 */
public class FavoriteListAdapter extends BaseAdapter {
    private Activity context;
    List<Favorites> list;
    MOnclick mclick;
    String book_status;
    DatabaseHelper databaseHelper;
    AppDBHelper appDBHelper;
    Helper helper;
    int count =0;
    /**
     * These ids, and locale below, are scratch values that populateData writes from the detail
     * query and reads in its later lookups; they are shared by all rows, so they only describe the
     * row currently being filled.
     */
    int book_id,publisher_id,writer_id;
    /**
     * Reassigned to the current row's cover view on every getView, just before populateData loads
     * the cover into it.
     */
    ImageView imageResala;
    String locale;

    /**
     * Implemented by the host to start a download when the book has no local file; it receives the
     * book id and that row's read/download icon so the host can update the icon.
     */
    public static interface MOnclick{
        public void isDownloaded(int id,ImageView imageView);
    }

    TextView textView;

    /**
     * textView is the favorites count label; it is rewritten from list.size() whenever a row is
     * drawn, and set to "0" directly when the last favorite is removed.
     */
    public FavoriteListAdapter(Activity context, List<Favorites> list,MOnclick mclick,TextView textView) {
        this.context = context;
        this.list = list;
        this.mclick=mclick;
        this.textView=textView;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view argument is not used, so no
        // icon or text state carries over from another row.
        final View row = context.getLayoutInflater().inflate(R.layout.favorite_list_row,null);
        databaseHelper = DatabaseHelper.getInstance(context);
        appDBHelper=AppDBHelper.getInstance(context);
        helper=new Helper(context);
        imageResala = row.findViewById(R.id.imgurl);

        // The count is refreshed here because every redraw after a removal passes through getView;
        // with an empty list no row is drawn, which is why the removal handler sets "0" itself.
        textView.setText(String.valueOf(list.size()));

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.read_icon);
        Bitmap bitmapDownload = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.list_downloadicon_unselect);
        // The static image field ends up pointing at the read/download icon of whichever row was
        // bound last, across all instances of this adapter.
        image=row.findViewById(R.id.idDown);

        // helper.readBook returns "media_not_available" when the book is not stored on the device;
        // the download icon is shown then, and the read icon otherwise.
        if(helper.readBook(list.get(position).getBook_in_lang_id()).equals("media_not_available")){
            ((ImageView)row.findViewById(R.id.idDown)).setImageBitmap(bitmapDownload);
        }else{
            ((ImageView)row.findViewById(R.id.idDown)).setImageBitmap(bitmap);
        }

        // The heart icon follows the stored favorite record rather than list membership: it is
        // selected only when a record exists and its status is 1, and unselected when the record
        // is missing or has any other status.
        Favorites f=appDBHelper.getFavorites(list.get(position).getBook_in_lang_id());
        if(f!=null){
            if(f.getStatus()==1){
                ((ImageView)row.findViewById(R.id.idFavor)).setImageResource(R.drawable.list_favicon_select);
            }else{
                ((ImageView)row.findViewById(R.id.idFavor)).setImageResource(R.drawable.list_favicon_unselect);
            }
        }else{
            ((ImageView)row.findViewById(R.id.idFavor)).setImageResource(R.drawable.list_favicon_unselect);
        }

        populateData(row,list.get(position).getBook_in_lang_id(),position);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FavoriteListAdapter.this.context, BookDescriptionActivity.class);
                // The book id is passed as a String extra named "id".
                intent.putExtra("id", String.valueOf(list.get(position).getBook_in_lang_id()));
                FavoriteListAdapter.this.context.startActivity(intent);
            }
        });

        return row;
    }
    public static ImageView image;
    /**
     * Fills one row from the database. The book detail query must run first, because it sets
     * book_id, writer_id, publisher_id and locale, which the later lookups use. These are instance
     * fields, so they are cleared first and stay cleared if no detail row is found.
     */
    private void populateData (View row,final int id, final int positon){

        // The typeface is loaded from assets on every call and applied to both the value fields
        // and their labels.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                "Mark Simonson - Proxima Nova Alt Regular.otf");

        ((TextView)row.findViewById(R.id.tvheader)).setTypeface(typeface);
        ((TextView)row.findViewById(R.id.tvpage)).setTypeface(typeface);
        ((TextView)row.findViewById(R.id.tvlang)).setTypeface(typeface);
        ((TextView)row.findViewById(R.id.tvauth)).setTypeface(typeface);
        ((TextView)row.findViewById(R.id.tvcate)).setTypeface(typeface);
        ((TextView)row.findViewById(R.id.tvpub)).setTypeface(typeface);
        ((TextView)row.findViewById(R.id.page)).setTypeface(typeface);
        ((TextView)row.findViewById(R.id.lang)).setTypeface(typeface);
        ((TextView)row.findViewById(R.id.auth)).setTypeface(typeface);
        ((TextView)row.findViewById(R.id.cate)).setTypeface(typeface);
        ((TextView)row.findViewById(R.id.pub)).setTypeface(typeface);

        Cursor cursor = databaseHelper.getBookDetail(id);
        book_id = publisher_id = writer_id = 0;
        locale = null;
        // If the detail query returns several rows, the values of the last row are the ones kept.
        while (cursor.moveToNext()) {
            ((TextView) row.findViewById(R.id.tvheader)).setText(cursor.getString(cursor.getColumnIndexOrThrow("normal_name")));
            ((TextView) row.findViewById(R.id.tvpage)).setText(cursor.getString(cursor.getColumnIndexOrThrow("total_pages")));
            book_id = cursor.getInt(cursor.getColumnIndexOrThrow("book_id"));
            publisher_id = cursor.getInt(cursor.getColumnIndexOrThrow("publisher_id"));
            writer_id = cursor.getInt(cursor.getColumnIndexOrThrow("writer_id"));
            locale = cursor.getString(cursor.getColumnIndexOrThrow("language_code"));
        }
        cursor.close();

        cursor = databaseHelper.getBookimag(id);
        while (cursor.moveToNext()) {
            // The cover URL is the BOOK_COVER base, then column 3, the first four characters of
            // column 19, column 1 as a folder, and "bt" plus column 1 plus ".jpg" as the file
            // name; each returned row starts a load into the same view.
            Picasso.with(context)
                    .load(""+Constants.BOOK_COVER+cursor.getString(3)+"/"+String.valueOf(cursor.getString(19)).substring(0,4)+"/"+cursor.getInt(1)+"/bt"+cursor.getInt(1)+".jpg")
                    .placeholder(R.drawable.loading).into(imageResala);

        }
        cursor.close();

        // locale comes from the detail query and is null when no detail row was found.
        cursor = databaseHelper.getBookLangauges(locale);
        while (cursor.moveToNext()) {
            ((TextView) row.findViewById(R.id.tvlang)).setText(cursor.getString(cursor.getColumnIndexOrThrow("normal_name")));
        }
        cursor.close();
        cursor.close();
        // The writer, category and publisher lookups use the ids from the detail query, which are
        // 0 when no detail row was found.
        cursor = databaseHelper.getBookWriter(writer_id);
        while (cursor.moveToNext()) {
            ((TextView) row.findViewById(R.id.tvauth)).setText(cursor.getString(0));
        }
        cursor.close();

        cursor = databaseHelper.getBookCategory(book_id);
        while (cursor.moveToNext()) {
            ((TextView) row.findViewById(R.id.tvcate)).setText(cursor.getString(0));
        }
        cursor.close();

        cursor = databaseHelper.getBookPublisher(publisher_id);
        while (cursor.moveToNext()) {
            ((TextView) row.findViewById(R.id.tvpub)).setText(cursor.getString(0));
        }
        cursor.close();

        ((ImageView) row.findViewById(R.id.idShare)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.shareBook(id);
            }
        });
        ((ImageView) row.findViewById(R.id.idFavor)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // helper.addFavorite gets the book id and the heart icon; the item is then removed
                // from the list at the position captured when this row was bound.
                helper.addFavorite(id,((ImageView)row.findViewById(R.id.idFavor)));
                list.remove(positon);
                // Both branches redraw the list; the empty case also sets the count to "0", since
                // no getView call will run to refresh it.
                if(list.size()>0) {
                    notifyDataSetChanged();
                }else{
                    notifyDataSetChanged();
                    textView.setText("0");
                }
            }
        });

        ((ImageView) row.findViewById(R.id.idDown)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Availability is checked again at click time, so a book downloaded after the row
                // was drawn opens directly instead of downloading again.
                if(helper.readBook(id).equals("media_not_available")){
                    mclick.isDownloaded(id,((ImageView) row.findViewById(R.id.idDown)));
                }else {
                    // The PDF viewer receives a Bundle under the key "bundle" holding the file
                    // path from helper.getBook, the category "Books", the book id and start page
                    // 1.
                    Intent intent = new Intent(context, FullscreenPDFActivity.class);
                    bundle.putString("path", helper.getBook(id));
                    bundle.putString("category", "Books");
                    bundle.putInt("id", id);
                    bundle.putInt("page", 1);
                    intent.putExtra("bundle", bundle);
                    context.startActivity(intent);
                }
            }
        });

    }
}
