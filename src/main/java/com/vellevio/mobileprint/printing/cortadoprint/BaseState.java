/*
 * Empty marker type that bounds the state a stateful presenter exposes.
 */
package com.vellevio.mobileprint.printing.cortadoprint;

public interface BaseState {
}
