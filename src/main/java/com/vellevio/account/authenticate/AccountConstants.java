package com.vellevio.account.authenticate;

/*
 * A public interface holding constants for everyone
 */
public interface AccountConstants 
{
	// Notification id for login needed
	int NOTIFICATION_ID_LOGIN_NEEDED = 648546454;
	
	// Bundle keys for error
	String KEY_EXCEPTION = "exception";
	
	// Bundle keys for accounts
	String KEY_ACCOUNT_DISPLAY_NAME = "keyAccountDisplayName";
	/**
	 * These strings are used both as account user-data keys and as login bundle extras. Renaming
	 * one orphans values already stored with existing accounts.
	 */
	String KEY_ACCOUNT_USER_NAME = "keyAccountUserName";
	String KEY_ACCOUNT_SERVER = "keyAccountServer";
	String KEY_ACCOUNT_ORIGINAL_SERVER = "keyAccountOriginalServer";
	String KEY_ACCOUNT_FORCE_AUTH = "keyAccountForceAuth";
	String KEY_ACCOUNT_START_FROM_APP = "keyAccountStartFromApp";
	String KEY_ACCOUNT_CONFIGURATION_TYPE = "keyConfigurationType";
	
	/**
	 * Values stored under KEY_ACCOUNT_CONFIGURATION_TYPE.
	 */
	String VALUE_CONFIGURATION_TYPE_MANUAL = "manual";
	String VALUE_CONFIGURATION_TYPE_URL = "url";
	String VALUE_CONFIGURATION_TYPE_RESTRICTION = "restriction";
	
	// Bundle keys for UserData
	String KEY_USER_DATA_CERTIFICATE_PASSWORD = "keyUserDataCertificatePassword";
	
	// Token type for CCS
	String TOKEN_TYPE_CCS = "ccs";
}
