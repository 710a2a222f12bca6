/*
 * Tests Wi-Fi printing in the print dialog: fetching the driver catalogue, matching drivers to
 * printers, finding, adding, printing to and removing Wi-Fi printers, and the printer's parcel
 * form. A simulated network printer on the loopback address is created once in a static field and
 * reused, with its job list cleared before each test. Every test gets a fresh server stub, a
 * logged-in device and a Wi-Fi connection to the network office. Most tests open the dialog by
 * sharing a PDF, wait until three drivers are stored, then work through the Wi-Fi tab.
 */
package com.vellevio.mobileprint;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.vellevio.mobileprint.printing.cortadoprint.data.WifiHelper;
import com.vellevio.mobileprint.printing.cortadoprint.data.WifiPrinter;
import com.vellevio.mobileprint.printing.cortadoprint.database.PrinterDriverRepository;
import com.vellevio.mobileprint.printing.cortadoprint.database.WifiPrinterRepository;
import com.vellevio.mobileprint.printing.cortadoprint.service.PrinterDriverManager;
import com.vellevio.mobileprint.printing.cortadoprint.ui.PrintDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.net.InetAddress;
import java.util.Arrays;

import stubs.PrintServer;
import stubs.PrinterDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The driver catalogue (A14), Wi-Fi printers found (A15) or added (A16), and printing on them (A17). */
@RunWith(RobolectricTestRunner.class)
public class WifiPrintingTest {

	/** The printer on the Wi-Fi network (the loopback address); it takes seconds to announce, so it stays for all tests. */
	private static PrinterDevice printer;

	private PrintServer server;
	private Device device;

