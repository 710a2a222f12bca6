/*
 * Holds the shared constants for talking to the server: timeouts, HTTP method names, request and
 * response header names, notification bit values, lock reasons, JSON command and parameter keys,
 * print settings and URL paths. It declares no methods. Implementing classes such as
 * ConnectionErrorHandler use the constants by simple name, which is how that handler reads the
 * status, notify and job headers. Several names hold the same string value, so a value alone does
 * not identify one constant.
 */
package com.vellevio.android.httplibrary.request;

/**
 * A file with server specific headers and parameters
 */
public interface ServerParams {

	/**
	 * 60 * 1000 is 60000, one minute when read as milliseconds; TIMEOUT_CONF below is half that,
	 * 30000.
	 */
	public static final int TIMEOUT = 60 * 1000;
    public static final int TIMEOUT_CONF = 30 * 1000;

	public static final String ENCODING_UTF8 = "utf-8";
	public static final String CONNECTION_CLOSE = "close";
	/**
	 * Method names are upper case, as HttpURLConnection.setRequestMethod accepts only such names;
	 * CONNECTION_CLOSE is a value for the header named by HEADER_CONNECTION.
	 */
	public static final String HTTP_DELETE = "DELETE";
	public static final String HTTP_POST = "POST";
	public static final String HTTP_GET = "GET";

	// Server headers
	public static final String HEADER_CONTENT_RANGE = "Content-Range";
	public static final String HEADER_CONTENT_LENGTH = "Content-Length";
	public static final String HEADER_CONTENT_TYPE = "Content-Type";
	public static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
	public static final String HEADER_CONTENT_DISPOSITION = "Content-Disposition";
	/**
	 * Two single quotes form the separator in an extended Content-Disposition file name such as
	 * filename*=UTF-8''report.pdf, where the text after it is the encoded name.
	 */
	public static final String HEADER_CONTENT_DISPOSITION_DIVIDER = "''";
	/**
	 * ConnectionErrorHandler reads X-JobID when the XCB status is 0x81 and does not read
	 * X-JobStatus.
	 */
	public static final String HEADER_JOB_STATUS = "X-JobStatus";
	public static final String HEADER_JOB_ID = "X-JobID";
	public static final String HEADER_X_CB_CLIENT_INFO = "X-CBClientInfo";
	/**
	 * X-CBStatus is parsed with Integer.decode, so it may arrive in decimal or 0x hex; when absent
	 * the handler uses -1.
	 */
	public static final String HEADER_X_CBSTATUS = "X-CBStatus";
	/** Occurs when server needs to notify client of a 'situation' */
	public static final String HEADER_CORTADO_NOTIFY = "X-Notify";
	/** Reason of a lock situation */
	public static final String HEADER_CORTADO_NOTIFY_REASON = "X-LockReason";
	/**
	 * X-Password and X-Email carry account data in headers; HEADER_AUTHORIZATION pairs with
	 * AUTHENTICATION_BASIC below, whose value ends in a space so the encoded credentials can
	 * follow it directly.
	 */
	public static final String HEADER_X_PASSWORD = "X-Password";
	public static final String HEADER_X_EMAIL = "X-Email";
	public static final String HEADER_AUTHORIZATION = "Authorization";
	public static final String HEADER_USER_AGENT = "User-Agent";
	public static final String HEADER_META_DATA = "X-Metadata";
	public static final String HEADER_RANGE = "Range";
	public static final String HEADER_X_DEVICE_ID = "X-DeviceID";
	public static final String HEADER_ACCEPT = "Accept";
	public static final String HEADER_X_TOKEN = "X-Token";
	public static final String HEADER_X_TOKEN_VALID_UNTIL = "X-TokenValidUntil";
	public static final String HEADER_X_TOKENTYPE = "X-TokenType";
	public static final String HEADER_X_FINDID = "X-FindId";
	public static final String HEADER_X_FINDTIME = "X-FindTime";
	public static final String HEADER_X_FINDSTATUS = "X-FindStatus";
	/**
	 * The X-TID header name; PARAM_TRANSACTION_ID and VALUE_STATUS_MODE_TID both use the text
	 * "tid", one as a key and one as a value.
	 */
	public static final String HEADER_TRANSACTION_ID = "X-TID";
	public static final String HEADER_X_RESULT = "X-Result";
	public static final String HEADER_X_FILETIME = "X-Filetime";
    public static final String HEADER_ETAG = "Etag";
    public static final String HEADER_IF_NONE_MATCH = "If-None-Match";
    public static final String HEADER_FRAGMENT_SIZE = "X-FragSize";
    public static final String HEADER_CONNECTION = "Connection";

