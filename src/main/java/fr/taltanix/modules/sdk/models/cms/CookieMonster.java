/*
 * Wraps a single text string that Cms holds as its cookieMonster field, parceled as one nullable
 * string.
 */
package fr.taltanix.modules.sdk.models.cms;

import android.os.Parcel;
import android.os.Parcelable;

public class CookieMonster implements Parcelable {

	private String text;

	public CookieMonster() {
	}

	/**
	 * Reads the one string writeToParcel wrote, so null text stays null.
	 */
	protected CookieMonster(Parcel in) {
		text = in.readString();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(text);
	}

	public static final Creator<CookieMonster> CREATOR = new Creator<CookieMonster>() {
		@Override
		public CookieMonster createFromParcel(Parcel in) {
			return new CookieMonster(in);
		}

		@Override
		public CookieMonster[] newArray(int size) {
			return new CookieMonster[size];
		}
	};
}
