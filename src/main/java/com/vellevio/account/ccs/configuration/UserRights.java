/*
 * Reads four bit-mask fields from the GUI section of the configuration as feature switches. SHOW
 * and SHOWRST hold features to display, DENY holds operations to forbid, and PPARAMS is kept as a
 * raw number. Each isXEnabled helper passes one BITMASK_SHOW constant to checkShowFlag, optionally
 * merging in the restricted set. Each isXAllowed helper negates checkDenyFlag for one BITMASK_DENY
 * constant. A missing DENY value (0) therefore allows everything, and a missing SHOW value reports
 * every feature as disabled. convertHexStringToInteger is a standalone parser for hex text and
 * does not touch the fields.
 */
package com.vellevio.account.ccs.configuration;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonDataModel
public class UserRights {

	/**
	 * Bits of the BITMASK_SHOW_ constants; a set bit means that feature is shown.
	 */
	@JsonProperty("SHOW")
	private long showFlags;
	/**
	 * Bits of the BITMASK_DENY_ constants; a set bit forbids that operation.
	 */
	@JsonProperty("DENY")
	private long denyFlags;
	@JsonProperty("PPARAMS")
	private long printParamFlags;
	/**
	 * Extra show bits, merged into showFlags only when a helper is called with checkRestricted
	 * true.
	 */
	@JsonProperty("SHOWRST")
	private long showRestrictedFlags;

	/////////////////
	// Show flags
	/** Show remote directory */
	public static final long BITMASK_SHOW_REMOTEDIR = 0x00000001;
	/** Show printer search */
	public static final long BITMASK_SHOW_PRINTERSEARCH = 0x00000002;
	/** Show advanced printer search */
	public static final long BITMASK_SHOW_PRINTERSEARCHEX = 0x00000004;
	/** Show print with driver */
	public static final long BITMASK_SHOW_PRINTBYDRIVER = 0x00000008;
	/** Show one time password */
	public static final long BITMASK_SHOW_ONETIMEPW = 0x00000010;
	/** Show print by WiFi */
	public static final long BITMASK_SHOW_WIFIPRINT = 0x00000020;
	/** Show transmit of GPS location data */
	public static final long BITMASK_SHOW_GPS = 0x00000040;
	/** Show server enterprise search */
	public static final long BITMASK_SHOW_ENTERPRISESEARCH = 0x00000080;
	/** Force download of PDF file */
	public static final long BITMASK_SHOW_FORCEPDFDOWNLOAD = 0x00000100;
	/** Show "memorize password" option */
	public static final long BITMASK_SHOW_ALLOWPWSAVE = 0x00000200;
	/** Show change domain password */
	public static final long BITMASK_SHOW_CHANGEDOMAINPASSWORD = 0x00000400;
	/** Auto up-/download feature */
	public static final long BITMASK_SHOW_REPLICANTS = 0x00010000;
	/** Show thumbnails */
	public static final long BITMASK_SHOW_THUMBS = 0x00020000;
	/** Print by HTTP */
	public static final long BITMASK_SHOW_HTTPPRINT = 0x00040000;
	/** Show print test page */
	public static final long BITMASK_SHOW_TESTPAGE = 0x00080000;
	/** Show the connected printers */
	public static final long BITMASK_SHOW_CONNECTED_PRINTERS = 0x00100000;
	/** Use Exchange */
	public static final long BITMASK_SHOW_MS_EXCHANGE = 0x00200000;
	/** Secure browser */
	public static final long BITMASK_SHOW_SECUREBROWSE = 0x00400000;
	/** Show offline password */
	public static final long BITMASK_SHOW_OFFLINEPW = 0x00800000;
	/** Show generate public link */
	public static final long BITMASK_SHOW_GENERATE_PUBLIC_LINK = 0x02000000;
	/** Show allow operations */
	public static final long BITMASK_ALLOW_OPS = 0x01000000;
	/**
	 * Show allow operations for relationships other than members (aka externals).
	 */
	public static final long BITMASK_ALLOW_OPS_WITH_EXTERNALS = 0x00001000;

