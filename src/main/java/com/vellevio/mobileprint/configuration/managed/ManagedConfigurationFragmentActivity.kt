/*
 * Reacts to changes in the app's managed restrictions while a subclass activity is in the
 * foreground. A receiver registered in onResume and removed in onPause reads the new configuration
 * from the restrictions and checks whether an account with its server and user name exists. If one
 * does, the account is marked as restriction-configured when needed and the subclass hook
 * onRestrictionsChanged runs; otherwise logout() is called. A null or invalid restriction
 * configuration changes nothing.
 */
package com.vellevio.mobileprint.configuration.managed

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.vellevio.account.authenticate.AccountConstants
import com.vellevio.account.authenticate.AccountHelper
import com.vellevio.mobileprint.configuration.MobilePrintConfiguration
import com.vellevio.mobileprint.configuration.MobilePrintConfigurationHelper
import com.vellevio.mobileprint.errorhandling.ErrorHandlingFragmentActivity

@SuppressLint("Registered")
abstract class ManagedConfigurationFragmentActivity : ErrorHandlingFragmentActivity() {

  protected val restrictionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      val accountHelper = AccountHelper(context)
      // True only when the account's stored configuration type says it was set up from
      // restrictions.
      val isAccountConfigurationFormSameAsRestrictionFormat = accountHelper.getAccountUserData(AccountConstants.KEY_ACCOUNT_CONFIGURATION_TYPE) == AccountConstants.VALUE_CONFIGURATION_TYPE_RESTRICTION

      val newRestrictionConfiguration: MobilePrintConfiguration? = MobilePrintConfigurationHelper(context).getConfigurationFromRestrictions()
      if (newRestrictionConfiguration != null && newRestrictionConfiguration.isValid) {
        val accountWithReceivedConfigurationExist = accountHelper.doesAccountExistWithCredentials(newRestrictionConfiguration.server, newRestrictionConfiguration.userName)
        // Both branches end the same way: a matching account leads to onRestrictionsChanged and a
        // missing one to logout(). They differ only in whether the account's configuration type is
        // rewritten first.
        if (!isAccountConfigurationFormSameAsRestrictionFormat) {// the previous configuration was not done by restriction
          if (accountWithReceivedConfigurationExist) {
            accountHelper.setAccountUserData(AccountConstants.KEY_ACCOUNT_CONFIGURATION_TYPE, AccountConstants.VALUE_CONFIGURATION_TYPE_RESTRICTION)
            onRestrictionsChanged()
          } else {
            logout()
          }
        } else {// the current configuration is already done by restriction
          if (accountWithReceivedConfigurationExist) {
            onRestrictionsChanged()
          } else {
            logout()
          }
        }
      }
    }
  }

  /**
   * Runs from onReceive only after the new restriction configuration is valid and matches an
   * existing account.
   */
  abstract fun onRestrictionsChanged()

  override fun onResume() {
    super.onResume()
    val filter = IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED)
    registerReceiver(restrictionReceiver, filter)
  }

  override fun onPause() {
    super.onPause()
    // Paired with the registration in onResume. Unregistering a receiver that is not registered
    // throws, so the two calls must stay balanced.
    unregisterReceiver(restrictionReceiver)
  }
}
