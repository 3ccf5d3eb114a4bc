/*
 * A tab that lists languages in a horizontal strip and, below it, a vertical list with one section
 * per author holding that author's enabled books in a chosen locale. The language strip is filled
 * synchronously from DatabaseHelper.getLanguages in onCreateView. The author sections are built by
 * an AsyncTask while a non-cancelable progress dialog is shown. The locale comes from the "locale"
 * preference, default "ur". setAuthors is public and can reload the sections for another locale;
 * the fragment is also passed to HorizontalAdapter.
 */
package com.telnero.OnlineIslamicBooks.Fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.OnlineIslamicBooks.Adapter.HorizontalAdapter;
import com.telnero.OnlineIslamicBooks.Adapter.RecyclerViewDataAdapter;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.Databases.PamphletsDBHelper;
import com.telnero.OnlineIslamicBooks.Model.Books;
import com.telnero.OnlineIslamicBooks.Model.SectionDataModel;
import com.telnero.OnlineIslamicBooks.Model.model;
import com.telnero.OnlineIslamicBooks.R;

import java.util.ArrayList;

public class FragmentAuthor extends Fragment {
    DatabaseHelper databaseHelper;
    PamphletsDBHelper pamphletsDBHelper;
    TextView textView;
    RecyclerViewDataAdapter adapter;
    SharedPreferences prf;
    private RecyclerView horizontal_recycler_view;
    private HorizontalAdapter horizontalAdapter;
    private ArrayList<model> horizontalList;
    private ProgressDialog pDialog;
    /**
     * This string is passed to RecyclerViewDataAdapter along with the sections.
     */
    String author = "author";
    RecyclerView my_recycler_view;

    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.content_tabbed, container, false);

        prf = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = prf.edit();

        pDialog = new ProgressDialog(getActivity());
        // The dialog is not cancelable, so the user cannot dismiss it while loading; only
        // hideDialog closes it.
        pDialog.setCancelable(false);

        databaseHelper = DatabaseHelper.getInstance(getActivity());
        pamphletsDBHelper = PamphletsDBHelper.getInstance(getActivity());

        horizontal_recycler_view = (RecyclerView) v.findViewById(R.id.horizontal_recycler_view);

        textView = (TextView) v.findViewById(R.id.tvlang);

            horizontalList = new ArrayList<>();

            Cursor bookCursor = databaseHelper.getLanguages();
            while (bookCursor.moveToNext()) {

                // Only the row whose native_name is "اردو" is marked "true" in its model; every
                // other row gets "false". A null native_name would throw here.
                if (bookCursor.getString(bookCursor.getColumnIndexOrThrow("native_name")).equals("اردو")) {
                    horizontalList.add( new model(""+bookCursor.getString(bookCursor.getColumnIndexOrThrow("native_name")),"true",bookCursor.getString(bookCursor.getColumnIndexOrThrow("locale"))));
                    // The stored index is always 1, whatever position the matching row has in the
                    // cursor, and it is written synchronously with commit.
                    editor.putInt("index",1);
                    editor.commit();
                } else {
                    horizontalList.add( new model(""+bookCursor.getString(bookCursor.getColumnIndexOrThrow("native_name")),"false",bookCursor.getString(bookCursor.getColumnIndexOrThrow("locale"))));
                }

            }
            bookCursor.close();
            horizontalAdapter = new HorizontalAdapter(horizontalList, getActivity(), this);
            LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            horizontal_recycler_view.setLayoutManager(horizontalLayoutManagaer);
            horizontal_recycler_view.setAdapter(horizontalAdapter);


        my_recycler_view = (RecyclerView) v.findViewById(R.id.my_recycler_view);

        my_recycler_view.setHasFixedSize(true);

        // The initial load uses the saved locale, falling back to "ur" when none is stored.
        setAuthors(prf.getString("locale","ur"));
        return v;
    }
    public void setAuthors( String locale){
        // Each call starts a new task. AsyncTask.execute runs tasks one after another on its
        // default serial executor, so overlapping calls finish in order and the last one sets the
        // final adapter.
        new AuthorTask().execute(locale);
    }
    private class AuthorTask extends AsyncTask<String, Void, ArrayList<SectionDataModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Loading ...");
            showDialog();
        }
        @Override
        protected ArrayList<SectionDataModel> doInBackground(String... strings) {
            // The database queries run on the background thread, keeping them off the UI thread.
            return createDummyData(strings[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<SectionDataModel> sectionDataModels) {
            super.onPostExecute(sectionDataModels);
            // The adapter receives the locale read from preferences at this moment, not the locale
            // the task was started with. The two can differ if setAuthors was called with a locale
            // other than the stored one.
            adapter = new RecyclerViewDataAdapter(getActivity(), sectionDataModels,prf.getString("locale","ur"),author);
            my_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            my_recycler_view.setAdapter(adapter);
            hideDialog();
        }
    }
    /**
     * Builds one section per enabled author in show_order, with that author's enabled books in the
     * locale ordered by id, newest first. It runs one book query per author plus one cover lookup
     * per book. For example, three enabled authors of whom only two have books in "ur" produce two
     * sections.
     */
    private ArrayList<SectionDataModel> createDummyData( String locale) {
        ArrayList<SectionDataModel> allSampleData = new ArrayList<SectionDataModel>();
        Cursor authors = databaseHelper.getDataFromQuery( "SELECT id,personnel_name FROM personnel WHERE is_enabled = 1 ORDER BY show_order");
        while (authors.moveToNext()) {
            SectionDataModel dm = new SectionDataModel();

            dm.setHeaderTitle(authors.getString(authors.getColumnIndexOrThrow("personnel_name")));

            Cursor cursor1 = databaseHelper.getDataFromQuery("select book_in_languages.id,book_in_languages.native_name,book_in_languages.language_code  from book_in_languages  where book_in_languages.writer_id = " + authors.getInt(authors.getColumnIndexOrThrow("id")) + " and book_in_languages.language_code = '"+locale+"'"+" and book_in_languages.is_enabled = 1 order by book_in_languages.id DESC");
            ArrayList<Books> singleItem = new ArrayList<Books>();
            while (cursor1.moveToNext()) {
                singleItem.add(new Books(cursor1.getInt(cursor1.getColumnIndexOrThrow("id")), cursor1.getString(cursor1.getColumnIndexOrThrow("native_name")),cursor1.getString(cursor1.getColumnIndexOrThrow("language_code")),databaseHelper.getBookCover(cursor1.getInt(cursor1.getColumnIndexOrThrow("id")))));
            }
            cursor1.close();
            // Authors with no books in this locale are left out, so no section has an empty
            // header.
            if (singleItem.size() > 0) {
                dm.setAllItemsInSection(singleItem);
                allSampleData.add(dm);
            }
        }
        authors.close();
        return allSampleData;
    }


    /**
     * The isShowing checks make showDialog and hideDialog safe to call repeatedly.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the progress dialog from outliving the fragment if it is destroyed
        // before the task finishes.
        hideDialog();
        super.onDestroy();
    }
}
