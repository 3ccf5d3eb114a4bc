/*
 * Runs two lookups on the same typed text. The drop-down's custom Filter asks DatabaseHelper for
 * name suggestions. The TextWatcher calls search, which refills the shared list behind the
 * two-column grid from getSearchBooks, with one cover lookup per row.
 */
package com.telnero.OnlineIslamicBooks;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.OnlineIslamicBooks.Adapter.RecyclerViewAdapterForGrid;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.Model.Books;

import java.util.ArrayList;

/**
 * Searches the books by name. The drop-down suggests names from getBookSugestions, and the grid
 * below shows every enabled book whose name contains the typed text.
 */
public class SearchActivity extends AppCompatActivity {
    AutoCompleteTextView etSearch;
    RecyclerView recyclerView;
    RecyclerViewAdapterForGrid adapter;
    /**
     * The same list object is handed to the grid adapter, so search refills it in place and only
     * notifies; replacing the object would leave the adapter on the old list.
     */
    ArrayList<Books> list = new ArrayList<>();
    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Search");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        databaseHelper = DatabaseHelper.getInstance(this);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new RecyclerViewAdapterForGrid(list, this);
        recyclerView.setAdapter(adapter);

        etSearch = findViewById(R.id.etSearch);
        // The suggestions are queried again for each text the drop-down filters on.
        etSearch.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, new ArrayList<>()) {
            @Override
            public Filter getFilter() {
                return new Filter() {
                    // Filter runs this on a worker thread, which keeps the database query off the
                    // main thread; publishResults then runs on the main thread.
                    @Override
                    protected FilterResults performFiltering(CharSequence constraint) {
                        FilterResults results = new FilterResults();
                        // A null constraint, as when the text is cleared, gives an empty
                        // suggestion array instead of a query.
                        String[] names = constraint == null ? new String[0] : databaseHelper.getBookSugestions(constraint.toString());
                        results.values = names;
                        results.count = names.length;
                        return results;
                    }

                    @Override
                    protected void publishResults(CharSequence constraint, FilterResults results) {
                        // clear and addAll replace the adapter's items with exactly this result.
                        clear();
                        addAll((String[]) results.values);
                        notifyDataSetChanged();
                    }
                };
            }
        });
        // Picking a suggestion replaces the text, so it also ends up here.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means "  rum " searches for "rum", and text made only of spaces clears
                // the grid.
                search(s.toString().trim());
            }
        });
    }

    private void search(String text) {
        list.clear();
        // Empty text leaves the grid empty rather than listing every book.
        if (!text.isEmpty()) {
            Cursor c = databaseHelper.getSearchBooks(text);
            // Each result costs one more getBookCover lookup for its cover URL.
            while (c.moveToNext())
                list.add(new Books(c.getInt(c.getColumnIndexOrThrow("id")), c.getString(c.getColumnIndexOrThrow("book_name")), c.getString(c.getColumnIndexOrThrow("language_name")), databaseHelper.getBookCover(c.getInt(c.getColumnIndexOrThrow("id")))));
            c.close();
        }
        adapter.notifyDataSetChanged();
    }
}
