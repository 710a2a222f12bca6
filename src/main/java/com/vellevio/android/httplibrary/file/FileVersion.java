/*
 * Immutable record of one version of a server file; ordering uses only the version number, so
 * sorting puts the lowest number first and two entries with the same number compare as equal
 * whatever their other fields hold.
 */
package com.vellevio.android.httplibrary.file;

/**
 * A version of a server file; versions sort by their number.
 */
public class FileVersion implements Comparable<FileVersion> {

	private final String projectGuid;
	private final String folder;
	private final long size;
	private final String fullName;
	private final String creator;
	private final int version;
	private final long date;
	private final String name;

	public FileVersion(String projectGuid, String folder, long size, String fullName, String creator, int version, long date, String name) {
		this.projectGuid = projectGuid;
		this.folder = folder;
		this.size = size;
		this.fullName = fullName;
		this.creator = creator;
		this.version = version;
		this.date = date;
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public String getFullName() {
		return fullName;
	}

	public String getCreator() {
		return creator;
	}

	public int getVersion() {
		return version;
	}

	public long getDate() {
		return date;
	}

	public String getName() {
		return name;
	}

	@Override
	public int compareTo(FileVersion other) {
		// Integer.compare avoids the overflow a subtraction could give, e.g. version 3 against 7
		// yields a negative value.
		return Integer.compare(version, other.version);
	}
}
