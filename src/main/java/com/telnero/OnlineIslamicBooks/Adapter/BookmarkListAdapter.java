/*
 * Fills a ListView with saved bookmarks, one freshly inflated row per entry. For each row,
 * populateData runs a chain of DatabaseHelper queries keyed by the bookmark's book-in-language id
 * and loads a cover image with Picasso. Tapping a row opens FullscreenPDFActivity at the saved
 * page. The delete icon removes the bookmark from AppDBHelper and from the list. The book detail
 * query fills the shared ids and locale fields, which the later queries then read, so the query
 * order in populateData matters.
 */
package com.telnero.OnlineIslamicBooks.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnero.OnlineIslamicBooks.Databases.AppDBHelper;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.FullscreenPDFActivity;
import com.telnero.OnlineIslamicBooks.Interface.Constants;
import com.telnero.OnlineIslamicBooks.Model.Bookmarks;
import com.telnero.OnlineIslamicBooks.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BookmarkListAdapter extends BaseAdapter {

    List<Bookmarks> list;
    /**
     * Points at the image view of the row currently being built; populateData loads the cover into
     * it, so it must be set before that call.
     */
    ImageView imageResala;
    /**
     * These fields hold values from the last book detail row read. If a book has no detail row,
     * the language, writer, category and publisher queries reuse the values left by the previous
     * row.
     */
    int count = 0, book_id, publisher_id, writer_id;
    String locale;
    private Activity context;
    AppDBHelper appDBHelper;
    DatabaseHelper databaseHelper;

    public BookmarkListAdapter(Activity context, List<Bookmarks> list) {
        this.context = context;
        this.list = list;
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
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call without reusing convertView, so each call redoes all
        // the queries.
        View rowView = context.getLayoutInflater().inflate(R.layout.bookmark_list_row, null);
        databaseHelper = DatabaseHelper.getInstance(context);
        appDBHelper = AppDBHelper.getInstance(context);
        imageResala = (ImageView) rowView.findViewById(R.id.imgurl);

        // Runs after imageResala is assigned, because the cover load targets that view.
        populateData(rowView, list.get(position).getBook_in_lang_id(), position);

        TextView tvpageno = (TextView) rowView.findViewById(R.id.tvpageno);
        tvpageno.setText("Bookmark Page: " + list.get(position).getPageno());

        LinearLayout tabBookmark = (LinearLayout) rowView.findViewById(R.id.tabBookmark);
        tabBookmark.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The viewer receives the nested "bundle" extra with the file path, the fixed
                // category "Books", the book-in-language id and the page to open at.
                Bundle bundle = new Bundle();
                Intent intent = new Intent(context, FullscreenPDFActivity.class);
                bundle.putString("path", list.get(position).getBook_path());
                bundle.putString("category", "Books");
                bundle.putInt("id", list.get(position).getBook_in_lang_id());
                bundle.putInt("page", list.get(position).getPageno());
                intent.putExtra("bundle", bundle);
                context.startActivity(intent);

            }
        });
        return rowView;
    }

    private void populateData(View view, int id, final int position) {

        // The font is created from assets on every row bind.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Mark Simonson - Proxima Nova Alt Regular.otf");

        TextView tv1 = (TextView) view.findViewById(R.id.tvheader);
        tv1.setTypeface(typeface);
        TextView tv2 = (TextView) view.findViewById(R.id.tvpageno);
        tv2.setTypeface(typeface);
        TextView tv3 = (TextView) view.findViewById(R.id.tvpage);
        tv3.setTypeface(typeface);
        TextView tv4 = (TextView) view.findViewById(R.id.tvlang);
        tv4.setTypeface(typeface);
        TextView tv5 = (TextView) view.findViewById(R.id.tvauth);
        tv5.setTypeface(typeface);
        TextView tv6 = (TextView) view.findViewById(R.id.tvcate);
        tv6.setTypeface(typeface);
        TextView tv7 = (TextView) view.findViewById(R.id.tvpub);
        tv7.setTypeface(typeface);
        TextView tv8 = (TextView) view.findViewById(R.id.page);
        tv8.setTypeface(typeface);
        TextView tv9 = (TextView) view.findViewById(R.id.lang);
        tv9.setTypeface(typeface);
        TextView tv10 = (TextView) view.findViewById(R.id.auth);
        tv10.setTypeface(typeface);
        TextView tv11 = (TextView) view.findViewById(R.id.cate);
        tv11.setTypeface(typeface);
        TextView tv12 = (TextView) view.findViewById(R.id.pub);
        tv12.setTypeface(typeface);
        ImageView img= (ImageView) view.findViewById(R.id.del);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by the pair of id and page number, so other bookmarks of the same book
                // stay. list.remove with an object drops the first equal entry.
                // notifyDataSetChanged rebuilds the rows so the positions captured in the
                // listeners match again.
                appDBHelper.getDelete(list.get(position).getBook_in_lang_id(), list.get(position).getPageno());
                list.remove(list.get(position));
                notifyDataSetChanged();

            }
        });


        // Iterates over every returned row; if there are several, the last one sets the text and
        // the shared ids.
        final Cursor bookDetail = databaseHelper.getBookDetail(id);
        while (bookDetail.moveToNext()) {
            TextView tvheader = (TextView) view.findViewById(R.id.tvheader);
            tvheader.setText(bookDetail.getString(bookDetail.getColumnIndexOrThrow("normal_name")));
            TextView tvpage = (TextView) view.findViewById(R.id.tvpage);
            tvpage.setText(bookDetail.getString(bookDetail.getColumnIndexOrThrow("total_pages")));
            book_id = bookDetail.getInt(bookDetail.getColumnIndexOrThrow("book_id"));
            publisher_id = bookDetail.getInt(bookDetail.getColumnIndexOrThrow("publisher_id"));
            writer_id = bookDetail.getInt(bookDetail.getColumnIndexOrThrow("writer_id"));
            locale = bookDetail.getString(bookDetail.getColumnIndexOrThrow("language_code"));
        }
        bookDetail.close();

        final Cursor bookimag = databaseHelper.getBookimag(id);
        while (bookimag.moveToNext()) {
            // The URL is the cover base, then column 3, then the first four characters of column
            // 19, then column 1 twice. For example, with column 1 equal to 42 the file is
            // bt42.jpg. substring needs column 19 to hold at least four characters.
            Picasso.with(context).load(Constants.BOOK_COVER + bookimag.getString(3) + "/" + String.valueOf(bookimag.getString(19)).substring(0, 4) + "/" + bookimag.getInt(1) + "/bt" + bookimag.getInt(1) + ".jpg").placeholder(R.drawable.loading).into(imageResala);
        }
        bookimag.close();

        // Uses the language code set by the detail cursor above.
        final Cursor bookLangauges = databaseHelper.getBookLangauges(locale);
        while (bookLangauges.moveToNext()) {
            TextView tvlang = (TextView) view.findViewById(R.id.tvlang);
            tvlang.setText(bookLangauges.getString(bookLangauges.getColumnIndexOrThrow("normal_name")));
        }
        bookLangauges.close();

        final Cursor bookWriter = databaseHelper.getBookWriter(writer_id);
        while (bookWriter.moveToNext()) {
            TextView tvauth = (TextView) view.findViewById(R.id.tvauth);
            // Only the first column of each result is shown, and with several rows the last one
            // wins.
            tvauth.setText(bookWriter.getString(0));
        }
        bookWriter.close();

        // Category is looked up by book_id from the detail row, not by the book-in-language id.
        final Cursor bookCategory = databaseHelper.getBookCategory(book_id);
        while (bookCategory.moveToNext()) {
            TextView tvcate = (TextView) view.findViewById(R.id.tvcate);
            tvcate.setText(bookCategory.getString(0));
        }
        bookCategory.close();

        final Cursor bookPublisher = databaseHelper.getBookPublisher(publisher_id);
        while (bookPublisher.moveToNext()) {
            TextView tvpub = (TextView) view.findViewById(R.id.tvpub);
            tvpub.setText(bookPublisher.getString(0));
        }
        bookPublisher.close();
    }

}
