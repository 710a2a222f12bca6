/*
 * Extracts the server, user name, display name and force-auth flag from the query string of a
 * configuration URL.
 */
package com.vellevio.mobileprint.configuration.url

import com.vellevio.mobileprint.configuration.MobilePrintConfiguration

import java.net.URL
import java.net.URLDecoder

class URLConfigurationParser(url: String) {

  private val queryParamServer = "server="
  private val queryParamUserName = "userName="
  private val queryParamDisplayName = "displayName="
  private val queryParamForceAuth = "forceAuth="
  /**
   * Parsed once, at construction. An unparsable URL throws here, before parseURL can be called.
   */
  private val queries: String? = URL(url).query

  fun parseURL(): MobilePrintConfiguration {
    if (queries == null) {
      // no query parameters: empty configuration
      return MobilePrintConfiguration(null, null, null)
    }

    val server = getValue(queryParamServer)
    val userName = getValue(queryParamUserName)
    val displayName = getValue(queryParamDisplayName)
    val forceAuth = getValue(queryParamForceAuth)
    // Only the integer 1 turns force-auth on: "forceAuth=1" gives true, while "forceAuth=true" or
    // a missing parameter gives false.
    val forceAuthBool = forceAuth != null && forceAuth.toIntOrNull() == 1

    return MobilePrintConfiguration(server, userName, displayName, forceAuthBool)
  }

  private fun getValue(queryParam: String): String? {
    queries?.let {
      // The key is searched for without regard to case. Its value runs to the next '&' or to the
      // end of the string and is then URL-decoded, so "server=a%2Fb&userName=x" yields "a/b" for
      // the server.
      val startIndex = it.indexOf(queryParam, ignoreCase = true)
      if (startIndex != -1) {
        val remaining = startIndex + queryParam.length
        val endIndex = it.indexOf("&", remaining, true)

        return if (endIndex == -1) {
          URLDecoder.decode(it.substring(remaining, it.length), "UTF-8")
        } else {
          URLDecoder.decode(it.substring(remaining, endIndex), "UTF-8")
        }
      }
    }
    return null
  }
}
