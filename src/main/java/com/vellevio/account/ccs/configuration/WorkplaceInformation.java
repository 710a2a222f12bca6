package com.vellevio.account.ccs.configuration;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The "Workplace" section; the app reads nothing from it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonDataModel
public class WorkplaceInformation {
}
