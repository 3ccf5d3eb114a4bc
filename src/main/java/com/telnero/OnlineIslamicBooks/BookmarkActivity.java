/*
 * Shows the saved bookmarks: every row from AppDBHelper.getBookmarks becomes a Bookmarks object
 * holding book id, path, page number and language code, the header shows the row count, and the
 * list goes to BookmarkListAdapter. All of it runs once in onCreate, so the list reflects the
 * database only as it was when the screen was created.
 */
package com.telnero.OnlineIslamicBooks;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telnero.OnlineIslamicBooks.Adapter.BookmarkListAdapter;
import com.telnero.OnlineIslamicBooks.Databases.AppDBHelper;
import com.telnero.OnlineIslamicBooks.Model.Bookmarks;

import java.util.ArrayList;
import java.util.List;

/**
 * The counter shows the cursor's row count, and the list shows the cursor's bookmarks.
 */
public class BookmarkActivity extends AppCompatActivity {
    private ListView list;
    BookmarkListAdapter adapter;

    AppDBHelper appDBHelper;
    List<Bookmarks> bookmarksList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(v -> finish());
        bookmarksList = new ArrayList<>();
        appDBHelper = AppDBHelper.getInstance(this);

        // Columns are looked up by name, so getColumnIndexOrThrow throws if the query lacks any of
        // the four.
        Cursor cursor = appDBHelper.getBookmarks();
        while (cursor.moveToNext()) {
            bookmarksList.add(new Bookmarks(cursor.getInt(cursor.getColumnIndexOrThrow("book_id")), cursor.getString(cursor.getColumnIndexOrThrow("book_path")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("page_no")), cursor.getString(cursor.getColumnIndexOrThrow("language_code"))));
        }
        // The font is loaded from the app's assets by its exact file name and shared by the header
        // and counter.
        Typeface face = Typeface.createFromAsset(getAssets(),
                "Mark Simonson - Proxima Nova Alt Regular.otf");
        TextView textView = findViewById(R.id.tvheader);
        textView.setTypeface(face);
        TextView tvcounter = (TextView) findViewById(R.id.tvcounter);
        tvcounter.setTypeface(face);
        // The count is read before close, and since every row becomes one entry it equals
        // bookmarksList.size().
        tvcounter.setText("" + cursor.getCount());
        cursor.close();
        list = findViewById(R.id.list);
        adapter = new BookmarkListAdapter(this, bookmarksList);
        list.setAdapter(adapter);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
