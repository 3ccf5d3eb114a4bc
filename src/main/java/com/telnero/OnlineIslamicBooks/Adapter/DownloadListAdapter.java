/*
 * Builds one row per downloaded item, drawing each row's details from the book database or the
 * pamphlet database depending on the item, and wires the row's tap, share, favorite and download
 * actions. getView inflates a row, sets the favorite icon from AppDBHelper, and then hands off to
 * populateBooks or populatePamphlets based on whether the item's modified_date contains
 * "Pamphlets". Those two methods run a chain of cursor queries, passing book_id, publisher_id,
 * writer_id and locale from the detail query to the later lookups through shared instance fields.
 * Tapping the row opens the stored file in an external PDF viewer through openPDF, while the
 * download button opens FullscreenPDFActivity with the item's path and id.
 */
package com.telnero.OnlineIslamicBooks.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.telnero.OnlineIslamicBooks.Databases.AppDBHelper;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.Databases.PamphletsDBHelper;
import com.telnero.OnlineIslamicBooks.FullscreenPDFActivity;
import com.telnero.OnlineIslamicBooks.Interface.Constants;
import com.telnero.OnlineIslamicBooks.Model.Downloads;
import com.telnero.OnlineIslamicBooks.Model.Favorites;
import com.telnero.OnlineIslamicBooks.R;
import com.telnero.OnlineIslamicBooks.Utilities.Helper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class DownloadListAdapter extends BaseAdapter {

    private Activity context;
    List<Downloads> list;
    AppDBHelper appDBHelper;
    String locale;
    /**
     * Written by the detail-cursor loop in populateBooks or populatePamphlets and read by the
     * writer, publisher (and, for books, category) queries later in the same call. They are not
     * reset between rows, so when the detail query returns no rows, the values from the row built
     * before are used.
     */
    int book_id, publisher_id, writer_id;
    DatabaseHelper databaseHelper;
    PamphletsDBHelper pamphletsDBHelper;
    int count = 0;
    Helper helper;
    /**
     * Set in getView to the current row's cover view before either populate method runs, because
     * Picasso loads the cover into this field and not into a view looked up inside those methods.
     */
    ImageView imageResala;
    MOnclick mclick;

    public DownloadListAdapter(Activity activity, List<Downloads> list, MOnclick mOnclick) {
        this.context = activity;
        this.list = list;
        this.mclick = mOnclick;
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
        // Every item reports id 0, so ids cannot tell rows apart; callers must go by position.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view passed in is ignored, so each
        // row's text, images, visibility and listeners are always set on a fresh layout. The
        // database helpers and Helper are fetched again on each call as well.
        view = context.getLayoutInflater().inflate(R.layout.download_list_row, null);
        databaseHelper = DatabaseHelper.getInstance(context);
        pamphletsDBHelper = PamphletsDBHelper.getInstance(context);
        appDBHelper = AppDBHelper.getInstance(context);
        helper = new Helper(context);
        imageResala = (ImageView) view.findViewById(R.id.imgurl);
        // The font is loaded from the app's assets on each call and applied to both the label
        // TextViews and the value TextViews below.
        Typeface tfRegular = Typeface.createFromAsset(context.getAssets(), "Mark Simonson - Proxima Nova Alt Regular.otf");

        ((TextView) view.findViewById(R.id.tvheader)).setTypeface(tfRegular);
        ((TextView) view.findViewById(R.id.tvpage)).setTypeface(tfRegular);
        ((TextView) view.findViewById(R.id.tvlang)).setTypeface(tfRegular);
        ((TextView) view.findViewById(R.id.tvauth)).setTypeface(tfRegular);
        ((TextView) view.findViewById(R.id.tvcate)).setTypeface(tfRegular);
        ((TextView) view.findViewById(R.id.tvpub)).setTypeface(tfRegular);

        ((TextView) view.findViewById(R.id.page)).setTypeface(tfRegular);
        ((TextView) view.findViewById(R.id.lang)).setTypeface(tfRegular);
        ((TextView) view.findViewById(R.id.auth)).setTypeface(tfRegular);
        ((TextView) view.findViewById(R.id.cate)).setTypeface(tfRegular);
        ((TextView) view.findViewById(R.id.pub)).setTypeface(tfRegular);

        Bitmap bitmapFavSelect = BitmapFactory.decodeResource(context.getResources(), R.drawable.list_favicon_select);
        Bitmap bitmapFavUnselect = BitmapFactory.decodeResource(context.getResources(), R.drawable.list_favicon_unselect);

        // Favorites are keyed by book_in_lang_id; only status 1 shows the selected icon, and a
        // missing record or any other status shows the unselected one.
        Favorites favorites = appDBHelper.getFavorites(list.get(position).getBook_in_lang_id());
        if (favorites != null) {
            if (favorites.getStatus() == 1) {
                ((ImageView) view.findViewById(R.id.idFavor)).setImageBitmap(bitmapFavSelect);
            } else {
                ((ImageView) view.findViewById(R.id.idFavor)).setImageBitmap(bitmapFavUnselect);
            }
        } else {
            ((ImageView) view.findViewById(R.id.idFavor)).setImageBitmap(bitmapFavUnselect);
        }

        // pamphlet downloads are marked in modified_date
        if (list.get(position).getModified_date().contains("Pamphlets")) {
            // Both branches pass book_in_lang_id as the id for every database lookup, together
            // with the path the file was saved to.
            populatePamphlets(view, list.get(position).getBook_in_lang_id(), list.get(position).getBook_path());
        } else {
            populateBooks(view, list.get(position).getBook_in_lang_id(), list.get(position).getBook_path());
        }

        // The listener captures the row's position and reads the item again at click time to open
        // the saved file outside the app.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String bookPath = list.get(position).getBook_path();
                openPDF(DownloadListAdapter.this.context, bookPath);
            }
        });
        return view;
    }

    private void populateBooks(final View view, final int bookId, final String book_path) {
        // If the cursor holds several rows, the last one's values win; if it holds none, the texts
        // keep their layout defaults.
        Cursor cursor = databaseHelper.getBookDetail(bookId);
        while (cursor.moveToNext()) {
            ((TextView) view.findViewById(R.id.tvheader)).setText(cursor.getString(cursor.getColumnIndexOrThrow("normal_name")));
            ((TextView) view.findViewById(R.id.tvpage)).setText(cursor.getString(cursor.getColumnIndexOrThrow("total_pages")));
            book_id = cursor.getInt(cursor.getColumnIndexOrThrow("book_id"));
            publisher_id = cursor.getInt(cursor.getColumnIndexOrThrow("publisher_id"));
            writer_id = cursor.getInt(cursor.getColumnIndexOrThrow("writer_id"));
            locale = cursor.getString(cursor.getColumnIndexOrThrow("language_code"));
        }
        cursor.close();
        Cursor cursorImg = databaseHelper.getBookimag(bookId);
        while (cursorImg.moveToNext()) {

            // Cover URL from column 3, the first four characters of column 19 and column 1 twice:
            // for example "en", "abcdef" and 42 give BOOK_COVER + "en/abcd/42/bt42.jpg". substring
            // throws when column 19 has fewer than four characters, and a null value becomes
            // "null" through String.valueOf.
            String imgurl = Constants.BOOK_COVER + cursorImg.getString(3) + "/" + String.valueOf(cursorImg.getString(19)).substring(0, 4) + "/" + cursorImg.getInt(1) + "/bt" + cursorImg.getInt(1) + ".jpg";
            // Each cursor row starts a load into the same ImageView, so the last request is the
            // one that shows; the loading drawable is displayed until it arrives.
            Picasso.with(context).load(imgurl).placeholder(R.drawable.loading).into(imageResala);

        }
        cursorImg.close();
        // Looked up by the language_code from the detail query, so this step depends on that loop
        // having run first.
        Cursor bookLangauges = databaseHelper.getBookLangauges(locale);
        while (bookLangauges.moveToNext()) {
            ((TextView) view.findViewById(R.id.tvlang)).setText(bookLangauges.getString(bookLangauges.getColumnIndexOrThrow("normal_name")));
        }
        bookLangauges.close();
        Cursor bookWriter = databaseHelper.getBookWriter(writer_id);
        while (bookWriter.moveToNext()) {
            ((TextView) view.findViewById(R.id.tvauth)).setText(bookWriter.getString(0));
        }
        bookWriter.close();
        // Category is found by the book_id column from the detail query, whereas the pamphlet
        // version uses the id that was passed in.
        Cursor bookCategory = databaseHelper.getBookCategory(book_id);
        while (bookCategory.moveToNext()) {
            ((TextView) view.findViewById(R.id.tvcate)).setText(bookCategory.getString(0));
        }
        bookCategory.close();
        Cursor bookPublisher = databaseHelper.getBookPublisher(publisher_id);
        while (bookPublisher.moveToNext()) {
            ((TextView) view.findViewById(R.id.tvpub)).setText(bookPublisher.getString(0));
        }
        bookPublisher.close();

        //sharing the book from the share button
        view.findViewById(R.id.idShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.shareBook(bookId);
            }
        });


        //adding book to favorite
        view.findViewById(R.id.idFavor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The heart ImageView is passed along so Helper can update the icon after changing
                // the favorite state.
                helper.addFavorite(bookId, (ImageView) view.findViewById(R.id.idFavor));
            }
        });

        //starting activity of fullscreen preview of selected book.
        view.findViewById(R.id.idDown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FullscreenPDFActivity receives path, category, id and page inside one bundle
                // under the "bundle" extra; "Books" tells it which database the id belongs to, and
                // the preview starts at page 1.
                Bundle bundle = new Bundle();
                Intent intent = new Intent(context, FullscreenPDFActivity.class);
                { //putting data in bundle to bring information of selected book in FullScreenPDFActivity.
                bundle.putString("path", book_path);
                bundle.putString("category", "Books");
                bundle.putInt("id", bookId);
                bundle.putInt("page", 1);
                intent.putExtra("bundle", bundle);
                context.startActivity(intent);
            }
            }
        });
    }


    /**
     * Callback taking a row position; the adapter keeps the instance handed to its constructor.
     */
    public interface MOnclick {
        void isDownloaded(int postion);
    }

    /**
     * Same sequence as populateBooks, but against the pamphlet database with PAMPHLETS_COVER,
     * pamphlet sharing, a hidden favorite button and the category "Pamphlets".
     */
    private void populatePamphlets(final View view, final int book_id_pam, final String book_path) {
        Cursor cursor = pamphletsDBHelper.getBookDetail(book_id_pam);
        while (cursor.moveToNext()) {
            ((TextView) view.findViewById(R.id.tvheader)).setText(cursor.getString(cursor.getColumnIndexOrThrow("normal_name")));
            ((TextView) view.findViewById(R.id.tvpage)).setText(cursor.getString(cursor.getColumnIndexOrThrow("total_pages")));
            book_id = cursor.getInt(cursor.getColumnIndexOrThrow("book_id"));
            publisher_id = cursor.getInt(cursor.getColumnIndexOrThrow("publisher_id"));
            writer_id = cursor.getInt(cursor.getColumnIndexOrThrow("writer_id"));
            locale = cursor.getString(cursor.getColumnIndexOrThrow("language_code"));
        }
        cursor.close();
        Cursor cursorImg = pamphletsDBHelper.getBookimag(book_id_pam);
        while (cursorImg.moveToNext()) {
            // Same URL layout as for books, with the same four-character requirement on column 19,
            // but rooted at PAMPHLETS_COVER.
            String imgurl = Constants.PAMPHLETS_COVER + cursorImg.getString(3) + "/" + String.valueOf(cursorImg.getString(19)).substring(0, 4) + "/" + cursorImg.getInt(1) + "/bt" + cursorImg.getInt(1) + ".jpg";

            Picasso.with(context).load(imgurl).placeholder(R.drawable.loading).into(imageResala);
        }
        cursorImg.close();
        Cursor bookLangauges = pamphletsDBHelper.getBookLangauges(locale);
        while (bookLangauges.moveToNext()) {
            ((TextView) view.findViewById(R.id.tvlang)).setText(bookLangauges.getString(bookLangauges.getColumnIndexOrThrow("normal_name")));
        }
        bookLangauges.close();
        Cursor bookWriter = pamphletsDBHelper.getBookWriter(writer_id);
        while (bookWriter.moveToNext()) {
            ((TextView) view.findViewById(R.id.tvauth)).setText(bookWriter.getString(0));
        }
        bookWriter.close();
        // Queried by the id passed in rather than by the book_id column read from the detail
        // cursor.
        Cursor bookCategory = pamphletsDBHelper.getBookCategory(book_id_pam);
        while (bookCategory.moveToNext()) {
            ((TextView) view.findViewById(R.id.tvcate)).setText(bookCategory.getString(0));
        }
        bookCategory.close();
        Cursor bookPublisher = pamphletsDBHelper.getBookPublisher(publisher_id);
        while (bookPublisher.moveToNext()) {
            ((TextView) view.findViewById(R.id.tvpub)).setText(bookPublisher.getString(0));
        }
        bookPublisher.close();

        //sharing the pamphlet from the share button
        view.findViewById(R.id.idShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.sharePamphlate(book_id_pam);
            }
        });

        //pamphlets can't be added to favorite
        view.findViewById(R.id.idFavor).setVisibility(View.GONE);

        //starting activity of fullscreen preview of selected pamphlet.
        view.findViewById(R.id.idDown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(context, FullscreenPDFActivity.class);
                { //putting data in bundle to bring information of selected pamphlet in FullScreenPDFActivity.
                bundle.putString("path", book_path);
                bundle.putInt("id", book_id_pam);
                bundle.putInt("page", 1);
                // "Pamphlets" tells FullscreenPDFActivity to resolve the id against the pamphlet
                // data rather than the books.
                bundle.putString("category", "Pamphlets");
                intent.putExtra("bundle", bundle);
                context.startActivity(intent);
            }

        }});
    }

    /**
     * Opens the file at path with whatever app handles application/pdf, or shows a toast when no
     * file exists at that path.
     */
    private void openPDF(Context context, String path) {
        File file = new File(path);

        if (file.exists()) {
            Intent target = new Intent(Intent.ACTION_VIEW);
            // Above API level M the file is exposed as a content URI from FileProvider under the
            // app's authority, and read permission is granted to the receiving app; older levels
            // pass a plain file URI.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
               Uri photoURI = FileProvider.getUriForFile(context, "com.telnero.OnlineIslamicBooks.provider", file);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    target.setDataAndType(photoURI, "application/pdf");
                    target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    target.setDataAndType(photoURI, "application/pdf");
                    target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            } else {
                Uri androidUri = Uri.fromFile(file);
                target.setDataAndType(androidUri, "application/pdf");
                target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // startActivity throws when no installed app can handle the intent; the exception is
            // caught, shown as a toast and logged so the list keeps working.
            try {
                context.startActivity(target);
            } catch (Exception e) {
                Toast.makeText(context, "File Not Started From SdCard ", Toast.LENGTH_LONG).show();
                Log.e("error", "" + e);
            }

        } else {
            Toast.makeText(context, "File Not Found In SdCard ", Toast.LENGTH_LONG).show();
        }
    }


}
