/*
 * Package CortadoException that shares java.net.MalformedURLException's simple name, so imports
 * must pick the intended one.
 */
package com.vellevio.android.httplibrary.exception;

public class MalformedURLException extends CortadoException {

  private static final long serialVersionUID = 1446353057025175011L;

  public MalformedURLException(String message) {
    super(message);
  }
}
