/*
 * Builds a spinner row for each string in the list, setting the text in the app's typeface on a
 * freshly inflated layout. Item ids are always 0.
 */
package com.telnero.OnlineIslamicBooks.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnero.OnlineIslamicBooks.R;

import java.util.List;

/*Adapter for spinner items showing language names
* */
public class CustomAdapter extends BaseAdapter {
    Context context;
    List<String> lang;
    LayoutInflater inflter;
    String[] countryNames;
    int[] flags;

    public CustomAdapter(Context context, List<String> lang) {
        this.context = context;
        this.lang = lang;
        inflter = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return lang.size();
    }

    @Override
    public Object getItem(int i) {
        return lang.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The font is loaded from assets and the row inflated anew on every call, so the recycled
        // view passed in is never reused.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Mark Simonson - Proxima Nova Alt Regular.otf");
        view = inflter.inflate(R.layout.custom_spinner_items, null);
        ImageView icon = (ImageView) view.findViewById(R.id.imageView);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        textView.setTypeface(typeface);
        // The text is the list entry at the same index the spinner asks for.
        textView.setText(lang.get(i));
        textView.setTypeface(typeface);
        return view;
    }
}
