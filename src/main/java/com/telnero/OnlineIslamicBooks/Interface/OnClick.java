package com.telnero.OnlineIslamicBooks.Interface;

/**
 * This Interface is used to fire an action on item click.
 */

public interface OnClick {
    /**
     * The position value is defined by whoever fires the click.
     */
    public void onItemClick(int position);

}
