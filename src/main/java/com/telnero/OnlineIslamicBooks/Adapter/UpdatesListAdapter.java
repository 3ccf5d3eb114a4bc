/*
 * Builds rows for a ListView of book or pamphlet ids, filling each row's title, page count,
 * language, author, category, publisher and cover from local database helpers, and opening the
 * matching description screen on tap. The category string passed in picks the source: if it
 * contains "Books", rows read DatabaseHelper and open the book screen; otherwise they read
 * PamphletsDBHelper and open the pamphlet screen. getView inflates a fresh row on each call and
 * hands it to one of two populate methods. These run a chain of queries in which the first query
 * sets shared fields (book_id, publisher_id, writer_id, locale) that the later queries read.
 */
package com.telnero.OnlineIslamicBooks.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnero.OnlineIslamicBooks.BookDescriptionActivity;
import com.telnero.OnlineIslamicBooks.Databases.AppDBHelper;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.Databases.PamphletsDBHelper;
import com.telnero.OnlineIslamicBooks.Interface.Constants;
import com.telnero.OnlineIslamicBooks.PamphletsDescriptionActivity;
import com.telnero.OnlineIslamicBooks.R;
import com.telnero.OnlineIslamicBooks.Utilities.Helper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UpdatesListAdapter extends BaseAdapter {

    private Activity context;
    /**
     * Set to the current row's cover view in getView just before populating, so the populate
     * methods load into the row being built.
     */
    ImageView imageResala;
    DatabaseHelper databaseHelper;
    PamphletsDBHelper pamphletsDBHelper;
    AppDBHelper appDBHelper;
    List<Integer> list;
    Helper helper;
    /**
     * Per-row values written by the detail query and read by the queries that follow it; they are
     * shared across rows, so a row whose detail cursor is empty keeps the previous row's values.
     */
    int book_id, publisher_id, writer_id, count;
    String locale;
    String category;
    /**
     * Because this is static, it holds the download icon of whichever row was inflated last,
     * across all instances.
     */
    public static ImageView image;
    MOnclick mclick;
    String book_status;


    public UpdatesListAdapter(Activity context, List<Integer> list, MOnclick mclick, String category) {

        this.context = context;
        this.list = list;
        this.count = 0;
        this.mclick = mclick;
        this.category = category;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0; the book id itself is the list entry that getItem returns.
        return 0;
    }

    @Override
    public View getView(final int position, View itemView, ViewGroup parents) {


        LayoutInflater li = context.getLayoutInflater();
        // A new row is inflated on every call and the passed-in itemView is not reused, so each
        // scroll rebuilds views and reruns all queries.
        @SuppressLint({"ViewHolder", "InflateParams"})
        View rowview = li.inflate(R.layout.updates_list_row, null);
        // The helpers are fetched again on each call through getInstance; the populate methods
        // depend on these being set first.
        databaseHelper = DatabaseHelper.getInstance(context);
        pamphletsDBHelper = PamphletsDBHelper.getInstance(context);
        appDBHelper = AppDBHelper.getInstance(context);
        helper = new Helper(context);
        imageResala = rowview.findViewById(R.id.imgurl);
        image = rowview.findViewById(R.id.idDown);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Mark Simonson - Proxima Nova Alt Regular.otf");
        TextView textView = (TextView) rowview.findViewById(R.id.tvheader);
        textView.setTypeface(typeface);
        TextView page = (TextView) rowview.findViewById(R.id.tvpage);
        page.setTypeface(typeface);
        TextView language = (TextView) rowview.findViewById(R.id.tvlang);
        language.setTypeface(typeface);
        TextView author = (TextView) rowview.findViewById(R.id.tvauth);
        author.setTypeface(typeface);
        TextView tvcate = (TextView) rowview.findViewById(R.id.tvcate);
        tvcate.setTypeface(typeface);
        TextView tvpub = (TextView) rowview.findViewById(R.id.tvpub);
        tvpub.setTypeface(typeface);

        TextView tvPage = (TextView) rowview.findViewById(R.id.page);
        tvPage.setTypeface(typeface);
        TextView tvlang = (TextView) rowview.findViewById(R.id.lang);
        tvlang.setTypeface(typeface);
        TextView tvauth = (TextView) rowview.findViewById(R.id.auth);
        tvauth.setTypeface(typeface);
        TextView tvcat = (TextView) rowview.findViewById(R.id.cate);
        tvcat.setTypeface(typeface);
        TextView tvPub = (TextView) rowview.findViewById(R.id.pub);
        tvPub.setTypeface(typeface);

        // This uses the same substring test as onClick, so the data source and the screen opened
        // stay in step; "Pamphlets", or any text without "Books", takes the pamphlet path.
        if (category.contains("Books")) {

            populateBookData(rowview, list.get(position));
        } else {
            populatePamphletsData(rowview, list.get(position));
        }
        rowview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (category.contains("Books")) {
                    Intent intent = new Intent(context, BookDescriptionActivity.class);
                    intent.putExtra(
                            "id", String.valueOf(list.get(position)));
                    // If the description activity is already in the task, it is moved to the front
                    // instead of a new instance being created.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, PamphletsDescriptionActivity.class);
                    intent.putExtra(
                            "id", String.valueOf(list.get(position)));
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                }
            }
        });
        return rowview;
    }

    /**
     * Order matters here: the detail cursor must be read first, because the language, writer and
     * publisher lookups use the fields it fills.
     */
    private void populateBookData(View rowview, int id) {

        appDBHelper.getDownloadBooks(id);
        Cursor bookDetail = databaseHelper.getBookDetail(id);
        // If the cursor has several rows, the last row's values win both on screen and in the
        // fields.
        while (bookDetail.moveToNext()) {
            ((TextView) rowview.findViewById(R.id.tvheader)).
                    setText(bookDetail.getString(bookDetail.
                            getColumnIndexOrThrow("normal_name")));
            ((TextView) rowview.findViewById(R.id.tvpage)).
                    setText(bookDetail.getString(bookDetail.
                            getColumnIndexOrThrow("total_pages")));
            book_id = bookDetail.getInt(bookDetail.getColumnIndexOrThrow("book_id"));
            publisher_id = bookDetail.getInt(bookDetail.getColumnIndexOrThrow("publisher_id"));
            writer_id = bookDetail.getInt(bookDetail.getColumnIndexOrThrow("writer_id"));
            locale = bookDetail.getString(bookDetail.getColumnIndexOrThrow("language_code"));

        }
        bookDetail.close();

        Cursor bookimag = databaseHelper.getBookimag(id);
        while (bookimag.moveToNext()) {


            // The cover URL is BOOK_COVER, then column 3, the first four characters of column 19,
            // and column 1 twice. With column 3 "x", column 19 "abcdef" and column 1 12, it is
            // BOOK_COVER + "x/abcd/12/bt12.jpg". A null column 19 becomes "null" through
            // String.valueOf and yields "null", while a value shorter than four characters throws.
            String imageIQBAL_URL = Constants.BOOK_COVER +
                    bookimag.getString(3) + "/" +
                    String.valueOf(bookimag.getString(19)).substring(0, 4) + "/" +
                    bookimag.getInt(1) + "/bt" +
                    bookimag.getInt(1) +
                    ".jpg";

            // Picasso loads asynchronously and shows the loading drawable meanwhile; the target is
            // the row view captured at this call, not whatever imageResala points to later.
            Picasso.with(context)
                    .load(imageIQBAL_URL)
                    .placeholder(R.drawable.loading)
                    .into(imageResala);
        }

        bookimag.close();

        // The language is looked up by the language code from the detail row and shown by its
        // normal_name.
        Cursor bookLangauges = databaseHelper.getBookLangauges(locale);
        while (bookLangauges.moveToNext()) {

            ((TextView) rowview.findViewById(R.id.tvlang)).
                    setText(bookLangauges.getString(bookLangauges.
                            getColumnIndexOrThrow("normal_name")));
        }
        bookLangauges.close();

        Cursor bookWriter = databaseHelper.getBookWriter(writer_id);
        while (bookWriter.moveToNext()) {

            ((TextView) rowview.findViewById(R.id.tvauth)).
                    setText(bookWriter.getString(0));
        }
        bookWriter.close();

        // Books look up their category by book_id from the detail row, while pamphlets use the id
        // passed in.
        Cursor bookCategory = databaseHelper.getBookCategory(book_id);
        while (bookCategory.moveToNext()) {

            ((TextView) rowview.findViewById(R.id.tvcate)).
                    setText(bookCategory.getString(0));
        }
        bookCategory.close();

        Cursor bookPublisher = databaseHelper.getBookPublisher(publisher_id);
        while (bookPublisher.moveToNext()) {

            ((TextView) rowview.findViewById(R.id.tvpub)).
                    setText(bookPublisher.getString(0));
        }
        bookPublisher.close();
    }

    /**
     * Mirrors populateBookData against PamphletsDBHelper, with PAMPHLETS_COVER as the cover base;
     * the same query order and shared-field rules apply.
     */
    private void populatePamphletsData(View rowview, int id) {

        appDBHelper.getDownloadPamphlets(id);
        Cursor bookdetails = pamphletsDBHelper.getBookDetail(id);
        while (bookdetails.moveToNext()) {
            ((TextView) rowview.findViewById(R.id.tvheader)).
                    setText(bookdetails.getString(bookdetails.
                            getColumnIndexOrThrow("normal_name")));
            ((TextView) rowview.findViewById(R.id.tvpage)).
                    setText(bookdetails.getString(bookdetails.
                            getColumnIndexOrThrow("total_pages")));
            book_id = bookdetails.getInt(bookdetails.getColumnIndexOrThrow("book_id"));
            publisher_id = bookdetails.getInt(bookdetails.getColumnIndexOrThrow("publisher_id"));
            writer_id = bookdetails.getInt(bookdetails.getColumnIndexOrThrow("writer_id"));
            locale = bookdetails.getString(bookdetails.getColumnIndexOrThrow("language_code"));

        }
        bookdetails.close();

        Cursor bookimgaee = pamphletsDBHelper.getBookimag(id);
        while (bookimgaee.moveToNext()) {
            String imageIQBAL_URL = Constants.PAMPHLETS_COVER +
                    bookimgaee.getString(3) + "/" +
                    String.valueOf(bookimgaee.getString(19)).substring(0, 4) + "/" +
                    bookimgaee.getInt(1) + "/bt" +
                    bookimgaee.getInt(1) +
                    ".jpg";

            Picasso.with(context)
                    .load(imageIQBAL_URL)
                    .placeholder(R.drawable.loading)
                    .into(imageResala);
        }
        bookimgaee.close();

        Cursor languagename = pamphletsDBHelper.getBookLangauges(locale);
        while (languagename.moveToNext()) {

            ((TextView) rowview.findViewById(R.id.tvlang)).
                    setText(languagename.getString(languagename.
                            getColumnIndexOrThrow("normal_name")));
        }
        languagename.close();

        Cursor writername = pamphletsDBHelper.getBookWriter(writer_id);
        while (writername.moveToNext()) {

            ((TextView) rowview.findViewById(R.id.tvauth)).
                    setText(writername.getString(0));
        }
        writername.close();

        Cursor categoryname = pamphletsDBHelper.getBookCategory(id);
        while (categoryname.moveToNext()) {

            ((TextView) rowview.findViewById(R.id.tvcate)).
                    setText(categoryname.getString(0));
        }
        categoryname.close();

        Cursor publishername = pamphletsDBHelper.getBookPublisher(publisher_id);
        while (publishername.moveToNext()) {

            ((TextView) rowview.findViewById(R.id.tvpub)).
                    setText(publishername.getString(0));
        }
        publishername.close();
    }

    /**
     * Callback given to the constructor and kept in mclick; it takes a book id, an image view and
     * a downloaded-status string.
     */
    public interface MOnclick {
        void isDownloaded(int bookId, ImageView image, String downloaded);
    }
}
