/*
 * Carries three survey settings, an enabled flag, an email and an object string, and copies them
 * to and from an Android Parcel in one shared order.
 */
package fr.taltanix.modules.sdk.models.catalog;

import android.os.Parcel;
import android.os.Parcelable;

public class Survey implements Parcelable {

	private Boolean enabled;
	private String email;
	private String object;

	public Survey() {
	}

	protected Survey(Parcel in) {
		// The flag is a Boolean rather than a primitive, so readValue paired with writeValue lets
		// a null flag round-trip as null instead of failing or turning false.
		this.enabled = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
		this.email = in.readString();
		this.object = in.readString();
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(enabled);
		dest.writeString(email);
		dest.writeString(object);
	}

	public static final Creator<Survey> CREATOR = new Creator<Survey>() {
		@Override
		public Survey createFromParcel(Parcel in) {
			return new Survey(in);
		}

		@Override
		public Survey[] newArray(int size) {
			return new Survey[size];
		}
	};
}
