/*
 * Shows a horizontal strip of language names and keeps it in step with the "locale" entry in the
 * default SharedPreferences. Each item displays a language's native name, and the item whose
 * language code equals the saved locale (default "ur") is underlined. A tap looks up that name's
 * locale code in the languages table, saves the code and the tapped index, and passes the code to
 * whichever fragment was given to the constructor so it can reload. The whole strip is then
 * rebound so the underline moves to the new choice.
 */
package com.telnero.OnlineIslamicBooks.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.Fragments.FragmentAuthor;
import com.telnero.OnlineIslamicBooks.Fragments.FragmentHome;
import com.telnero.OnlineIslamicBooks.Fragments.FragmentMonth;
import com.telnero.OnlineIslamicBooks.Fragments.FragmentSubject;
import com.telnero.OnlineIslamicBooks.MainActivity;
import com.telnero.OnlineIslamicBooks.Model.model;
import com.telnero.OnlineIslamicBooks.R;

import java.util.List;

public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {

    private List<model> horizontalList;
    private  Context context;

    private DatabaseHelper databaseHelper;
    /**
     * Holds the last looked-up locale; it starts as "ur" and keeps its previous value when a tap
     * finds no matching language, and that value is what gets saved and passed on.
     */
    String locale="ur";

    /**
     * The "locale" and "index" keys written here live in the app-wide default preferences, so
     * other screens read the same values.
     */
    SharedPreferences prf;
    SharedPreferences.Editor editor;

    MainActivity mainActivity;

    private TextView tvlang;

    /**
     * Each constructor sets only one of these fields and leaves the others null; the click handler
     * checks them in the order subject, month, author, home and reloads the first non-null one.
     */
    FragmentSubject subjectFragment;
    FragmentMonth monthFragment;
    FragmentAuthor authorFragment;
    FragmentHome homeFragment;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtView;
        public View underline;

        public MyViewHolder(View view) {
            super(view);
            txtView = (TextView) view.findViewById(R.id.txtView);
            underline = view.findViewById(R.id.underline);

        }
    }

    public HorizontalAdapter(List<model> horizontalList, Context context, FragmentSubject subjectFragment) {
        this.horizontalList = horizontalList;
        this.context = context;
        this.subjectFragment=subjectFragment;

        prf = PreferenceManager.getDefaultSharedPreferences(context);
        editor=prf.edit();
    }
    public HorizontalAdapter(List<model> horizontalList, Context context, FragmentMonth monthFragment) {
        this.horizontalList = horizontalList;
        this.context = context;
        this.monthFragment=monthFragment;

        prf = PreferenceManager.getDefaultSharedPreferences(context);
        editor=prf.edit();
    }
    public HorizontalAdapter(List<model> horizontalList, Context context, FragmentAuthor authorFragment) {
        this.horizontalList = horizontalList;
        this.context = context;
        this.authorFragment=authorFragment;

        prf = PreferenceManager.getDefaultSharedPreferences(context);
        editor=prf.edit();
    }
    public HorizontalAdapter(List<model> horizontalList, Context context, FragmentHome homeFragment) {
        this.horizontalList = horizontalList;
        this.context = context;
        this.homeFragment=homeFragment;

        prf = PreferenceManager.getDefaultSharedPreferences(context);
        editor=prf.edit();
    }

    @Override
    public HorizontalAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.horizontal_item_view, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        databaseHelper= DatabaseHelper.getInstance(context);
        mainActivity=new MainActivity();

        final Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                "Gujrati.ttf");

        // Both branches set the same text; only the underline visibility depends on whether this
        // item's language matches the saved locale.
        if(horizontalList.get(position).getLang().equals(prf.getString("locale","ur"))) {

            holder.txtView.setText(Html.fromHtml(horizontalList.get(position).getNativeName()));
            holder.underline.setVisibility(View.VISIBLE);
        }
        else {
            holder.txtView.setText(Html.fromHtml(horizontalList.get(position).getNativeName()));
            holder.underline.setVisibility(View.GONE);
        }

        holder.txtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tapped item's shown text is matched against native_name, escaped with
                // sqlEscapeString, and only enabled languages match; if several rows match, the
                // last one wins.
                Cursor cursor = databaseHelper.getDataFromQuery("select locale from languages where native_name = " + DatabaseUtils.sqlEscapeString(holder.txtView.getText().toString()) + " and is_enabled = 1 ");
                while (cursor.moveToNext()) {
                    locale = cursor.getString (cursor.getColumnIndexOrThrow("locale"));
                }
                cursor.close();
                // The locale is saved before the fragment is told to reload, so the fragment reads
                // the new value if it checks the preferences.
                editor.putString("locale",locale);
                editor.apply();
                editor.commit();
                if(subjectFragment!=null)
                subjectFragment.setSubject(locale);
                else if(monthFragment!=null)
                    monthFragment.setMonth(locale);
                else if(authorFragment!=null)
                    authorFragment.setAuthors(locale);
                else if(homeFragment!=null)
                    homeFragment.setHome(locale);

                Log.d("LANG",locale);

                // The item is marked selected and its index saved; notifyDataSetChanged then
                // rebinds every item, and the underline is recomputed from the saved locale, so
                // the new choice gets it and the old one loses it.
                horizontalList.get(position).setIsselected("true");
                editor.putInt("index",position);
                editor.putString("locale",locale);
                editor.commit();
                holder.txtView.setText(Html.fromHtml("<u>"+holder.txtView.getText().toString()+"</u>"));
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }
}
