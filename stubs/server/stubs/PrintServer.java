package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the company's print server, which cannot be had. It serves HTTPS on the port it is given, with the
 * users and printers of print-server.json: it checks passwords, issues and checks session tokens (every request but
 * the logon is refused with 401 without a valid X-Token) and builds each user's configuration. Locked users are
 * answered with X-Notify and X-LockReason; a reload of the configuration can be requested (X-Notify 8) until the
 * client confirms it.
 *
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.PrintServer -Dexec.args=8443
 */
public class PrintServer {

	static final String KEYSTORE_PASSWORD = "stubpass";

	static final class User {
		final String name;
		final String email;
		final String password;
		final String displayName;
		volatile long show;
		final long deny;
		volatile long lockReason;
		volatile boolean reloadRequested;
		volatile boolean renewToken;
		final List<String> confirmations = new CopyOnWriteArrayList<>();
		final FileStore files = new FileStore();
		final List<ObjectNode> bookmarks = new CopyOnWriteArrayList<>();

		User(JsonNode node) {
			name = node.get("name").asText();
			email = node.get("email").asText();
			password = node.get("password").asText();
			displayName = node.get("displayName").asText();
			show = Long.decode(node.get("show").asText());
			deny = Long.decode(node.get("deny").asText());
			lockReason = node.path("lockReason").asLong(0);
		}
	}

	private final ObjectMapper json = new ObjectMapper();
	private final JsonNode settings;
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, String> tokens = new ConcurrentHashMap<>();
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
	private final FileRequests fileRequests = new FileRequests();
	private final ProjectRequests projectRequests;
	private final Map<String, Job> jobs = new ConcurrentHashMap<>();
	private final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
	private final Map<String, List<byte[]>> printed = new ConcurrentHashMap<>();
	private final ScheduledExecutorService printerClock = Executors.newSingleThreadScheduledExecutor();
	private final java.util.Set<String> removedPrinters = ConcurrentHashMap.newKeySet();
	private volatile int goodChunks;
	private volatile int failChunks;
	private final HttpsServer server;
	private volatile int validity;
	private volatile boolean licensed = true;

	public static void main(String[] args) throws Exception {
		PrintServer printServer = start(Integer.parseInt(args[0]));
		System.out.println("Print server stand-in on " + printServer.url());
	}

	/** Starts on the port (0: a free one) with the certificate made by the build. */
	public static PrintServer start(int port) throws Exception {
		return new PrintServer(port, System.getProperty("stub.keystore", "target/stub-keystore.p12"));
	}

	/** Starts with the certificate of the PKCS12 key store (password stubpass). */
	public PrintServer(int port, String keystore) throws Exception {
		this(port, keystore, null);
	}

