/*
 * Declares an empty class with no fields or methods.
 */
package com.vellevio.mobileprint.printing.cortadoprint.service;

public class WifiPrintResponse {
}
