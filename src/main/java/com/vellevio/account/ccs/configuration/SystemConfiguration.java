/*
 * Holds the System section of the configuration, bound by Jackson from upper-case keys such as
 * DBG, VALIDITY, HOST and FILEEXT into plain fields with getters and setters. Absent numeric keys
 * stay 0 and absent strings stay null. VALIDITY feeds Configuration.updateValidTo, and FILEEXT is
 * also offered as a split list for the extension check.
 */
package com.vellevio.account.ccs.configuration;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.vellevio.android.httplibrary.util.GenericUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonDataModel
public class SystemConfiguration {

	/**
	 * Separator for FILEEXT entries. This list is split on ';', unlike the ':' that FolderType and
	 * ShellObject use.
	 */
	private final static String DIVIDER = ";";
	@JsonProperty("DBG")
	private int mDebugLevel;
	@JsonProperty("BW")
	private int mBandWidth;
	@JsonProperty("PACKETSIZE")
	private int mPacketSize;
	@JsonProperty("RECONNECT")
	private int mReconnect;
	/**
	 * Lifetime in seconds, which Configuration.updateValidTo adds to the current epoch seconds.
	 * With 0 the configuration expires at once, because isValid compares with a strict less-than.
	 */
	@JsonProperty("VALIDITY")
	private int mValidity;
	@JsonProperty("HOST")
	private String mHost;
	@JsonProperty("HOSTEX")
	private String mHostEx;
	@JsonProperty("CONNECT")
	private String mConnectURL;
	@JsonProperty("CONNECTEX")
	private String mConnectExURL;
	@JsonProperty("TESTIV")
	private int mKeepAliveCircle;
	@JsonProperty("TOOPENPRINTER")
	private int mTimeoutOpenPrinter;
	@JsonProperty("TOOPRINT")
	private int mTimeoutPrint;
	@JsonProperty("FILEEXT")
	private String mServerAcceptedFileExtensions;

	public int getDebugLevel() {
		return mDebugLevel;
	}
	public void setDebugLevel(int aDebugLevel) {
		mDebugLevel = aDebugLevel;
	}
	public int getBandWidth() {
		return mBandWidth;
	}
	public void setBandWidth(int aBandWidth) {
		mBandWidth = aBandWidth;
	}
	public int getPacketSize() {
		return mPacketSize;
	}
	public void setPacketSize(int aPacketSize) {
		mPacketSize = aPacketSize;
	}
	public String getConnectURL() {
		return mConnectURL;
	}
	public void setConnectURL(String connectURL) {
		mConnectURL = connectURL;
	}
	public String getConnectExURL() {
		return mConnectExURL;
	}
	public void setConnectExURL(String connectExURL) {
		mConnectExURL = connectExURL;
	}
	public int getKeepAliveCircle() {
		return mKeepAliveCircle;
	}
	public void setKeepAliveCircle(int aKeepAliveCircle) {
		mKeepAliveCircle = aKeepAliveCircle;
	}
	public int getTimeoutOpenPrinter() {
		return mTimeoutOpenPrinter;
	}
	public void setTimeoutOpenPrinter(int aTimeoutOpenPrinter) {
		mTimeoutOpenPrinter = aTimeoutOpenPrinter;
	}
	public int getTimeoutPrint() {
		return mTimeoutPrint;
	}
	public void setTimeoutPrint(int aTimeoutPrint) {
		mTimeoutPrint = aTimeoutPrint;
	}
	public String getServerAcceptedFileExtensionsAsString() {
		return mServerAcceptedFileExtensions;
	}
	public void setServerAcceptedFileExtensionsAsString(String aServerAcceptedFileExtensions) {
		mServerAcceptedFileExtensions = aServerAcceptedFileExtensions;
	}
	public List<String> getServerAcceptedFileExtensionsAsList() {
		// The split is redone on every call, so a value set through
		// setServerAcceptedFileExtensionsAsString takes effect immediately.
		return GenericUtils.splitStringByDivider(mServerAcceptedFileExtensions, DIVIDER);
	}
	public String getHost() {
		return mHost;
	}
	public void setHost(String aHost) {
		mHost = aHost;
	}
	public String getHostEx() {
		return mHostEx;
	}
	public void setHostEx(String aHostEx) {
		mHostEx = aHostEx;
	}
	public int getReconnect() {
		return mReconnect;
	}
	public void setReconnect(int aReconnect) {
		mReconnect = aReconnect;
	}
	public int getValidity() {
		return mValidity;
	}
	public void setValidity(int aValidity) {
		mValidity = aValidity;
	}


	// Helper
	public boolean isExtensionAcceptedByServer(String extension) {
		// List.contains compares with equals, so the argument must equal one of the pieces exactly
		// as the split returns it.
		return getServerAcceptedFileExtensionsAsList().contains(extension);
	}

}
