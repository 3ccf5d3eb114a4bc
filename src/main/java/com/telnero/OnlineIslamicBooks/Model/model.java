package com.telnero.OnlineIslamicBooks.Model;

/**
 * One tab of the language row. The names are the other way round from what they hold:
 * getLocale returns the native name that is shown, getLang the locale code.
 */
public class model {
    private String locale;
    private String isselected;
    private String lang;

    public model(String locale, String isselected, String lang) {
        this.locale = locale;
        this.isselected = isselected;
        this.lang = lang;
    }

    public String getLocale() {
        return locale;
    }

    public String getLang() {
        return lang;
    }

    public void setIsselected(String isselected) {
        this.isselected = isselected;
    }
}
