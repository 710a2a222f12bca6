/*
 * Records how far a driver lookup for a printer got: a matching state plus the manufacturer,
 * driver and model it matched. A new instance starts at DRIVER_MATCHING_UNKNOWN with null strings,
 * and the setters fill it in. The Parcel constructor and writeToParcel carry the int state first,
 * then the three strings in the same order.
 */
package com.vellevio.mobileprint.printing.cortadoprint.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PrinterMatchResult implements android.os.Parcelable {

	/**
	 * The state is a plain int, so setMatchingState accepts any value, not just these four
	 * constants.
	 */
	public static final int DRIVER_MATCHING_UNKNOWN = -1;
	public static final int DRIVER_MATCHING_NONE 	= 0;
	public static final int DRIVER_MATCHING_MANUFACTURER	= 1;
	public static final int DRIVER_MATCHING_COMPLETE	= 2;

	private int mMatchingState = DRIVER_MATCHING_UNKNOWN;
	private String mMatchedManufacturer;
	private String mMatchedDriver;
	private String mMatchedModel;

	public PrinterMatchResult() {

	}

	/**
	 * Private, so Parcel restoring goes only through CREATOR.
	 */
	private PrinterMatchResult(android.os.Parcel in) {
		mMatchingState = in.readInt();
		mMatchedManufacturer = in.readString();
		mMatchedDriver = in.readString();
		mMatchedModel = in.readString();
	}

	public int getMatchingState() {
		return mMatchingState;
	}

	public void setMatchingState(int mMatchingState) {
		this.mMatchingState = mMatchingState;
	}

	public String getMatchedManufacturer() {
		return mMatchedManufacturer;
	}

	public void setMatchedManufacturer(String mMatchedManufacturer) {
		this.mMatchedManufacturer = mMatchedManufacturer;
	}

	public String getMatchedDriver() {
		return mMatchedDriver;
	}

	public void setMatchedDriver(String mMatchedDriver) {
		this.mMatchedDriver = mMatchedDriver;
	}

	public String getMatchedModel() {
		return mMatchedModel;
	}

	public void setMatchedModel(String mMatchedModel) {
		this.mMatchedModel = mMatchedModel;
	}

	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mMatchingState);
		dest.writeString(mMatchedManufacturer);
		dest.writeString(mMatchedDriver);
		dest.writeString(mMatchedModel);
	}

	public static final Parcelable.Creator<PrinterMatchResult> CREATOR = new Parcelable.Creator<PrinterMatchResult>() {
		public PrinterMatchResult createFromParcel(Parcel p) {
			return new PrinterMatchResult(p);
		}

		public PrinterMatchResult[] newArray(int size) {
			return new PrinterMatchResult[size];
		}
	};
}