	/** Show comment option */
	public static final long BITMASK_SHOW_COMMENTS = 0x04000000;

	///// Deny Flags

	/** Disable send by mail */
	public static final long BITMASK_DENY_SENDBYMAIL = 0x00001;
	/** Disable download */
	public static final long BITMASK_DENY_DOWNLOAD = 0x00002;
	/** Disable MIME download */
	public static final long BITMASK_DENY_MIMEDOWNLOAD = 0x00004;
	/** Disable upload */
	public static final long BITMASK_DENY_UPLOAD = 0x00008;
	/** Disable preview */
	public static final long BITMASK_DENY_PREVIEW = 0x00010;
	/** Disable printing */
	public static final long BITMASK_DENY_PRINTING = 0x00020;
	/** Disable WebDAV */
	public static final long BITMASK_DENY_WEBDAV = 0x00040;
	/** Disable delete operation */
	public static final long BITMASK_DENY_DELETE = 0x00080;
	/** Disable export operation */
	public static final long BITMASK_DENY_EXPORT = 0x00100;
	/** Disable save local password */
	public static final long BITMASK_DENY_DISALLOWPWSAVE = 0x00200;
	/** Disable Android print */
	public static final long BITMASK_DENY_ANDROID_PRINT = 0x00400;
	/** Disallow direct printing flag */
	public static final long BITMASK_DENY_DIRECTPRINTING = 0x10000;
	/** Disallow internet browsing */
	public static final long BITMASK_DENY_INTERNETBROWSING = 0x20000;
	/** Disable auto up-/download feature */
	public static final long BITMASK_DENY_AUTO_UP_DOWNLOAD = 0x40000;

	// constants
	private final String HEX_PREFIX = "0x";

	// Getter / Setter

	public long getShowFlags() {
		return showFlags;
	}

	public void setShowFlags(long showFlags) {
		this.showFlags = showFlags;
	}

	public long getDenyFlags() {
		return denyFlags;
	}

	public void setDenyFlags(long denyFlags) {
		this.denyFlags = denyFlags;
	}

	public long getShowRestrictedFlags() {
		return showRestrictedFlags;
	}

	public void setShowRestrictedFlags(long showRestrictedFlags) {
		this.showRestrictedFlags = showRestrictedFlags;
	}

	public long getPrintParamFlags() {
		return printParamFlags;
	}

	public void setPrintParamFlags(long printParamFlags) {
		this.printParamFlags = printParamFlags;
	}

	// Helper
	public boolean isRemoteDirectoryEnabled(boolean checkRestricted) {
		// All isXEnabled helpers work this way. With showFlags 0x1 and showRestrictedFlags 0x2,
		// isRemoteDirectoryEnabled(false) is true and isPrinterSearchEnabled(false) is false.
		// isPrinterSearchEnabled(true) is true, because bit 0x2 is then included.
		return checkShowFlag(BITMASK_SHOW_REMOTEDIR, checkRestricted);
	}

	public boolean isPrinterSearchEnabled(boolean checkRestricted) {
		return checkShowFlag(BITMASK_SHOW_PRINTERSEARCH, checkRestricted);
	}

	public boolean isAdvancedPrinterSearchEnabled(boolean checkRestricted) {
		return checkShowFlag(BITMASK_SHOW_PRINTERSEARCHEX, checkRestricted);
	}

	public boolean isPrintByDriverEnabled(boolean checkRestricted) {
		return checkShowFlag(BITMASK_SHOW_PRINTBYDRIVER, checkRestricted);
	}

	public boolean isOneTimePasswordEnabled(boolean checkRestricted) {
		return checkShowFlag(BITMASK_SHOW_ONETIMEPW, checkRestricted);
	}

