/*
 * Inflates the about screen and sets a bundled OpenType font from the app's assets on its header
 * and first paragraph.
 */
package com.telnero.OnlineIslamicBooks.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telnero.OnlineIslamicBooks.R;

public class FragmentAbout extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_about, container, false);

        // createFromAsset needs an attached activity for getActivity() and throws if no asset with
        // this exact file name exists.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "Mark Simonson - Proxima Nova Alt Regular.otf");

        TextView tvheader = (TextView) v.findViewById(R.id.tvheader);
        tvheader.setTypeface(typeface);

        TextView para1 = (TextView) v.findViewById(R.id.para1);
        para1.setTypeface(typeface);

        return v;
    }
}
