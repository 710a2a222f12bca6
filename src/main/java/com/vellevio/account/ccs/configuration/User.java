/*
 * Holds the User section of the configuration: the TPUID, password expiry value, logged-in user
 * count and attachment size limit, all bound by Jackson. The limit is stored in megabytes and is
 * also offered in bytes.
 */
package com.vellevio.account.ccs.configuration;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonDataModel
public class User {

	@JsonProperty("TPUID")
	private String mUID;
	@JsonProperty("PWEXPIRATIONDATE")
	private long mPasswordExpirationDate;
	@JsonProperty("$LoggedUserCount")
	private int mLoggedUserCount;

	/**
	 * In megabytes; 5 stays in place when ATTACHMENTSIZEMAX is missing.
	 */
	@JsonProperty("ATTACHMENTSIZEMAX")
	private long maxAttachmentSize = 5;

	public long getPasswordExpirationDate() {
		return mPasswordExpirationDate;
	}

	public void setPasswordExpirationDate(long aPasswordExpirationDate) {
		mPasswordExpirationDate = aPasswordExpirationDate;
	}

	public int getLoggedUserCount() {
		return mLoggedUserCount;
	}

	public void setLoggedUserCount(int aLoggedUserCount) {
		mLoggedUserCount = aLoggedUserCount;
	}

	public String getUID() {
		return mUID;
	}

	public void setUID(String aUID) {
		mUID = aUID;
	}

	public long getMaxAttachmentSizeInMByte() {
		return maxAttachmentSize;
	}

	public long getMaxAttachmentSizeInByte() {
		// The arithmetic is long from the first factor on, so it cannot overflow int: 5 MB gives 5
		// * 1024 * 1024 = 5,242,880 bytes.
		return (maxAttachmentSize * 1024 * 1024);
	}

}
