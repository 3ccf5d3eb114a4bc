/*
 * Shows a two-column grid of books chosen by the fragment arguments. "type" selects the query
 * family (author, subject, month or home), while "heading", "lang" and "monthid" supply the filter
 * values. Each getList method runs a raw SQL string through DatabaseHelper or PamphletsDBHelper
 * and turns each cursor row into a Books object, with the cover looked up by id from the same
 * helper. It then closes the cursor, and the list goes to SectionListDataAdapter together with the
 * heading. An unmatched type or monthid leaves the list empty, so the grid shows nothing.
 */
package com.telnero.OnlineIslamicBooks.Fragments;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.OnlineIslamicBooks.Adapter.SectionListDataAdapter;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.Databases.PamphletsDBHelper;
import com.telnero.OnlineIslamicBooks.Model.Books;
import com.telnero.OnlineIslamicBooks.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentFullGrid extends Fragment {
    RecyclerView recyclerView;
    DatabaseHelper databaseHelper;
    PamphletsDBHelper pamphletsDBHelper;
    SectionListDataAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_fragment_grid, container, false);
        // Arguments are required: a missing bundle or a missing "type" fails with a
        // NullPointerException when heading or type is read.
        Bundle b = this.getArguments();
        List<Books> list = new ArrayList<>();
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Mark Simonson - Proxima Nova Alt Regular.otf");
        TextView tv1 = view.findViewById(R.id.tvHeader);
        tv1.setTypeface(font);
        databaseHelper = DatabaseHelper.getInstance(getActivity());
        pamphletsDBHelper = PamphletsDBHelper.getInstance(getActivity());

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        TextView tv = (TextView) view.findViewById(R.id.tvHeader);
        tv.setText(b.getString("heading"));
        // fill Category tiles fragment grid here
        recyclerView.setHasFixedSize(true);
        // Span count 2 gives two tiles per row.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        // Types are matched with contains, in this order, so a type such as "author_subject" takes
        // the author branch.
        if (b.getString("type").contains("author")) {
            list = getListAuthorData(b.getString("heading"), b.getString("lang"));
        } else if (b.getString("type").contains("subject")) {
            list = getListCategoryData(b.getString("heading"), b.getString("lang"));
        } else if (b.getString("type").contains("month")) {
            // month id selects the matching month column
            if (b.getInt("monthid") == 1) {
                // Each filter ends with a column name, and getListMonthData appends " = 1";
                // monthid 9 therefore queries "where book_in_languages.ramadan = 1". A monthid
                // outside 1 to 12 matches nothing.
                list = getListMonthData(" where book_in_languages.muharram ", b.getString("lang"));
            } else if (b.getInt("monthid") == 2) {
                list = getListMonthData(" where book_in_languages.safar ", b.getString("lang"));
            } else if (b.getInt("monthid") == 3) {
                list = getListMonthData(" where book_in_languages.rabi_al_awwal ", b.getString("lang"));
            } else if (b.getInt("monthid") == 4) {
                list = getListMonthData(" where book_in_languages.rabi_al_thani ", b.getString("lang"));
            } else if (b.getInt("monthid") == 5) {
                list = getListMonthData(" where book_in_languages.jumada_al_awwal ", b.getString("lang"));
            } else if (b.getInt("monthid") == 6) {
                list = getListMonthData(" where book_in_languages.jumada_al_thani ", b.getString("lang"));
            } else if (b.getInt("monthid") == 7) {
                list = getListMonthData(" where book_in_languages.rajab ", b.getString("lang"));
            } else if (b.getInt("monthid") == 8) {
                list = getListMonthData(" where book_in_languages.shaban ", b.getString("lang"));
            } else if (b.getInt("monthid") == 9) {
                list = getListMonthData(" where book_in_languages.ramadan ", b.getString("lang"));
            } else if (b.getInt("monthid") == 10) {
                list = getListMonthData(" where book_in_languages.shawwal ", b.getString("lang"));
            } else if (b.getInt("monthid") == 11) {
                list = getListMonthData(" where book_in_languages.zul_qadah ", b.getString("lang"));
            } else if (b.getInt("monthid") == 12) {
                list = getListMonthData(" where book_in_languages.zul_hijjah ", b.getString("lang"));
            }
        } else if (b.getString("type").contains("home")) {
            // In this branch monthid picks the section instead of a month: 1 recommended, 2 all
            // books, 3 recorded, and 4 and 5 query PamphletsDBHelper.
            if (b.getInt("monthid") == 1) {
                list = getListFeatureData(b.getString("lang"));
            } else if (b.getInt("monthid") == 2) {
                list = getListLibraryData(b.getString("lang"));
            } else if (b.getInt("monthid") == 4) {
                list = getListPampheletsData(b.getString("lang"));
            } else if (b.getInt("monthid") == 5) {
                list = getListMadaniPhoolData(b.getString("lang"));
            } else if (b.getInt("monthid") == 3) {
                list = getListAudioBookData(b.getString("lang"));
            }
        }
        // The adapter is built even when no branch matched, showing an empty grid under the
        // heading.
        adapter = new SectionListDataAdapter(getActivity(), list, b.getString("heading"));
        recyclerView.setAdapter(adapter);
        return view;
    }

    // doubles single quotes so the value is safe inside an SQL string literal
    private static String escapeSql(String value) {
        // "Ali's" becomes "Ali''s", which keeps the quote inside the literal. A null input returns
        // null, which string concatenation turns into the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Joins book_category to book_in_languages, category and languages, and keeps enabled books
     * whose category_name and language code match. The result has no ORDER BY.
     */
    private List<Books> getListCategoryData(String cat, String lang) {
        List<Books> list = new ArrayList<>();
        Cursor c = databaseHelper.getDataFromQuery("select book_in_languages.id as mybookId," +
                "book_in_languages.native_name as book_name," +
                "languages.native_name as language_name from book_category  inner join book_in_languages on book_category.book_id=book_in_languages.book_id  " +
                "inner join category on book_category.category_id= category.id " +
                "inner join languages on book_in_languages.language_code=languages.locale  where category.category_name='" + escapeSql(cat) + "'" +
                " and  book_in_languages.language_code  = '" + lang + "' and book_in_languages.is_enabled = 1 ");
        // Columns are read by alias, so the select order can change, but renaming an alias throws.
        // Each row triggers one extra getBookCover call.
        while (c.moveToNext())
            list.add(new Books(c.getInt(c.getColumnIndexOrThrow("mybookId")), c.getString(c.getColumnIndexOrThrow("book_name")), c.getString(c.getColumnIndexOrThrow("language_name")), databaseHelper.getBookCover(c.getInt(c.getColumnIndexOrThrow("mybookId")))));
        c.close();
        return list;
    }

    /**
     * Matches the writer through book_in_languages.writer_id and personnel.id using an exact
     * personnel_name comparison on enabled books in the given language.
     */
    private List<Books> getListAuthorData(String auth, String lang) {
        List<Books> list = new ArrayList<>();
        Cursor c = databaseHelper.getDataFromQuery("select book_in_languages.id as mybookId," +
                "book_in_languages.native_name as book_name," +
                "languages.native_name as language_name from book_in_languages " +
                "inner join personnel on book_in_languages.writer_id=personnel.id  " +
                "inner join languages on book_in_languages.language_code=languages.locale " +
                "where personnel.personnel_name = '" + escapeSql(auth) + "' and " +
                "book_in_languages.language_code = '" + lang + "' and book_in_languages.is_enabled = 1");
        while (c.moveToNext())
            list.add(new Books(c.getInt(c.getColumnIndexOrThrow("mybookId")), c.getString(c.getColumnIndexOrThrow("book_name")), c.getString(c.getColumnIndexOrThrow("language_name")), databaseHelper.getBookCover(c.getInt(c.getColumnIndexOrThrow("mybookId")))));
        c.close();
        return list;
    }

    /**
     * monthFilter must start with "where" and end with a column name, because " = 1" is appended
     * directly after it. Unlike the other queries, the third Books field here gets language_code
     * instead of the language's native name.
     */
    private List<Books> getListMonthData(String monthFilter, String lang) {
        List<Books> list = new ArrayList<>();
        String query = "select book_in_languages.id, book_in_languages.native_name, book_in_languages.language_code from book_in_languages  " + monthFilter + " = 1 and book_in_languages.language_code = '" + lang + "' and book_in_languages.is_enabled = 1";
        Cursor cursor = databaseHelper.getDataFromQuery(query);
        while (cursor.moveToNext())
            list.add(new Books(cursor.getInt(cursor.getColumnIndexOrThrow("id")), cursor.getString(cursor.getColumnIndexOrThrow("native_name")), cursor.getString(cursor.getColumnIndexOrThrow("language_code")), databaseHelper.getBookCover(cursor.getInt(cursor.getColumnIndexOrThrow("id")))));
        cursor.close();
        return list;
    }

    /**
     * Enabled books flagged recommended_book = 1, newest modified_date first. Columns are read by
     * position, so the select must keep the order id, book name, language name.
     */
    private List<Books> getListFeatureData(String lang) {
        List<Books> list = new ArrayList<>();
        Cursor cursor = databaseHelper.getDataFromQuery("select book_in_languages.id,book_in_languages.native_name as book_name,languages.native_name as language_name from book_in_languages "
                + "inner join languages on book_in_languages.language_code=languages.locale  where book_in_languages.recommended_book = 1 and " + "book_in_languages.language_code  = '" + (lang) + "' and book_in_languages.is_enabled = 1 order by book_in_languages.modified_date DESC");
        while (cursor.moveToNext()) {
            list.add(new Books(cursor.getInt(0), cursor.getString(1), cursor.getString(2), databaseHelper.getBookCover(cursor.getInt(0))));
        }
        cursor.close();
        return list;
    }

    /**
     * All enabled books in the language, highest id first.
     */
    private List<Books> getListLibraryData(String lang) {
        List<Books> list = new ArrayList<>();
        Cursor cursor = databaseHelper.getDataFromQuery("select book_in_languages.id,book_in_languages.native_name as book_name,languages.native_name as language_name from book_in_languages " +
                "inner join languages on book_in_languages.language_code=languages.locale  where book_in_languages.language_code  = '" + (lang) + "' and book_in_languages.is_enabled = 1 order by book_in_languages.id DESC");
        while (cursor.moveToNext()) {
            list.add(new Books(cursor.getInt(0), cursor.getString(1), cursor.getString(2), databaseHelper.getBookCover(cursor.getInt(0))));
        }
        cursor.close();
        return list;
    }

    /**
     * The join produces one row per matching book_category row, so a book filed under both 21 and
     * 23 appears twice.
     */
    private List<Books> getListPampheletsData(String lang) {
        List<Books> list = new ArrayList<>();
        Cursor mCursor = pamphletsDBHelper.getDataFromQuery("select book_in_languages.id,book_in_languages.native_name as book_name,languages.native_name as language_name \n" +
                " from book_in_languages   inner join book_category on book_in_languages.id = book_category.book_id   inner join languages on book_in_languages.language_code=languages.locale " +
                "  where book_category.category_id in (21 , 23) and book_in_languages.is_enabled = 1  and book_in_languages.language_code  = '" + (lang) + "' order by book_in_languages.id DESC ");
        while (mCursor.moveToNext()) {
            // The cover comes from pamphletsDBHelper, the same database that supplied the id.
            list.add(new Books(mCursor.getInt(0), mCursor.getString(1), mCursor.getString(2), pamphletsDBHelper.getBookCover(mCursor.getInt(0))));
        }
        mCursor.close();
        return list;
    }

    /**
     * Same shape as the query above, but limited to category_id 24.
     */
    private List<Books> getListMadaniPhoolData(String lang) {
        List<Books> list = new ArrayList<>();
        Cursor mCursor = pamphletsDBHelper.getDataFromQuery("select book_in_languages.id,book_in_languages.native_name as book_name,languages.native_name as language_name " +
                "from book_in_languages   inner join languages on book_in_languages.language_code=languages.locale   inner join book_category on book_in_languages.id = book_category.book_id " +
                " where book_in_languages.is_enabled = 1 and book_in_languages.language_code  = '" + lang + "' and book_category.category_id = 24 order by book_in_languages.id DESC ");
        while (mCursor.moveToNext()) {
            list.add(new Books(mCursor.getInt(0), mCursor.getString(1), mCursor.getString(2), pamphletsDBHelper.getBookCover(mCursor.getInt(0))));
        }
        mCursor.close();
        return list;
    }

    /**
     * Enabled books with is_recorded = 1, newest modified_date first.
     */
    private List<Books> getListAudioBookData(String lang) {
        List<Books> audiolist = new ArrayList<>();
        Cursor audioCursor = databaseHelper.getDataFromQuery("select book_in_languages.id,book_in_languages.native_name as book_name,languages.native_name as language_name from book_in_languages " +
                "inner join languages on book_in_languages.language_code=languages.locale where book_in_languages.language_code = '" + lang
                + "'  and  book_in_languages.is_enabled = 1 and book_in_languages.is_recorded = 1  ORDER BY book_in_languages.modified_date DESC");
        while (audioCursor.moveToNext()) {
           // The cover id is read by the name "id", which is the same column as position 0 used
           // for the Books id.
           audiolist.add(new Books(audioCursor.getInt(0), audioCursor.getString(1), audioCursor.getString(2), databaseHelper.getBookCover(audioCursor.getInt(audioCursor.getColumnIndexOrThrow("id")))));
        }
        audioCursor.close();
        return audiolist;
    }
}
