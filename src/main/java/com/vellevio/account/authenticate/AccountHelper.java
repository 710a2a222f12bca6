package com.vellevio.account.authenticate;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vellevio.account.R;
import com.vellevio.account.ccs.CCSAccountManager;

/**
 * Class for managing Cortado account.
 *
 */
public class AccountHelper implements AccountConstants
{	
	/**
	 * Account manager
	 */
	private AccountManager accountManager;
	
	/**
	 * Account type
	 */
	private String accountType;
	
	/**
	 * Token type
	 */
	private String tokenType;
	
	/**
	 * Initialize AccountHelper, used for interaction with Cortado Account.
	 */
	public AccountHelper(Context context)
	{
		this.accountManager = AccountManager.get(context);
		this.accountType = context.getString(R.string.cortado_account_type);
		// The token type is fixed to CCS for every helper instance.
		this.tokenType = TOKEN_TYPE_CCS;
	}
	
	/**
	 * Returns account type
	 */
	public String getAccountType()
	{
		return accountType;
	}
	
	/**
	 * Returns token type
	 */
	public String getTokenType()
	{
		return tokenType;
	}
	
	/**
	 * Returns accountManager
	 */
	public AccountManager getAccountManager()
	{
		return accountManager;
	}

	/**
	 * Returns null or the Cortado Account if it exists
	 */
	public Account getCortadoAccount()
	{
		if (accountManager == null)
			return null;
		
		//get all from cortado accounts
		Account[] accounts = accountManager.getAccountsByType(accountType);
		
		//return the first registered account, if any
		if (accounts.length > 0)
		{
			// Only the first account of this type is used. Any further ones are ignored by every
			// method here.
			return accounts[0];
		} 
		else
		{
			return null;
		}
	}
	
	/**
	 * Checks if the Cortado Account exists
	 */
	public boolean doesCortadoAccountExist()
	{
		return (getCortadoAccount() != null);
	}
	
	/**
	 * Invalidates the cached auth token of the account.
	 * 
	 * @param account
	 */
	public void invalidateCachedAuthToken(Account account) 
	{
		// Peeking reads only the cached token and does not call the authenticator.
		String authToken = accountManager.peekAuthToken(account, tokenType);
		accountManager.invalidateAuthToken(accountType, authToken);
	}
	
	/**
	 * Returns account userdata
	 */
    public String getAccountUserData(String userdataKey)
    {
    	Account account = getCortadoAccount();

    	if(account!=null)
    	{
    		return accountManager.getUserData(account, userdataKey);
    	}

    	// A missing account and a missing key both give null, so callers cannot tell them apart.
    	return null;
    }
    
	/**
	 * Set a key/value userdata for the account
	 */
    public void setAccountUserData(String userdataKey, String userdataValue)
    {
    	Account account = getCortadoAccount();

    	if(account!=null)
    	{
    		accountManager.setUserData(account, userdataKey, userdataValue);
    	}
    }
	
    /**
     * Returns available intent from returned bundle
     * 
     * @param returnBundle
     * @return The intent defined in bundle.
     */
    public Intent getIntentFromBundle(Bundle returnBundle)
    {
    	// Null when the bundle holds no intent.
    	return returnBundle.getParcelable(AccountManager.KEY_INTENT);
    }
    
	public boolean doesAccountExistWithCredentials(String originalServerAddress, String username) 
	{
		// An account missing either value never matches, even if the other one does.
		String originalServerDefinitionReceived = getAccountUserData(KEY_ACCOUNT_ORIGINAL_SERVER);
		String usernameReceived = getAccountUserData(KEY_ACCOUNT_USER_NAME);
		
		if(originalServerDefinitionReceived == null || usernameReceived == null)
		{
			return false;
		}
		
		//if both fields match, we already have an account from this company (server) and this user
		if( (originalServerDefinitionReceived.equals(originalServerAddress) ) && (usernameReceived.equals(username) ) )
			return true;
		else
			return false;
	}
	
	public boolean removeAccount()
	{
		Account account = getCortadoAccount();
		// With no account, null is passed on. The resulting failure is caught and reported as
		// false.
		return removeAccount(account);
	}
	
	/**
	 * Tries to remove an account
	 */
	public boolean removeAccount(Account account)
	{
		try
		{
			// CCS state is invalidated before the system account is removed, and stays invalidated
			// even if removal then fails.
			CCSAccountManager.getInstance().invalidateCCSAccount();
			return accountManager.removeAccountExplicitly(account);
		}
		catch(Exception e)
		{
			// Any failure here, including one from CCS invalidation, is reported as false.
			e.printStackTrace();
			return false;
		}
	}
	
	public String getAccountConfigurationType()
	{
		return getAccountUserData(KEY_ACCOUNT_CONFIGURATION_TYPE);
	}
	
	/**
	 * Add https:// to the beginning of a url, if it is missing
	 */
	public String addSSLProtocolScheme(String url)
	{
		//use https as default
		if( ! url.toLowerCase().startsWith("https://"))
		{
			return "https://" + url;
		}
		
		return url;
	}
	
	/**
	 * Remove scheme data from the beginning and a trailing slash from the end of a string
	 */
	public String removeProtocolScheme(String url)
	{
		if(url.toLowerCase().indexOf("://") != -1)
		{
			//remove any scheme data
			url = url.substring( url.indexOf("://") + "://".length() );
		}
		
		//cut last / too
		if(url.toLowerCase().endsWith("/"))
		{
			// Only one trailing slash is removed, e.g. "host//" becomes "host/".
			url = url.substring(0, url.length() - 1);
		}
		
		return url;
	}
}
