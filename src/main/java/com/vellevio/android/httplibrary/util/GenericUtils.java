package com.vellevio.android.httplibrary.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class GenericUtils {

	/**
	 * Splits at each divider (taken literally), e.g. "pdf;docx" with ";" gives [pdf, docx]; null or "" give an empty
	 * list.
	 */
	public static List<String> splitStringByDivider(String value, String divider) {
		if (value == null || value.isEmpty()) {
			return new ArrayList<>();
		}
		return new ArrayList<>(Arrays.asList(value.split(Pattern.quote(divider))));
	}
}
