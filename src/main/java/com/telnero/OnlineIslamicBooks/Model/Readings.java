/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.telnero.OnlineIslamicBooks.Model;

public class Readings {

}
