/*
 * Immutable values for one drawer row, set in the constructor and read back through the three
 * getters, which keep the m prefix of the fields.
 */
package com.telnero.OnlineIslamicBooks.Model;

/**
 * One drawer row: a title, a subtitle ("" hides it) and an icon resource.
 */
public class NavItem {
    String mTitle;
    String mSubtitle;
    int mIcon;

    public NavItem(String title, String subtitle, int icon) {
        mTitle = title;
        mSubtitle = subtitle;
        mIcon = icon;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmSubtitle() {
        return mSubtitle;
    }

    public int getmIcon() {
        return mIcon;
    }
}
