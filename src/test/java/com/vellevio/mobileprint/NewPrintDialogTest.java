/*
 * Opens the new print dialog activity directly and checks that it starts on the settings fragment.
 * It then checks that clicking the printer-select row shows the printer selection fragment, with
 * the Wi-Fi printer entry among the visible texts.
 */
package com.vellevio.mobileprint;

import android.content.Intent;
import android.os.Bundle;

import com.vellevio.mobileprint.printing.cortadoprint.ui.NewPrintDialogActivity;
import com.vellevio.mobileprint.printing.cortadoprint.ui.printerselection.NewPrinterSelectionFragment;
import com.vellevio.mobileprint.printing.cortadoprint.ui.settings.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The new print dialog's screens (A18). */
@RunWith(RobolectricTestRunner.class)
public class NewPrintDialogTest {

	@Test
	public void theSettingsScreenOpensThePrinterSelection() {
		Device device = new Device(new Bundle());
		NewPrintDialogActivity dialog = (NewPrintDialogActivity) device.start(new Intent(Device.app(), NewPrintDialogActivity.class));
		// Fragments are looked up by tag strings, so a changed tag breaks these lookups.
		assertTrue(dialog.getSupportFragmentManager().findFragmentByTag("SettingsFragment") instanceof SettingsFragment);

		device.click(R.id.rl_prt_dlg_main_printer_select_container);

		assertTrue(dialog.getSupportFragmentManager().findFragmentByTag("NewPrinterSelectionFragment").isVisible());
		assertTrue(device.texts().contains(Device.app().getString(R.string.prt_wifi_printer)));
	}
}
