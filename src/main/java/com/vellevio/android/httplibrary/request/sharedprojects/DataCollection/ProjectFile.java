/*
 * Per-file entry of a project, holding a path under "file" and an integer result under "result",
 * read from JSON and carried between Android components as a Parcelable. writeToParcel writes the
 * path then the result, and the private Parcel constructor reads them in that same order.
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellevio.android.httplibrary.annotation.JacksonDataModel;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Unknown keys are ignored on read; on write a null path is dropped, while result, a primitive, is
 * always written.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(value=JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(alphabetic=true)
@JacksonDataModel
public class ProjectFile implements Parcelable {
	@JsonProperty("file")
	private String filePath;
	@JsonProperty("result")
	private int result;
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filePath);
		dest.writeInt(result);
	}
	@JsonIgnore
	public static final Parcelable.Creator<ProjectFile> CREATOR= new Parcelable.Creator<ProjectFile>() {
		@Override
		public ProjectFile createFromParcel(Parcel in) {
			return new ProjectFile(in);
		}
		
		@Override
		public ProjectFile[] newArray(int size) {
			return new ProjectFile[size];
		}
	};
	private ProjectFile(Parcel in) {
		filePath = in.readString();
		result = in.readInt();
	}
	/**
	 * Jackson needs this no-argument constructor to create instances before filling fields.
	 */
	public ProjectFile() {
	}
}
