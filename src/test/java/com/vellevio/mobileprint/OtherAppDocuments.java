/*
 * Serves test documents through a content provider, as another app would. document() writes the
 * bytes into a shared cache folder and registers the provider once per application instance. It
 * also hooks Robolectric's resolver so the URI streams that file. query() answers the display-name
 * and _data columns according to the mode segment, reading the same static folder, so it relies on
 * document() having run first. file() instead places a plain file in the app's external files
 * directory.
 */
package com.vellevio.mobileprint;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Another app's documents, as its content provider serves them: content://other.app.documents/MODE/NAME, where MODE
 * "named" gives the display name, "path" also the file path (_data), "null-name" an empty display name and "nameless"
 * neither.
 */
public class OtherAppDocuments extends ContentProvider {

	static final String AUTHORITY = "other.app.documents";
	/**
	 * A minimal PDF; the printing tests compare the bytes they receive with this array.
	 */
	static final byte[] PDF = ("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
			+ "2 0 obj << /Type /Pages /Kids [] /Count 0 >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n").getBytes();

	private static File folder;
	private static android.app.Application registeredFor;

	/** Registers the provider and writes its document into the other app's folder. */
	static Uri document(String mode, String name, byte[] content) throws IOException {
		// Robolectric creates a new Application for each test, so the provider is registered again
		// whenever Device.app() changes.
		if (registeredFor != Device.app()) {
			Robolectric.setupContentProvider(OtherAppDocuments.class, AUTHORITY);
			registeredFor = Device.app();
		}
		// Static so that query, which gets only the URI, finds the same directory.
		folder = new File(Device.app().getCacheDir(), "other-app");
		folder.mkdirs();
		// Writing the same name twice overwrites the earlier file.
		File file = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content);
		}
		Uri uri = Uri.parse("content://" + AUTHORITY + "/" + mode + "/" + name);
		// Robolectric's content resolver reads a document's content from what the host registers
		shadowOf(Device.app().getContentResolver()).registerInputStreamSupplier(uri, () -> {
			try {
				return new FileInputStream(file);
			} catch (FileNotFoundException e) {
				// The supplier cannot throw a checked exception, so a vanished file surfaces as an
				// unchecked one.
				throw new IllegalStateException(e);
			}
		});
		return uri;
	}

	/** A document written as a plain file on the device. */
	static File file(String name, byte[] content) throws IOException {
		File file = new File(Device.app().getExternalFilesDir(null), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content);
		}
		return file;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String mode = uri.getPathSegments().get(0);
		File file = new File(folder, uri.getLastPathSegment());
		List<String> columns = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		// Only the requested columns that the mode supports appear. For "nameless" with a
		// projection of display name and _data, the cursor has no columns but still one empty row.
		for (String column : projection) {
			if (column.equals(OpenableColumns.DISPLAY_NAME) && !mode.equals("nameless")) {
				columns.add(column);
				// "null-name" keeps the column but gives it a null value.
				values.add(mode.equals("null-name") ? null : file.getName());
			} else if (column.equals(MediaStore.Images.Media.DATA) && mode.equals("path")) {
				columns.add(column);
				values.add(file.getPath());
			}
		}
		MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
		cursor.addRow(values.toArray());
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
