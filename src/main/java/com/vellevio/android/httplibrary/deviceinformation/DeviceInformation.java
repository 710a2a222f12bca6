package com.vellevio.android.httplibrary.deviceinformation;

/**
 * Plain value holder whose fields all start null, meaning "not set". Capacity, available capacity
 * and data roaming are boxed types so that they too can stay unset until a setter runs.
 */
public class DeviceInformation {
    /**
     * Unique Device Identifier
     */
    private String mUDID = null;
    /**
     * Name of the device
     */
    private String mDeviceName = null;
    /**
     * Version number of the device's operating system
     */
    private String mOSVersion = null;
    /**
     * Build version of the device's operating system
     */
    private String mBuildVersion = null;
    /**
     * Device model
     */
    private String mModelName = null;
    /**
     * Model number
     */
    private String mModel = null;
    /**
     * Marketing name of the device
     */
    private String mProductName = null;
    /**
     * Device’s serial number
     */
    private String mSerialNumber = null;
    /**
     * The capacity of the device, as an integer value
     */
    private Integer mDeviceCapacity = null;
    /**
     * The available space on the device, as an integer value
     */
    private Integer mAvailableDeviceCapacity = null;
    /**
     * The International Mobile Equipment Identity (IMEI) of the phone
     */
    private String mIMEI = null;
    /**
     * The Integrated Circuit Card Identifier (ICCID) of the Subscriber Identity Module (SIM)
     */
    private String mICCID = null;
    /**
     * Current MAC address of the device’s Bluetooth interface
     */
    private String mBluetoothMAC = null;
    /**
     * Current MAC address of the device’s WiFi interface
     */
    private String mWifiMAC = null;
    /**
     * Display name of the carrier network associated with the Mobile Country Code and Mobile Network Code in the CurrentMCC and CurrentMNC responses
     */
    private String mCurrentCarrierNetwork = null;
    /**
     * Display name of the carrier network associated with the Mobile Country Code and Mobile Network Code in the SIMMCC and SIMMNC responses
     */
    private String mSIMCarrierNetwork = null;
    /**
     * Version of the mobile network operator settings
     */
    private String mCarrierSettingsVersion = null;
    /**
     * The phone number associated with the SIM in device
     */
    private String mPhoneNumber = null;
    /**
     * Whether data roaming is enabled on the device
     */
    private Boolean mDataRoamingEnabled = null;
    /**
     * The Mobile Country Code (MCC) from the Subscriber Identity Module (SIM)/USIM card
     */
    private String mSIMMCC = null;
    /**
     * The Mobile Network Code (MNC) from the Subscriber Identity Module (SIM)/USIM card
     */
    private String mSIMMNC = null;
    /**
     * The Mobile Country Code (MCC) from the current mobile service provider
     */
    private String mCurrentMCC = null;
    /**
     * The Mobile Network Code (MNC) from the current mobile service provider
     */
    private String mCurrentMNC = null;

