package com.vellevio.android.httplibrary.json;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * A set of factories etc needed to generate json, with convenient methods.
 * 
 */
public class JsonUtils {

	@SuppressWarnings("unused")
	private static final String TAG = JsonUtils.class.getSimpleName();
	
	private static ObjectMapper defaultMapper;


	/**
	 * Provide a shared object mapper instance for de-/serialization.
	 */
	public synchronized static ObjectMapper getDefaultMapper() {
		if (defaultMapper == null)
			defaultMapper = new ObjectMapper();
		return defaultMapper;
	}
	
}
