/*
 * Jackson maps the catalogue JSON onto these nested holders, and PrintRequester.getDrivers reads
 * it with the default mapper. Every class here ignores unknown keys. Both lists start empty, so a
 * catalogue that omits "manufacturers" or "groupings" yields empty lists rather than null.
 */
package com.vellevio.android.httplibrary.request.printing;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The driver catalogue: {"printerModel": {"version": {"checksum": ...}, "manufacturers": [...], "groupings": [...]}}.
 * The checksum is the configuration's Drivers.PrinterFull of the same catalogue.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonDataModel
public class GetDriversResponse {
	/**
	 * Null when the response has no "printerModel" key, so callers must check it before reading
	 * deeper.
	 */
	@JsonProperty("printerModel")
	private PrinterModel printerModel;

	public PrinterModel getPrinterModel() {
		return printerModel;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JacksonDataModel
	public static class PrinterModel {
		@JsonProperty("version")
		private Version version;
		/**
		 * The JSON key is plural while the field and getter are singular. The getter hands out
		 * this same list, not a copy.
		 */
		@JsonProperty("manufacturers")
		private List<Manufacturer> manufacturer = new ArrayList<>();
		@JsonProperty("groupings")
		private List<Grouping> grouping = new ArrayList<>();

		public Version getVersion() {
			return version;
		}

		public List<Manufacturer> getManufacturer() {
			return manufacturer;
		}

		public List<Grouping> getGrouping() {
			return grouping;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JacksonDataModel
	public static class Version {
		@JsonProperty("checksum")
		private String checksum;

		public String getChecksum() {
			return checksum;
		}
	}
}