    /**
     * The KEY_ constants are the labels toString prints in front of each value. Several of them,
     * such as BatteryLevel, CellularTechnology, IsRoaming, MEID and the Subscriber keys, have no
     * matching field or accessor in this class.
     */
    public static final String KEY_UDID = "UDID";
    public static final String KEY_DEVICENAME = "DeviceName";
    public static final String KEY_OSVERSION = "OSVersion";
    public static final String KEY_BUILDVERSION = "BuildVersion";
    public static final String KEY_MODELNAME = "ModelName";
    public static final String KEY_MODEL = "Model";
    public static final String KEY_PRODUCTNAME = "ProductName";
    public static final String KEY_SERIALNUMBER = "SerialNumber";
    public static final String KEY_DEVICECAPACITY = "DeviceCapacity";
    public static final String KEY_AVAILABLEDEVICECAPACITY = "AvailableDeviceCapacity";
    public static final String KEY_IMEI = "IMEI";
    public static final String KEY_ICCID = "ICCID";
    public static final String KEY_BATTERYLEVEL = "BatteryLevel";
    public static final String KEY_CELLULARTECHNOLOGY = "CellularTechnology";
    public static final String KEY_BLUETOOTHMAC = "BluetoothMAC";
    public static final String KEY_WIFIMAC = "WiFiMAC";
    public static final String KEY_CURRENTCARRIERNETWORK = "CurrentCarrierNetwork";
    public static final String KEY_SIMCARRIERNETWORK = "SIMCarrierNetwork";
    public static final String KEY_CARRIERSETTINGSVERSION = "CarrierSettingsVersion";
    public static final String KEY_PHONENUMBER = "PhoneNumber";
    public static final String KEY_DATAROAMINGENABLED = "DataRoamingEnabled";
    public static final String KEY_ISROAMING = "IsRoaming";
    public static final String KEY_SIMMCC = "SIMMCC";
    public static final String KEY_SIMMNC = "SIMMNC";
    public static final String KEY_CURRENTMCC = "CurrentMCC";
    public static final String KEY_CURRENTMNC = "CurrentMNC";
    public static final String KEY_SUBSCRIBERMCC = "SubscriberMCC";
    public static final String KEY_SUBSCRIBERMNC = "SubscriberMNC";
    public static final String KEY_SUBSCRIBERCARRIER = "SubscriberCarrier-Network";
    public static final String KEY_MEID = "MEID";
    public static final String KEY_MODEMFIRMWAREVERSION = "ModemFirmwareVersion";

    public DeviceInformation() { }

    public String getUDID() {
        return mUDID;
    }

