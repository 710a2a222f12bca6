package com.vellevio.android.httplibrary.request.configuration;

/**
 * Posted (sticky) after the configuration was fetched from the server.
 */
public class ConfigurationUpdateEvent {
}
