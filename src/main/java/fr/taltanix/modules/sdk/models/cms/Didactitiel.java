/*
 * Wraps a single url string that Cms holds as its didactitiel field and parcels it as one nullable
 * string.
 */
package fr.taltanix.modules.sdk.models.cms;

import android.os.Parcel;
import android.os.Parcelable;

public class Didactitiel implements Parcelable {

	private String url;

	public Didactitiel() {
	}

	/**
	 * Reads back the lone string written by writeToParcel, so an unset url round-trips as null.
	 */
	protected Didactitiel(Parcel in) {
		url = in.readString();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
	}


	public static final Creator<Didactitiel> CREATOR = new Creator<Didactitiel>() {
		@Override
		public Didactitiel createFromParcel(Parcel in) {
			return new Didactitiel(in);
		}

		@Override
		public Didactitiel[] newArray(int size) {
			return new Didactitiel[size];
		}
	};
}
