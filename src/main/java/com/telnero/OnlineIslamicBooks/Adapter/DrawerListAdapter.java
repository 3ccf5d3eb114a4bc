/*
 * Supplies navigation drawer rows from a list of NavItem, each row showing a title, an optional
 * subtitle and an icon. getView reuses a recycled row when one is given, otherwise it inflates
 * drawer_item, and then it sets the font, the texts, the subtitle's visibility and the icon from
 * the item at that position.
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

import com.telnero.OnlineIslamicBooks.Model.NavItem;
import com.telnero.OnlineIslamicBooks.R;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<NavItem> mNavItems;

    public DrawerListAdapter(Context context, ArrayList<NavItem> navItems) {
        mContext = context;
        mNavItems = navItems;
    }

    @Override
    public int getCount() {
        return mNavItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mNavItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so positions are the only way to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled row is reused, so every field below must be set on each call to overwrite
        // what the previous item left.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.drawer_item, null);
        }
        else {
            view = convertView;
        }
        // The font is loaded from the app's assets on every call, including for reused rows.
        Typeface tfRegular = Typeface.createFromAsset(mContext.getAssets(), "Mark Simonson - Proxima Nova Alt Regular.otf");
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView subtitleView = (TextView) view.findViewById(R.id.subTitle);
        titleView.setTypeface(tfRegular);
        subtitleView.setTypeface(tfRegular);
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);

        titleView.setText(mNavItems.get(position).getmTitle());

        //Configure view
        if (!mNavItems.get(position).getmSubtitle().equals("")) {
            // A non-empty subtitle is shown and made VISIBLE again explicitly, since a reused row
            // may have been hidden by an earlier item.
            subtitleView.setText(mNavItems.get(position).getmSubtitle());
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the subtitle from the layout entirely, so rows with an empty subtitle
            // take up no space for it.
            subtitleView.setVisibility(View.GONE);
        }
        iconView.setImageResource(mNavItems.get(position).getmIcon());

        return view;
    }


}
