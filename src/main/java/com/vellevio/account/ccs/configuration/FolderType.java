package com.vellevio.account.ccs.configuration;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.vellevio.android.httplibrary.util.GenericUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Per-folder rules, looked up by id. "op" is a bitmask of allowed folder operations.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonDataModel
public class FolderType {

	private final String DIVIDER = ":";
	/** Allow to create a new folder */
	private final int ALLOW_CREATE = 0x0001;
	/** Allow to delete a folder in this directory */
	private final int ALLOW_DELETE = 0x0002;
	/** Allow to move a folder */
	private final int ALLOW_MOVE = 0x0004;
	/** Allow to rename a folder */
	private final int ALLOW_RENAME = 0x0008;
	/** Allow to export a folder in this directory */
	private final int ALLOW_EXPORT = 0x0010;
	/** Allow to perform all operations */
	private final int ALLOW_ALL = 0x001F;
	@JsonProperty("id")
	private int id;
	@JsonProperty("op")
	private int op = ALLOW_ALL;
	@JsonProperty("export")
	private String export;

	public int getId() {
		return id;
	}

	public String getExport() {
		return export;
	}

	public List<String> getExportAsList() {
		// The export string is colon separated, for example "a:b" becomes [a, b].
		return GenericUtils.splitStringByDivider(export, DIVIDER);
	}

	public boolean allowCreate() {
		// Each check needs its own bit set. For example op 0x05 allows only create and move.
		return (op & ALLOW_CREATE) == ALLOW_CREATE;
	}

	public boolean allowDelete() {
		return (op & ALLOW_DELETE) == ALLOW_DELETE;
	}

	public boolean allowMove() {
		return (op & ALLOW_MOVE) == ALLOW_MOVE;
	}

	public boolean allowRename() {
		return (op & ALLOW_RENAME) == ALLOW_RENAME;
	}

	public boolean allowExport() {
		return (op & ALLOW_EXPORT) == ALLOW_EXPORT;
	}

}
