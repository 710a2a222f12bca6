/*
 * Converts a JSON array of file version entries into FileVersion objects. Each object is tagged
 * with the caller's project identifier and folder path, and the list is returned sorted by
 * FileVersion's natural order.
 */
package com.vellevio.android.httplibrary.request.smartfiling;

import com.vellevio.android.httplibrary.file.FileVersion;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonFileVersionParser {

    private static final String DATE = "date";
    private static final String SIZE = "size";
    private static final String FULLNAME = "fullname";
    private static final String VERSION = "version";
    private static final String NAME = "name";
    private static final String CREATOR = "creator";

    /**
     * Each element needs the keys size, fullname, creator, version, date and name. A missing key
     * or wrong type throws JSONException, which ends the loop: entries parsed before it are still
     * returned and later ones are dropped. A string that is not a JSON array yields an empty list.
     */
    public static ArrayList<FileVersion> parseVersionJson(String responseJson, String projectGuid, String filePathWithoutFileName) {
        ArrayList<FileVersion> versionList = new ArrayList<>();
        String fullname, creator, name;
        long size, date;
        int version;
        try {
            JSONArray jsonArray = new JSONArray(responseJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                size = jsonObject.getLong(SIZE);
                fullname = jsonObject.getString(FULLNAME);
                creator = jsonObject.getString(CREATOR);
                version = jsonObject.getInt(VERSION);
                date = jsonObject.getLong(DATE);
                name = jsonObject.getString(NAME);
                FileVersion fileVersion = new FileVersion(projectGuid, filePathWithoutFileName, size, fullname, creator, version, date, name);

                versionList.add(fileVersion);
            }

        }
        catch (JSONException e){
            System.out.println(e);
        }
        // The order comes from FileVersion's compareTo, so changing that method changes the order
        // callers see.
        Collections.sort(versionList);
        return versionList;
    }
}
