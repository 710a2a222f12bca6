/*
 * Carries the settings of one print job and lets Android pass it between components as a Parcel.
 * The settings are a file path and name, a printer id, a shared project guid, and integer copies,
 * color, orientation, duplex, paper format, resolution and flags. The full constructor, the Parcel
 * constructor and writeToParcel all handle the fields in one order, so the three must change
 * together. After construction, only the flags, file name, file path and shared project guid can
 * be changed.
 */
package com.vellevio.mobileprint.printing.cortadoprint.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A data object of a print job.
 *
 */
public class PrintJob implements android.os.Parcelable {
	private String filePath;
	private String fileName;
	private String printerId;
	private int copies;
	private int color;
	private int orientation;
	private int duplex;
	private int paperformat;
	private int resolution;
	private int flags;
	private String sharedProjectGuid;

	/**
	 * Public constructor directly setting all values.
	 *
	 * @param filePath    the print file local path
	 * @param fileName    the print file name
	 * @param printerId   the identifier for the printer
	 * @param copies      number of copies
	 * @param color       color print
	 * @param orientation page orientation
	 * @param duplex      duplex print
	 * @param format      paper format
	 * @param resolution  print resolution
	 */
	public PrintJob(String filePath, String sharedProjectGuid, String fileName, String printerId, int copies, int color,
	                int orientation, int duplex, int format, int resolution, int flags) {
		// The guid is the second argument, between filePath and fileName, so callers passing
		// strings by position must keep that order.
		this.filePath = filePath;
		this.sharedProjectGuid = sharedProjectGuid;
		this.fileName = fileName;
		this.printerId = printerId;
		this.copies = copies;
		this.color = color;
		this.orientation = orientation;
		this.duplex = duplex;
		this.paperformat = format;
		this.resolution = resolution;
		this.flags = flags;
	}

	/**
	 * Constructor for parcelable deserialization.
	 */
	public PrintJob(android.os.Parcel in) {
		filePath   = in.readString();
		sharedProjectGuid = in.readString();
		fileName   = in.readString();
		printerId  = in.readString();
		// Strings are read before ints, matching writeToParcel; reading in any other order would
		// put values into the wrong fields.
		copies     = in.readInt();
		color      = in.readInt();
		orientation = in.readInt();
		duplex      = in.readInt();
		paperformat = in.readInt();
		resolution  = in.readInt();
		flags = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filePath);
		dest.writeString(sharedProjectGuid);
		dest.writeString(fileName);
		dest.writeString(printerId);
		dest.writeInt(copies);
		dest.writeInt(color);
		dest.writeInt(orientation);
		dest.writeInt(duplex);
		dest.writeInt(paperformat);
		dest.writeInt(resolution);
		// The parameter named flags shadows the field and holds the Parcel write flags, so
		// this.flags is needed to write the job's own flags.
		dest.writeInt(this.flags);
	}

	public static final Parcelable.Creator<PrintJob> CREATOR = new Parcelable.Creator<PrintJob>() {
		public PrintJob createFromParcel(Parcel p) {
			return new PrintJob(p);
		}

		public PrintJob[] newArray(int size) {
			return new PrintJob[size];
		}
	};

	/**
	 * Replaces the whole flags value rather than adding one bit to it.
	 */
	public void setFlag(int flag) {
		this.flags = flag;
	}

	public void setName(String name) {
		this.fileName = name;
	}

	public void setFilePath(String path) {
		this.filePath = path;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getPrinterId() {
		return printerId;
	}

	public int getCopies() {
		return copies;
	}

	public int getColor() {
		return color;
	}

	public int getOrientation() {
		return orientation;
	}

	public int getDuplex() {
		return duplex;
	}

	public int getPaperformat() {
		return paperformat;
	}

	public int getResolution() {
		return resolution;
	}

	public int getFlags() {
		return flags;
	}

	public String getSharedProjectGuid() {
		return sharedProjectGuid;
	}

	public void setSharedProjectGuid(final String sharedProjectGuid) {
		this.sharedProjectGuid = sharedProjectGuid;
	}
}
