/*
 * Supplies RecyclerView rows for a list of network printers. onCreateViewHolder inflates a row
 * layout and wraps it in a NetworkPrinterViewHolder that shares the adapter's click listener, and
 * onBindViewHolder fills that holder from mData. Each bound row's container carries its position
 * as a tag, so a click can be mapped back to a printer through getItem. setPrinterList replaces
 * the list and redraws every row.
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
import com.vellevio.mobileprint.printing.cortadoprint.data.NetworkPrinter;

import java.util.Collections;
import java.util.List;

public class NetworkPrinterRecyclerViewAdapter extends RecyclerView.Adapter<NetworkPrinterViewHolder> {

    public static final String TAG = GenericUtils.tag(NetworkPrinterRecyclerViewAdapter.class);

    private Context mContext;
    private ViewHolderOnClickListener mViewHolderOnClickListener;
    /**
     * Starts as an immutable empty list, so getItemCount returns 0 until setPrinterList is called;
     * a list passed in is held by reference.
     */
    private List<NetworkPrinter> mData;

    public NetworkPrinterRecyclerViewAdapter(Context context, ViewHolderOnClickListener viewHolderOnClickListener) {
        super();
        mData = Collections.emptyList();
        this.mContext = context;
        this.mViewHolderOnClickListener = viewHolderOnClickListener;
    }

    @Override
    public NetworkPrinterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder");
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.prt_list_row_network_printer, parent, false);
        return new NetworkPrinterViewHolder(itemView, mViewHolderOnClickListener);
    }

    @Override
    public void onBindViewHolder(NetworkPrinterViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder");
        NetworkPrinter networkPrinter = mData.get(position);

        //Tag is used in onClick to figure out the clicked position
        holder.container.setTag(position);

        // Both branches set all three visibilities because holders are recycled: a holder last
        // used for a row without a location would otherwise still show the centered name when
        // bound to a row with one.
        if (networkPrinter.getLocation() != null) {

            //Printer with a location: name and location on separate lines
            holder.printerName.setText(networkPrinter.getName());
            holder.printerLocation.setText(networkPrinter.getLocation());

            holder.printerNameCentered.setVisibility(View.GONE);
            holder.printerName.setVisibility(View.VISIBLE);
            holder.printerLocation.setVisibility(View.VISIBLE);
        } else {

            //Printer without a location: centered name only
            holder.printerNameCentered.setText(networkPrinter.getName());

            holder.printerNameCentered.setVisibility(View.VISIBLE);
            holder.printerName.setVisibility(View.GONE);
            holder.printerLocation.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Keeps the given list itself and redraws all rows; later changes to that list appear only
     * after another notify, and a null argument makes getItemCount throw.
     */
    public void setPrinterList(List<NetworkPrinter> printers) {
        mData = printers;
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1; the
     * fragment uses it to turn a clicked row's tag into a printer.
     */
    public NetworkPrinter getItem(int position) {
        return mData.get(position);
    }

    /**
     * Returns the held list itself, so changes made through it are not followed by
     * notifyDataSetChanged.
     */
    public List<NetworkPrinter> getAllItems() {
        return mData;
    }


}