    public void setUDID(String mUDID) {
        this.mUDID = mUDID;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public String getOSVersion() {
        return mOSVersion;
    }

    public void setOSVersion(String mOSVersion) {
        this.mOSVersion = mOSVersion;
    }

    public String getBuildVersion() {
        return mBuildVersion;
    }

    public void setBuildVersion(String mBuildVersion) {
        this.mBuildVersion = mBuildVersion;
    }

    public String getModelName() {
        return mModelName;
    }

    public void setModelName(String mModelName) {
        this.mModelName = mModelName;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String mModel) {
        this.mModel = mModel;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String mProductName) {
        this.mProductName = mProductName;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(String mSerialNumber) {
        this.mSerialNumber = mSerialNumber;
    }

    /**
     * Requires setDeviceCapacity to have been called first. The stored Integer is unboxed and
     * widened to long, and unboxing a null Integer throws NullPointerException.
     */
    public long getDeviceCapacity() {
        return mDeviceCapacity;
    }

    public void setDeviceCapacity(int deviceCapacity) {
        this.mDeviceCapacity = deviceCapacity;
    }

    /**
     * Requires setAvailableDeviceCapacity first, because an unset value throws
     * NullPointerException when it is unboxed.
     */
    public long getAvailableDeviceCapacity() {
        return mAvailableDeviceCapacity;
    }

    public void setAvailableDeviceCapacity(int availableDeviceCapacity) {
        this.mAvailableDeviceCapacity = availableDeviceCapacity;
    }

    public String getIMEI() {
        return mIMEI;
    }

    public void setIMEI(String mIMEI) {
        this.mIMEI = mIMEI;
    }

    public String getICCID() {
        return mICCID;
    }

    public void setICCID(String mICCID) {
        this.mICCID = mICCID;
    }

    public String getBluetoothMAC() {
        return mBluetoothMAC;
    }

    public void setBluetoothMAC(String mBluetoothMAC) {
        this.mBluetoothMAC = mBluetoothMAC;
    }

    public String getWifiMAC() {
        return mWifiMAC;
    }

    public void setWifiMAC(String mWifiMAC) {
        this.mWifiMAC = mWifiMAC;
    }

    public String getCurrentCarrierNetwork() {
        return mCurrentCarrierNetwork;
    }

    public void setCurrentCarrierNetwork(String mCurrentCarrierNetwork) {
        this.mCurrentCarrierNetwork = mCurrentCarrierNetwork;
    }

    public String getSIMCarrierNetwork() {
        return mSIMCarrierNetwork;
    }

    public void setSIMCarrierNetwork(String mSIMCarrierNetwork) {
        this.mSIMCarrierNetwork = mSIMCarrierNetwork;
    }

    public String getCarrierSettingsVersion() {
        return mCarrierSettingsVersion;
    }

    public void setCarrierSettingsVersion(String mCarrierSettingsVersion) {
        this.mCarrierSettingsVersion = mCarrierSettingsVersion;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    /**
     * Requires setDataRoamingEnabled first: the Boolean is unboxed, so a field that was never set
     * throws NullPointerException.
     */
    public boolean isDataRoamingEnabled() {
        return mDataRoamingEnabled;
    }

    public void setDataRoamingEnabled(boolean mDataRoamingEnabled) {
        this.mDataRoamingEnabled = mDataRoamingEnabled;
    }

    public String getSIMMCC() {
        return mSIMMCC;
    }

    public void setSIMMCC(String mSIMMCC) {
        this.mSIMMCC = mSIMMCC;
    }

    public String getSIMMNC() {
        return mSIMMNC;
    }

    public void setSIMMNC(String mSIMMNC) {
        this.mSIMMNC = mSIMMNC;
    }

    public String getCurrentMCC() {
        return mCurrentMCC;
    }

    public void setCurrentMCC(String mCurrentMCC) {
        this.mCurrentMCC = mCurrentMCC;
    }

    public String getCurrentMNC() {
        return mCurrentMNC;
    }

    public void setCurrentMNC(String mCurrentMNC) {
        this.mCurrentMNC = mCurrentMNC;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(KEY_UDID + ": " + getUDID() + "\n");
        sb.append(KEY_DEVICENAME + ": " + getDeviceName() + "\n");
        sb.append(KEY_OSVERSION + ": " + getOSVersion() + "\n");
        sb.append(KEY_BUILDVERSION + ": " + getBuildVersion() + "\n");
        sb.append(KEY_MODELNAME + ": " + getModelName() + "\n");
        sb.append(KEY_MODEL + ": " + getModel() + "\n");
        sb.append(KEY_PRODUCTNAME + ": " + getProductName() + "\n");
        sb.append(KEY_SERIALNUMBER + ": " + getSerialNumber() + "\n");
        // Values that were never set print as null.
        sb.append(KEY_DEVICECAPACITY + ": " + mDeviceCapacity + "\n");
        sb.append(KEY_AVAILABLEDEVICECAPACITY + ": " + mAvailableDeviceCapacity + "\n");
        sb.append(KEY_IMEI + ": " + getIMEI() + "\n");
        sb.append(KEY_ICCID + ": " + getICCID() + "\n");
        sb.append(KEY_WIFIMAC + ": " + getWifiMAC() + "\n");
        sb.append(KEY_CURRENTCARRIERNETWORK + ": " + getCurrentCarrierNetwork() + "\n");
        sb.append(KEY_SIMCARRIERNETWORK + ": " + getSIMCarrierNetwork() + "\n");
        sb.append(KEY_CARRIERSETTINGSVERSION + ": " + getCarrierSettingsVersion() + "\n");
        sb.append(KEY_PHONENUMBER + ": " + getPhoneNumber() + "\n");
        sb.append(KEY_DATAROAMINGENABLED + ": " + mDataRoamingEnabled + "\n");
        sb.append(KEY_SIMMCC + ": " + getSIMMCC() + "\n");
        sb.append(KEY_SIMMNC + ": " + getSIMMNC() + "\n");
        sb.append(KEY_CURRENTMCC + ": " + getCurrentMCC() + "\n");
        sb.append(KEY_CURRENTMNC + ": " + getCurrentMNC() + "\n");
        return sb.toString();
    }
}
