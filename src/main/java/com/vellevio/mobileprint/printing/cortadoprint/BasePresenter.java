/*
 * Presenter contract, typed by its view V, with subscribe and unsubscribe.
 */
package com.vellevio.mobileprint.printing.cortadoprint;

public interface BasePresenter<V extends BaseView> {

    void subscribe(V view);

    void unsubscribe();
}
