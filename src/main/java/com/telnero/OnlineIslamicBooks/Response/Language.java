/*
 * Holds one language record that Gson maps from JSON. The fields are bound by @SerializedName and
 * marked with @Expose, and the class has only getters and setters. It has no id field, so a record
 * is identified only by the values shown, such as locale.
 */
package com.telnero.OnlineIslamicBooks.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Language {
	@SerializedName("createdDate")
	@Expose
	private Long createdDate;

	@SerializedName("isEnabled")
	@Expose
	private Integer isEnabled;

	@SerializedName("locale")
	@Expose
	private String locale;

	@SerializedName("modifiedDate")
	@Expose
	private Long modifiedDate;

	@SerializedName("nativeName")
	@Expose
	private String nativeName;

	/**
	 * The JSON key is all lowercase, "normalname", while the field is camel-cased. Renaming the
	 * annotation value would stop this field from being filled.
	 */
	@SerializedName("normalname")
	@Expose
	private String normalName;

	@SerializedName("showOrder")
	@Expose
	private Integer showOrder;

	public String getNativeName() {
		return nativeName;
	}

	public void setNativeName(String nativeName) {
		this.nativeName = nativeName;
	}

	/**
	 * The accessor pair keeps the lowercase spelling getNormalname/setNormalname even though the
	 * field is normalName.
	 */
	public String getNormalname() {
		return normalName;
	}

	public void setNormalname(String value) {
		this.normalName = value;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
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
