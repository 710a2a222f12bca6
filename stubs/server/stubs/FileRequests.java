package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The print server stand-in's file requests on a user's store: browsing folders and archives (gui_1/), file info
 * and versions, downloads with Range, export (gui_1/shell/), smart-filing locations (gui_3/?check=location),
 * bookmarks (gui_11/bookmark) and the JSON commands of cmd/ (copy, move, create, delete, zip, share).
 */
final class FileRequests {

	static final int NOT_FOUND = 2;
	static final int ALREADY_EXISTS = 183;

	private final ObjectMapper json = new ObjectMapper();
	/** Bytes after which downloads break off (0: never). */
	volatile int cutDownloadsAfter;
	/** The shares the cmd/ "share" command made. */
	final List<JsonNode> shares = new CopyOnWriteArrayList<>();
	/** The comments of each file, by user and path. */
	private final Map<String, List<ObjectNode>> comments = new java.util.concurrent.ConcurrentHashMap<>();
	/** The last comment number given on each file: numbers are not given again. */
	private final Map<List<ObjectNode>, Long> lastNumbers = new java.util.IdentityHashMap<>();

	/** gui_1/: by its parameters a download, versions, file info or a browse. */
	void gui1(HttpExchange exchange, Map<String, String> query, PrintServer.User user) throws IOException {
		String folder = query.getOrDefault("fldr", "");
		if (query.containsKey("fdn")) {
			download(exchange, user.files, folder, query.get("fdn"));
		} else if (query.containsKey("vrs")) {
			FileStore.Entry file = user.files.get(folder, query.get("vrs"));
			if (file == null) {
				PrintServer.status(exchange, NOT_FOUND);
			} else {
				sendJson(exchange, versions(user, folder, file));
			}
		} else if (query.containsKey("delcmmntid")) {
			String id = query.get("delcmmntid");
			boolean deleted = false;
			for (Map.Entry<String, List<ObjectNode>> file : comments.entrySet()) {
				deleted |= file.getKey().startsWith(user.name + ":") && file.getValue().removeIf(comment -> comment.get("id").asText().equals(id));
			}
			if (deleted) {
				PrintServer.send(exchange, 200, new byte[0]);
			} else {
				PrintServer.status(exchange, NOT_FOUND);
			}
		} else if (query.containsKey("enumcmmnt")) {
			List<ObjectNode> list = comments(user, folder, query.get("fstat"));
			int start = Integer.parseInt(query.getOrDefault("start", "0"));
			int count = Integer.parseInt(query.get("enumcmmnt"));
			ObjectNode response = json.createObjectNode();
			response.putArray("filecomments").addAll(list.subList(Math.min(start, list.size()), Math.min(start + count, list.size())));
			sendJson(exchange, response);
		} else if (query.containsKey("fstat")) {
			FileStore.Entry file = user.files.get(folder, query.get("fstat"));
			if (file == null || file.folder) {
				PrintServer.status(exchange, NOT_FOUND);
				return;
			}
			ObjectNode info = json.createObjectNode();
			info.putObject("fileinfo").put("FullName", FileStore.path(folder, file.name)).put("Name", file.name)
					.put("Attributes", 0).put("Size", file.content.length).put("Type", 0).put("ATime", file.modified)
					.put("CTime", file.modified).put("MTime", file.modified).put("Flags", file.versions.isEmpty() ? 0 : 0x08)
					.put("ArcSize", 0).put("IsZipped", false);
			info.set("versions", versions(user, folder, file));
			sendJson(exchange, info);
		} else {
			browse(exchange, user.files, folder, Integer.parseInt(query.getOrDefault("depth", "1")));
		}
	}

	private ArrayNode versions(PrintServer.User user, String folder, FileStore.Entry file) {
		ArrayNode versions = json.createArrayNode();
		for (int i = 0; i <= file.versions.size(); i++) {
			FileStore.Entry version = i < file.versions.size() ? file.versions.get(i) : file;
			versions.addObject().put("size", version.content.length).put("fullname", FileStore.path(folder, file.name))
					.put("creator", user.name).put("version", i + 1).put("date", version.modified).put("datecreated", version.modified)
					.put("name", file.name);
		}
		return versions;
	}

