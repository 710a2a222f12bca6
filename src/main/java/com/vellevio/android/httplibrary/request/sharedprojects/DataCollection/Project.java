/*
 * Model of a shared project that Jackson fills from server JSON and Android can pass between
 * components as a Parcelable. A long flags field packs status bits read through the four bit
 * checks, and getConfirmedMemberList filters the user list by each user's own flags. writeToParcel
 * and the private Parcel constructor must write and read the same fields in the same order, or
 * unparcelling yields shifted values.
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Project implements Parcelable {

	@JsonProperty("proj")
	private String mGuid;

	@JsonProperty("dispname")
	private String mDisplayName;

	@JsonProperty("flags")
	private long mFlags;

	@JsonProperty("created")
	private long mCreatedAtTimestamp;

	@JsonProperty("users")
	private List<ProjectUser> mProjectUserList = new ArrayList<ProjectUser>();

	@JsonProperty("files")
	private List<ProjectFile> mProjectFiles = new ArrayList<ProjectFile>();

	public Project() {
	}
	/**
	 * Bit values are 1, 2, 4 and 8; flags of 5 mean the user owns the project and a move is in
	 * progress.
	 */
	public static final long BITMASK_USER_IS_OWNER = 1L << 0;
	public static final long BITMASK_HOSTED_ON_PROXY = 1L << 1;
	public static final long BITMASK_MOVING_IN_PROGRESS = 1L << 2;
	public static final long BITMASK_DELETING_IN_PROGRESS = 1L << 3;


	public String getGuid() {
		return mGuid;
	}

	public void setGuid(String guid) {
		this.mGuid = guid;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String displayName) {
		this.mDisplayName = displayName;
	}

	public long getFlags() {
		return mFlags;
	}

	public void setFlags(long flags) {
		this.mFlags = flags;
	}

	public long getCreatedAtTimestamp() {
		return mCreatedAtTimestamp;
	}

	public void setCreatedAtTimestamp(long mCreatedAtTimestamp) {
		this.mCreatedAtTimestamp = mCreatedAtTimestamp;
	}

	public List<ProjectUser> getProjectUserList() {
		return mProjectUserList;
	}

	public void setProjectUserList(List<ProjectUser> projectUserList) {
		this.mProjectUserList = projectUserList;
	}

	public List<ProjectFile> getProjectFiles() {
		return mProjectFiles;
	}

	public void setProjectFiles(List<ProjectFile> projectFiles) {
		this.mProjectFiles = projectFiles;
	}

	public boolean currentUserIsOwner() {
		// Masking out the other bits makes the check hold whatever else is set; for flags 3 both
		// this and isHostedOnProxy() return true.
		return (mFlags & BITMASK_USER_IS_OWNER) == BITMASK_USER_IS_OWNER;
	}

	public boolean isHostedOnProxy() {
		return (mFlags & BITMASK_HOSTED_ON_PROXY) == BITMASK_HOSTED_ON_PROXY;
	}
	public boolean isMovingInProgress() {
		return (mFlags & BITMASK_MOVING_IN_PROGRESS) == BITMASK_MOVING_IN_PROGRESS;
	}
	public boolean isDeletingInProgress() {
		return (mFlags & BITMASK_DELETING_IN_PROGRESS) == BITMASK_DELETING_IN_PROGRESS;
	}
	// Keeps users whose membership flags are 1 or 0; all others are skipped.
	public List<ProjectUser> getConfirmedMemberList(){
		List<ProjectUser> confirmedProjectUserList = new ArrayList<ProjectUser>();
		// Comparison is by equality, not by bit test, so a user flag combining values matches
		// neither constant and is left out.
		for (ProjectUser projectUser : mProjectUserList) {
			if(projectUser.getFlags()==ProjectUser.FLAG_USER_IS_OWNER || projectUser.getFlags()==ProjectUser.FLAG_USER_IS_MEMBER){
				confirmedProjectUserList.add(projectUser);
			}
		}
		return confirmedProjectUserList;
	}
	
	// Parcelable
	@JsonIgnore
	public static final Parcelable.Creator<Project> CREATOR = new Parcelable.Creator<Project>() {
		@Override
		public Project createFromParcel(Parcel in) {
			return new Project(in);
		}

		@Override
		public Project[] newArray(int size) {
			return new Project[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mGuid);
		dest.writeString(mDisplayName);
		dest.writeLong(mFlags);
		dest.writeLong(mCreatedAtTimestamp);
		
		// Lists are copied into arrays sized to the list because Parcel writes arrays here; both
		// lists must be non-null at this point.
		ProjectUser[] projUsers = new ProjectUser[mProjectUserList.size()];
		dest.writeParcelableArray(mProjectUserList.toArray(projUsers), flags);
		ProjectFile[] projFiles = new ProjectFile[mProjectFiles.size()];
		dest.writeParcelableArray(mProjectFiles.toArray(projFiles), flags);
	}

	private Project(Parcel in) {
		mGuid = in.readString();
		mDisplayName = in.readString();
		mFlags = in.readLong();
		mCreatedAtTimestamp = in.readLong();

		mProjectUserList = new ArrayList<ProjectUser>();
		// ProjectUser's class loader lets Parcel find the ProjectUser creator when rebuilding each
		// element; each element is then cast back.
		Parcelable[] users = in
				.readParcelableArray(ProjectUser.class.getClassLoader());
		for (Parcelable parcel : users) {
			mProjectUserList.add((ProjectUser) parcel);
		}
		mProjectFiles = new ArrayList<ProjectFile>();
		Parcelable[] projFiles = in.readParcelableArray(ProjectFile.class.getClassLoader());
		for(Parcelable parcel: projFiles){
			mProjectFiles.add((ProjectFile)parcel);
		}
	}

}