	/** Also asks each client for a certificate and accepts only the given one (null: asks for none). */
	public PrintServer(int port, String keystore, Certificate client) throws Exception {
		try (InputStream in = PrintServer.class.getResourceAsStream("/print-server.json")) {
			settings = json.readTree(in);
		}
		for (JsonNode user : settings.get("users")) {
			users.put(user.get("name").asText(), new User(user));
		}
		validity = settings.get("validity").asInt();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
		TrustManagerFactory trust = null;
		if (client != null) {
			KeyStore trusted = KeyStore.getInstance("PKCS12");
			trusted.load(null, null);
			trusted.setCertificateEntry("client", client);
			trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init(trusted);
		}
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), trust == null ? null : trust.getTrustManagers(), null);
		server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
			@Override
			public void configure(HttpsParameters params) {
				SSLParameters parameters = getSSLContext().getDefaultSSLParameters();
				parameters.setNeedClientAuth(client != null);
				params.setSSLParameters(parameters);
			}
		});
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		projectRequests = new ProjectRequests(printerClock, url());
		server.start();
	}

	public String url() {
		return "https://localhost:" + server.getAddress().getPort();
	}

	/** What a user types as the server address. */
	public String address() {
		return "localhost:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		printerClock.shutdownNow();
	}

	// What an administrator does on the server

	public void lock(String user, long reason) {
		users.get(user).lockReason = reason;
	}

	/** Asks the user's clients to reload their configuration (X-Notify 8) until one confirms. */
	public void requestReload(String user) {
		users.get(user).reloadRequested = true;
	}

	/** The next answer to each user carries a new token. */
	public void renewTokens() {
		for (User user : users.values()) {
			user.renewToken = true;
		}
	}

	/** All sessions end: every token is refused from now on. */
	public void expireTokens() {
		tokens.clear();
	}

	/** Without a licence the server refuses every request (503, X-CBStatus 2). */
	public void setLicensed(boolean licensed) {
		this.licensed = licensed;
	}

	/** Seconds a configuration given from now on stays valid. */
	public void setValidity(int seconds) {
		validity = seconds;
	}

	/** Sets the user's GUI rights (SHOW bits). */
	public void setShow(String user, long show) {
		users.get(user).show = show;
	}

	/** The printer is taken off the server (its id stays in the configurations given before). */
	public void removePrinter(String printerId) {
		removedPrinters.add(printerId);
	}

	/** After the next good upload chunks, the connection breaks while each of count chunks comes in. */
	public void failUploadChunks(int good, int count) {
		goodChunks = good;
		failChunks = count;
	}

	/** Puts a file into the user's store (as if the user had saved it there). */
	public void putFile(String user, String folder, String name, byte[] content) {
		users.get(user).files.write(folder, name, content);
	}

	/** Each download breaks off after that many bytes (0: downloads go through). */
	public void cutDownloadsAfter(int bytes) {
		fileRequests.cutDownloadsAfter = bytes;
	}

	/** How many invitations to the shared project the server sent. */
	public int invitationsSent(String projectGuid) {
		return projectRequests.invitationsSent(projectGuid);
	}

	/** The shares made by the cmd/ share command, as the server parsed them. */
	public List<JsonNode> shares() {
		return fileRequests.shares;
	}

	/** The content of the user's file, or null. */
	public byte[] file(String user, String folder, String name) {
		FileStore.Entry file = users.get(user).files.get(folder, name);
		return file == null || file.folder ? null : file.content;
	}

	/** The names of the user's files in the folder. */
	public List<String> fileNames(String user, String folder) {
		FileStore.Entry entry = users.get(user).files.folder(folder, false);
		return entry == null ? Collections.emptyList() : new java.util.ArrayList<>(entry.children.keySet());
	}

	/** What the server printer received, job after job. */
	public List<byte[]> printed(String printerId) {
		return printed.getOrDefault(printerId, Collections.emptyList());
	}

	/** The printers that received jobs. */
	public java.util.Set<String> printersWithJobs() {
		return printed.keySet();
	}

	/** What the device (by its X-DeviceID) sent at its check-in, by kind ("static", "dynamic", "apps", ...). */
	public Map<String, String> deviceData(String deviceId) {
		return devices.getOrDefault(deviceId, Collections.emptyMap());
	}

	/** The notification bits the user's clients confirmed. */
	public List<String> confirmations(String user) {
		return users.get(user).confirmations;
	}

	/** Each request as "METHOD path?query auth", auth being "basic", "token <token>" or "none". */
	public List<String> requests() {
		return Collections.unmodifiableList(requests);
	}

	// Requests

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath();
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + authentication(exchange));
			if (path.startsWith("/link/")) {
				projectRequests.link(exchange, path.substring("/link/".length()), users);
				return;
			}
			String basic = exchange.getRequestHeaders().getFirst("Authorization");
			User user = basic != null ? passwordUser(basic) : tokenUser(exchange);
			if (!licensed) {
				exchange.getResponseHeaders().add("X-CBStatus", "0x2");
				send(exchange, 503, new byte[0]);
			} else if (user == null) {
				send(exchange, 401, new byte[0]);
			} else if (user.lockReason != 0) {
				exchange.getResponseHeaders().add("X-Notify", "2");
				exchange.getResponseHeaders().add("X-LockReason", String.valueOf(user.lockReason));
				send(exchange, 200, new byte[0]);
			} else {
				if (basic != null || path.equals("/gui_3/") || user.renewToken) {
					user.renewToken = false;
					exchange.getResponseHeaders().add("X-Token", newToken(user));
				}
				if (user.reloadRequested && !path.equals("/hello_1/")) {
					exchange.getResponseHeaders().add("X-Notify", "8");
				}
				route(exchange, path, query, user);
			}
		} catch (Exception e) {
			// after the headers (a download that breaks off) the connection just closes
			if (exchange.getResponseCode() == -1) {
				e.printStackTrace();
				send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			exchange.close();
		}
	}

	private void route(HttpExchange exchange, String path, Map<String, String> query, User user) throws IOException {
		switch (path) {
			case "/gui_3/":
				if ("location".equals(query.get("check"))) {
					fileRequests.locations(exchange, query, user);
				} else {
					sendJson(exchange, configuration(user));
				}
				break;
			case "/gui_1/":
				fileRequests.gui1(exchange, query, user);
				break;
			case "/gui_1/shell/":
				fileRequests.export(exchange, query, user);
				break;
			case "/gui_11/bookmark":
			case "/gui_11/bookmark/delete":
				fileRequests.bookmarks(exchange, path, user);
				break;
			case "/cmd/":
				fileRequests.command(exchange, user);
				break;
			case "/ops/createproj":
			case "/ops/getproj":
			case "/ops/listproj":
			case "/ops/getstate":
			case "/ops/adduser":
			case "/ops/removeuser":
			case "/ops/deleteproj":
			case "/ops/removemyself":
			case "/ops/moveproj":
			case "/ops/moveprojback":
			case "/ops/renameproj":
			case "/ops/resendinv":
			case "/ops/createlink/":
				projectRequests.handle(exchange, path, query, user);
				break;
			case "/hello_1/":
				if (query.containsKey("notify")) {
					user.confirmations.add(query.get("notify"));
					if ((Long.parseLong(query.get("notify")) & 8) == 8) {
						user.reloadRequested = false;
					}
				}
				send(exchange, 200, new byte[0]);
				break;
			case "/gui_3//getdrivers/":
				ObjectNode printerModel = json.createObjectNode();
				printerModel.putObject("version").put("checksum", driversChecksum());
				printerModel.setAll((ObjectNode) settings.get("drivers"));
				ObjectNode drivers = json.createObjectNode();
				drivers.set("printerModel", printerModel);
				sendJson(exchange, drivers);
				break;
			case "/hello_2/":
				devices.computeIfAbsent(exchange.getRequestHeaders().getFirst("X-DeviceID"), id -> new ConcurrentHashMap<>())
						.put(query.get("info"), new String(body(exchange), StandardCharsets.UTF_8));
				send(exchange, 200, new byte[0]);
				break;
			case "/gui_3/status/":
				Job job = jobs.get(query.getOrDefault("id", ""));
				exchange.getResponseHeaders().add("X-JobStatus", String.valueOf(job == null || !job.user.equals(user.name) ? 1 : job.status));
				send(exchange, 200, new byte[0]);
				break;
			case "/gui_3/transaction/":
				String transactionId = UUID.randomUUID().toString();
				uploads.put(transactionId, new Upload(user.name, query.get("fldr"), query.get("file"), Integer.parseInt(query.getOrDefault("fovr", "0"))));
				exchange.getResponseHeaders().add("X-TID", transactionId);
				send(exchange, 200, new byte[0]);
				break;
			case "/gui_2":
				uploadChunk(exchange, user);
				break;
			case "/cgi-bin/send/":
				print(exchange, query, user);
				break;
			default:
				send(exchange, 404, new byte[0]);
		}
	}

	static final class Upload {
		final String user;
		final String folder;
		final String name;
		final int overwrite;
		final ByteArrayOutputStream data = new ByteArrayOutputStream();

		Upload(String user, String folder, String name, int overwrite) {
			this.user = user;
			this.folder = folder;
			this.name = name;
			this.overwrite = overwrite;
		}
	}

	static final class Job {
		final String user;
		volatile int status = 129;

		Job(String user) {
			this.user = user;
		}
	}

	/** One chunk of a multipart upload (fields tid, fcpdst, append, ATTFILE); the last one stores the file. */
	private void uploadChunk(HttpExchange exchange, User user) throws IOException {
		byte[] body = body(exchange);
		if (goodChunks > 0) {
			goodChunks--;
		} else if (failChunks > 0) {
			failChunks--;
			return;
		}
		Map<String, byte[]> parts = multipart(body, exchange.getRequestHeaders().getFirst("Content-Type"));
		Upload upload = uploads.get(new String(parts.get("tid"), StandardCharsets.UTF_8));
		if (upload == null || !upload.user.equals(user.name)) {
			status(exchange, 2);
			return;
		}
		String append = parts.containsKey("append") ? new String(parts.get("append"), StandardCharsets.UTF_8) : null;
		if ("start".equals(append)) {
			upload.data.reset();
		}
		upload.data.write(parts.get("ATTFILE"));
		if (append == null || append.equals("end")) {
			uploads.values().remove(upload);
			String name = upload.name;
			if (user.files.get(upload.folder, name) != null) {
				if (upload.overwrite == 0) {
					status(exchange, 808);
					return;
				}
				if (upload.overwrite == 2) {
					int dot = name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.');
					for (int i = 1; user.files.get(upload.folder, name) != null; i++) {
						name = upload.name.substring(0, dot) + " (" + i + ")" + upload.name.substring(dot);
					}
				}
			}
			user.files.write(upload.folder, name, upload.data.toByteArray());
			exchange.getResponseHeaders().add("X-Result", name);
		}
		send(exchange, 200, new byte[0]);
	}

	/** A print request: the uploaded file goes to a server printer (sendto) as a job the client polls. */
	private void print(HttpExchange exchange, Map<String, String> query, User user) throws IOException {
		FileStore.Entry file = user.files.get(query.get("fldr"), query.get("file"));
		String printerId = query.get("sendto");
		JsonNode printer = settings.get("printers").get(printerId);
		if (file == null || file.folder) {
			status(exchange, 801);
		} else if (query.containsKey("stream")) {
			printStream(exchange, query, user, file);
		} else if (printer == null || removedPrinters.contains(printerId)) {
			status(exchange, 810);
		} else if (printer.path("driverInstallFails").asBoolean()) {
			status(exchange, 804);
		} else {
			String jobId = UUID.randomUUID().toString();
			Job job = new Job(user.name);
			jobs.put(jobId, job);
			byte[] content = file.content;
			if ((Integer.parseInt(query.getOrDefault("flags", "0")) & 4) != 0) {
				user.files.delete(query.get("fldr"), query.get("file"));
			}
			printerClock.schedule(() -> {
				if (printer.path("offline").asBoolean()) {
					job.status = 858;
				} else {
					printed.computeIfAbsent(printerId, id -> new CopyOnWriteArrayList<>()).add(content);
					job.status = 0;
				}
			}, 1500, java.util.concurrent.TimeUnit.MILLISECONDS);
			exchange.getResponseHeaders().add("X-JobID", jobId);
			status(exchange, 0x81);
		}
	}

	/**
	 * A print on a printer the server reaches at stream=ip:port with the driver drv: the server would render the
	 * document for that driver (a renderer is not rebuilt: the document goes to the printer unchanged).
	 */
	private void printStream(HttpExchange exchange, Map<String, String> query, User user, FileStore.Entry file) throws IOException {
		boolean knownDriver = false;
		for (JsonNode manufacturer : settings.get("drivers").get("manufacturers")) {
			for (JsonNode model : manufacturer.get("models")) {
				knownDriver |= model.get("driver").asText().equals(query.get("drv"));
			}
		}
		if (!knownDriver) {
			status(exchange, 804);
			return;
		}
		String stream = query.get("stream");
		int colon = stream.lastIndexOf(':');
		try (java.net.Socket printer = new java.net.Socket()) {
			printer.connect(new InetSocketAddress(stream.substring(0, colon), Integer.parseInt(stream.substring(colon + 1))), 5000);
			printer.getOutputStream().write(file.content);
		} catch (IOException e) {
			status(exchange, 858);
			return;
		}
		if ((Integer.parseInt(query.getOrDefault("flags", "0")) & 4) != 0) {
			user.files.delete(query.get("fldr"), query.get("file"));
		}
		send(exchange, 200, new byte[0]);
	}

	/** Answers 200 with the X-CBStatus code. */
	static void status(HttpExchange exchange, int code) throws IOException {
		exchange.getResponseHeaders().add("X-CBStatus", "0x" + Integer.toHexString(code));
		send(exchange, 200, new byte[0]);
	}

	/** The parts of a multipart/form-data body by name. */
	static Map<String, byte[]> multipart(byte[] body, String contentType) {
		byte[] delimiter = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new LinkedHashMap<>();
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headers = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, headers);
			if (next < 0) {
				break;
			}
			int content = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headers) + 4;
			String header = new String(body, headers, content - headers, StandardCharsets.ISO_8859_1);
			String name = header.substring(header.indexOf("name=\"") + 6, header.indexOf('"', header.indexOf("name=\"") + 6));
			parts.put(name, java.util.Arrays.copyOfRange(body, content, next - 2));
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private ObjectNode configuration(User user) {
		ObjectNode configuration = json.createObjectNode();
		configuration.putObject("Server").put("Version", settings.get("version").asText());
		configuration.putObject("System")
				.put("VALIDITY", validity)
				.put("HOST", "localhost")
				.put("HOSTEX", url())
				.put("CONNECT", address())
				.put("CONNECTEX", url())
				.put("FILEEXT", settings.get("fileExtensions").asText());
		configuration.putObject("GUI").put("SHOW", user.show).put("DENY", user.deny).put("PPARAMS", 0).put("SHOWRST", 0);
		configuration.putObject("User").put("TPUID", user.name).put("PWEXPIRATIONDATE", 0).put("$LoggedUserCount", 1);
		String checksum = driversChecksum();
		configuration.putObject("Drivers").put("PrinterFull", checksum).put("PrinterStatic", checksum).put("PrinterDynamic", checksum);
		ObjectNode printers = configuration.putObject("Printers");
		printers.put("$Count", settings.get("printers").size());
		for (Iterator<Map.Entry<String, JsonNode>> it = settings.get("printers").fields(); it.hasNext(); ) {
			Map.Entry<String, JsonNode> printer = it.next();
			printers.put(printer.getKey(), printer.getValue().get("name").asText());
		}
		return configuration;
	}

	/** The driver catalogue's checksum: SHA-1 of the catalogue as the settings hold it. */
	private String driversChecksum() {
		try {
			byte[] digest = java.security.MessageDigest.getInstance("SHA-1").digest(json.writeValueAsBytes(settings.get("drivers")));
			return new java.math.BigInteger(1, digest).toString(16);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// Authentication

	private User passwordUser(String authorization) {
		if (!authorization.startsWith("Basic ")) {
			return null;
		}
		String credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.ISO_8859_1);
		int colon = credentials.indexOf(':');
		User user = colon < 0 ? null : users.get(credentials.substring(0, colon));
		return user != null && user.password.equals(credentials.substring(colon + 1)) ? user : null;
	}

	private User tokenUser(HttpExchange exchange) {
		String token = exchange.getRequestHeaders().getFirst("X-Token");
		String name = token == null ? null : tokens.get(token);
		return name == null ? null : users.get(name);
	}

	private String newToken(User user) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, user.name);
		return token;
	}

	private static String authentication(HttpExchange exchange) {
		if (exchange.getRequestHeaders().containsKey("Authorization")) {
			return "basic";
		}
		String token = exchange.getRequestHeaders().getFirst("X-Token");
		return token != null ? "token " + token : "none";
	}

	// Helpers

	static Map<String, String> query(String rawQuery) throws IOException {
		Map<String, String> query = new LinkedHashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int equals = pair.indexOf('=');
				String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
				query.put(name, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return query;
	}

	static byte[] body(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		InputStream in = exchange.getRequestBody();
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	private void sendJson(HttpExchange exchange, JsonNode node) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		send(exchange, 200, json.writeValueAsBytes(node));
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			exchange.getResponseBody().write(body);
		}
	}
}
