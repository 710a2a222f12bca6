package stubs;

import java.util.TreeMap;

/**
 * The print server stand-in's files of one user: folders and files by path ("a\b" or "a/b"), each file with its
 * content and modification time.
 */
final class FileStore {

	static final class Entry {
		final String name;
		final boolean folder;
		final TreeMap<String, Entry> children = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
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

	synchronized Entry write(String folder, String name, byte[] content) {
		Entry parent = folder(folder, true);
		Entry file = new Entry(name, false);
		file.content = content;
		parent.children.put(name, file);
		return file;
	}

	synchronized boolean delete(String folder, String name) {
		Entry parent = folder(folder, false);
		return parent != null && parent.children.remove(name) != null;
	}
}
