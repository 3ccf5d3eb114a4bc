/*
 * Builds the home screen from two local databases. onCreateView fills a horizontal language picker
 * from the language table, marks the Urdu row, and then calls setHome with the saved locale.
 * setHome starts a HomeTask, which shows a blocking progress dialog, runs createDummyData on a
 * worker thread to query up to five book sections for that locale, and then binds the result to
 * the vertical list. The task uses pDialog, prf and my_recycler_view, so onCreateView must have
 * run before setHome is called.
 */
package com.telnero.OnlineIslamicBooks.Fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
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

public class FragmentHome extends Fragment {



    /**
     * Both helpers come from getInstance. The first three sections are queried through
     * databaseHelper and the last two through pamphletsDBHelper, and each helper also supplies the
     * covers for its own rows.
     */
    DatabaseHelper databaseHelper;
    PamphletsDBHelper pamphletsDBHelper;
    RecyclerView my_recycler_view;
    RecyclerViewDataAdapter adapter;
    /**
     * The locale is read from prf both when the first load starts and again when the adapter is
     * built. The editor only writes the "index" key.
     */
    SharedPreferences prf;
    SharedPreferences.Editor editor;
    private RecyclerView horizontal_recycler_view;
    private HorizontalAdapter horizontalAdapter;
    /**
     * Filled once in onCreateView, with one entry per row of the languages cursor, in cursor
     * order.
     */
    private ArrayList<model> horizontalList;
    /**
     * Made non-cancelable in onCreateView, so it stays up until hideDialog runs at the end of
     * HomeTask or in onDestroy.
     */
    private ProgressDialog pDialog;
    TextView textView;
    /**
     * Passed unchanged as the last argument of every RecyclerViewDataAdapter built here.
     */
    String home = "home";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.content_tabbed,
                container, false);
        prf = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = prf.edit();
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
        databaseHelper = DatabaseHelper.getInstance(getActivity());
        pamphletsDBHelper = PamphletsDBHelper.getInstance(getActivity());
        horizontal_recycler_view = v.findViewById(R.id.horizontal_recycler_view);
        textView=v.findViewById(R.id.tvlang);
        horizontalList = new ArrayList<>();
        // Each row yields a model of (native name, selection flag, locale).
        Cursor res = databaseHelper.getLanguages();

        {
            while (res.moveToNext()) {
                // Only a row whose native_name equals the Urdu native name gets "true" and writes
                // index 1 synchronously with commit. All other rows get "false". If several rows
                // match, each one writes 1 again.
                if (res.getString(res.getColumnIndexOrThrow("native_name")).equals("اردو")) {
                    horizontalList.add(new model("" + res.getString(res.getColumnIndexOrThrow("native_name")), "true", res.getString(res.getColumnIndexOrThrow("locale"))));
                    editor.putInt("index", 1);
                    editor.commit();

                }
                else {

                    horizontalList.add(new model("" + res.getString(res.getColumnIndexOrThrow("native_name")), "false", res.getString(res.getColumnIndexOrThrow("locale"))));
                }
            }
        }
        // The values were already copied into model objects, so the cursor can be closed before
        // the adapter reads the list.
        res.close();
        // The adapter gets this fragment along with the list, so it holds a reference back to it.
        horizontalAdapter = new HorizontalAdapter(horizontalList, getActivity(), FragmentHome.this);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
        horizontal_recycler_view.setAdapter(horizontalAdapter);

        my_recycler_view = v.findViewById(R.id.my_recycler_view);
        my_recycler_view.setHasFixedSize(true);
        // This layout manager is replaced by a new one each time HomeTask finishes.
        my_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));

        Log.e("Broadcast", "onHomeCreate");
        // Falls back to "ur" when no locale has been saved yet. The first section load starts as
        // soon as the view is created.
        setHome(prf.getString("locale", "ur"));

        return v;
    }

    /**
     * Each call starts a separate HomeTask. Calls that overlap each rebuild the adapter when they
     * finish, and the last one to finish decides what is shown.
     */
    public void setHome(String locale) {

        new HomeTask().execute(locale);

    }


    /**
     * Runs on the HomeTask worker thread and returns only the sections whose query found rows.
     * Each section holds Books built from id, book name, language name and a cover looked up by
     * id.
     */
    private ArrayList<SectionDataModel> createDummyData(String locale) {

        ArrayList<SectionDataModel> allSampleData = new ArrayList<SectionDataModel>();

        // Escape quotes so the locale cannot break out of the SQL string literals below
        locale = locale == null ? null : locale.replace("'", "''");

        // The loop index, not the order of the if blocks, sets the order of the sections. For
        // example, i=2 runs before i=3, so "Our Library" always comes before "Audio Books" in the
        // list.
        for (int i = 1; i < 6; i++) {
            if (i == 1) {
                SectionDataModel dm = new SectionDataModel();
                dm.setHeaderTitle("Featured Books");
                dm.setId(1);
                // Featured lists the enabled, recommended books in the locale, with the most
                // recently modified first. There is no LIMIT, so every match is returned.
                String q = "select book_in_languages.id,book_in_languages.native_name as book_name,languages.native_name as language_name from book_in_languages " +
                        "inner join languages on book_in_languages.language_code=languages.locale " +
                        " where book_in_languages.recommended_book = 1 and book_in_languages.language_code  = '" + locale + "' " +
                        "and  book_in_languages.is_enabled = 1" + " ORDER BY book_in_languages.modified_date DESC ";
                Cursor res = databaseHelper.getDataFromQuery(q);

                ArrayList<Books> singleItem = new ArrayList<Books>();
                while (res.moveToNext()) {
                    // getBookCover is a separate call per row, so a section of 27 books makes 27
                    // extra cover lookups on top of the query.
                    Books b = new Books(res.getInt(res.getColumnIndexOrThrow("id")), res.getString(res.getColumnIndexOrThrow("book_name")), res.getString(res.getColumnIndexOrThrow("language_name")), databaseHelper.getBookCover(res.getInt(res.getColumnIndexOrThrow("id"))));
                    singleItem.add(b);
                }
                res.close();
                // An empty result drops the section entirely. If only the Audio query returns no
                // rows, the returned list has four entries and its indices shift.
                if (singleItem.size() > 0) {
                    dm.setAllItemsInSection(singleItem);
                    allSampleData.add(dm);
                }

            }
            if (i == 3) {
                SectionDataModel dm = new SectionDataModel();
                dm.setHeaderTitle("Audio Books");
                dm.setId(3);
                // Audio Books differs from Featured only in filtering on is_recorded instead of
                // recommended_book. It is also unlimited and sorted by modified_date.
                String q = "select book_in_languages.id,book_in_languages.native_name as book_name,languages.native_name as language_name from book_in_languages " +
                        "inner join languages on book_in_languages.language_code=languages.locale" +
                        " where  book_in_languages.language_code  = '" + locale + "' and " +
                        " book_in_languages.is_enabled = 1 and book_in_languages.is_recorded = 1 " + " ORDER BY book_in_languages.modified_date DESC ";
                Cursor res = databaseHelper.getDataFromQuery(q);

                ArrayList<Books> singleItem = new ArrayList<Books>();
                while (res.moveToNext()) {
                    Books b = new Books(res.getInt(res.getColumnIndexOrThrow("id")), res.getString(res.getColumnIndexOrThrow("book_name")), res.getString(res.getColumnIndexOrThrow("language_name")), databaseHelper.getBookCover(res.getInt(res.getColumnIndexOrThrow("id"))));
                    singleItem.add(b);
                }
                res.close();
                if (singleItem.size() > 0) {
                    dm.setAllItemsInSection(singleItem);
                    allSampleData.add(dm);
                }
            }

            if (i == 2) {
                SectionDataModel dm = new SectionDataModel();
                dm.setHeaderTitle("Our Library");
                dm.setId(2);
                // Our Library is sorted by id descending instead of by modification date, and it
                // is capped at the 27 highest ids.
                String q = "select book_in_languages.id,book_in_languages.native_name as book_name,languages.native_name as language_name from book_in_languages " +
                        "inner join languages on book_in_languages.language_code=languages.locale " +
                        " where book_in_languages.language_code  = '" + locale + "' " +
                        " and book_in_languages.is_enabled = 1 " + "ORDER BY book_in_languages.id DESC LIMIT 27";

                Cursor res = databaseHelper.getDataFromQuery(q);
                ArrayList<Books> singleItem = new ArrayList<Books>();

                while (res.moveToNext()) {

                    Books b = new Books(res.getInt(res.getColumnIndexOrThrow("id")), res.getString(res.getColumnIndexOrThrow("book_name")), res.getString(res.getColumnIndexOrThrow("language_name")), databaseHelper.getBookCover(res.getInt(res.getColumnIndexOrThrow("id"))));
                    singleItem.add(b);
                }
                res.close();
                if (singleItem.size() > 0) {
                    dm.setAllItemsInSection(singleItem);
                    allSampleData.add(dm);
                }

            }
            if (i == 4) {
                SectionDataModel dm = new SectionDataModel();
                dm.setHeaderTitle("Pamphlets");
                dm.setId(4);
                // Because of the inner join on book_category, a book that has rows for both 21 and
                // 23 comes back once per matching row.
                String q = "select book_in_languages.id,book_in_languages.native_name as book_name,languages.native_name as language_name from book_in_languages " +
                        " inner join book_category on book_in_languages.id = book_category.book_id " +
                        " inner join languages on book_in_languages.language_code=languages.locale " +
                        " where book_category.category_id in (21 , 23)" +
                        " and book_in_languages.is_enabled = 1 " +
                        "and book_in_languages.language_code  = '" + locale + "' " +
                        " order by book_in_languages.id DESC " + " LIMIT 27 ";

                // Runs against pamphletsDBHelper, and its covers at 194 come from the same helper,
                // so ids resolve within that database.
                Cursor res = pamphletsDBHelper.getDataFromQuery(q);
                ArrayList<Books> singleItem = new ArrayList<Books>();

                while (res.moveToNext()) {
                    Books b = new Books(res.getInt(res.getColumnIndexOrThrow("id")), res.getString(res.getColumnIndexOrThrow("book_name")), res.getString(res.getColumnIndexOrThrow("language_name")), pamphletsDBHelper.getBookCover(res.getInt(res.getColumnIndexOrThrow("id"))));
                    singleItem.add(b);
                }
                res.close();
                if (singleItem.size() > 0) {
                    dm.setAllItemsInSection(singleItem);
                    allSampleData.add(dm);
                }

            }
            if (i == 5) {
                SectionDataModel dm = new SectionDataModel();
                dm.setHeaderTitle("Madani Phool");
                dm.setId(5);
                // Uses the same tables and helper as the Pamphlets query, but keeps only
                // category_id 24, with the same 27-row cap and id order.
                String q = "select book_in_languages.id,book_in_languages.native_name as book_name,languages.native_name as language_name from book_in_languages " +
                        " inner join languages on book_in_languages.language_code=languages.locale " +
                        " inner join book_category on book_in_languages.id = book_category.book_id " +
                        " where book_in_languages.is_enabled = 1 " +
                        " and book_in_languages.language_code  = '" + locale + "' " +
                        " and book_category.category_id = 24" +
                        " order by book_in_languages.id DESC LIMIT 27 ";

                Cursor res = pamphletsDBHelper.getDataFromQuery(q);
                ArrayList<Books> singleItem = new ArrayList<Books>();

                while (res.moveToNext()) {
                    Books b = new Books(res.getInt(res.getColumnIndexOrThrow("id")), res.getString(res.getColumnIndexOrThrow("book_name")), res.getString(res.getColumnIndexOrThrow("language_name")), pamphletsDBHelper.getBookCover(res.getInt(res.getColumnIndexOrThrow("id"))));
                    singleItem.add(b);
                }
                res.close();
                if (singleItem.size() > 0) {
                    dm.setAllItemsInSection(singleItem);

                    allSampleData.add(dm);
                }

            }
        }
        return allSampleData;

    }

    /**
     * The isShowing checks make showDialog and hideDialog safe to call repeatedly, for example
     * hideDialog from both onPostExecute and onDestroy.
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
        // Dismisses a dialog that may still be showing if the fragment is destroyed while HomeTask
        // is running, so it is not left on a destroyed activity's window.
        hideDialog();
        super.onDestroy();
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs on a worker
     * thread. Only the database work happens off the UI thread.
     */
    private class HomeTask extends AsyncTask<String, Void, ArrayList<SectionDataModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Loading ...");
            showDialog();
        }
        @Override
        protected ArrayList<SectionDataModel> doInBackground(String... params) {
               // Only the first parameter is used, and setHome always passes exactly one locale.
               return createDummyData(params[0]);

        }
        @Override
        protected void onPostExecute(ArrayList<SectionDataModel> list) {
            super.onPostExecute(list);
            // The adapter is given the locale stored in prefs, not params[0]. If setHome is called
            // with a locale that differs from the saved one, the sections and the adapter's locale
            // disagree.
            adapter = new RecyclerViewDataAdapter(getActivity(), list,
                    prf.getString("locale", "ur"),
                    home);
            my_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
            my_recycler_view.setAdapter(adapter);
            Log.e("Broadcast", "onHomeTask");
            // Hidden last, after the new adapter is attached, so the dialog covers the whole
            // reload.
            hideDialog();
        }
    }
}
