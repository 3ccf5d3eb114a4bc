/*
 * Holds one language tab's names. isselected can be replaced through setIsselected but has no
 * getter here, so nothing in this class reads it.
 */
package com.telnero.OnlineIslamicBooks.Model;

/**
 * One tab of the language row: getNativeName returns the native name that is shown, getLang the
 * locale code.
 */
public class model {
    private String nativeName;
    /**
     * Kept as a String, not a boolean; its values come from callers.
     */
    private String isselected;
    private String lang;

    public model(String nativeName, String isselected, String lang) {
        this.nativeName = nativeName;
        this.isselected = isselected;
        this.lang = lang;
    }

    public String getNativeName() {
        return nativeName;
    }

    public String getLang() {
        return lang;
    }

    public void setIsselected(String isselected) {
        this.isselected = isselected;
    }
}