    /**
     * The multipart prefix ends right before the boundary token, so the boundary is appended with
     * no separator, for example the prefix followed by "abc123".
     */
    public static final String MIME_JSON = "application/json";
    public static final String PREFIX_MULTIPART_WITH_BOUNDARY = "multipart/form-data; boundary=";
	/**
	 * ISO-8859-1 maps each character from 0 to 255 to one byte, so characters above 255 have no
	 * byte in this charset.
	 */
	public static final String PASSWORD_ENCODING = "iso-8859-1";
	public static final String AUTHENTICATION_BASIC = "Basic ";

	/**
	 * A login happened
	 */
	public static final long BITMASK_NOTIFY_ASKPW = 4l;
	/**
	 * Admin clicked on lock button
	 */
	public static final long BITMASK_NOTIFY_LOCK = 2l;
	/**
	 * Admin clicked on selective wipe button
	 */
	public static final long BITMASK_NOTIFY_SELECTIVE_WIPE = 1l;
	/**
	 * Configuration changed on server. Client needs to reload configuration.
	 */
	public static final long BITMASK_NOTIFY_RELOAD_CONFIGURATION = 8l;

	/**
	 * The notify bits above are 1, 2, 4 and 8, one bit each, so one header value may combine them;
	 * ConnectionErrorHandler compares with 8 by equality. The lock reasons here, with 128 and 256
	 * below, cover every single bit from 1 to 4096 and are kept as decimal strings. Comparing them
	 * with the long parsed from X-LockReason needs a conversion, and a combined reason such as 3
	 * matches none of them.
	 */
	public static final String NOTIFY_REASON_LOCK_BY_ADMIN = "1";
	public static final String NOTIFY_REASON_LOCK_MAX_LOGON_COUNT = "2";
	public static final String NOTIFY_REASON_LOCK_MAX_INACTIVITY_TIME = "4";
	public static final String NOTIFY_REASON_LOCK_BLACK_LISTED_APP = "8";
	public static final String NOTIFY_REASON_LOCK_MANDATORY_PROFILE_REMOVED = "16";
	public static final String NOTIFY_REASON_LOCK_ENCRYPTION_PENDING = "32";
	public static final String NOTIFY_REASON_LOCK_ROOTED = "64";
	public static final String NOTIFY_REASON_LOCK_APPLE_FEEDBACK = "512";
	public static final String NOTIFY_REASON_LOCK_MAX_DEVICE_COUNT_REACHED = "1024";
	public static final String NOTIFY_REASON_LOCK_DEVICE_NOT_MEET_REQUIREMENTS = "2048";
	public static final String NOTIFY_REASON_LOCK_PASSWORD_NOT_COMPLIANT = "4096";
	/**
	 * lock reason 128
	 */
	public static final String NOTIFY_REASON_LOCK_MANDATORY_APP_NOT_INSTALLED = "128";
	/**
	 * lock reason 256
	 */
	public static final String NOTIFY_REASON_LOCK_DEVICE_REMOVAL_PENDING = "256";

	/**
	 * Top-level key names of a JSON request body, one for the command and one for its arguments.
	 */
	public static final String JSON_CMD = "cmd";
	public static final String JSON_PARAMS = "params";

	// Flags to control overwriting of files
	/** Don't overwrite */
	public static final int OVERWRITE_DONT = 0;
	/** Overwrite forcefully */
	public static final int OVERWRITE_FORCE = 1;
	/** Rename new file to: filename (1).ext */
	public static final int OVERWRITE_NEW_NAME = 2;
	/** Rename new file to: filename (newer!).ext */
	public static final int OVERWRITE_NEW_VERSION = 3;
	
	/**
	 * The access-rights flag is the string "1" or "0", not a boolean.
	 */
	public static final String PROP_RETRIEVE_ACCESS_RIGHTS = "1";
	public static final String PROP_DONT_RETRIEVE_ACCESS_RIGHTS = "0";

    //Print properties
    public static final int PROP_PRINT_PAPER_AUTO = 0;
    /**
     * Paper codes are not consecutive: auto 0, letter 1, A3 8, A4 9, and other sizes have no
     * constant here.
     */
    public static final int PROP_PRINT_PAPER_LETTER = 1;
    public static final int PROP_PRINT_PAPER_A3 = 8;
    public static final int PROP_PRINT_PAPER_A4 = 9;