	/** A folder with its content to the depth, or an archive (a zip file) with its entries. */
	private void browse(HttpExchange exchange, FileStore files, String path, int depth) throws IOException {
		String[] parts = FileStore.split(path);
		String name = parts.length == 0 ? "" : parts[parts.length - 1];
		FileStore.Entry zip = name.toLowerCase().endsWith(".zip") ? files.get(String.join("/", java.util.Arrays.copyOf(parts, parts.length - 1)), name) : null;
		ObjectNode response = json.createObjectNode();
		if (zip != null && !zip.folder) {
			response.set("archive", folderNode(unzip(zip), depth, 2));
		} else {
			FileStore.Entry folder = files.folder(path, false);
			if (folder == null) {
				PrintServer.status(exchange, NOT_FOUND);
				return;
			}
			response.set("folder", folderNode(folder, depth, 0));
		}
		sendJson(exchange, response);
	}

	private ObjectNode folderNode(FileStore.Entry folder, int depth, int type) {
		ObjectNode node = fileNode(folder).put("type", type).put("flags", type == 2 ? 1 : 0);
		ArrayNode folders = node.putArray("folder");
		ArrayNode fileList = node.putArray("file");
		ArrayNode archives = node.putArray("archive");
		int sub = 0;
		int count = 0;
		for (FileStore.Entry child : folder.children.values()) {
			if (child.folder) {
				sub++;
				if (depth > 1) {
					folders.add(folderNode(child, depth - 1, type));
				} else {
					folders.add(fileNode(child).put("type", type));
				}
			} else {
				count++;
				if (type == 0 && child.name.toLowerCase().endsWith(".zip")) {
					archives.add(fileNode(child).put("type", 2).put("flags", 1));
				} else {
					fileList.add(fileNode(child));
				}
			}
		}
		return node.put("sub", sub).put("files", count);
	}

	private ObjectNode fileNode(FileStore.Entry entry) {
		return json.createObjectNode().put("name", entry.name).put("size", entry.content == null ? 0 : entry.content.length)
				.put("date", entry.modified).put("mdate", entry.modified).put("flags", entry.versions.isEmpty() ? 0 : 0x08)
				.put("rights", 7);
	}

