/*
 * Holds one update-check reply read from JSON by Gson, with each public field filled from the key
 * named in its @SerializedName.
 */
package com.briravik.android.calling.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

public class UpdateResponse
{
	@SerializedName("downloadUrl")
	@Since(1.0)
	@Expose
	public String downloadUrl;
	
	@SerializedName("filename")
	@Since(1.0)
	@Expose
	public String filename;
	
	@SerializedName("md5")
	@Since(1.0)
	@Expose
	public String md5;
	
	@SerializedName("versionCode")
	@Since(1.0)
	@Expose
	public int versionCode;
	
	@SerializedName("versionName")
	@Since(1.0)
	@Expose
	public String versionName;
	
	/**
	 * Reads the JSON key description, not desc.
	 */
	@SerializedName("description")
	@Since(1.0)
	@Expose
	public String desc;
	
	@SerializedName("forceNotify")
	@Since(1.0)
	@Expose
	public int forceNotify;
	
	@SerializedName("canCancel")
	@Since(1.0)
	@Expose
	public boolean canCancel;
	
	/**
	 * Stays "0" when the reply has no size key, because the field initializer runs before Gson
	 * fills the fields.
	 */
	@SerializedName("size")
	@Since(1.0)
	@Expose
	public String size = "0";
}
