package com.vellevio.mobileprint.printing.cortadoprint.data;

/**
 * A printer the user can choose: a server (network) printer, type 1, or a Wi-Fi printer, type 2.
 */
public abstract class AbstractPrinter {

	private String mName;
	private String mLocation;
	private int mType;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getLocation() {
		return mLocation;
	}

	public void setLocation(String location) {
		mLocation = location;
	}

	public void setType(int type) {
		mType = type;
	}
}
