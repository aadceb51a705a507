/*
 * Holds six URL strings, each bound by @JsonProperty to its JSON key, and makes them parcelable.
 * Jackson creates the object through the no-argument constructor and fills the fields.
 * writeToParcel and the Parcel constructor then copy all six strings in one fixed order, so both
 * must change together when a URL is added or moved.
 */
package fr.taltanix.modules.sdk.models.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Webviews implements Parcelable {

	/**
	 * The JSON key, not the field name, decides which value fills each field, so renaming a field
	 * keeps its binding.
	 */
	@JsonProperty("url_webapp_pdj")
	private String urlWebappPdj;
	@JsonProperty("url_webapp_pdj_euml")
	private String urlWebappPdjEuml;
	@JsonProperty("url_webapp_pdj_loto")
	private String urlWebappPdjLoto;
	@JsonProperty("url_widgetoffer")
	private String urlWidgetoffer;
	@JsonProperty("url_subscribe")
	private String urlSubscribe;
	@JsonProperty("url_authentication")
	private String urlAuthentication;

	public Webviews() {
	}

	/**
	 * Reads the six URLs in the order writeToParcel writes them; the third string read is the one
	 * written from urlWebappPdjLoto, so reordering either side shifts every later value.
	 */
	protected Webviews(Parcel in) {
		this.urlWebappPdj = in.readString();
		this.urlWebappPdjEuml = in.readString();
		this.urlWebappPdjLoto = in.readString();
		this.urlWidgetoffer = in.readString();
		this.urlSubscribe = in.readString();
		this.urlAuthentication = in.readString();
	}

	public String getUrlWebappPdj() {
		return urlWebappPdj;
	}

	public void setUrlWebappPdj(String urlWebappPdj) {
		this.urlWebappPdj = urlWebappPdj;
	}

	public String getUrlWebappPdjEuml() {
		return urlWebappPdjEuml;
	}

	public void setUrlWebappPdjEuml(String urlWebappPdjEuml) {
		this.urlWebappPdjEuml = urlWebappPdjEuml;
	}

	public String getUrlWebappPdjLoto() {
		return urlWebappPdjLoto;
	}

	public void setUrlWebappPdjLoto(String urlWebappPdjLoto) {
		this.urlWebappPdjLoto = urlWebappPdjLoto;
	}

	public String getUrlWidgetoffer() {
		return urlWidgetoffer;
	}

	public void setUrlWidgetoffer(String urlWidgetoffer) {
		this.urlWidgetoffer = urlWidgetoffer;
	}

	public String getUrlSubscribe() {
		return urlSubscribe;
	}

	public void setUrlSubscribe(String urlSubscribe) {
		this.urlSubscribe = urlSubscribe;
	}

	public String getUrlAuthentication() {
		return urlAuthentication;
	}

	public void setUrlAuthentication(String urlAuthentication) {
		this.urlAuthentication = urlAuthentication;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Null URLs are written as well, because writeString encodes null and readString restores it,
	 * so an unset URL stays null after unparceling.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.urlWebappPdj);
		dest.writeString(this.urlWebappPdjEuml);
		dest.writeString(this.urlWebappPdjLoto);
		dest.writeString(this.urlWidgetoffer);
		dest.writeString(this.urlSubscribe);
		dest.writeString(this.urlAuthentication);
	}

	/**
	 * Required by Parcelable under this exact name; it rebuilds through the Parcel constructor.
	 */
	public static final Creator<Webviews> CREATOR = new Creator<Webviews>() {
		@Override
		public Webviews createFromParcel(Parcel in) {
			return new Webviews(in);
		}

		@Override
		public Webviews[] newArray(int size) {
			return new Webviews[size];
		}
	};
}