    public static final int PROP_PRINT_RESOLUTION_AUTO = 0;
    /**
     * Draft resolution is -1, below the auto value 0.
     */
    public static final int PROP_PRINT_RESOLUTION_DRAFT = -1;

    public static final int PROP_PRINT_COLOR_MONOCHROME = 1;
    public static final int PROP_PRINT_COLOR_COLOR = 2;

    /**
     * Duplex and orientation codes start at 1: simplex 1, long edge 2, short edge 3; portrait 1,
     * landscape 2.
     */
    public static final int PROP_PRINT_DUPLEX_LONG_EDGE = 2;
    public static final int PROP_PRINT_DUPLEX_SHORT_EDGE = 3;
    public static final int PROP_PRINT_SIMPLEX = 1;

    public static final int PROP_PRINT_ORIENTATION_PORTRAIT = 1;
    public static final int PROP_PRINT_ORIENTATION_LANDSCAPE = 2;

    /**
     * Value 4 is a single bit, the only print option flag defined here.
     */
    public static final int PROP_PRINT_DELETE_FILE_AFTER_PRINTING = 4;

	//JSON CMDs
	public static final String CMD_COPY = "copy";
	/**
	 * Command names are short lower-case tokens; CMD_DELETE holds the same text, "delete", as
	 * PARAM_BOOKMARK_DELETE.
	 */
	public static final String CMD_MOVE = "move";
	public static final String CMD_CREATE = "create";
	public static final String CMD_DELETE = "delete";
	public static final String CMD_ZIP = "zip";
	public static final String CMD_ADD_COMMENT = "addcmmnt";
	public static final String CMD_MODIFY_COMMENT = "modcmmnt";
	public static final String CMD_SHARE = "share";
	public static final String CMD_CHANGED_COMMENT = "cmmntchngd";

