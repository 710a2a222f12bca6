/*
 * Pairs an error message with a numeric status code and names the known code values as constants.
 * The constructor appends the code to the message, so ("StatusRequestException", 129) yields
 * "StatusRequestException 129", and getStatusCode returns the raw code. MultiSelectException and
 * StatusRequestException each fix the code to one constant, while other callers may pass any long.
 * Because it extends ShowErrorMessageException, handlers for that type or for CortadoException
 * also catch every status error.
 */
package com.vellevio.android.httplibrary.exception;

public class XCBStatusException extends ShowErrorMessageException {

    /**
     * Codes are long to match the stored field; nothing ties a thrown code to this list, so other
     * values pass through unchanged.
     */
    public static final long ERR_FILE_NOT_FOUND = 2;
    public static final long ERR_PROJECT_NOT_FOUND = 4312;
    public static final long ERR_DISK_QUOTA_EXCEEDED = 1295; // 0x50f
    public static final long ERR_ACCESS_DENIED = 5;
    /**
     * The ERR_SERVER_ group runs consecutively from 801 to 809.
     */
    public static final long ERR_SERVER_FILE_NOT_FOUND = 801;
    public static final long ERR_SERVER_DIRECTORY_NOT_FOUND = 802;
    public static final long ERR_SERVER_ERROR_IN_REQUEST = 803;
    public static final long ERR_SERVER_PRINTER_NOT_FOUND = 804;
    public static final long ERR_SERVER_WRONG_FILE_NAME = 805;
    public static final long ERR_SERVER_WRONG_PRINTER_NAME = 806;
    public static final long ERR_SERVER_REGISTRY_KEY_NOT_SET = 807;
    public static final long ERR_SERVER_FILE_LOCKED = 808;
    public static final long ERR_SERVER_FILEISEMPTY = 809;
    /**
     * The codes from 850 to 881 form one consecutive range, with one value per name.
     */
    public static final long ERR_INCORRECT_DOC_TYPE = 850;
    public static final long ERR_CANNOT_RECOGNIZE_DOCUMENT = 851;
    public static final long ERR_CREATING_PROCESS = 852;
    public static final long ERR_READING_REGISTRY = 853;
    public static final long ERR_FETCH_FILE_UNKNOWN_PROTOCOL = 854;
    public static final long ERR_FETCH_FILE_FILE_NOT_FOUND = 855;
    public static final long ERR_CONFIG_ENTRY_NOT_FOUND = 856;
    public static final long ERR_NO_PRINT_INFO_FOR_DOCUMENT = 857;
    public static final long ERR_PRINTER_TIMEOUT_EXPIRED = 858;
    public static final long ERR_STARTPROCESS_RESPONSE_TIMEOUT_EXPIRED = 859;
    public static final long ERR_CANTREADSTARTPROCESSRESPONSE = 860;
    public static final long ERR_EMPTYEVENTNAME = 861;
    public static final long ERR_MULTIUSERDATA_NOT_INITIALISED = 862;
    public static final long ERR_MULTIUSERDATA_USERSUNDEFINED = 863;
    public static final long ERR_NOFREECONTEXT_AVAILABLE = 864;
    public static final long ERR_CONF_NO_DEFAULT_PRINTER_SPECIFIED = 865;
    public static final long ERR_FAXSEND_WRONGFAXNUMBER = 866;
    public static final long ERR_FAXSEND_EXCEPTIONININIT = 867;
    public static final long ERR_FAXSEND_NOTALLOWED = 868;
    public static final long ERR_FAXSEND_ILLEGALNUMBER = 869;
    public static final long ERR_PROGRAM_VERSION = 870;
    public static final long ERR_INVALID_HOTSPOTCODE = 871;
    public static final long ERR_REQ_HEADER_NOTCOMPLETE = 872;
    public static final long ERR_PARSING_REQ_HEADER = 873;
    public static final long ERR_PARSING_REQ_TEXT = 874;
    public static final long ERR_INVALID_VERB_PARAMETERS = 875;
    public static final long ERR_INVALID_PARAMETER_COMBINATION = 876;
    public static final long ERR_PRINTFUNC_HANDLED_EXTERNALLY = 877;
    public static final long ERR_CONFREQ_HANDLED_EXTERNALLY = 878;
    public static final long ERR_VERB_NOTSUPPORTED = 879;
    public static final long ERR_PREV_UNFINISHED = 880;
    public static final long ERR_FEAT_NOT_ALLOWED = 881;
    public static final long ERR_URL_NOT_FOUND = 12007;
    public static final long ERR_LICENSE_QUOTA_EXCEEDED = 1395; // 0x573
    /**
     * The mail codes span 889 to 894, with ERROR_NOT_SUPPORTED declared among them.
     */
    public static final long ERR_SENDMAIL_SOCKET = 889;
    public static final long ERROR_NOT_SUPPORTED = 50;
    public static final long ERR_SENDMAIL_ARGUMENT = 890;
    public static final long ERR_SENDMAIL_SERVERCONNECTION = 891;
    public static final long ERR_SENDMAIL_SENDMESSFAILED = 892;
    public static final long ERR_SENDMAIL_SENDMESSFAILED_UNKNOWN = 893;
    public static final long ERR_SENDMAIL_SENDMESSFAILED_NONLOCALMAIL = 894;
    /**
     * MultiSelectException passes this as its fixed code.
     */
    public static final long ERR_SHARE_SENDMESSFAILED = 1627;
    /**
     * StatusRequestException passes this as its fixed code.
     */
    public static final long ERR_JOB_IN_PROGRESS = 129;
    public static final long ERR_CTX_LICENCSE_EXPIRED = 7056;
    private static final long serialVersionUID = -2055801545795456011L;
    /**
     * Set once by the constructor and not changed afterwards within this class.
     */
    private long m_lErrorCode;

    /**
     * The message joins s and lCode with one space, so ("X", 5) becomes "X 5".
     */
    public XCBStatusException(String s, long lCode) {
        super(s + " " + lCode);
        m_lErrorCode = lCode;
    }

    /**
     * Returns the raw code without the message text.
     */
    public long getStatusCode() {
        return m_lErrorCode;
    }

}
