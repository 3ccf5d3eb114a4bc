/*
 * Pages through four fixed intro images in a ViewPager, inflating one page layout per position and
 * loading its drawable with Glide. instantiateItem adds the page to the container and returns that
 * view as the page key, which isViewFromObject matches by identity and destroyItem removes.
 */
package com.telnero.OnlineIslamicBooks.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.telnero.OnlineIslamicBooks.R;

public class TutorialsAdapter extends PagerAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    public SharedPreferences pref;
    int[] mResources = {
            R.drawable.intro_1,
            R.drawable.intro_2,
            R.drawable.intro_3,
            R.drawable.intro_4,
    };

    public TutorialsAdapter(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pref = mContext.getSharedPreferences("My Pref", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {

        // Both branches return the length of mResources, so the stored Language preference
        // (default "English") leaves the page count at four.
        if (pref.getString("Language", "English").equals("English")) {
            return mResources.length;
        } else {
            return mResources.length;

        }

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast assumes the about_pager_images root is a LinearLayout, the same assumption
        // destroyItem makes.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.about_pager_images, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        // position runs from 0 to getCount()-1, so it stays inside mResources.
        Glide.with(mContext).load(mResources[position]).into(imageView);
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
