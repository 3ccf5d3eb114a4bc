/*
 * Holds two buttons that swap the child fragment in R.id.innerfrag between book updates and
 * pamphlet updates, starting with book updates. The active button is painted blue and the other
 * white. Child fragments go through getChildFragmentManager, so their lifecycle follows this
 * fragment. PageAdapter offers the same two screens as pages 0 and 1.
 */
package com.telnero.OnlineIslamicBooks.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.telnero.OnlineIslamicBooks.R;

import me.relex.circleindicator.CircleIndicator;

public class FragmentUpdate extends Fragment {

    Button bookbtn,btnphm;
    CircleIndicator indicator;
    ViewPager pager;
    PageAdapter pageAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_updates, container, false);

        pageAdapter = new PageAdapter(getActivity().getSupportFragmentManager());
        indicator = (CircleIndicator) view.findViewById(R.id.indicator);

        pager = (ViewPager) view.findViewById(R.id.pager);
        indicator.setViewPager(pager);

        btnphm = (Button) view.findViewById(R.id.btnphm);
        bookbtn = (Button) view.findViewById(R.id.bookbtn);
        // Only the initial state sets selected; the click handlers change colours alone and leave
        // the selected flag as it is.
        bookbtn.setSelected(true);
        bookbtn.setBackgroundColor(Color.parseColor("#039bff"));
        btnphm.setBackgroundColor(Color.parseColor("#ffffff"));

        // replace keeps a single child in the container. Each click builds a fresh instance, so
        // that child's onCreateView queries run again on every switch.
        FragmentBookUpdates mFragmentTwo = new FragmentBookUpdates();
        FragmentTransaction mFragmentTransaction = getChildFragmentManager().beginTransaction();
        mFragmentTransaction.replace(R.id.innerfrag, mFragmentTwo);
        mFragmentTransaction.commit();


        bookbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookbtn.setBackgroundColor(Color.parseColor("#039bff"));
                btnphm.setBackgroundColor(Color.parseColor("#ffffff"));

                FragmentBookUpdates mFragmentTwo = new FragmentBookUpdates();
                FragmentTransaction mFragmentTransaction = getChildFragmentManager().beginTransaction();
                mFragmentTransaction.replace(R.id.innerfrag, mFragmentTwo);
                mFragmentTransaction.commit();


            }
        });


        btnphm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookbtn.setBackgroundColor(Color.parseColor("#ffffff"));
                btnphm.setBackgroundColor(Color.parseColor("#039bff"));
                FragmentPamphletsUpdates mFragmentTwo = new FragmentPamphletsUpdates();
                FragmentTransaction mFragmentTransaction = getChildFragmentManager().beginTransaction();
                mFragmentTransaction.replace(R.id.innerfrag, mFragmentTwo);
                mFragmentTransaction.commit();


            }
        });

        return view;
    }


    /**
     * getItem returns book updates for position 0 and pamphlet updates for position 1. Other
     * positions return null, and getCount of 2 means the pager asks only for 0 and 1.
     */
    class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return new FragmentBookUpdates();

                case 1 :
                    return new FragmentPamphletsUpdates();
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
