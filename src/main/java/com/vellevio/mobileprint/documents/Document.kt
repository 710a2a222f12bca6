/*
 * Parcelable value holding a document's path, name and extension, passed between activities in
 * intent extras.
 */
package com.vellevio.mobileprint.documents

import android.os.Parcel
import android.os.Parcelable

data class Document(
  val documentPath: String,
  val documentName: String,
  val documentExtension: String
) : Parcelable {

  /**
   * Reads the fields in the same order writeToParcel writes them: path, name, extension.
   * Reordering either side would swap fields.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
    parcel.readString()
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(documentPath)
    parcel.writeString(documentName)
    parcel.writeString(documentExtension)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Document> = object : Parcelable.Creator<Document> {
      override fun createFromParcel(parcel: Parcel): Document {
        return Document(parcel)
      }

      override fun newArray(size: Int): Array<Document?> {
        return arrayOfNulls(size)
      }
    }
  }
}
