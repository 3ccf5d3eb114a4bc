/*
 * Shows a horizontal strip of languages and, below it, a vertical list with one section per
 * Islamic month, each listing the enabled books tagged for that month in the chosen language.
 * onCreateView fills the strip from DatabaseHelper.getLanguages and then calls setMonth with the
 * stored "locale" preference, defaulting to "ur". setMonth starts a MonthTask, which shows a
 * blocking progress dialog, runs createDummyData off the main thread and then installs a
 * RecyclerViewDataAdapter on the result. The preferences, the database helper and the dialog are
 * created once in onCreateView and shared by the task and the dialog helpers, so onCreateView must
 * run before setMonth. The HorizontalAdapter is given this fragment, and setMonth is public.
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

public class FragmentMonth extends Fragment {
    /**
     * Vertical list of month sections; it gets a new layout manager and adapter each time a
     * MonthTask finishes.
     */
    RecyclerView my_recycler_view;
    DatabaseHelper databaseHelper;
    RecyclerViewDataAdapter adapter;

    /**
     * One model per language row, in cursor order, with a "true" or "false" flag string and the
     * row's locale.
     */
    private ArrayList<model> horizontalList;
    private HorizontalAdapter horizontalAdapter;
    private RecyclerView horizontal_recycler_view;
    /**
     * One dialog is shared by every MonthTask; showDialog and hideDialog check isShowing, so
     * overlapping tasks never show it twice.
     */
    private ProgressDialog pDialog;
    SharedPreferences prf;
    /**
     * Passed unchanged to RecyclerViewDataAdapter as its fourth argument on every load.
     */
    String months="month";
    TextView textView;
    /**
     * Editor for the default preferences, used only to store the "index" value while the language
     * strip is built.
     */
    SharedPreferences.Editor editor;
    PamphletsDBHelper pamphletsDBHelper;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_tabbed, container, false);

        // Default shared preferences for the activity; the "locale" key read here decides which
        // language the month list shows.
        prf = PreferenceManager.getDefaultSharedPreferences(getActivity());
         editor=prf.edit();
        // Non-cancelable, so the user cannot dismiss it; only hideDialog closes it, after a load
        // ends or when the fragment is destroyed.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);

        // Both helpers come from getInstance, so every fragment that calls it with this activity
        // works against the same helper object.
        databaseHelper                      =DatabaseHelper.getInstance(getActivity());
        pamphletsDBHelper                   =PamphletsDBHelper.getInstance(getActivity());
        horizontal_recycler_view          = (RecyclerView) rootView.findViewById(R.id.horizontal_recycler_view);
        textView                            =(TextView)rootView.findViewById(R.id.tvlang);
        horizontalList                      =new ArrayList<>();
        // getColumnIndexOrThrow below throws IllegalArgumentException if this cursor lacks a
        // native_name or locale column.
        Cursor cursor=databaseHelper.getLanguages();
        while (cursor.moveToNext()) {

            // The row whose native_name equals this literal gets the "true" flag, and "index" is
            // set to 1 whatever that row's position in the list. If no row matches, "index" is
            // left as it was. If several rows match, each is flagged "true".
            if(cursor.getString(cursor.getColumnIndexOrThrow("native_name")).equals("اردو")){
                horizontalList.add(new model(""+cursor.getString(cursor.getColumnIndexOrThrow("native_name")), "true",cursor.getString(cursor.getColumnIndexOrThrow("locale"))));
                // commit writes synchronously on the main thread, so the value is on disk before
                // the strip's adapter is built.
                editor.putInt("index",1);
                editor.commit();
            }else {

                // Every other language is added with the flag "false" and its own locale, keeping
                // the database order.
                horizontalList.add(new model(""+cursor.getString(cursor.getColumnIndexOrThrow("native_name")), "false",cursor.getString(cursor.getColumnIndexOrThrow("locale"))));

            }

        }
        // Closed once the list is built; the models hold copies of the strings, not the cursor.
        cursor.close();
        // The adapter receives this fragment as well as the list and activity, so it can reach the
        // fragment's public methods such as setMonth.
        horizontalAdapter                   = new HorizontalAdapter(horizontalList, getActivity(),this);
        LinearLayoutManager horizontalLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(horizontalLayoutManager1);
        horizontal_recycler_view.setAdapter(horizontalAdapter);

        my_recycler_view = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter contents change.
        my_recycler_view.setHasFixedSize(true);
        // The list is loaded with the stored locale, or "ur" when none is stored, independently of
        // which strip row was flagged above.
        setMonth(prf.getString("locale","ur"));
        return rootView;
    }


    /**
     * Builds the month sections for one language code by running one query per month. Each query
     * keeps rows where that month's flag column is 1, language_code equals the code and is_enabled
     * is 1, ordered by id descending. Every row becomes a Books with its cover fetched by id. A
     * month with no rows is dropped, so the result can hold anywhere from 0 to 12 sections with
     * gaps in their ids. For example, books only in Safar and Ramadan give sections with ids 2 and
     * 9. It runs on the AsyncTask worker thread, so it must not touch views.
     */
    private ArrayList<SectionDataModel> createDummyData(String code) {
        ArrayList<SectionDataModel> allSampleData = new ArrayList<>();

        // Escape quotes so the language code stays inside the SQL string literal
        code = code == null ? null : code.replace("'", "''");

        // Each pass enters exactly one of the twelve if blocks below, so the sections come out in
        // month order 1 to 12.
        for (int i = 1; i <=12 ; i++) {
            SectionDataModel dm = null;
            if (i == 1) {
                dm = new SectionDataModel();

                dm.setId(1);
                dm.setHeaderTitle("Muharram Ul Haram");
                // Muharram reads the muharram flag column; the same query shape repeats for each
                // month, changing only the flag column.
                Cursor cursor = databaseHelper.getDataFromQuery("select book_in_languages.id, book_in_languages.native_name, book_in_languages.language_code from book_in_languages  where book_in_languages.muharram = 1 and book_in_languages.language_code = '" + code + "' and book_in_languages.is_enabled = 1 order by book_in_languages.id DESC ");

                ArrayList<Books> singleItem = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // getBookCover costs one more database call per book, on top of the month
                    // query.
                    singleItem.add(new Books(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("native_name")),
                            cursor.getString(cursor.getColumnIndexOrThrow("language_code")),
                            databaseHelper.getBookCover(cursor.getInt(cursor.getColumnIndexOrThrow("id")))));
                }
                // The cursor is closed before the empty check, so it is released for empty months
                // too.
                cursor.close();
                // An empty month is skipped; its SectionDataModel is simply discarded.
                if (singleItem.size() > 0) {
                    dm.setAllItemsInSection(singleItem);
                    allSampleData.add(dm);
                }

            }
            if (i == 2) {
                dm = new SectionDataModel();

                dm.setId(2);
                dm.setHeaderTitle("Safar ul Muzaffar");
                // Safar reads the safar flag column.
                Cursor cursor = databaseHelper.getDataFromQuery("select book_in_languages.id, book_in_languages.native_name, book_in_languages.language_code from book_in_languages  where book_in_languages.safar = 1 and book_in_languages.language_code= '" + code + "' and book_in_languages.is_enabled = 1 order by book_in_languages.id DESC ");

                ArrayList<Books> singleItem = new ArrayList<>();
                while (cursor.moveToNext()) {
                    singleItem.add(new Books(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("native_name")),
                            cursor.getString(cursor.getColumnIndexOrThrow("language_code")),
                            databaseHelper.getBookCover(cursor.getInt(cursor.getColumnIndexOrThrow("id")))));
                }
                cursor.close();
                if (singleItem.size() > 0) {
                    dm.setAllItemsInSection(singleItem);
                    allSampleData.add(dm);
                }

            }
            if (i == 3) {
                dm = new SectionDataModel();

                dm.setId(3);
                dm.setHeaderTitle("Rabi-Ul-Awwal");
                // Rabi-Ul-Awwal reads rabi_al_awwal.
                Cursor cursor = databaseHelper.getDataFromQuery("select book_in_languages.id, book_in_languages.native_name, book_in_languages.language_code from book_in_languages  where book_in_languages.rabi_al_awwal = 1 and book_in_languages.language_code = '" + code + "' and book_in_languages.is_enabled = 1 order by book_in_languages.id DESC ");

                ArrayList<Books> singleItem = new ArrayList<>();
                while (cursor.moveToNext()) {
                    singleItem.add(new Books(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("native_name")),
                            cursor.getString(cursor.getColumnIndexOrThrow("language_code")),
                            databaseHelper.getBookCover(cursor.getInt(cursor.getColumnIndexOrThrow("id")))));
                }
                cursor.close();
                if (singleItem.size() > 0) {
                    dm.setAllItemsInSection(singleItem);
                    allSampleData.add(dm);
                }

            }
            if (i == 4) {
                dm = new SectionDataModel();

                dm.setId(4);
                dm.setHeaderTitle("Rabi-Ul-Aakhir");
                // Rabi-Ul-Aakhir reads rabi_al_thani.
                Cursor cursor = databaseHelper.getDataFromQuery("select book_in_languages.id, book_in_languages.native_name, book_in_languages.language_code from book_in_languages  where book_in_languages.rabi_al_thani = 1 and book_in_languages.language_code = '" + code + "' and book_in_languages.is_enabled = 1  order by book_in_languages.id DESC ");

                ArrayList<Books> singleItem = new ArrayList<>();
                while (cursor.moveToNext()) {
                    singleItem.add(new Books(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("native_name")),
                            cursor.getString(cursor.getColumnIndexOrThrow("language_code")),
                            databaseHelper.getBookCover(cursor.getInt(cursor.getColumnIndexOrThrow("id")))));
                }
                cursor.close();
                if (singleItem.size() > 0) {
                    dm.setAllItemsInSection(singleItem);
                    allSampleData.add(dm);
                }

            }
            if (i == 5) {
                dm = new SectionDataModel();

                dm.setId(5);
                dm.setHeaderTitle("Jamadi ul Awwal");
                // This query is split across two string literals, but the SQL it builds has the
                // same shape as the others, using the jumada_al_awwal column.
                Cursor cursor = databaseHelper.getDataFromQuery("select book_in_languages.id, book_in_languages.native_name, book_in_languages.language_code " +
                        " from book_in_languages   where book_in_languages.jumada_al_awwal = 1 and book_in_languages.language_code = '" + code + "' and book_in_languages.is_enabled = 1  order by book_in_languages.id DESC ");

                ArrayList<Books> singleItem = new ArrayList<>();
                while (cursor.moveToNext()) {

                    singleItem.add(new Books(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("native_name")),
                            cursor.getString(cursor.getColumnIndexOrThrow("language_code")),
                            databaseHelper.getBookCover(cursor.getInt(cursor.getColumnIndexOrThrow("id")))));

                }
                cursor.close();
                if (singleItem.size() > 0) {
                    dm.setAllItemsInSection(singleItem);
                    allSampleData.add(dm);
                }

            }
            if (i == 6) {
                dm = new SectionDataModel();

                dm.setId(6);
                dm.setHeaderTitle("Jumada-ul-Aakhir");
                // Jumada-ul-Aakhir reads jumada_al_thani.
                Cursor cursor = databaseHelper.getDataFromQuery("select book_in_languages.id, book_in_languages.native_name, book_in_languages.language_code from book_in_languages  where book_in_languages.jumada_al_thani = 1 and book_in_languages.language_code = '" + code + "' and book_in_languages.is_enabled = 1  order by book_in_languages.id DESC ");

                ArrayList<Books> singleItem = new ArrayList<>();
                while (cursor.moveToNext()) {
                    singleItem.add(new Books(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("native_name")),
                            cursor.getString(cursor.getColumnIndexOrThrow("language_code")),
                            databaseHelper.getBookCover(cursor.getInt(cursor.getColumnIndexOrThrow("id")))));
                }
                cursor.close();
                if (singleItem.size() > 0) {
                    dm.setAllItemsInSection(singleItem);
                    allSampleData.add(dm);
                }

            }
            if (i == 7) {
                dm = new SectionDataModel();

                // Header and id are set in the opposite order from most months; the order has no
                // effect on the section.
                dm.setHeaderTitle("Rajab ul Murajjab");
                dm.setId(7);
                // Rajab reads the rajab column.
                Cursor cursor = databaseHelper.getDataFromQuery("select book_in_languages.id, book_in_languages.native_name, book_in_languages.language_code " +
                        " from book_in_languages   where book_in_languages.rajab = 1 and book_in_languages.language_code = '" + code + "' and book_in_languages.is_enabled = 1  order by book_in_languages.id DESC ");

                ArrayList<Books> singleItem = new ArrayList<>();
                while (cursor.moveToNext()) {
                    singleItem.add(new Books(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("native_name")),
                            cursor.getString(cursor.getColumnIndexOrThrow("language_code")),
                            databaseHelper.getBookCover(cursor.getInt(cursor.getColumnIndexOrThrow("id")))));
                }
                cursor.close();
                if (singleItem.size() > 0) {
                    dm.setAllItemsInSection(singleItem);
                    allSampleData.add(dm);
                }

            }
            if (i == 8) {
                dm = new SectionDataModel();

                dm.setId(8);
                dm.setHeaderTitle("Shaban ul Moazzam");
                // Shaban reads the shaban column.
                Cursor cursor = databaseHelper.getDataFromQuery("select book_in_languages.id, book_in_languages.native_name, book_in_languages.language_code from book_in_languages  where book_in_languages.shaban = 1 and book_in_languages.language_code = '" + code + "' and book_in_languages.is_enabled = 1  order by book_in_languages.id DESC ");

                ArrayList<Books> singleItem = new ArrayList<>();
                while (cursor.moveToNext()) {
                    singleItem.add(new Books(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("native_name")),
                            cursor.getString(cursor.getColumnIndexOrThrow("language_code")),
                            databaseHelper.getBookCover(cursor.getInt(cursor.getColumnIndexOrThrow("id")))));
                }
                cursor.close();
                if (singleItem.size() > 0) {
                    dm.setAllItemsInSection(singleItem);
                    allSampleData.add(dm);
                }

            }
            if (i == 9) {
                dm = new SectionDataModel();

                dm.setId(9);
                dm.setHeaderTitle("Ramadan ul Mubarak");
                // Ramadan reads the ramadan column. For example, with code "ur" and Ramadan books
                // 42 and 17, section 9 lists 42 before 17 because of the descending order.
                Cursor cursor = databaseHelper.getDataFromQuery("select book_in_languages.id, book_in_languages.native_name, book_in_languages.language_code from book_in_languages  where book_in_languages.ramadan = 1 and book_in_languages.language_code = '" + code + "' and book_in_languages.is_enabled = 1  order by book_in_languages.id DESC ");

                ArrayList<Books> singleItem = new ArrayList<>();
                while (cursor.moveToNext()) {
                    singleItem.add(new Books(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("native_name")),
                            cursor.getString(cursor.getColumnIndexOrThrow("language_code")),
                            databaseHelper.getBookCover(cursor.getInt(cursor.getColumnIndexOrThrow("id")))));
                }
                cursor.close();
                if (singleItem.size() > 0) {
                    dm.setAllItemsInSection(singleItem);
                    allSampleData.add(dm);
                }

            }
            if (i == 10) {
                dm = new SectionDataModel();

                dm.setId(10);
                dm.setHeaderTitle("Shawwal ul Muazzam");
                // Shawwal reads the shawwal column.
                Cursor cursor = databaseHelper.getDataFromQuery("select book_in_languages.id, book_in_languages.native_name, book_in_languages.language_code from book_in_languages  where book_in_languages.shawwal = 1 and book_in_languages.language_code= '" + code + "' and book_in_languages.is_enabled = 1  order by book_in_languages.id DESC ");

                ArrayList<Books> singleItem = new ArrayList<>();
                while (cursor.moveToNext()) {
                    singleItem.add(new Books(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("native_name")),
                            cursor.getString(cursor.getColumnIndexOrThrow("language_code")),
                            databaseHelper.getBookCover(cursor.getInt(cursor.getColumnIndexOrThrow("id")))));
                }
                cursor.close();
                if (singleItem.size() > 0) {
                    dm.setAllItemsInSection(singleItem);
                    allSampleData.add(dm);
                }

            }
            if (i == 11) {
                dm = new SectionDataModel();

                dm.setHeaderTitle("Zulqaida");
                dm.setId(11);
                // Zulqaida reads zul_qadah.
                Cursor cursor = databaseHelper.getDataFromQuery("select book_in_languages.id, book_in_languages.native_name, book_in_languages.language_code from book_in_languages  where book_in_languages.zul_qadah = 1 and book_in_languages.language_code= '" + code + "' and book_in_languages.is_enabled = 1  order by book_in_languages.id DESC ");

                ArrayList<Books> singleItem = new ArrayList<>();
                while (cursor.moveToNext()) {
                    singleItem.add(new Books(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("native_name")),
                            cursor.getString(cursor.getColumnIndexOrThrow("language_code")),
                            databaseHelper.getBookCover(cursor.getInt(cursor.getColumnIndexOrThrow("id")))));
                }
                cursor.close();
                if (singleItem.size() > 0) {
                    dm.setAllItemsInSection(singleItem);
                    allSampleData.add(dm);
                }

            }
            if (i == 12) {
                dm = new SectionDataModel();

                dm.setHeaderTitle("Zulhijja");
                dm.setId(12);

                // Zulhijja reads zul_hijjah.
                Cursor cursor = databaseHelper.getDataFromQuery("select book_in_languages.id, book_in_languages.native_name, book_in_languages.language_code from book_in_languages  where book_in_languages.zul_hijjah = 1 and book_in_languages.language_code = '" + code + "' and book_in_languages.is_enabled = 1  order by book_in_languages.id DESC ");

                ArrayList<Books> singleItem = new ArrayList<>();
                while (cursor.moveToNext()) {
                    singleItem.add(new Books(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("native_name")),
                            cursor.getString(cursor.getColumnIndexOrThrow("language_code")),
                            databaseHelper.getBookCover(cursor.getInt(cursor.getColumnIndexOrThrow("id")))));
                }
                cursor.close();
                if (singleItem.size() > 0) {
                    dm.setAllItemsInSection(singleItem);
                    allSampleData.add(dm);
                }

            }

        }

        // The list may be empty; the adapter then receives an empty list rather than null.
        return allSampleData;
    }

    /**
     * Must be called on the main thread, as AsyncTask requires. Each call starts a new task, and
     * on the default serial executor, tasks run one after another. Each task replaces the adapter
     * in turn, so the last call to finish decides what is shown.
     */
    public void setMonth(String code){

        new MonthTask().execute(code);


    }
    /**
     * A non-static inner class, so it reaches the fragment's fields directly and keeps the
     * fragment referenced while it runs.
     */
    private class MonthTask extends AsyncTask<String,Void, ArrayList<SectionDataModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the dialog is up before any query
            // starts.
            pDialog.setMessage("Loading ...");
            showDialog();
        }

        @Override
        protected ArrayList<SectionDataModel> doInBackground(String... strings) {
            // Only the first argument is read; setMonth always passes exactly one code.
            return createDummyData(strings[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<SectionDataModel> sectionDataModels) {
            super.onPostExecute(sectionDataModels);
            // The locale handed to the adapter is read from preferences again here, not taken from
            // the code the task queried with.
            adapter                                     = new RecyclerViewDataAdapter(getActivity(), sectionDataModels,prf.getString("locale","ur"),months);
            // A new vertical LinearLayoutManager is set on every load along with the new adapter.
            my_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            my_recycler_view.setAdapter(adapter);
            // Dismissed only after the adapter is attached, so the dialog covers the whole load.
            hideDialog();

        }
    }

    /**
     * The isShowing guard makes repeated calls harmless when tasks overlap.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Safe to call when nothing is showing, which onDestroy relies on.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Dismisses any dialog still open from an unfinished task before the fragment goes away, so it
     * does not outlive the fragment's window.
     */
    @Override
    public void onDestroy() {

        hideDialog();
        super.onDestroy();
    }
}
