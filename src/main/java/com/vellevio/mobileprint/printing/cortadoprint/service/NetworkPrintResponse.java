/*
 * Declares an empty response type with no fields or methods.
 */
package com.vellevio.mobileprint.printing.cortadoprint.service;

public class NetworkPrintResponse {
}
