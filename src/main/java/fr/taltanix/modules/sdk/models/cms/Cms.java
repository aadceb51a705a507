/*
 * Groups content settings into one parcelable object: a Url, cookie text, a didactitiel link, a
 * set of webview links and a top-level menu tree. Each nested object is parceled through its own
 * writeToParcel via writeParcelable. The menu list goes through writeTypedList and is read back
 * with Menu.CREATOR.
 */
package fr.taltanix.modules.sdk.models.cms;

import android.os.Parcel;
import android.os.Parcelable;

import fr.taltanix.modules.sdk.models.common.Url;

import java.util.ArrayList;
import java.util.List;

public class Cms implements Parcelable {

	private Url url;
	private CookieMonster cookieMonster;
	private Didactitiel didactitiel;
	private Webview webview;
	/**
	 * Starts as an empty list, so a freshly built Cms returns no menus rather than null. The
	 * Parcel constructor replaces it, though, and yields null if a null list was written.
	 */
	private List<Menu> menu = new ArrayList<Menu>();

	public Cms() {
	}

	protected Cms(Parcel in) {
		// readParcelable reads the class name written by writeParcelable and loads that class with
		// the given loader; each nested value comes back null if it was null when written.
		url = in.readParcelable(Url.class.getClassLoader());
		cookieMonster = in.readParcelable(CookieMonster.class.getClassLoader());
		didactitiel = in.readParcelable(Didactitiel.class.getClassLoader());
		webview = in.readParcelable(Webview.class.getClassLoader());
		menu = in.createTypedArrayList(Menu.CREATOR);
	}

	public Url getUrl() {
		return url;
	}

	public void setUrl(Url url) {
		this.url = url;
	}

	public CookieMonster getCookieMonster() {
		return cookieMonster;
	}

	public void setCookieMonster(CookieMonster cookieMonster) {
		this.cookieMonster = cookieMonster;
	}

	public Didactitiel getDidactitiel() {
		return didactitiel;
	}

	public void setDidactitiel(Didactitiel didactitiel) {
		this.didactitiel = didactitiel;
	}

	public Webview getWebview() {
		return webview;
	}

	public void setWebview(Webview webview) {
		this.webview = webview;
	}

	public List<Menu> getMenu() {
		return menu;
	}

	public void setMenu(List<Menu> menu) {
		this.menu = menu;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must mirror the Parcel constructor: the four single objects first, then the
		// menu list.
		dest.writeParcelable(url, flags);
		dest.writeParcelable(cookieMonster, flags);
		dest.writeParcelable(didactitiel, flags);
		dest.writeParcelable(webview, flags);
		dest.writeTypedList(menu);
	}

	public static final Creator<Cms> CREATOR = new Creator<Cms>() {
		@Override
		public Cms createFromParcel(Parcel in) {
			return new Cms(in);
		}

		@Override
		public Cms[] newArray(int size) {
			return new Cms[size];
		}
	};
}
