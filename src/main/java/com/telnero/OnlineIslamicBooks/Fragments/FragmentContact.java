/*
 * Inflates the contact layout and applies one Proxima Nova Alt typeface, loaded from the app's
 * assets, to the header and five paragraph TextViews.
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

public class FragmentContact extends Fragment {
    @Override
    public View onCreateView
            (LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        // createFromAsset fails if this name does not match an asset file exactly, spaces
        // included. The single Typeface instance is shared by all six views.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Mark Simonson - Proxima Nova Alt Regular.otf");
        TextView tv1 = view.findViewById(R.id.tvheader);
        tv1.setTypeface(font);
        TextView tv = view.findViewById(R.id.para1);
        tv.setTypeface(font);
        TextView tv2 = view.findViewById(R.id.para2);
        tv2.setTypeface(font);
        TextView tv3 = view.findViewById(R.id.para3);
        tv3.setTypeface(font);
        TextView tv4 = view.findViewById(R.id.para4);
        tv4.setTypeface(font);
        TextView tv5 = view.findViewById(R.id.para5);
        tv5.setTypeface(font);
        return view;
    }
}
