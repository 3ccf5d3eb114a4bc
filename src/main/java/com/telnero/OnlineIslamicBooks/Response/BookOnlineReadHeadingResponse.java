/*
 * Holds one heading entry as a status, response text, message, id, two dates, heading, enabled
 * flag, audio url and page number, each bound to a JSON key by @SerializedName. Identity is the id
 * alone: equals and hashCode ignore every other field, so collections treat two entries with the
 * same id as one.
 */
package com.telnero.OnlineIslamicBooks.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookOnlineReadHeadingResponse {
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("response")
    private String response;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("id")
    private int id;
    /**
     * The key is 'cratedDate' as written, so a JSON key spelled 'createdDate' leaves this field at
     * 0.
     */
    @Expose
    @SerializedName("cratedDate")
    private long cratedDate;

    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    @Expose
    @SerializedName("modifiedDate")
    private long modifiedDate;

    /**
     * Leaves numbers at 0 and strings null.
     */
    public BookOnlineReadHeadingResponse() {
    }

    /**
     * Arguments are positional and several share a type, so swapping id and pageNumber, or
     * cratedDate and modifiedDate, still compiles and stores the values in the wrong fields.
     */
    public BookOnlineReadHeadingResponse(int status, String response, String message, int id, long cratedDate, long modifiedDate, String heading, int isEnabled, String audioUrl, int pageNumber) {
        this.status = status;
        this.response = response;
        this.message = message;
        this.id = id;
        this.cratedDate = cratedDate;
        this.modifiedDate = modifiedDate;
        this.heading = heading;
        this.isEnabled = isEnabled;
        this.audioUrl = audioUrl;
        this.pageNumber = pageNumber;
    }


    @Expose
    @SerializedName("heading")
    private String heading;
    @Expose
    @SerializedName("isEnabled")
    private int isEnabled;
    @Expose
    @SerializedName("audioUrl")
    private String audioUrl;
    @Expose
    @SerializedName("pageNumber")
    private int pageNumber;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCratedDate() {
        return cratedDate;
    }

    public void setCratedDate(long cratedDate) {
        this.cratedDate = cratedDate;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public int getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(int isEnabled) {
        this.isEnabled = isEnabled;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }


    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false; it also accepts subclasses,
        // so a subclass instance with the same id compares equal.
        if (obj instanceof BookOnlineReadHeadingResponse) {
            BookOnlineReadHeadingResponse temp = (BookOnlineReadHeadingResponse) obj;
            // Only id is compared: two entries with id 7 but different headings or pages are
            // equal, so a HashSet keeps just the first one added.
            if (this.id == temp.id)
                return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, so equal objects have equal hashes (id 7 hashes to 7); changing
        // id while the object sits in a HashSet or HashMap leaves it in the wrong bucket.
        return this.id;
    }
}
