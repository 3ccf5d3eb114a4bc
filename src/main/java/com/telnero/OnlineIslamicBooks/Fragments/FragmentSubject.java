/*
 * Shows a horizontal strip of languages and, under it, vertical sections of books grouped by
 * category for one locale. Languages are read straight from DatabaseHelper in onCreateView. The
 * sections are built on a background AsyncTask while a progress dialog is shown, then handed to
 * RecyclerViewDataAdapter. setSubject starts that load and is public. The fragment passes itself
 * to HorizontalAdapter, so picking a language can reload the books. The locale comes from the
 * default preferences key "locale", which defaults to "ur".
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
import com.telnero.OnlineIslamicBooks.Databases.AppDBHelper;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.Databases.PamphletsDBHelper;
import com.telnero.OnlineIslamicBooks.Model.Books;
import com.telnero.OnlineIslamicBooks.Model.SectionDataModel;
import com.telnero.OnlineIslamicBooks.Model.model;
import com.telnero.OnlineIslamicBooks.R;

import java.util.ArrayList;

public class FragmentSubject extends Fragment {
    private ProgressDialog pDialog;
    TextView textView;
    private RecyclerView horizontal_recycler_view;
    private HorizontalAdapter horizontalAdapter;
    private ArrayList<model> horizontalList;
    RecyclerViewDataAdapter adapter;
    RecyclerView my_recycler_view;
    DatabaseHelper databaseHelper;
    PamphletsDBHelper pamphletsDBHelper;
    AppDBHelper appDBHelper;
    SharedPreferences prf;
    /**
     * Passed unchanged to RecyclerViewDataAdapter as the fourth constructor argument.
     */
    String subject = "subject";
    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.content_tabbed, container, false);
        prf = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = prf.edit();
        pDialog = new ProgressDialog(getActivity());
        // A non-cancelable dialog stays up until onPostExecute or onDestroy hides it.
        pDialog.setCancelable(false);

        databaseHelper = DatabaseHelper.getInstance(getActivity());
        pamphletsDBHelper = PamphletsDBHelper.getInstance(getActivity());
        appDBHelper = AppDBHelper.getInstance(getActivity());

        horizontal_recycler_view = (RecyclerView) view.findViewById(R.id.horizontal_recycler_view);
        textView = (TextView) view.findViewById(R.id.tvlang);

        horizontalList = new ArrayList<model>();
        Cursor bookCursor = databaseHelper.getLanguages();

        // Each language row becomes a model holding its native name, a "true"/"false" flag and its
        // locale. Only the row whose native name equals the literal gets "true", and that match
        // also commits index 1 to preferences.
        while (bookCursor.moveToNext()) {
            if (bookCursor.getString(bookCursor .getColumnIndexOrThrow("native_name")).equals("اردو")) {
                horizontalList.add(new model("" + bookCursor.getString(bookCursor .getColumnIndexOrThrow("native_name")), "true", bookCursor.getString(bookCursor .getColumnIndexOrThrow("locale"))));
                editor.putInt("index", 1);
                editor.commit();
            } else {
                horizontalList.add(new model("" + bookCursor.getString(bookCursor .getColumnIndexOrThrow("native_name")), "false", bookCursor.getString(bookCursor .getColumnIndexOrThrow("locale"))));
            }

        }
        bookCursor.close();

        horizontalAdapter = new HorizontalAdapter(horizontalList, getActivity(), this);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(horizontalLayoutManagaer);

        horizontal_recycler_view.setAdapter(horizontalAdapter);

        my_recycler_view = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        my_recycler_view.setHasFixedSize(true);

        // The first load uses the stored locale, so the previous language choice is kept across
        // recreation.
        setSubject(prf.getString("locale", "ur"));
        return view;
    }


    /**
     * Each call starts a new task. execute runs tasks one after another, so results arrive in call
     * order, and each result replaces the adapter.
     */
    public void setSubject(final String locale) {
        new SubjectTask().execute(locale);
    }

    /**
     * Runs on the background thread. It takes enabled categories with applicationInfo_Id 1 in
     * show_order, and for each one it queries that category's enabled books in the locale.
     * Categories with no matching book are dropped. For example, three categories where only the
     * middle one has no book in the locale give two sections. One category query, one book query
     * per category and one getBookCover call per book are made.
     */
    private ArrayList <SectionDataModel> createDummyData(String locale)
    {
        ArrayList <SectionDataModel>  allSampleData = new ArrayList<>();
        Cursor cCategory = databaseHelper.getDataFromQuery("SELECT id,category_name FROM category WHERE is_enabled = 1 AND applicationInfo_Id = 1 ORDER BY show_order");
        while(cCategory.moveToNext())
        {

            SectionDataModel dm = new SectionDataModel();

            dm.setHeaderTitle(cCategory.getString(cCategory .getColumnIndexOrThrow("category_name")));

            // The category id and locale are written straight into the query text. Books are
            // ordered by order_by ascending, and ties are broken by newest id first.
            String book_details = "select book_in_languages.id,book_in_languages.native_name as book_name,languages.native_name as language_name from book_category inner join book_in_languages on book_category.book_id=book_in_languages.book_id  inner join languages on book_in_languages.language_code=languages.locale  where book_category.category_id = " + cCategory
                    .getInt(cCategory.getColumnIndexOrThrow("id"))
                    + " and book_in_languages.language_code  = '"+ locale + "' and book_in_languages.is_enabled = 1 order by book_in_languages.order_by ASC, book_in_languages.id DESC ";
            Cursor cBooks = databaseHelper.getDataFromQuery(book_details);

            ArrayList<Books> singleItem = new ArrayList<>();

            while(cBooks.moveToNext())
            {
                // The column aliases book_name and language_name keep the two native_name columns
                // apart; the cover is looked up by the same book id.
                singleItem.add(new Books( cBooks.getInt(cBooks.getColumnIndexOrThrow("id")), cBooks.getString(cBooks.getColumnIndexOrThrow("book_name")), cBooks.getString(cBooks.getColumnIndexOrThrow("language_name")),databaseHelper.getBookCover(cBooks.getInt(cBooks.getColumnIndexOrThrow("id")))));
            }
            cBooks.close();

            if (singleItem.size()>0) {
                dm.setAllItemsInSection(singleItem);
                allSampleData.add(dm);

            }
        }
        cCategory.close();
        return allSampleData;
    }

    private class SubjectTask extends AsyncTask<String, Void, ArrayList<SectionDataModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Loading ...");
            showDialog();

        }

        @Override
        protected ArrayList<SectionDataModel> doInBackground(String... params) {

            ArrayList<SectionDataModel> allSampleData = createDummyData(params[0]);
            return allSampleData;
        }

        @Override
        protected void onPostExecute(ArrayList<SectionDataModel> allSampleData) {
            super.onPostExecute(allSampleData);
            adapter = new RecyclerViewDataAdapter(getActivity(), allSampleData,prf.getString("locale", "ur"),subject);

            my_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

            my_recycler_view.setAdapter(adapter);
            hideDialog();
        }
    }

    /**
     * The isShowing checks make show and dismiss safe to call twice, for example when onDestroy
     * runs after onPostExecute.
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
        // Dismisses the dialog before the fragment goes away, so it is not left attached to the
        // activity's window.
        hideDialog();
        super.onDestroy();
    }

}
