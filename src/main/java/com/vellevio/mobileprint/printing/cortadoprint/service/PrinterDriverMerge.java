/*
 * Carries one manufacturer and alias together with a model list and an alias list, and returns
 * each through a getter. It does no merging itself: the constructor stores the list references it
 * is given, so callers and this object share the same lists.
 */
package com.vellevio.mobileprint.printing.cortadoprint.service;

import com.vellevio.android.httplibrary.request.printing.Model;

import java.util.ArrayList;
import java.util.List;

public class PrinterDriverMerge {

    /**
     * These empty lists are always replaced in the constructor, so a null argument makes the
     * matching getter return null.
     */
    private List<Model> mModelList = new ArrayList<Model>();
    private List<String> mAliasList = new ArrayList<String>();
    private String mManufacturer;
    private String mAlias;

    public PrinterDriverMerge(String manufacturer, String alias, List<Model> models, List<String> aliases) {
        mManufacturer = manufacturer;
        mAlias = alias;
        mModelList = models;
        mAliasList = aliases;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public String getAlias() {
        return mAlias;
    }

    public List<Model> getModelList() {
        return mModelList;
    }

    public List<String> getAliasList() {
        return mAliasList;
    }

}
