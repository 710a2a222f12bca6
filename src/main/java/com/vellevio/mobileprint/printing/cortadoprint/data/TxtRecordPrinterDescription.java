/*
 * Holds a printer's TXT record values as strings and passes them through a Parcel. Setting the pdl
 * string also fills a list with its comma-separated entries. The duplex, color and custom paper
 * values are read as booleans through hasDuplex, hasColor and hasPaperCustom. writeToParcel and
 * the Parcel constructor keep one field order, with the pdl list written after the raw pdl string.
 */
package com.vellevio.mobileprint.printing.cortadoprint.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TxtRecordPrinterDescription implements android.os.Parcelable {

	private String mTxtVers;
	private String mAdminUrl;
	private String mNote;
	private String mTy;
	private String mUsbMdl;
	private String mUsbCmd;
	private String mUsbMfg;
	private String mUuid;
	private String mDuplex;
	private String mColor;
	private String mPaperCustom;
	private String mPdl;
	/**
	 * Starts as an empty list, so getPdlList on a new instance returns an empty list until setPdl
	 * gets a non-empty value.
	 */
	private List<String> mPdlList = new ArrayList<String>();

	public TxtRecordPrinterDescription() {

	}

	private TxtRecordPrinterDescription(android.os.Parcel in) {
		mTxtVers = in.readString();
		mAdminUrl = in.readString();
		mNote = in.readString();
		mTy = in.readString();
		mUsbMdl = in.readString();
		mUsbCmd = in.readString();
		mUsbMfg = in.readString();
		mUuid  = in.readString();
		mDuplex = in.readString();
		mColor = in.readString();
		mPaperCustom = in.readString();
		mPdl = in.readString();
		// The list is restored as written instead of being split again from mPdl.
		mPdlList = in.createStringArrayList();
	}

	public String getTxtVers() {
		return mTxtVers;
	}

	public void setTxtVers(String mTxtVers) {
		this.mTxtVers = mTxtVers;
	}

	public String getAdminUrl() {
		return mAdminUrl;
	}

	public void setAdminUrl(String mAdminUrl) {
		this.mAdminUrl = mAdminUrl;
	}

	public String getNote() {
		return mNote;
	}

	public void setNote(String mNote) {
		this.mNote = mNote;
	}

	public String getTy() {
		return mTy;
	}

	public void setTy(String mTy) {
		this.mTy = mTy;
	}

	public String getUsbMdl() {
		return mUsbMdl;
	}

	public void setUsbMdl(String mUsbMdl) {
		this.mUsbMdl = mUsbMdl;
	}

	public String getUsbCmd() {
		return mUsbCmd;
	}

	public void setUsbCmd(String mUsbCmd) {
		this.mUsbCmd = mUsbCmd;
	}

	public String getUsbMfg() {
		return mUsbMfg;
	}

	public void setUsbMfg(String mUsbMfg) {
		this.mUsbMfg = mUsbMfg;
	}

	public String getUuid() {
		return mUuid;
	}

	public void setUuid(String mUuid) {
		this.mUuid = mUuid;
	}

	public String getDuplex() {
		return mDuplex;
	}

	public void setDuplex(String mDuplex) {
		this.mDuplex = mDuplex;
	}

	public String getColor() {
		return mColor;
	}

	public void setColor(String mColor) {
		this.mColor = mColor;
	}

	public String getPaperCustom() {
		return mPaperCustom;
	}

	public void setPaperCustom(String mPaperCustom) {
		this.mPaperCustom = mPaperCustom;
	}

	public String getPdl() {
		return mPdl;
	}

	public void setPdl(String mPdl) {
		this.mPdl = mPdl;
		// A null or empty value leaves the list as it was. Example: application/pdf,image/urf
		// gives two entries. split keeps spaces, so a, b yields a and ' b'. It also drops trailing
		// empty entries, so a,b, yields two entries.
		if (mPdl != null && !mPdl.isEmpty()) {
			this.mPdlList = new ArrayList<String>(Arrays.asList(mPdl.split(",")));
		}
	}

	/**
	 * Returns the list itself, so changes the caller makes show up in this object and in the next
	 * Parcel write.
	 */
	public List<String> getPdlList() {
		return mPdlList;
	}

	/**
	 * True only when the value is exactly T; the comparison is case-sensitive, so t or F gives
	 * false.
	 */
	public boolean hasDuplex() {
		if (mDuplex.equals("T")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasColor() {
		if (mColor.equals("T")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasPaperCustom() {
		if (mPaperCustom.equals("T")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mTxtVers);
		dest.writeString(mAdminUrl);
		dest.writeString(mNote);
		dest.writeString(mTy);
		dest.writeString(mUsbMdl);
		dest.writeString(mUsbCmd);
		dest.writeString(mUsbMfg);
		dest.writeString(mUuid);
		dest.writeString(mDuplex);
		dest.writeString(mColor);
		dest.writeString(mPaperCustom);
		dest.writeString(mPdl);
		dest.writeStringList(mPdlList);
	}

	public static final Parcelable.Creator<TxtRecordPrinterDescription> CREATOR = new Parcelable.Creator<TxtRecordPrinterDescription>() {
		public TxtRecordPrinterDescription createFromParcel(Parcel p) {
			return new TxtRecordPrinterDescription(p);
		}

		public TxtRecordPrinterDescription[] newArray(int size) {
			return new TxtRecordPrinterDescription[size];
		}
	};

}
