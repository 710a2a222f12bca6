package stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The print server stand-in's files of one user: folders and files by path ("a\b" or "a/b"), each file with its
 * content, modification time (seconds) and older versions.
 */
final class FileStore {

	static final class Entry {
		final String name;
		final boolean folder;
		final TreeMap<String, Entry> children = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		final List<Entry> versions = new ArrayList<>();
		byte[] content;
		long modified = System.currentTimeMillis() / 1000;

		Entry(String name, boolean folder) {
			this.name = name;
			this.folder = folder;
		}
	}

	private final Entry root = new Entry("", true);

	static String[] split(String path) {
		return path == null ? new String[0] : path.replace('\\', '/').replaceAll("^/+|/+$", "").split("/+");
	}

	/** The path as the server shows it: "\a\b". */
	static String path(String folder, String name) {
		StringBuilder path = new StringBuilder();
		for (String part : split(folder)) {
			if (!part.isEmpty()) {
				path.append('\\').append(part);
			}
		}
		return name == null ? path.toString() : path + "\\" + name;
	}

	/** The folder at the path, made with its parents when create is true; null if it is missing. */
	synchronized Entry folder(String path, boolean create) {
		Entry entry = root;
		for (String name : split(path)) {
			if (name.isEmpty()) {
				continue;
			}
			Entry child = entry.children.get(name);
			if (child == null) {
				if (!create) {
					return null;
				}
				child = new Entry(name, true);
				entry.children.put(name, child);
			}
			if (!child.folder) {
				return null;
			}
			entry = child;
		}
		return entry;
	}

	/** The file or folder named in the folder, or null. */
	synchronized Entry get(String folder, String name) {
		Entry parent = folder(folder, false);
		return parent == null ? null : parent.children.get(name);
	}

	/** Writes the file; the content it replaces becomes a version, and its time goes on. */
	synchronized Entry write(String folder, String name, byte[] content) {
		Entry parent = folder(folder, true);
		Entry old = parent.children.get(name);
		Entry file = new Entry(name, false);
		file.content = content;
		if (old != null && !old.folder) {
			file.versions.addAll(old.versions);
			old.versions.clear();
			file.versions.add(old);
			file.modified = Math.max(file.modified, old.modified + 1);
		}
		parent.children.put(name, file);
		return file;
	}

	/** Puts the entry (a file or a folder with its content) into the folder under the name. */
	synchronized void put(String folder, String name, Entry entry) {
		Entry copy = new Entry(name, entry.folder);
		copy.content = entry.content;
		copy.modified = entry.modified;
		copy.versions.addAll(entry.versions);
		copy.children.putAll(entry.children);
		folder(folder, true).children.put(name, copy);
	}

	synchronized boolean delete(String folder, String name) {
		Entry parent = folder(folder, false);
		return parent != null && parent.children.remove(name) != null;
	}

	/** The paths of the folders that hold a file of that name. */
	synchronized List<String> foldersWith(String name) {
		List<String> folders = new ArrayList<>();
		collect(root, "", name, folders);
		return folders;
	}

	private static void collect(Entry folder, String path, String name, List<String> folders) {
		for (Entry child : folder.children.values()) {
			if (child.folder) {
				collect(child, path + "\\" + child.name, name, folders);
			} else if (child.name.equalsIgnoreCase(name)) {
				folders.add(path);
			}
		}
	}
}
