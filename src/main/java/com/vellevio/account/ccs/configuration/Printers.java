/*
 * Holds the result of Configuration.setPrinters: the $Count total and a name-to-value map without
 * FAX- or $-prefixed keys.
 */
package com.vellevio.account.ccs.configuration;

import java.util.HashMap;
import java.util.Map;

public class Printers {

	private final String TAG = getClass().getSimpleName();
	public static final String PREFIX_FAX = "FAX";
	public static final String PREFIX_DOLLAR = "$";
	private Map<String, String> printerMap = new HashMap<>();
	private int count;

	public Printers(int count, Map<String, String> printerMap) {
		this.count = count;
		// The map is stored as given, replacing the initializer, so a null argument leaves it
		// null.
		this.printerMap = printerMap;
	}

	/**
	 * @return the totalPrinterCount
	 */
	public int getTotalPrinterCount() {
		return count;
	}

	/**
	 * @return the printer
	 */
	public Map<String, String> getPrinter() {
		return printerMap;
	}

}