	@Before
	public void setUp() throws Exception {
		// The static field outlives a single test in this class, so the printer is built only
		// once; clearing its jobs lets each test count only its own.
		if (printer == null) {
			printer = new PrinterDevice("Office Laser", "HP", "LaserJet Pro M404", 9100, InetAddress.getByName("127.0.0.1"));
		}
		printer.jobs().clear();
		server = PrintServer.start(0);
		device = Device.loggedIn(server, "anna");
		// The SSID is passed with its quotes. The last add test switches to a second SSID with the
		// same address to check which printers are shown per network.
		device.connectWifi("\"office\"", "00:11:22:33:44:55", InetAddress.getByName("127.0.0.1"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private PrintDialogActivity openPrintDialog() throws Exception {
		// Shares a PDF through ACTION_SEND with a stream extra, as another app would, and waits
		// for the print dialog.
		device.start(new Intent(Intent.ACTION_SEND).setType("application/pdf")
				.putExtra(Intent.EXTRA_STREAM, OtherAppDocuments.document("named", "report.pdf", OtherAppDocuments.PDF)));
		return device.waitForTop(PrintDialogActivity.class);
	}

	private long driverRequests() {
		// Counts catalogue fetches in the server log; the doubled slash is part of the logged path
		// being matched.
		return server.requests().stream().filter(request -> request.startsWith("GET /gui_3//getdrivers/?mode=full")).count();
	}

	private void openWifiTab() {
		device.click(R.id.rl_prt_dlg_main_printer_select_container);
		device.tapText(Device.app().getString(R.string.prt_wifi_printer));
	}

	/**
	 * Only manufacturer and model are set, which is what the match calls and the parcel test use.
	 */
	private static WifiPrinter wifiPrinter(String manufacturer, String model) {
		WifiPrinter printer = new WifiPrinter();
		printer.setManufacturer(manufacturer);
		printer.setModel(model);
		return printer;
	}

	@Test
	public void theDriverCatalogueIsFetchedWhenItsHashChangesAndMatchesPrinters() throws Exception {
		openPrintDialog();
		device.waitFor("the catalogue", () -> PrinterDriverRepository.getInstance(Device.app()).findAll().size() == 3);
		// The first dialog fetches the catalogue once. The count staying at 1 after a second
		// dialog shows that the catalogue is not fetched again.
		assertEquals(1, driverRequests());

		openPrintDialog();
		device.settle();
		assertEquals(1, driverRequests());

		PrinterDriverManager drivers = new PrinterDriverManager(Device.app());
		// The expected matching states: the spelled-out manufacturer name with the known model
		// gives 2. The short name yields the catalogue's driver name. An unknown model of another
		// maker gives 1, and a maker with no entry gives 0.
		assertEquals(2, drivers.match(wifiPrinter("Hewlett-Packard", "LaserJet Pro M404")).getMatchingState());
		assertEquals("HP LaserJet Pro M404 PCL 6", drivers.match(wifiPrinter("HP", "LaserJet Pro M404")).getMatchedDriver());
		assertEquals(1, drivers.match(wifiPrinter("Brother", "MFC-9999")).getMatchingState());
		assertEquals(0, drivers.match(wifiPrinter("Canon", "PIXMA")).getMatchingState());
	}

	@Test
	public void aPrinterFoundOnTheWifiPrintsTheDocument() throws Exception {
		openPrintDialog();
		device.waitFor("the catalogue", () -> PrinterDriverRepository.getInstance(Device.app()).findAll().size() == 3);
		openWifiTab();

		// Tapping the discovered printer leads to the settings with a print button. The single job
		// the printer receives must equal the shared PDF bytes, and a reopened dialog must show
		// the printer again.
		device.tapText("Office Laser");
		device.waitFor("the settings", () -> device.top().findViewById(R.id.b_prt_dlg_main_print_button) != null);
		device.click(R.id.b_prt_dlg_main_print_button);

		device.waitFor("the printed job", () -> printer.jobs().size() == 1);
		assertTrue(Arrays.equals(OtherAppDocuments.PDF, printer.jobs().get(0)));
		openPrintDialog();
		assertTrue(device.texts().contains("Office Laser"));
	}

	@Test
	public void aPrinterAddedByHostNameGetsItsDriverAndIsKeptForItsNetwork() throws Exception {
		openPrintDialog();
		device.waitFor("the catalogue", () -> PrinterDriverRepository.getInstance(Device.app()).findAll().size() == 3);
		openWifiTab();
		device.click(R.id.b_prt_dlg_printer_selection_add_printer);
		// A name under .invalid never resolves, so the unknown-host error view must become
		// visible.
		device.type(R.id.et_prt_dlg_add_wifi_printer_host, "no-printer.invalid");
		device.click(R.id.b_prt_dlg_add_wifi_printer_add_wifi);
		device.waitFor("the error", () -> device.top().findViewById(R.id.tv_prt_dlg_add_wifi_printer_error_unknown_host).getVisibility() == View.VISIBLE);

		device.type(R.id.et_prt_dlg_add_wifi_printer_host, "localhost");
		device.click(R.id.b_prt_dlg_add_wifi_printer_add_wifi);
		// With localhost the user picks a manufacturer and then a model. The printer is stored
		// under its host name and current SSID, with that model's driver and the manual flag set.
		device.tapText("Brother");
		device.tapText("HL-L2350DW");

		device.waitFor("the settings", () -> device.texts().contains("localhost"));
		WifiPrinter stored = WifiPrinterRepository.getInstance(Device.app()).findByNameAndSsid("localhost", WifiHelper.getWifiSsid(Device.app()));
		assertEquals("Brother HL-L2350DW series", stored.getDriver());
		assertTrue(stored.isManually());

		openWifiTab();
		device.waitFor("the stored printer", () -> device.texts().contains("localhost"));
		// After switching to network home, the discovered printer still shows but the manual one
		// stored for office does not.
		device.connectWifi("\"home\"", "66:77:88:99:aa:bb", InetAddress.getByName("127.0.0.1"));
		openPrintDialog();
		openWifiTab();
		device.waitFor("the found printer", () -> device.texts().contains("Office Laser"));
		assertFalse(device.texts().contains("localhost"));
	}

	@Test
	public void theOverflowMenuRemovesAManualPrinter() throws Exception {
		// Stores a manual printer for the current SSID straight into the repository, so the test
		// needs no add dialog.
		WifiPrinter manual = new WifiPrinter();
		manual.setName("Old Printer");
		manual.setIpAddress("127.0.0.1");
		manual.setPort(9100);
		manual.setSsid(WifiHelper.getWifiSsid(Device.app()));
		manual.setDriver("Brother HL-L2350DW series");
		manual.setManually(true);
		WifiPrinterRepository.getInstance(Device.app()).insertOrUpdate(manual);
		openPrintDialog();
		openWifiTab();

		device.waitFor("the stored printer", () -> device.texts().contains("Old Printer"));
		View row = findRow(device.top().getWindow().getDecorView(), "Old Printer");
		row.findViewById(R.id.ll_prt_list_row_wifi_printer_overflow).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The remove item is invoked through the Robolectric shadow's click listener, not by
		// clicking a menu view.
		org.robolectric.Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_remove_printer));
		device.settle();

		assertFalse(device.texts().contains("Old Printer"));
		// Removal must clear both the name on screen and the repository entry for the current
		// SSID.
		assertEquals(null, WifiPrinterRepository.getInstance(Device.app()).findByNameAndSsid("Old Printer", WifiHelper.getWifiSsid(Device.app())));
	}

	/** The list row that shows the printer name. */
	private static View findRow(View view, String name) {
		// Searches the view tree depth first for a direct child of a RecyclerView that holds the
		// overflow button and shows the name in the name view or the centered name view, and is
		// not the overflow button itself. Returns the first match or null.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				TextView nameView = child.findViewById(R.id.tv_prt_list_row_wifi_printer_name);
				TextView centered = child.findViewById(R.id.tv_prt_list_row_wifi_printer_name_centered);
				if (child.findViewById(R.id.ll_prt_list_row_wifi_printer_overflow) != null && nameView != null
						&& (name.equals(nameView.getText().toString()) || name.equals(centered.getText().toString()))
						&& child.getId() != R.id.ll_prt_list_row_wifi_printer_overflow && group instanceof android.support.v7.widget.RecyclerView) {
					return child;
				}
				// A child that is not a matching row is searched recursively, so rows below other
				// groups are found as well.
				View found = findRow(child, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void aWifiPrinterKeepsItsNameLocationAndIdInItsParcel() {
		WifiPrinter printer = wifiPrinter("HP", "LaserJet Pro M404");
		printer.setName("Office Laser");
		printer.setLocation("2nd floor");
		printer.setDatabaseId(7L);
		android.os.Parcel parcel = android.os.Parcel.obtain();
		printer.writeToParcel(parcel, 0);
		// The parcel is rewound to position 0 because reading starts at the current position,
		// which is the end after writing.
		parcel.setDataPosition(0);

		WifiPrinter restored = WifiPrinter.CREATOR.createFromParcel(parcel);

		assertEquals("Office Laser", restored.getName());
		assertEquals("2nd floor", restored.getLocation());
		assertEquals(Long.valueOf(7), restored.getDatabaseId());
		assertEquals("LaserJet Pro M404", restored.getModel());
	}
}