	//PARAMS
	/** Determines whether or not aShell should be used in a shell call; bool; 1: true,0: false; optional */
	public static final String PARAM_SHELL = "shell";
    /**
     * Several keys share one string: "file" (PARAM_FILE, PARAM_CHECK_FILE), "fldr" (PARAM_FOLDER,
     * PARAM_CHECK_FOLDER, PARAM_PREVIEW_FOLDER) and "proj" (both shared-project GUID keys). A
     * parameter map keyed by these strings merges them into one entry, and the last value put
     * wins.
     */
    public static final String PARAM_FILE = "file";
    public static final String PARAM_DESTINATION_SHARED_PROJECT_GUID = "proj";
    public static final String PARAM_SOURCE_SHARED_PROJECT_GUID = "projsrc";
    public static final String PARAM_SHARED_PROJECT_GUID = "proj";
    public static final String PARAM_SHARED_PROJECT_SAVE = "save";
    public static final String PARAM_MOVE_SRC = "fmvsrc";
    public static final String PARAM_MOVE_DST = "fmvdst";
    public static final String PARAM_CREATE = "fcr";
    public static final String PARAM_DELETE_FILE = "fdel";
    public static final String PARAM_BOOKMARK = "bookmark";
    public static final String PARAM_BOOKMARK_DELETE = "delete";
    public static final String PARAM_FOLDER = "fldr";
    public static final String PARAM_MODIFIED = "modified";
    public static final String PARAM_ADDED = "added";
    public static final String PARAM_DELETED = "deleted";
    public static final String PARAM_CHECK = "check";
    public static final String PARAM_CHECK_FILE = "file";
    public static final String PARAM_CHECK_FOLDER = "fldr";
    public static final String PARAM_CHECK_ID = "id";
    public static final String PARAM_CHECK_TEAM = "team";
    public static final String PARAM_DOWNLOAD_FILE = "fdn";
    public static final String PARAM_RIGHTS = "rights";
    public static final String PARAM_VERSION_FILE = "vrs";
    public static final String PARAM_NOT_MODIFIED = "notmodified";
    public static final String PARAM_DEST = "dest";
    public static final String PARAM_PUBLIC = "everyone";
    public static final String PARAM_USER = "user";
    public static final String PARAM_PROPERTIES = "prop";
    public static final String VALUE_PRINT_GET_DRIVES_MODE_FULL = "full";
    public static final String PARAM_START = "start";
    public static final String PARAM_HTML = "html";
    /**
     * PARAM_STATUS_MODE and PARAM_PRINT_GET_DRIVERS_MODE are both "mode", and PARAM_STATUS_JOB_ID
     * shares "id" with PARAM_CHECK_ID; the same overwrite rule applies if both are put in one map.
     */
    public static final String PARAM_STATUS_MODE = "mode";
    public static final String VALUE_STATUS_MODE_TID = "tid";
    public static final String VALUE_STATUS_MODE_SHELL = "shell";
    public static final String VALUE_STATUS_MODE_PRINT = "print";
    public static final String VALUE_STATUS_MODE_DEVICE = "device";
    public static final String PARAM_STATUS_JOB_ID = "id";
    public static final String PARAM_DEPTH = "depth";
    public static final String VALUE_CHECK_CONFLICT = "conflict";
    public static final String VALUE_CHECK_LOCATION = "location";
    public static final String PARAM_CANCEL = "cancel";
    public static final String PARAM_RUN_AS = "runas";
    public static final String PARAM_USER_TEXT = "usertext";
    public static final String PARAM_SUBJECT = "subject";
    public static final String PARAM_BODY = "body";
    public static final String PARAM_TIMEOUT = "timeout";
    public static final String PARAM_WAIT_FOR_FILE = "waitforfile";
    public static final String PARAM_RUN_AS_X = "runasx";
    public static final String PARAM_SINCE = "since";
    public static final String PARAM_RESOLVE = "resolve";
    public static final String PARAM_FIND = "find";
    /**
     * PARAM_COPY_DST and PARAM_DEST_FILE both hold "fcpdst", and PARAM_SHELL shares "shell" with
     * VALUE_STATUS_MODE_SHELL.
     */
    public static final String PARAM_COPY_SRC = "fcpsrc";
    public static final String PARAM_COPY_DST = "fcpdst";
    public static final String PARAM_FORCE_OVERWRITE = "fovr";
    public static final String PARAM_PREVIEW_FILE = "fprev";
    public static final String PARAM_PREVIEW_FOLDER = "fldr";
    public static final String PARAM_PREVIEW_TPM = "tpm";
    public static final String PARAM_PREVIEW_XRES = "xres";
    public static final String PARAM_PREVIEW_YRES = "yres";
    public static final String PARAM_PREVIEW_PAGENO = "fqppno";
    public static final String PARAM_HANDLE_ARCHIVE = "xzip";
    public static final String PARAM_SEND_TO = "sendto";
    public static final String PARAM_PRINT_STREAM = "stream";
    public static final String PARAM_PRINT_MODEL = "drvx";
    public static final String PARAM_PRINT_DRIVER = "drv";
    public static final String PARAM_PRINT_GET_DRIVERS_MODE = "mode";
    public static final String PARAM_TOKEN_TYPE = "tokentype";
    public static final String PARAM_VALID_UNTIL = "validuntil";
    public static final String PARAM_TRANSACTION_ID = "tid";
    public static final String PARAM_RESPONSE_SCHEMA = "txtschema";
    public static final String PARAM_DEST_FILE = "fcpdst";
    public static final String PARAM_DEST_FOLDER = "fldrdest";
    public static final String PARAM_EXPORT_FORMAT = "export";
    public static final String PARAM_FRMT = "frmt";
    public static final String PARAM_ENUMERATE_COMMENTS = "enumcmmnt";
    public static final String PARAM_FLAGS = "flags";
    public static final String PARAM_COMMENT = "cmmnt";
    public static final String PARAM_COMMENT_ID = "delcmmntid";
    public static final String PARAM_COMMENT_IDS = "commentids";
    public static final String PARAM_FIND_ID = "findid";
    public static final String PARAM_FSTAT = "fstat";
    public static final String PARAM_LOGON_NAME = "logonname";
    public static final String PARAM_LOGON_SERVER = "logonserver";
    public static final String PARAM_REG_MAIL = "MAIL";
    public static final String PARAM_PASSWORD = "password";


    //VALUES
	public static final String VALUE_EXPORT = "export";
    /**
     * VALUE_EXPORT and PARAM_EXPORT_FORMAT are both "export"; the archive handling values are the
     * strings "0", "1" and "2", not numbers.
     */
    public static final String VALUE_EXPORT_FORMAT_PDF = "pdf";
    public static final String VALUE_EXPORT_FORMAT_UNZIP = "unzip";
    public static final String HANDLE_ARCHIVE_AS_FILE = "0";
    public static final String HANDLE_ARCHIVE_DONT_ANALYZE = "1";
    public static final String HANDLE_ARCHIVE_ANALYZE = "2";
    /**
     * Response schema choices are the strings "1" and "2".
     */
    public static final String RESPONSE_SCHEMA_PLAIN = "1";
    public static final String RESPONSE_SCHEMA_XML = "2";
    public static final String REG = "reg";

