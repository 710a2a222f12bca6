/*
 * Holds the views of one Wi-Fi printer row and turns taps on it into event objects sent to a
 * shared ViewHolderOnClickListener. A tap on the row container sends a layout-click event. A tap
 * on the overflow area opens a popup menu whose change-driver and remove entries each send their
 * own event type. Every event carries the container's tag, which the adapter sets to the row
 * position at bind time. The receiver tells the actions apart by event class and finds the row
 * from the carried tag.
 */
package com.vellevio.mobileprint.printing.cortadoprint.ui.printerselection;

import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.vellevio.mobileprint.R;
import com.vellevio.mobileprint.printing.cortadoprint.ViewHolderOnClickListener;

public class WifiPrinterViewHolder extends RecyclerView.ViewHolder {
    public TextView printerName;
    public TextView printerNameCentered;
    public TextView printerLocation;
    public View imageOverflow;
    public View layoutContainer;

    /**
     * Set by the adapter on every bind; it decides whether the popup shows the remove entry.
     */
    public boolean isManual = false;

    private ViewHolderOnClickListener mViewHolderOnClickListener;

    public WifiPrinterViewHolder(View itemView, ViewHolderOnClickListener viewHolderOnClickListener) {
        super(itemView);
        mViewHolderOnClickListener = viewHolderOnClickListener;
        layoutContainer = itemView.findViewById(R.id.ll_list_row_wifi_printer_container);
        printerName = (TextView) itemView.findViewById(R.id.tv_prt_list_row_wifi_printer_name);
        printerNameCentered = (TextView) itemView.findViewById(R.id.tv_prt_list_row_wifi_printer_name_centered);
        printerLocation = (TextView) itemView.findViewById(R.id.tv_prt_list_row_wifi_printer_location);
        imageOverflow = itemView.findViewById(R.id.ll_prt_list_row_wifi_printer_overflow);
        // Listeners are attached once per holder, but they read the tag and isManual only when
        // tapped, so they follow whichever row the holder is bound to at that moment.
        layoutContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewHolderOnClickListener.onClick(new WifiPrinterViewHolderLayoutClick(layoutContainer.getTag()));
            }
        });
        imageOverflow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(v.getContext(), v);
                popup.inflate(R.menu.prt_popup_printer_selection);
                MenuItem item = popup.getMenu().findItem(R.id.action_remove_printer);
                // Non-manual printers get the remove entry both hidden and disabled, so only a
                // manually added printer can produce a remove event.
                if (isManual) {
                    item.setVisible(true);
                    item.setEnabled(true);
                } else {
                    item.setVisible(false);
                    item.setEnabled(false);
                }
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The two ids are checked separately; each chosen entry produces at most
                        // one event.
                        if (item.getItemId() == R.id.action_change_driver) {
                            mViewHolderOnClickListener.onClick(new WifiPrinterViewHolderOverflowChangeDriverClick(layoutContainer.getTag()));
                        }
                        if (item.getItemId() == R.id.action_remove_printer) {
                            mViewHolderOnClickListener.onClick(new WifiPrinterViewHolderOverflowRemoveClick(layoutContainer.getTag()));
                        }
                        // Returns true for any item, marking the click as handled even when it
                        // matched neither entry.
                        return true;
                    }
                });
            }
        });
    }

    /**
     * These event classes are inner, non-static classes, so each instance also keeps a reference
     * to the holder that created it. The response is the container tag as set by the adapter,
     * which is an autoboxed Integer position.
     */
    public class WifiPrinterViewHolderLayoutClick {
        Object response;

        public WifiPrinterViewHolderLayoutClick(Object response) {
            this.response = response;
        }

        public Object getResponse() {
            return response;
        }
    }

    /**
     * Sent when the change-driver entry of the overflow popup is chosen.
     */
    public class WifiPrinterViewHolderOverflowChangeDriverClick {
        Object response;

        public WifiPrinterViewHolderOverflowChangeDriverClick(Object response) {
            this.response = response;
        }

        public Object getResponse() {
            return response;
        }
    }

    /**
     * Sent when the remove entry is chosen, which is reachable only while isManual is true.
     */
    public class WifiPrinterViewHolderOverflowRemoveClick {
        Object response;

        public WifiPrinterViewHolderOverflowRemoveClick(Object response) {
            this.response = response;
        }

        public Object getResponse() {
            return response;
        }
    }
}