	/** The zip file's entries as a folder tree. */
	private static FileStore.Entry unzip(FileStore.Entry zip) throws IOException {
		FileStore tree = new FileStore();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.content))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
				String[] parts = FileStore.split(entry.getName());
				String folder = String.join("/", java.util.Arrays.copyOf(parts, parts.length - 1));
				if (entry.isDirectory()) {
					tree.folder(entry.getName(), true);
				} else {
					tree.write(folder, parts[parts.length - 1], readAll(in));
				}
			}
		}
		FileStore.Entry root = tree.folder("", false);
		FileStore.Entry archive = new FileStore.Entry(zip.name, true);
		archive.children.putAll(root.children);
		archive.modified = zip.modified;
		return archive;
	}

	private static byte[] readAll(java.io.InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int count; (count = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	/** The file's bytes from the Range header on, with Content-Range, X-Filetime and its name. */
	private void download(HttpExchange exchange, FileStore files, String folder, String name) throws IOException {
		FileStore.Entry file = files.get(folder, name);
		if (file == null || file.folder) {
			PrintServer.status(exchange, NOT_FOUND);
			return;
		}
		String range = exchange.getRequestHeaders().getFirst("Range");
		// Only the first byte position of Range is read: an end position is ignored and the body
		// always runs to the file's end, whereas HTTP byte ranges stop at the requested last byte.
		// A start equal to the length of a non-empty file gets 206 with an empty body here, where
		// HTTP answers such a range with 416.
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
		int length = file.content.length;
		if (from > length) {
			PrintServer.send(exchange, 416, new byte[0]);
			return;
		}
		exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
		exchange.getResponseHeaders().add("X-Filetime", String.valueOf(file.modified));
		exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename*=\"UTF-8''" + URLEncoder.encode(file.name, "UTF-8") + "\"");
		exchange.sendResponseHeaders(from > 0 ? 206 : 200, length - from);
		OutputStream out = exchange.getResponseBody();
		int cut = cutDownloadsAfter;
		if (cut > 0 && length - from > cut) {
			// the connection breaks off after the first bytes
			out.write(file.content, from, cut);
			out.flush();
			throw new IOException("download cut");
		}
		out.write(file.content, from, length - from);
	}

	/** gui_1/shell/?shell=export: the file converted (pdf: stored unchanged, not rendered), zipped or unzipped to dest. */
	void export(HttpExchange exchange, Map<String, String> query, PrintServer.User user) throws IOException {
		String folder = query.get("fldr");
		FileStore.Entry file = user.files.get(folder, query.get("file"));
		String dest = query.get("dest");
		boolean overwrite = !"0".equals(query.get("fovr"));
		if (file == null || file.folder) {
			PrintServer.status(exchange, NOT_FOUND);
			return;
		}
		String base = file.name.contains(".") ? file.name.substring(0, file.name.lastIndexOf('.')) : file.name;
		switch (query.get("export")) {
			case "pdf":
				if (!store(user.files, dest, base + ".pdf", file.content, overwrite)) {
					PrintServer.status(exchange, ALREADY_EXISTS);
					return;
				}
				break;
			case "zip":
				if (!store(user.files, dest, base + ".zip", zip(new FileStore.Entry[]{file}), overwrite)) {
					PrintServer.status(exchange, ALREADY_EXISTS);
					return;
				}
				break;
			case "unzip":
				for (FileStore.Entry entry : unzip(file).children.values()) {
					if (user.files.get(dest, entry.name) != null && !overwrite) {
						PrintServer.status(exchange, ALREADY_EXISTS);
						return;
					}
					user.files.put(dest, entry.name, entry);
				}
				break;
			default:
				PrintServer.status(exchange, 50);
				return;
		}
		PrintServer.send(exchange, 200, new byte[0]);
	}

	private static boolean store(FileStore files, String folder, String name, byte[] content, boolean overwrite) {
		if (files.get(folder, name) != null && !overwrite) {
			return false;
		}
		files.write(folder, name, content);
		return true;
	}

	private static byte[] zip(FileStore.Entry[] entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			for (FileStore.Entry entry : entries) {
				out.putNextEntry(new ZipEntry(entry.name));
				out.write(entry.content);
				out.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	/** gui_3/?check=location: the folders that hold a file of the same name; the one the client names is the origin. */
	void locations(HttpExchange exchange, Map<String, String> query, PrintServer.User user) throws IOException {
		String[] parts = FileStore.split(query.get("file"));
		String name = parts[parts.length - 1];
		String origin = FileStore.path(String.join("/", java.util.Arrays.copyOf(parts, parts.length - 1)), null);
		ArrayNode locations = json.createArrayNode();
		for (String folder : user.files.foldersWith(name)) {
			locations.addObject().put("id", Integer.toHexString(FileStore.path(folder, name).toLowerCase().hashCode()))
					.put("path", folder).put("origin", folder.equalsIgnoreCase(origin))
					.put("accessed", user.files.get(folder, name).modified).put("project", "");
		}
		sendJson(exchange, locations);
	}

	/** gui_11/bookmark (GET lists, POST adds) and gui_11/bookmark/delete. */
	void bookmarks(HttpExchange exchange, String path, PrintServer.User user) throws IOException {
		if (exchange.getRequestMethod().equals("GET")) {
			ArrayNode list = json.createArrayNode();
			for (ObjectNode bookmark : user.bookmarks) {
				String[] parts = FileStore.split(bookmark.path("name").asText());
				FileStore.Entry entry = parts.length == 0 ? null
						: user.files.get(String.join("/", java.util.Arrays.copyOf(parts, parts.length - 1)), parts[parts.length - 1]);
				list.addObject().put("name", bookmark.path("name").asText()).put("proj", bookmark.path("proj").asText(""))
						.put("sortingpos", bookmark.path("sortingPos").asInt(list.size())).put("added", bookmark.path("added").asLong())
						.put("flags", 0).put("date", entry == null ? 0 : entry.modified)
						.put("size", entry == null || entry.folder ? 0 : entry.content.length)
						.put("type", entry == null || entry.folder ? 0 : 1).put("rights", 7).put("parentrights", 7);
			}
			sendJson(exchange, list);
			return;
		}
		for (JsonNode bookmark : json.readTree(exchange.getRequestBody())) {
			user.bookmarks.removeIf(known -> known.path("name").asText().equals(bookmark.path("name").asText())
					&& known.path("proj").asText("").equals(bookmark.path("proj").asText("")));
			if (!path.endsWith("/delete")) {
				user.bookmarks.add(((ObjectNode) bookmark.deepCopy()).put("added", System.currentTimeMillis() / 1000));
			}
		}
		sendJson(exchange, json.createArrayNode());
	}

	/** cmd/: {"cmd": name, "params": ...}; the answer lists a result per item (0, 2 not found, 183 already there). */
	void command(HttpExchange exchange, PrintServer.User user) throws IOException {
		JsonNode command = json.readTree(exchange.getRequestBody());
		String name = command.path("cmd").asText();
		JsonNode params = command.path("params");
		if (name.endsWith("cmmnt") || name.equals("cmmntchngd")) {
			comment(exchange, user, name, params);
			return;
		}
		ArrayNode results = json.createArrayNode();
		for (JsonNode param : params.isArray() ? params : json.createArrayNode().add(params)) {
			String folder = param.path("fldr").asText("");
			int overwrite = param.path("fovr").asInt(0);
			String item;
			int result;
			switch (name) {
				case "copy":
				case "move":
					item = param.path(name.equals("copy") ? "fcpsrc" : "fmvsrc").asText();
					String target = param.path(name.equals("copy") ? "fcpdst" : "fmvdst").asText(item);
					result = copy(user.files, folder, item, param.path("fldrdest").asText(""), target, overwrite, name.equals("move"));
					break;
				case "create":
					item = param.path("fcr").asText();
					result = user.files.get(folder, item) != null && overwrite == 0 ? ALREADY_EXISTS : 0;
					if (result == 0) {
						user.files.folder(FileStore.path(folder, item), true);
					}
					break;
				case "delete":
					item = param.path("fdel").asText();
					result = user.files.delete(folder, item) ? 0 : NOT_FOUND;
					break;
				case "zip":
					item = param.path("file").asText();
					result = user.files.get(folder, item) == null ? NOT_FOUND : 0;
					break;
				case "share":
					item = param.path("team").asText();
					String[] parts = FileStore.split(item);
					result = user.files.get(String.join("/", java.util.Arrays.copyOf(parts, parts.length - 1)), parts[parts.length - 1]) == null ? NOT_FOUND : 0;
					if (result == 0) {
						ObjectNode share = ((ObjectNode) param.deepCopy());
						share.put("usertext", param.has("html") ? param.path("usertext").asText()
								: new String(Base64.getDecoder().decode(param.path("usertext").asText("")), StandardCharsets.UTF_8));
						shares.add(share);
					}
					break;
				default:
					PrintServer.status(exchange, 879);
					return;
			}
			results.addObject().put("file", item).put("result", result);
		}
		if (name.equals("zip")) {
			String[] dest = FileStore.split(command.path("dest").asText());
			String destFolder = String.join("/", java.util.Arrays.copyOf(dest, dest.length - 1));
			List<FileStore.Entry> entries = new java.util.ArrayList<>();
			for (JsonNode param : params) {
				FileStore.Entry entry = user.files.get(param.path("fldr").asText(""), param.path("file").asText());
				if (entry != null) {
					entries.add(entry);
				}
			}
			if (!store(user.files, destFolder, dest[dest.length - 1], zip(entries.toArray(new FileStore.Entry[0])), command.path("fovr").asInt() != 0)) {
				PrintServer.status(exchange, ALREADY_EXISTS);
				return;
			}
		}
		ObjectNode response = json.createObjectNode();
		response.set("files", results);
		sendJson(exchange, response);
	}

	/** The file's comments, kept with the file's path (a new list for a file without comments). */
	private List<ObjectNode> comments(PrintServer.User user, String folder, String name) {
		return comments.computeIfAbsent(user.name + ":" + FileStore.path(folder, name).toLowerCase(), path -> new CopyOnWriteArrayList<>());
	}

	/** addcmmnt and modcmmnt answer the file's comments; cmmntchngd the changes since the client's state. */
	private void comment(HttpExchange exchange, PrintServer.User user, String name, JsonNode params) throws IOException {
		long now = System.currentTimeMillis() / 1000;
		List<ObjectNode> list;
		switch (name) {
			case "addcmmnt":
				JsonNode add = params.get(0);
				list = comments(user, add.path("fldr").asText(), add.path("file").asText());
				long number;
				synchronized (lastNumbers) {
					number = lastNumbers.merge(list, 1L, Long::sum);
				}
				list.add(json.createObjectNode().put("id", java.util.UUID.randomUUID().toString()).put("number", number)
						.put("author", user.name).put("text", add.path("cmmnt").asText()).put("created", now).put("modified", now));
				break;
			case "modcmmnt":
				JsonNode modify = params.get(0);
				list = null;
				for (Map.Entry<String, List<ObjectNode>> file : comments.entrySet()) {
					for (ObjectNode comment : file.getValue()) {
						if (file.getKey().startsWith(user.name + ":") && comment.get("id").asText().equals(modify.path("id").asText())) {
							comment.put("text", modify.path("cmmnt").asText()).put("modified", Math.max(now, comment.get("created").asLong() + 1));
							list = file.getValue();
						}
					}
				}
				if (list == null) {
					PrintServer.status(exchange, NOT_FOUND);
					return;
				}
				break;
			default:
				list = comments(user, params.path("fldr").asText(), params.path("fstat").asText());
				java.util.Set<String> known = new java.util.HashSet<>();
				params.path("commentids").forEach(id -> known.add(id.asText()));
				ObjectNode changes = json.createObjectNode();
				ArrayNode added = changes.putArray("added");
				ArrayNode modified = changes.putArray("modified");
				ArrayNode deleted = changes.putArray("deleted");
				for (ObjectNode comment : list) {
					boolean wasKnown = known.remove(comment.get("id").asText());
					if (comment.get("number").asLong() > params.path("since").asLong()) {
						added.add(comment);
					} else if (wasKnown && comment.get("modified").asLong() > comment.get("created").asLong()) {
						modified.add(comment);
					}
				}
				for (JsonNode id : params.path("commentids")) {
					if (known.contains(id.asText())) {
						deleted.add(id.asText());
					}
				}
				sendJson(exchange, changes);
				return;
		}
		ArrayNode response = json.createArrayNode();
		response.addAll(list);
		sendJson(exchange, response);
	}

	private static int copy(FileStore files, String folder, String item, String destFolder, String target, int overwrite, boolean move) {
		FileStore.Entry source = files.get(folder, item);
		if (source == null) {
			return NOT_FOUND;
		}
		if (files.get(destFolder, target) != null) {
			if (overwrite == 0) {
				return ALREADY_EXISTS;
			}
			if (overwrite == 2) {
				int dot = target.lastIndexOf('.') < 0 ? target.length() : target.lastIndexOf('.');
				String name = target;
				for (int i = 1; files.get(destFolder, name) != null; i++) {
					name = target.substring(0, dot) + " (" + i + ")" + target.substring(dot);
				}
				target = name;
			}
		}
		files.put(destFolder, target, source);
		if (move) {
			files.delete(folder, item);
		}
		return 0;
	}

	private void sendJson(HttpExchange exchange, JsonNode node) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		PrintServer.send(exchange, 200, json.writeValueAsBytes(node));
	}
}
