package com.vellevio.android.httplibrary.certificate;

/**
 * Hook for fixes of the platform's SecureRandom; the Android versions this app runs on need none.
 */
public final class PRNGFixes {

	private PRNGFixes() {
	}

	public static void apply() {
	}
}
