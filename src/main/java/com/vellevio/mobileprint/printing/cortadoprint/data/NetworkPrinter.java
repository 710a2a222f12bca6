/*
 * Holds a network printer's identifier, name and location and carries them through an Android
 * Parcel. The public constructor stores all three, and when no location is given it splits a
 * backslash path in the name into location and name. Restoring from a Parcel skips that split and
 * reads the three strings in the order writeToParcel writes them.
 */
package com.vellevio.mobileprint.printing.cortadoprint.data;

public class NetworkPrinter extends AbstractPrinter implements android.os.Parcelable {

	private String mPrinterId;

	public NetworkPrinter(String printerId, String name, String location) {
		super();
		setPrinterId(printerId);
		setName(name);
		setLocation(location);
		// Only a null location triggers the split; an empty location string is kept as given.
		if (location == null){
			parsePrinterName();
		}
	}

	public String getPrinterId() {
		return mPrinterId;
	}

	public void setPrinterId(String printerId) {
		this.mPrinterId = printerId;
	}
	/**
	 * Parses the printer name and retrieves the name and location.
	 */
	private void parsePrinterName(){
		try{
		// Is there any backslash in it?
		if (this.getName().lastIndexOf("\\") > -1){
			String modelString = this.getName().substring(this.getName().lastIndexOf("\\") +1);
			String locationString = this.getName().substring(0,this.getName().lastIndexOf("\\")).replace("\\", "");
			this.setName(modelString);
			this.setLocation(locationString);
		}
		}catch(Exception e){
			return;
		}
	}
	/**
	 * Private constructor for parcelable deserialization.
	 */
	private NetworkPrinter(android.os.Parcel in) {
		setPrinterId(in.readString());
		setName(in.readString());
		setLocation(in.readString());
	}

	@Override
	public void writeToParcel(android.os.Parcel dest, int flags) {
		dest.writeString(getPrinterId());
		dest.writeString(getName());
		dest.writeString(getLocation());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final android.os.Parcelable.Creator<NetworkPrinter> CREATOR = new android.os.Parcelable.Creator<NetworkPrinter>() {
		public NetworkPrinter createFromParcel(android.os.Parcel p) {
			return new NetworkPrinter(p);
		}

		public NetworkPrinter[] newArray(int size) {
			return new NetworkPrinter[size];
		}
	};
}
