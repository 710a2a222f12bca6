/*
 * Pairs an Android print service job with a status identifier string; as a data class, equality
 * compares both values.
 */
package com.vellevio.mobileprint.printing.androidprint.service

import android.printservice.PrintJob

data class PrintStatusWrapper(val printJob: PrintJob, val statusId: String)
