/*
 * Immutable value object for one printer; equality and hashing rest on the id alone, so name and
 * location never affect whether two printers are the same.
 */
package com.vellevio.account.ccs.configuration;

/**
 * A printer of the configuration's "Printers" section; printers are the same when their ids are.
 */
public class Printer {
	private final String printerId;
	private final String name;
	private final String location;

	public Printer(String printerId, String name, String location) {
		this.printerId = printerId;
		this.name = name;
		this.location = location;
	}

	public String getPrinterId() {
		return printerId;
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	@Override
	public boolean equals(Object o) {
		// Two printers with null ids are equal; a null id never equals a non-null one.
		return o instanceof Printer && (printerId == null ? ((Printer) o).printerId == null : printerId.equals(((Printer) o).printerId));
	}

	@Override
	public int hashCode() {
		return printerId == null ? 0 : printerId.hashCode();
	}
}