	public boolean isPrintByWifiEnabled(boolean checkRestricted) {
		return checkShowFlag(BITMASK_SHOW_WIFIPRINT, checkRestricted);
	}

	public boolean isTransmitLocationDataEnabled(boolean checkRestricted) {
		return checkShowFlag(BITMASK_SHOW_GPS, checkRestricted);
	}

	public boolean isEnterpriseSearchEnabled(boolean checkRestricted) {
		return checkShowFlag(BITMASK_SHOW_ENTERPRISESEARCH, checkRestricted);
	}

	public boolean isForcePDFDownloadEnabled(boolean checkRestricted) {
		return checkShowFlag(BITMASK_SHOW_FORCEPDFDOWNLOAD, checkRestricted);
	}

	public boolean isSavePasswordLocallyEnabled(boolean checkRestricted) {
		// Reads bit 0x200 of SHOW. isSavePasswordLocallyAllowed reads bit 0x200 of DENY, a
		// separate field, so the two answers can differ and neither helper consults the other.
		return checkShowFlag(BITMASK_SHOW_ALLOWPWSAVE, checkRestricted);
	}

	public boolean isChangeDomainPasswordEnabled(boolean checkRestricted) {
		return checkShowFlag(BITMASK_SHOW_CHANGEDOMAINPASSWORD, checkRestricted);
	}

	public boolean isAutoUpDownloadEnabled(boolean checkRestricted) {
		// The SHOW bit 0x10000 is independent of the DENY bit 0x40000 that isAutoUpDownloadAllowed
		// tests.
		return checkShowFlag(BITMASK_SHOW_REPLICANTS, checkRestricted);
	}

	public boolean isShowThumbnailsEnabled(boolean checkRestricted) {
		return checkShowFlag(BITMASK_SHOW_THUMBS, checkRestricted);
	}

	public boolean isPrintByHTTPEnabled(boolean checkRestricted) {
		return checkShowFlag(BITMASK_SHOW_HTTPPRINT, checkRestricted);
	}

	public boolean isPrintTestPageEnabled(boolean checkRestricted) {
		return checkShowFlag(BITMASK_SHOW_TESTPAGE, checkRestricted);
	}

	public boolean isConnectedPrintersEnabled(boolean checkRestricted) {
		return checkShowFlag(BITMASK_SHOW_CONNECTED_PRINTERS, checkRestricted);
	}

	public boolean isMSExchnageEnabled(boolean checkRestricted) {
		return checkShowFlag(BITMASK_SHOW_MS_EXCHANGE, checkRestricted);
	}

	public boolean isSecureBrowserEnabled(boolean checkRestricted) {
		return checkShowFlag(BITMASK_SHOW_SECUREBROWSE, checkRestricted);
	}

	public boolean isOfflinePasswordEnabled(boolean checkRestricted) {
		return checkShowFlag(BITMASK_SHOW_OFFLINEPW, checkRestricted);
	}

	public boolean isGeneratePublicLinkEnabled(boolean checkRestricted) {
		return checkShowFlag(BITMASK_SHOW_GENERATE_PUBLIC_LINK, checkRestricted);
	}

	public boolean isOpsEnabled(boolean checkRestricted) {
		// Bit 0x01000000. The externals variant below uses bit 0x1000, which also lives in the
		// SHOW field, not in DENY.
		return checkShowFlag(BITMASK_ALLOW_OPS, checkRestricted);
	}

	public boolean isOpsWithExternalsEnabled(boolean checkRestricted) {
		return checkShowFlag(BITMASK_ALLOW_OPS_WITH_EXTERNALS, checkRestricted);
	}

	public boolean isCommentsEnabled(boolean checkRestricted) {
		return checkShowFlag(BITMASK_SHOW_COMMENTS, checkRestricted);
	}

