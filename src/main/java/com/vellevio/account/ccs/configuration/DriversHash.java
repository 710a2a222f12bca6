/*
 * Holds the three string values of the configuration's Drivers section, bound by Jackson from the
 * PrinterDynamic, PrinterStatic and PrinterFull keys. Plain getters and setters expose them, and
 * unknown keys in that section are skipped.
 */
package com.vellevio.account.ccs.configuration;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonDataModel
public class DriversHash {
	@JsonProperty("PrinterDynamic")
	private String mDynamicHash;
	@JsonProperty("PrinterStatic")
	private String mStaticHash;
	@JsonProperty("PrinterFull")
	private String mFullHash;

	public String getDynamicHash() {
		return mDynamicHash;
	}
	public void setDynamicHash(String aDynamicHash) {
		mDynamicHash = aDynamicHash;
	}
	public String getStaticHash() {
		return mStaticHash;
	}
	public void setStaticHash(String aStaticHash) {
		mStaticHash = aStaticHash;
	}
	public String getFullHash() {
		return mFullHash;
	}
	public void setFullHash(String aFullHash) {
		mFullHash = aFullHash;
	}

}