    //RESPONSE_HEADERS
    public static final String RESPONSE_PREVIEW_PAGECOUNT = "X-PagesCount";
    public static final String RESPONSE_PREVIEW_XRES = "X-xRes";
    public static final String RESPONSE_PREVIEW_YRES = "X-yRes";
    public static final String RESPONSE_PREVIEW_MAXXRES = "X-xResMax";
    public static final String RESPONSE_PREVIEW_MAXYRES = "X-yResMax";

    //HTTP_POST_CALLS
    public static final String TOKENTYPE_CORTADO = "cortado";
    public static final String TOKENTYPE_CCS = "ccs";
    /** Basic send to cmd: cgi-bin/send/ */
    public static final String PATH_SEND = "cgi-bin/send/";
    /** http post that requests token credits: user/token */
    public static final String PATH_TOKEN = "user/token";
    /**
     * These paths have no leading slash; PATH_TOKEN and PATH_TOKEN_WORKPLACE are the same
     * "user/token" string.
     */
    public static final String PATH_INFO_REQUEST = "account/requestinfo";
    public static final String PATH_REGISTRATION = "user/register";
    public static final String PATH_RESET_PASSWORD = "user/password/request";
    public static final String PATH_CHANGEPASSWORD = "changepassword";

    /** Upload call to display print properties for user + getting name of upload file on server */
	public static final String PATH_PRINT_UPLOAD = ".print";
    /** Filename of print properties for user */
	public static final String PRINT_PROPERTIES_FILE = ".properties";
	/** Get drivers for selected models: gui_3//getdrivers/ */
	public static final String PATH_PRINT_GET_DRIVERS = "gui_3//getdrivers/";
	/**
	 * The hello and most gui paths end with a slash but GUI_UPLOAD does not, so appending a
	 * further segment to "gui_2" gives one joined word unless a slash is added first.
	 */
	public static final String HELLO_1 = "hello_1/";
	public static final String HELLO_2 = "hello_2/";
    public static final String GUI_UPLOAD = "gui_2";
    public static final String GUI_BROWSE_FILE_SHELL = "gui_1/";
	public static final String GUI_SETUP = "gui_3/";
	public static final String GUI_BOOKMARKS = "gui_11/";
	public static final String SHARE = "share/";
	/** Get the current token creds that updates token for workplace: user/token */
	public static final String PATH_TOKEN_WORKPLACE = "user/token";


	/**
	 * The ops paths have no trailing slash, unlike SHARED_PROJECTS_CREATE_PUBLIC_LINK,
	 * PATH_TRANSACTION_ID and PATH_STATUS_REQUEST below, which end in a slash.
	 */
	public static final String SHARED_PROJECTS_CREATE_PROJECT_PATH = "ops/createproj";
	public static final String SHARED_PROJECTS_GET_SINGLE_PROJECT_PATH = "ops/getproj";
	public static final String SHARED_PROJECTS_ADD_USER_PATH = "ops/adduser";
	public static final String SHARED_PROJECTS_LIST_PROJECT_PATH = "ops/listproj";
	public static final String SHARED_PROJECTS_GET_STATE_PATH = "ops/getstate";
	public static final String SHARED_PROJECTS_DELETE_PROJECT_PATH = "ops/deleteproj";
	public static final String SHARED_PROJECTS_REMOVE_MYSELF_PATH = "ops/removemyself";
	public static final String SHARED_PROJECTS_MOVE_PROJECT_BACK_PATH = "ops/moveprojback";
	public static final String SHARED_PROJECTS_REMOVE_USER_PATH = "ops/removeuser";
	public static final String SHARED_PROJECTS_RENAME_PROJECT_PATH = "ops/renameproj";
	public static final String SHARED_PROJECTS_MOVE_PROJECT_PATH = "ops/moveproj";
	public static final String SHARED_PROJECTS_RESEND_INVITE_PATH = "ops/resendinv";
	/** Create public link for files/folders in shared projects: ops/createlink/ */
	public static final String SHARED_PROJECTS_CREATE_PUBLIC_LINK = "ops/createlink/";
	/** Get transaction id for a copy/move/delete/commit operation in shared projects, for instance: gui_3/transaction/ */
	public static final String PATH_TRANSACTION_ID = "gui_3/transaction/";
	/** Get status request in shared projects: gui_3/status/ */
	public static final String PATH_STATUS_REQUEST = "gui_3/status/";

    /** Only update data if the data was modified more than a second before the GUI request */
    public static final int WAIT_TO_REFRESH_CONTENT = 1000;
}
