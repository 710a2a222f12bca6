package com.vellevio.mobileprint.printing.cortadoprint.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.vellevio.account.ccs.CCSAccountManager;
import com.vellevio.android.httplibrary.request.printing.GetDriversResponse;
import com.vellevio.android.httplibrary.request.printing.Grouping;
import com.vellevio.android.httplibrary.request.printing.Manufacturer;
import com.vellevio.android.httplibrary.request.printing.Model;
import com.vellevio.android.utilslibrary.generic.GenericUtils;
import com.vellevio.mobileprint.R;
import com.vellevio.mobileprint.printing.cortadoprint.data.PrinterMatchResult;
import com.vellevio.mobileprint.printing.cortadoprint.data.WifiPrinter;
import com.vellevio.mobileprint.printing.cortadoprint.database.PrinterAliasRepository;
import com.vellevio.mobileprint.printing.cortadoprint.database.PrinterDriverRepository;
import com.vellevio.mobileprint.printing.cortadoprint.service.printerrequest.PrinterRequestService;
import com.vellevio.mobileprint.printing.cortadoprint.service.printerrequest.PrinterRequestServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the driver catalog, with manufacturers grouped under a merge alias together with their
 * models, and the alias-to-names map. It matches discovered printers against them, and the catalog
 * is refreshed from the server when the account's driver hash changes.
 */
public class PrinterDriverManager {

    public static final String TAG = GenericUtils.tag(PrinterDriverManager.class);

    public static final String PRINTER_DRIVER_TYPE = "full";

    private static final int REQUEST_CODE = R.id.request_print_printer_driver_manager;

    public static final String PREFERENCE_FILE = "preferencesPrint";
    public static final String PREFERENCE_VALUE_FULL_HASH = "fullHash";

    private List<PrinterDriverMerge> mPrinterDriverMergeList;
    private Map<String, List<String>> mAliasMap;
    private GetDriversResponse mGetDriversResponse; // The getDrivers response which is loaded into the manager

    private String mLatestHash;
    private Context mContext;

    public PrinterDriverManager(Context context) {

        this.mPrinterDriverMergeList = new ArrayList<>();
        this.mAliasMap = new HashMap<>();
        this.mContext = context;

        // The stored data is loaded here so that match() works before any refresh. This reads the
        // repositories on the caller's thread.
        initializeFromStoredData();

    }

    private void initializeFromStoredData() {
        loadDriverData();
        loadAliasData();
        loadLatestHash();
    }

    /**
     * Fetches new printer data if the account's driver hash differs from the stored one
     */
    public void checkForPrinterDriversUpdate() {
        // The account hash must not be null. On first run there is no stored hash, so any account
        // hash triggers a fetch.
        String currentHash = CCSAccountManager.getInstance().getCCSAccount(mContext).getConfiguration()
                .getDriversHash().getFullHash();
        if (!currentHash.equals(mLatestHash)) {
            // New hash is available --> Fetch new data
            updatePrinterDrivers();
        }
    }

    private void updatePrinterDrivers() {
        Log.d(TAG, "updatePrinterDrivers");
        PrinterRequestServiceManager serviceManager = new PrinterRequestServiceManager(mContext,
                REQUEST_CODE, new PrinterRequestService.PrinterRequestServiceCallback() {
            @Override
            public void onPrinterRequestServiceSuccess(Object result) {
                // Old rows are deleted, the data is rebuilt in memory and persisted, and the hash
                // is saved last. The hash is therefore stored only after the data is written.
                // Results of any other type are ignored.
                if (result instanceof GetDriversResponse) {
                    removeDriverData();
                    setDriverData((GetDriversResponse) result);
                    persistDriverData();
                    persistAliasData();
                    saveLatestHash();
                }
            }

            // An error leaves both data and hash unchanged, so the next check fetches again.
            @Override
            public void onPrinterRequestServiceError(Exception e) {
                // Not processed for now
            }
        });
        serviceManager.getPrinterDrivers(PRINTER_DRIVER_TYPE);
    }

