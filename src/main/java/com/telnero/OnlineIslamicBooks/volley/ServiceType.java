/*
 * Gives each of the four sync request kinds a fixed integer code from 1 to 4, which AppRequest
 * passes as requestType.
 */
package com.telnero.OnlineIslamicBooks.volley;

public enum ServiceType {
    BOOK_RESPONSE(1), MASTER_BOOK(2), PAMPHLET_BOOK(3), MASTER_PAMPHLET(4);
    private int value;

    private ServiceType(int value) {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

}
