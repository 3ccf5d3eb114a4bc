/*
 * Holds one category record that Gson reads from JSON or writes to it. Each field is bound to the
 * key named in its @SerializedName, and @Expose marks it for Gson when Gson is set to honor that
 * annotation. The class has only getters and setters.
 */
package com.telnero.OnlineIslamicBooks.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {
    /**
     * The JSON key is "applicationInfo" but the field is applicationInfo_Id. Being a primitive
     * int, it reads as 0 when the key is absent, while the boxed fields below stay null.
     */
    @SerializedName("applicationInfo")
    @Expose
    private int applicationInfo_Id;

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("categoryName")
    @Expose
    private String categoryName;

    @SerializedName("createdDate")
    @Expose
    private Long createdDate;

    @SerializedName("isEnabled")
    @Expose
    private Integer isEnabled;

    @SerializedName("showOrder")
    @Expose
    private Integer showOrder;

    @SerializedName("modifiedDate")
    @Expose
    private Long modifiedDate;

    /**
     * Returns 0 rather than null for a record that had no "applicationInfo" key, so callers cannot
     * tell a missing value from a zero.
     */
    public int getApplicationInfo_Id() {
        return applicationInfo_Id;
    }

    public void setApplicationInfo_Id(int applicationInfo_Id) {
        this.applicationInfo_Id = applicationInfo_Id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
    }

    public Integer getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(Integer isEnabled) {
        this.isEnabled = isEnabled;
    }

    public Integer getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Integer showOrder) {
        this.showOrder = showOrder;
    }

    public Long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

}
