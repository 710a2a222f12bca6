/*
 * Binds the server's configuration JSON into one object through Jackson, one field per top-level
 * section, and skips sections it does not know. All createConfigurationFromJSON overloads end in
 * the byte-array version, which parses and then stamps an expiry time from the System section's
 * VALIDITY. isValid is therefore meaningful only for objects built that way or after
 * updateValidTo. The Printers section goes through a map-taking setter that filters and reshapes
 * it. The folder and shell arrays are searched on demand by the lookup helpers.
 */
package com.vellevio.account.ccs.configuration;

import android.annotation.SuppressLint;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.vellevio.android.httplibrary.json.JsonUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonDataModel
public class Configuration {

	@JsonProperty("Server")
	private ServerInformation serverInformation;
	@JsonProperty("Schema")
	private ConfigurationSchema schema;
	@JsonProperty("User")
	private User user;
	@JsonProperty("GUI")
	private UserRights userRights;
	@JsonProperty("Drivers")
	private DriversHash driversHash;
	@JsonProperty("System")
	private SystemConfiguration systemConfiguration;
	@JsonProperty("Workplace")
	private WorkplaceInformation workplaceInformation;
	@JsonProperty("Folders")
	private FolderType[] folders;
	@JsonProperty("Shell")
	private ShellObject[] shell;
	@JsonProperty("Printers")
	private Printers printers = new Printers(0, null);
	/**
	 * Expiry in epoch seconds; -1 keeps isValid false until updateValidTo runs.
	 */
	private long validTo = -1;


	public ServerInformation getServerInformation() {
		return serverInformation;
	}

	public ConfigurationSchema getSchema() {
		return schema;
	}

	public User getUser() {
		return user;
	}

	public UserRights getUserRights() {
		return userRights;
	}

	public DriversHash getDriversHash() {
		return driversHash;
	}

	public SystemConfiguration getSystemConfiguration() {
		return systemConfiguration;
	}

	public WorkplaceInformation getWorkplaceInformation() {
		return workplaceInformation;
	}

	public FolderType[] getFolders() {
		return folders;
	}

	/**
	 * @param folders the folders to set
	 */
	@JsonIgnore
	public void setFolders(FolderType[] folders) {
		this.folders = folders;
	}

	public ShellObject[] getShell() {
		return shell;
	}

	/**
	 * @param shell the shell to set
	 */
	@JsonIgnore
	public void setShell(ShellObject[] shell) {
		this.shell = shell;
	}

	// Helper functions

	public FolderType getFolderTypeObjectForType(int type) {
		// The map is rebuilt from the array on every call, and with duplicate ids the later array
		// entry wins. When the id is absent, or folders is null, a fresh FolderType is returned
		// whose op starts at ALLOW_ALL, so all its allow checks pass.
		Map<Integer, FolderType> foldersMap = getFoldersAsMap();
		if (foldersMap != null && foldersMap.containsKey(type)) {
			return foldersMap.get(type);
		} else {
			return new FolderType();
		}
	}

	@SuppressLint("UseSparseArrays")
	private Map<Integer, FolderType> getFoldersAsMap() {
		if (folders != null) {
			Map<Integer, FolderType> map = new HashMap<Integer, FolderType>();
			for (FolderType f : folders) {
				map.put(f.getId(), f);
			}
			return map;
		}
		return null;
	}

	public ShellObject getShellObjectByType(String type) {
		if (shell != null) {
			for (ShellObject o : shell) {
				if (o.getType().equals(type)) {
					return o;
				}
			}
		}
		return null;
	}

	public Printers getPrinters() {
		return printers;
	}

	@JsonProperty("Printers")
	public void setPrinters(Map<String, Object> printersMap) {
		int totalCount = 0;
		Map<String, String> printers = new HashMap<>();
		for (String s : printersMap.keySet()) {
			// $Count is tested first because it also starts with $ and would otherwise be dropped.
			// For example {"$Count":3,"P1":"a","FAX2":"b","$X":"c"} yields count 3 and map {P1=a}.
			// Values must be Integer and String respectively, or the casts throw
			// ClassCastException.
			if (s.equals("$Count")) {
				totalCount = (Integer) printersMap.get(s);
			} else if (!s.startsWith(Printers.PREFIX_FAX) && !s.startsWith(Printers.PREFIX_DOLLAR)) {
				printers.put(s, (String) printersMap.get(s));
			}
		}
		this.printers = new Printers(totalCount, printers);
	}

	/**
	 * @param printers
	 *            the printers to set
	 */
	@JsonIgnore
	public void setPrinters(Printers printers) {
		this.printers = printers;
	}

	public void updateValidTo() {
		// Requires systemConfiguration to be set. With now at 1000 s and VALIDITY 300, validTo
		// becomes 1300, and the object stays valid until the clock reaches 1300.
		validTo = (System.currentTimeMillis() / 1000) + systemConfiguration.getValidity();
	}

	public boolean isValid() {
		return (System.currentTimeMillis() / 1000) < validTo;
	}


	/*Apis*/

	public static Configuration createConfigurationFromJSON(String json)
			throws JsonParseException, JsonMappingException, IOException {
		// String.getBytes() encodes with the platform default charset before parsing.
		return createConfigurationFromJSON(json.getBytes());
	}

	public static Configuration createConfigurationFromJSON(InputStream in)
			throws JsonParseException, JsonMappingException, IOException {

		return createConfigurationFromJSON(IOUtils.toByteArray(in));
	}

	public static Configuration createConfigurationFromJSON(byte[] jsonBytes)
			throws JsonParseException, JsonMappingException, IOException {

		Configuration configuration = JsonUtils.getDefaultMapper()
				.readValue(jsonBytes, Configuration.class);
		// Runs after binding so the expiry counts from parse time; JSON without a System section
		// makes this step throw NullPointerException.
		configuration.updateValidTo();
		return configuration;
	}
}
