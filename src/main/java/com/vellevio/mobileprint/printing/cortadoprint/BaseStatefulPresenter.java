/*
 * Presenter that exposes its state S and subscribes a view together with a state.
 */
package com.vellevio.mobileprint.printing.cortadoprint;

public interface BaseStatefulPresenter<V extends BaseView, S extends BaseState> extends BasePresenter<V> {

    S getState();

    void subscribe(V view, S presenterState);
}