    private void setDriverData(GetDriversResponse getDriversResponse) {
        // This must be set first, because getMergeAlias and getMergeAliasList read the groupings
        // from it.
        this.mGetDriversResponse = getDriversResponse;

        mPrinterDriverMergeList.clear();
        mAliasMap.clear();
        // For all Manufacturers create PrinterMerges
        for (Manufacturer manufacturer : getDriversResponse.getPrinterModel().getManufacturer()) {
            // Get the merge alias of the manufacturer
            String currAlias = getMergeAlias(manufacturer.getManufacturer());

            // Fill in missing model and driver names
            for (Model model : manufacturer.getModelList()) {
                // Model can have no model name, so use driver
                if (model.getModel() == null || model.getModel().isEmpty()) {
                    // For example, model "" with driver "X100" becomes model "X100". When both are
                    // missing, both stay missing.
                    model.setModel(model.getDriver());
                }
                if (model.getDriver() == null || model.getDriver().isEmpty()) {
                    model.setDriver(model.getModel());
                }
            }
            PrinterDriverMerge merge = new PrinterDriverMerge(manufacturer.getManufacturer(),
                    currAlias,
                    manufacturer.getModelList(),
                    getMergeAliasList(manufacturer.getManufacturer()));
            mPrinterDriverMergeList.add(merge);
        }

        // Getting and setting alias map
        for (Grouping grouping : getDriversResponse.getPrinterModel().getGrouping()) {
            mAliasMap.put(grouping.getAlias(), grouping.getManufacturerNameList());
        }

        // checkForPrinterDriversUpdate compares the account's full hash with this checksum. The
        // two must be the same value, or every check refetches.
        mLatestHash = getDriversResponse.getPrinterModel().getVersion().getChecksum();
    }

    /**
     * Erases driver and alias data from database
     */
    private void removeDriverData() {
        // Erase from database
        PrinterDriverRepository.getInstance(mContext).deleteAll();
        PrinterAliasRepository.getInstance(mContext).deleteAll();
    }

    private void persistDriverData () {
        for (PrinterDriverMerge merge : mPrinterDriverMergeList) {
            PrinterDriverRepository.getInstance(mContext).insert(merge);
        }
    }

    private void persistAliasData () {
        for (Map.Entry<String, List<String>> entry : mAliasMap.entrySet()) {
            // The repository takes an ArrayList, so each grouping's name list must be one, or this
            // cast throws ClassCastException.
            PrinterAliasRepository.getInstance(mContext).insert(entry.getKey(), (ArrayList<String>)entry.getValue());
        }
    }

    private void loadDriverData() {
        this.mPrinterDriverMergeList = PrinterDriverRepository.getInstance(mContext).findAll();
    }

    private void loadAliasData() {
        this.mAliasMap = PrinterAliasRepository.getInstance(mContext).findAll();
    }

