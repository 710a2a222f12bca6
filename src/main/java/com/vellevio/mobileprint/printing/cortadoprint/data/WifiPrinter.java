/*
 * Describes a printer found on or entered for a Wi-Fi network. It holds the host address, port, IP
 * and host name, service type, manufacturer, model, driver, TXT record, ssid and bssid, a manual
 * flag and an optional database id. It also holds the name and location kept by AbstractPrinter.
 * Fields are set one by one through setters after the no-argument constructor. writeToParcel and
 * the private Parcel constructor must keep one field order, with the inherited name and location
 * and then the database id at the end.
 */
package com.vellevio.mobileprint.printing.cortadoprint.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.InetAddress;

public class WifiPrinter extends AbstractPrinter implements android.os.Parcelable {

	/**
	 * Service type strings in the form used for multicast DNS service discovery, one for IPP and
	 * one for raw pdl-datastream printing, which PORT_TYPE_PDL pairs with port 9100.
	 */
	public final static String SERVICE_TYPE_IPP = "_ipp._tcp.local.";
	public final static String SERVICE_TYPE_PDL = "_pdl-datastream._tcp.local.";
	public final static int PORT_TYPE_PDL = 9100;

	/**
	 * Boxed Long so it can be null, as it is by default; writeValue and readValue keep that null
	 * through a Parcel.
	 */
	private Long mDatabaseId = null;
	private InetAddress mHost;
	private int mPort;
	private String mIpAddress;
	private String mHostName;
	private String mServiceType;
	private String mManufacturer;
	private String mModel;
	private String mDriver;
	private TxtRecordPrinterDescription mTxtRecord;
	private String mSsid;
	private String mBssid;
	private boolean isManually = false;

	public WifiPrinter() {

	}

	/**
	 * The name and location (from AbstractPrinter) and the database id come last in the parcel.
	 */
	private WifiPrinter(android.os.Parcel in) {
		mPort = in.readInt();
		mIpAddress = in.readString();
		mHostName = in.readString();
		mServiceType = in.readString();
		mManufacturer = in.readString();
		mModel = in.readString();
		mDriver = in.readString();
		// The InetAddress goes through Java serialization, and the TXT record is read with its own
		// class loader so that its CREATOR can be found.
		mHost = (InetAddress) in.readSerializable();
		mTxtRecord = in.readParcelable(TxtRecordPrinterDescription.class.getClassLoader());
		mSsid = in.readString();
		mBssid = in.readString();
		// The boolean travels as an int, 1 for true and 0 for false; any other value reads as
		// false.
		isManually = in.readInt() == 1;
		setName(in.readString());
		setLocation(in.readString());
		mDatabaseId = (Long) in.readValue(Long.class.getClassLoader());
	}

	public InetAddress getHost() {
		return mHost;
	}

	public void setHost(InetAddress mHost) {
		this.mHost = mHost;
	}

	public int getPort() {
		return mPort;
	}

	public void setPort(int mPort) {
		this.mPort = mPort;
	}

	public String getServiceType() {
		return mServiceType;
	}

	public void setServiceType(String mServiceType) {
		this.mServiceType = mServiceType;
	}

	public String getManufacturer() {
		return mManufacturer;
	}

	public void setManufacturer(String mManufacturer) {
		this.mManufacturer = mManufacturer;
	}

	public String getModel() {
		return mModel;
	}

	public void setModel(String mModel) {
		this.mModel = mModel;
	}

	public String getDriver() {
		return mDriver;
	}

	public void setDriver(String mDriver) {
		this.mDriver = mDriver;
	}

	public TxtRecordPrinterDescription getTxtRecord() {
		return mTxtRecord;
	}

	public void setTxtRecord(TxtRecordPrinterDescription mTxtRecord) {
		this.mTxtRecord = mTxtRecord;
	}

	public Long getDatabaseId() {
		return mDatabaseId;
	}

	public void setDatabaseId(Long mDatabaseId) {
		this.mDatabaseId = mDatabaseId;
	}

	public String getIpAddress() {
		return mIpAddress;
	}

	public void setIpAddress(String mIpAddress) {
		this.mIpAddress = mIpAddress;
	}

	public String getHostName() {
		return mHostName;
	}

	public void setHostName(String mHostName) {
		this.mHostName = mHostName;
	}

	public String getSsid() {
		return mSsid;
	}

	public void setSsid(String mSsid) {
		this.mSsid = mSsid;
	}

	public String getBssid() {
		return mBssid;
	}

	public void setBssid(String mBssid) {
		this.mBssid = mBssid;
	}

	public boolean isManually() {
		return isManually;
	}

	public void setManually(boolean isManually) {
		this.isManually = isManually;
	}

	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mPort);
		dest.writeString(mIpAddress);
		dest.writeString(mHostName);
		dest.writeString(mServiceType);
		dest.writeString(mManufacturer);
		dest.writeString(mModel);
		dest.writeString(mDriver);
		dest.writeSerializable(mHost);
		dest.writeParcelable(mTxtRecord, flags);
		dest.writeString(mSsid);
		dest.writeString(mBssid);
		dest.writeInt(isManually ? 1 : 0);
		dest.writeString(getName());
		dest.writeString(getLocation());
		dest.writeValue(mDatabaseId);
	}

	public static final Parcelable.Creator<WifiPrinter> CREATOR = new Parcelable.Creator<WifiPrinter>() {
		public WifiPrinter createFromParcel(Parcel p) {
			return new WifiPrinter(p);
		}

		public WifiPrinter[] newArray(int size) {
			return new WifiPrinter[size];
		}
	};

}
