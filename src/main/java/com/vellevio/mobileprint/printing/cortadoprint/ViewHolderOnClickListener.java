/*
 * Receives click and long-click events, each with an untyped Object argument.
 */
package com.vellevio.mobileprint.printing.cortadoprint;

public interface ViewHolderOnClickListener {

    void onClick(Object object);

    void onLongClick(Object object);
}
