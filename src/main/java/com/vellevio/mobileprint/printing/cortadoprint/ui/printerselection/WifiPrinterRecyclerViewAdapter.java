/*
 * Supplies the rows of a RecyclerView list of Wi-Fi printers from a list handed in through
 * setPrinterList. Each bound row stores its adapter position as the tag of its container view, and
 * the printer's manual flag is copied into the view holder. The holder's click handlers use these
 * to report which row was tapped and whether removal is offered. The click callback given to the
 * constructor is passed to every view holder the adapter creates. Removal edits the held list in
 * place and then rebinds all rows so their stored positions match again.
 */
package com.vellevio.mobileprint.printing.cortadoprint.ui.printerselection;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellevio.android.utilslibrary.generic.GenericUtils;
import com.vellevio.mobileprint.R;
import com.vellevio.mobileprint.printing.cortadoprint.ViewHolderOnClickListener;
import com.vellevio.mobileprint.printing.cortadoprint.data.WifiPrinter;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WifiPrinterRecyclerViewAdapter extends RecyclerView.Adapter<WifiPrinterViewHolder> {
    public static final String TAG = GenericUtils.tag(WifiPrinterRecyclerViewAdapter.class);

    /**
     * Starts as an empty list, so getItemCount returns 0 until a list is set.
     */
    private List<WifiPrinter> mData = Collections.emptyList();
    private Context mContext;
    private ViewHolderOnClickListener mViewHolderOnClickListener;

    public WifiPrinterRecyclerViewAdapter(Context context, ViewHolderOnClickListener viewHolderOnClickListener) {
        mContext = context;
        mViewHolderOnClickListener = viewHolderOnClickListener;
    }

    @Override
    public WifiPrinterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder");
        LayoutInflater layInfl = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false because the RecyclerView adds the row to the parent
        // itself.
        View view = layInfl.inflate(R.layout.prt_list_row_wifi_printer, parent, false);
        return new WifiPrinterViewHolder(view, mViewHolderOnClickListener);
    }

    @Override
    public void onBindViewHolder(WifiPrinterViewHolder listRow, int position) {
        Log.d(TAG, "onBindViewHolder");
        WifiPrinter printer = mData.get(position);
        // The view holder reads this tag when tapped; it is rewritten on every bind because a
        // recycled holder can show a different row.
        listRow.layoutContainer.setTag(position);
        // Only a null location selects the centered single-line layout; an empty location string
        // still takes this branch and shows an empty second line.
        if (printer.getLocation() != null) {
            listRow.printerName.setText(printer.getName());
            listRow.printerLocation.setText(printer.getLocation());
            listRow.printerNameCentered.setVisibility(View.GONE);
            listRow.printerName.setVisibility(View.VISIBLE);
            listRow.printerLocation.setVisibility(View.VISIBLE);
        } else {
            listRow.printerNameCentered.setText(printer.getName());
            listRow.printerNameCentered.setVisibility(View.VISIBLE);
            listRow.printerName.setVisibility(View.GONE);
            listRow.printerLocation.setVisibility(View.GONE);
        }

        // Copied on every bind because the holder is recycled across printers, and the popup menu
        // reads it at tap time.
        listRow.isManual = printer.isManually();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public WifiPrinter getItem(int position) {
        return mData.get(position);
    }

    public void setPrinterList(List<WifiPrinter> wifiPrinters) {
        // Keeps the caller's list by reference, so the caller and this adapter share one list from
        // here on.
        mData = wifiPrinters;
        notifyDataSetChanged();
    }

    public void removeWifiPrinter(WifiPrinter wifiPrinter) {
        for (Iterator<WifiPrinter> iterator = mData.iterator(); iterator.hasNext(); ) {
            WifiPrinter printer = iterator.next();
            // Compares by reference, so only the very same object is removed, and only its first
            // occurrence.
            if (printer == wifiPrinter) {
                iterator.remove();
                break;
            }
        }
        notifyDataSetChanged();
        // Rebinding every remaining row rewrites their position tags; rows after the removed one
        // each move up by one position.
        notifyItemRangeChanged(0, mData.size());
    }

    /**
     * Returns the held list itself, so changes made through it bypass the notify calls.
     */
    public List<WifiPrinter> getAllItems() {
        return mData;
    }
}