	public boolean isSendByMailAllowed() {
		// All isXAllowed helpers negate checkDenyFlag. With denyFlags 0x22, sending by mail is
		// allowed because 0x22 & 0x1 is 0, while download (0x2) and printing (0x20) are denied.
		return !checkDenyFlag(BITMASK_DENY_SENDBYMAIL);
	}

	public boolean isDownloadAllowed() {
		return !checkDenyFlag(BITMASK_DENY_DOWNLOAD);
	}

	public boolean isMIMEDownloadAllowed() {
		return !checkDenyFlag(BITMASK_DENY_MIMEDOWNLOAD);
	}

	public boolean isUploadAllowed() {
		return !checkDenyFlag(BITMASK_DENY_UPLOAD);
	}

	public boolean isPreviewAllowed() {
		return !checkDenyFlag(BITMASK_DENY_PREVIEW);
	}

	public boolean isPrintingAllowed() {
		return !checkDenyFlag(BITMASK_DENY_PRINTING);
	}

	public boolean isWebDAVAllowed() {
		return !checkDenyFlag(BITMASK_DENY_WEBDAV);
	}

	public boolean isDeleteRemoteFilesAllowed() {
		return !checkDenyFlag(BITMASK_DENY_DELETE);
	}

	public boolean isExportRemoteFilesAllowed() {
		return !checkDenyFlag(BITMASK_DENY_EXPORT);
	}

	public boolean isSavePasswordLocallyAllowed() {
		return !checkDenyFlag(BITMASK_DENY_DISALLOWPWSAVE);
	}

	public boolean isDirectPrintingAllowed() {
		return !checkDenyFlag(BITMASK_DENY_DIRECTPRINTING);
	}

	public boolean isBrowsingAllowed() {
		return !checkDenyFlag(BITMASK_DENY_INTERNETBROWSING);
	}

	public boolean isAutoUpDownloadAllowed() {
		return !checkDenyFlag(BITMASK_DENY_AUTO_UP_DOWNLOAD);
	}

	public boolean isAndroidPrintAllowed() {
		return !checkDenyFlag(BITMASK_DENY_ANDROID_PRINT);
	}

	// Convert
	public int convertHexStringToInteger(String hex) {
		// Finds the first "0x" anywhere in the text, and only a lower-case x matches. Text without
		// it, such as "1F", is parsed whole and gives 31, while "0X1F" is parsed whole and fails.
		int hexIndex = hex.indexOf(HEX_PREFIX);
		String hexNumbersString = hex;
		// The prefix is stripped only when at least one character follows it, and everything
		// before it is dropped too. "0x1F" becomes "1F" (31) and "ab0x10" becomes "10" (16), but a
		// bare "0x" is left as is and fails to parse.
		if (hexIndex >= 0 && (hexIndex + HEX_PREFIX.length() < hex.length())) {
			hexNumbersString = hex.substring(hexIndex + HEX_PREFIX.length());
		}
		int value = 0;
		try {
			// Integer.parseInt with radix 16 accepts at most 7FFFFFFF, so "FFFFFFFF" throws. Like
			// any other parse failure, the stack trace is printed and 0 is returned, the same
			// result as for the text "0".
			value = Integer.parseInt(hexNumbersString, 16);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		return value;
	}

	// Helper
	private boolean checkShowFlag(long flag, boolean checkRestricted) {
		// Starts from the SHOW bits alone and ORs in the restricted set only on request, so that
		// set can add features but never remove one.
		long flags = showFlags;
		if (checkRestricted) {
			flags = showFlags | showRestrictedFlags;
		}
		// Any overlap counts, so for a multi-bit mask one set bit would be enough, whereas
		// checkDenyFlag needs every bit of its mask. Every mask used in this class has a single
		// bit, so the two tests behave alike for them.
		return ((flag & flags) != 0);
	}

	private boolean checkDenyFlag(long flag) {
		// True only when every bit of the mask is set in DENY.
		return ((denyFlags & flag) == flag);
	}

}
