/*
 * Dagger scope annotation for FragmentActivityComponent, retained at runtime.
 */
package com.vellevio.mobileprint.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface FragmentActivityScope {}