    private void saveLatestHash() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences settings = mContext.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFERENCE_VALUE_FULL_HASH, mLatestHash);
        // commit() writes synchronously, so the hash is on disk once the success callback
        // finishes.
        editor.commit();
    }

    private void loadLatestHash() {
        SharedPreferences settings = mContext.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        this.mLatestHash = settings.getString(PREFERENCE_VALUE_FULL_HASH, null);
    }

    /**
     * Starts the process of matching a PrintManufacturer, PrintModel pair to an entry in loaded driver data
     * @param wifiPrinterToMatch The PrintManufacturer, PrintModel pair to match to an entry in driver data
     * @return Returns a PrinterMatchResult object containing the matching state and the matching result
     */
    public PrinterMatchResult match(WifiPrinter wifiPrinterToMatch) {
        return matchManufacturer(wifiPrinterToMatch);
    }

    /**
     * Matching state 0 means no manufacturer matched. State 1 means the manufacturer matched but
     * no model did, and state 2 means both matched. The first merge whose alias matches is used.
     */
    private PrinterMatchResult matchManufacturer(WifiPrinter wifiPrinterToMatch) {
        PrinterMatchResult result = new PrinterMatchResult();
        boolean foundMatch = false;
        for (PrinterDriverMerge curr : mPrinterDriverMergeList) {
            // Compare normalized aliases
            if (normalizeString(curr.getAlias()).equalsIgnoreCase(normalizeString(getAliasForManufacturer(wifiPrinterToMatch.getManufacturer())))) {
                foundMatch = true;
                // Manufacturer found
                result.setMatchingState(PrinterMatchResult.DRIVER_MATCHING_MANUFACTURER);
                result.setMatchedManufacturer(curr.getManufacturer());
                matchModel(curr.getModelList(), wifiPrinterToMatch, result);
                break;
            }
        }
        if (!foundMatch) {
            // Manufacturer not found
            result.setMatchingState(PrinterMatchResult.DRIVER_MATCHING_NONE);
        }
        return result;
    }

    /**
     * The printer's model is compared with each entry's model name and then its driver name. The
     * first hit sets state 2 and stops, and no hit leaves the state set by the caller.
     */
    private PrinterMatchResult matchModel(List<Model> modelList, WifiPrinter wifiPrinterToMatch, PrinterMatchResult matchResult) {
        for (Model current : modelList) {
            // First try matching with the model name, then with the driver name
            if (current.getModel() != null && normalizeString(current.getModel()).equalsIgnoreCase(normalizeString(wifiPrinterToMatch.getModel()))) {
                // Model found
                matchResult.setMatchingState(PrinterMatchResult.DRIVER_MATCHING_COMPLETE);
                matchResult.setMatchedDriver(current.getDriver());
                matchResult.setMatchedModel(current.getModel());
                break;
            } else if (current.getDriver() != null && normalizeString(current.getDriver()).equalsIgnoreCase(normalizeString(wifiPrinterToMatch.getModel()))) {
                // Model found
                matchResult.setMatchingState(PrinterMatchResult.DRIVER_MATCHING_COMPLETE);
                matchResult.setMatchedDriver(current.getDriver());
                matchResult.setMatchedModel(current.getModel());
                break;
            }
        }
        return matchResult;
    }

    /**
     * Finds the merge alias for a certain manufacturer name
     * @param manufacturerName The manufacturer name for which to find the merge alias
     * @return The merge alias for the specific manufacturer name
     */
    private String getMergeAlias(String manufacturerName) {
        // The inner break stops only within one grouping. If a name appears in several groupings,
        // the alias comes from the last one.
        String currAlias = "";
        // Find the manufacturer name in the grouping alias list
        for (Grouping currGrouping : mGetDriversResponse.getPrinterModel().getGrouping()) {
            for (String name : currGrouping.getManufacturerNameList()) {
                if (name.equalsIgnoreCase(manufacturerName)) {
                    currAlias = currGrouping.getAlias();
                    break;
                }
            }
        }

        // If no alias was found, the manufacturer name is used as alias
        if (currAlias == null || currAlias.isEmpty()) {
            // For example, "Acme" in no grouping gets the alias "Acme".
            currAlias = manufacturerName;
        }
        return currAlias;
    }

    /**
     * Finds the list of manufacturer names for a certain manufacturer name
     * @param manufacturerName The manufacturer name for which to find the aliases
     * @return A list containing the manufacturer names for this manufacturer
     */
    private List<String> getMergeAliasList(String manufacturerName) {
        // If no alias or manufacturer hash list was defined, then create it
        List<String> manufacturerAliases = new ArrayList<>();
        // Takes the names of the first grouping that contains the manufacturer, copied so the
        // merge does not share the response's list.
        for (Grouping currGrouping : mGetDriversResponse.getPrinterModel().getGrouping()) {
            boolean exitOuterLoop = false;
            for (String name : currGrouping.getManufacturerNameList()) {
                if (name.equalsIgnoreCase(manufacturerName)) {
                    manufacturerAliases = new ArrayList<>(currGrouping.getManufacturerNameList());
                    exitOuterLoop = true;
                    break;
                }
            }
            if (exitOuterLoop) break;
        }
        // Finally if no alias was found, put the entered manufacturer name into the alias list
        if (manufacturerAliases.isEmpty()) {
            // For example, an ungrouped "Acme" gets the list ["Acme"].
            manufacturerAliases.add(manufacturerName);
        }
        return manufacturerAliases;
    }

    private PrinterDriverMerge getPrinterDriverForAlias(String alias) {

        for (PrinterDriverMerge curr : mPrinterDriverMergeList) {
            // This is an exact, case-sensitive comparison, unlike the normalized one in
            // matchManufacturer.
            if (curr.getAlias().equals(alias)) {
                return curr;
            }
        }
        return null;
    }

    /**
     * Returns the live list, not a copy. setDriverData clears and refills it in place, while
     * loadDriverData replaces it.
     */
    public List<PrinterDriverMerge> getPrinterDriverMergeList() {
        return this.mPrinterDriverMergeList;
    }

    /**
     * Returns the name itself when no group lists it. When several groups list it, the map's
     * iteration order decides which key wins.
     */
    private String getAliasForManufacturer(String manufacturerName) {
        String alias = manufacturerName;

        // Get alias for a manufacturer name
        for (Map.Entry<String, List<String>> entry : mAliasMap.entrySet()) {
            for (String currName : entry.getValue()) {
                // Compare without special characters
                if (normalizeString(currName).equalsIgnoreCase(normalizeString(manufacturerName))) {
                    alias = entry.getKey();
                    break;
                }
            }
        }
        return alias;
    }

    /**
     * Lowercases and strips the listed punctuation, keeping letters, digits and spaces. For
     * example, "Brother Co., Ltd." becomes "brother co ltd". Null is returned unchanged.
     * toLowerCase() uses the default locale.
     */
    private String normalizeString(String toBeNormalized) {
        if (toBeNormalized == null) return toBeNormalized;
        String normalized = toBeNormalized;
        normalized = normalized.toLowerCase();
        // Remove special characters
        normalized = normalized.replaceAll("[!@#$%\\^&*()_\\+<>|,\\.`~?;:'\"\\[\\]\\{\\}=\\-]","");
        return normalized;
    }
}
