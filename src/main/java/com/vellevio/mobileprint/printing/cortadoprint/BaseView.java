/*
 * Empty marker type that bounds the view type parameter of presenters.
 */
package com.vellevio.mobileprint.printing.cortadoprint;

public interface BaseView {

}
