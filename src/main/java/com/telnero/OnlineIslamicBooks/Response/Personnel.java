/*
 * Holds one personnel record that Gson maps from JSON. Each field is bound to a JSON key through
 * @SerializedName and marked with @Expose. The class has only getters and setters.
 */
package com.telnero.OnlineIslamicBooks.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Personnel {
    @SerializedName("personnelName")
    @Expose
    private String personnelName;

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("createdDate")
    @Expose
    private Long createdDate;

    @SerializedName("isEnabled")
    @Expose
    private Integer isEnabled;

    /**
     * The role arrives as a number rather than a name. Being boxed, it stays null when the key is
     * missing from the JSON.
     */
    @SerializedName("personnelRole")
    @Expose
    private Integer personnelRole;

    @SerializedName("showOrder")
    @Expose
    private Integer showOrder;

    @SerializedName("modifiedDate")
    @Expose
    private Long modifiedDate;

	public String getPersonnelName() {
		return personnelName;
	}

	public void setPersonnelName(String personnelName) {
		this.personnelName = personnelName;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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

	public Integer getPersonnelRole() {
		return personnelRole;
	}

	public void setPersonnelRole(Integer personnelRole) {
		this.personnelRole = personnelRole;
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
