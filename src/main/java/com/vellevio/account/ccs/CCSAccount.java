/*
 * Holds one Android account together with its token credentials and parsed configuration. It is a
 * mutable container that the account manager class fills in after construction. Only the account
 * is set by the constructor, so the token credentials and configuration start as null.
 */
package com.vellevio.account.ccs;

import android.accounts.Account;

import com.vellevio.account.ccs.configuration.Configuration;
import com.vellevio.android.httplibrary.credentials.TokenCredentials;
import com.vellevio.android.utilslibrary.generic.GenericUtils;

public class CCSAccount
{
	private final String TAG = GenericUtils.tag(CCSAccount.class);

	private Account account;
	/**
	 * Volatile so that a value set on one thread is seen by readers on other threads.
	 */
	private volatile TokenCredentials tokenCredentials;
	private volatile Configuration configuration;

	public CCSAccount(final Account account)
	{
		this.account = account;
	}

	public Account getAccount()
	{
		return account;
	}

	public void setAccount(final Account account)
	{
		this.account = account;
	}

	public TokenCredentials getTokenCredentials()
	{
		return tokenCredentials;
	}

	public void setTokenCredentials(final TokenCredentials tokenCredentials)
	{
		this.tokenCredentials = tokenCredentials;
	}

	public Configuration getConfiguration()
	{
		return configuration;
	}

	public void setConfiguration(final Configuration configuration)
	{
		this.configuration = configuration;
	}


}
