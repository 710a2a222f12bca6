package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.jmdns.impl.ServiceInfoImpl;

/**
 * Stand-in for a network printer, a device: it takes raw print jobs on its port (9100, "PDL datastream"), announces
 * itself by mDNS as _pdl-datastream._tcp.local. with the TXT records printers give (usb_MFG, usb_MDL, pdl, ty, note,
 * Color, Duplex), and keeps each job it receives. It prints nothing.
 *
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.PrinterDevice
 *        -Dexec.args="'Office Laser' HP 'LaserJet Pro M404'"
 */
public class PrinterDevice {

	public static final String SERVICE_TYPE = "_pdl-datastream._tcp.local.";

	private final ServerSocket socket;
	private final JmDNS jmdns;
	private final List<byte[]> jobs = new CopyOnWriteArrayList<>();

	public static void main(String[] args) throws Exception {
		PrinterDevice printer = new PrinterDevice(args[0], args[1], args[2], 9100, InetAddress.getByName("127.0.0.1"));
		System.out.println("Printer stand-in \"" + args[0] + "\" on port 9100, announced by mDNS");
		Runtime.getRuntime().addShutdownHook(new Thread(printer::stop));
	}

	/**
	 * @param port    its raw print port (9100, or 0 for a free one)
	 * @param address where it is on the network and announces itself
	 */
	public PrinterDevice(String name, String manufacturer, String model, int port, InetAddress address) throws IOException {
		socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(address, port));
		Thread receiver = new Thread(this::receive, "printer " + name);
		receiver.setDaemon(true);
		receiver.start();
		Map<String, String> txt = new LinkedHashMap<>();
		txt.put("txtvers", "1");
		txt.put("ty", manufacturer + " " + model);
		txt.put("usb_MFG", manufacturer);
		txt.put("usb_MDL", model);
		txt.put("pdl", "application/postscript,application/vnd.hp-PCL");
		txt.put("note", "2nd floor");
		txt.put("Color", "F");
		txt.put("Duplex", "T");
		jmdns = JmDNS.create(address);
		ServiceInfo service = ServiceInfo.create(SERVICE_TYPE, name, socket.getLocalPort(), 0, 0, txt);
		jmdns.registerService(service);
		// on the network once mDNS has announced it (some seconds)
		if (!((ServiceInfoImpl) service).waitForAnnounced(10000)) {
			throw new IOException("the printer " + name + " was not announced");
		}
	}

	public int port() {
		return socket.getLocalPort();
	}

	/** The jobs received, in order. */
	public List<byte[]> jobs() {
		return jobs;
	}

	public void stop() {
		try {
			jmdns.close();
			socket.close();
		} catch (IOException e) {
			// stopping anyway
		}
	}

	private void receive() {
		while (!socket.isClosed()) {
			try (Socket connection = socket.accept(); InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream job = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					job.write(buffer, 0, count);
				}
				// a connection without data only checks that the printer is there
				if (job.size() > 0) {
					jobs.add(job.toByteArray());
				}
			} catch (IOException e) {
				// the connection or the printer closed
			}
		}
	}
}
