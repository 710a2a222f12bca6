/*
 * Holds the views of one network printer row and forwards taps on the row container to a shared
 * ViewHolderOnClickListener, passing the container's tag, which the adapter sets to the row
 * position while binding.
 */
package com.vellevio.mobileprint.printing.cortadoprint.ui.printerselection;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vellevio.mobileprint.R;
import com.vellevio.mobileprint.printing.cortadoprint.ViewHolderOnClickListener;

public class NetworkPrinterViewHolder extends RecyclerView.ViewHolder {
    public TextView printerName;
    public TextView printerNameCentered;
    public TextView printerLocation;
    public View container;
    /**
     * The adapter hands the same listener to every holder it creates, so the listener gets only
     * the tag object and must map it to an item itself.
     */
    private ViewHolderOnClickListener mViewHolderOnClickListener;

    public NetworkPrinterViewHolder(View itemView, ViewHolderOnClickListener viewHolderOnClickListener) {
        super(itemView);
        mViewHolderOnClickListener = viewHolderOnClickListener;

        container = itemView.findViewById(R.id.ll_prt_list_row_network_printer_container);
        printerName = (TextView) itemView.findViewById(R.id.tv_prt_list_row_network_printer_name);
        printerNameCentered = (TextView) itemView.findViewById(R.id.tv_prt_list_row_network_printer_name_centered);
        printerLocation = (TextView) itemView.findViewById(R.id.tv_prt_list_row_network_printer_location);

        //Click event hookup
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read at click time rather than captured here, so a recycled holder
                // reports the position it was last bound to.
                mViewHolderOnClickListener.onClick(container.getTag());
            }
        });

    }
}
