/*
 * Holds a book record whose five fields are bound to JSON keys by Gson's @SerializedName and
 * marked with @Expose. Every setter except setModifiedDate returns this, so calls can be chained.
 */
package com.telnero.OnlineIslamicBooks.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Book {

    /**
     * Getters return wrapper types, so a field that was never set is null, and unboxing it into an
     * int or long throws NullPointerException.
     */
    public Integer getId() {
        return id;
    }

    public Book setId(int id) {
        this.id = id;
        return this;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public Book setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
        return this;
    }

    public Long getCreatedDate() {
        return createdDate;
    }

    public Book setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
        return this;
    }

    public Integer getIsEnabled() {
        return isEnabled;
    }

    public Book setIsEnabled(int isEnabled) {
        this.isEnabled = isEnabled;
        return this;
    }

    public Long getModifiedDate() {
        return modifiedDate;
    }

    /**
     * Returns void, so it cannot sit inside a chain of the other setters and must end it or stand
     * alone.
     */
    public void setModifiedDate(Long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("uniqueName")
    private String uniqueName;
    @Expose
    @SerializedName("createdDate")
    private Long createdDate;
    @Expose
    @SerializedName("isEnabled")
    private Integer isEnabled;
    @Expose
    @SerializedName("modifiedDate")
    private Long modifiedDate;
}
