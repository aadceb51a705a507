/*
 * Holds five page links, faq, contact and three others keyed by hyphenated JSON names, and parcels
 * them as strings. writeToParcel and the Parcel constructor share one fixed order for the five
 * strings.
 */
package fr.taltanix.modules.sdk.models.cms;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Webview implements Parcelable {

	private String faq;
	private String contact;
	@JsonProperty("responsible-gambling")
	private String responsibleGambling;
	@JsonProperty("private-life")
	private String privateLife;
	@JsonProperty("legal-notices")
	private String legalNotices;

	public Webview() {
	}

	/**
	 * Reads the five strings in write order; swapping the privateLife and legalNotices lines here
	 * would exchange those two links after a round trip.
	 */
	protected Webview(Parcel in) {
		faq = in.readString();
		contact = in.readString();
		responsibleGambling = in.readString();
		privateLife = in.readString();
		legalNotices = in.readString();
	}

	public String getFaq() {
		return faq;
	}

	public void setFaq(String faq) {
		this.faq = faq;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getResponsibleGambling() {
		return responsibleGambling;
	}

	public void setResponsibleGambling(String responsibleGambling) {
		this.responsibleGambling = responsibleGambling;
	}

	public String getPrivateLife() {
		return privateLife;
	}

	public void setPrivateLife(String privateLife) {
		this.privateLife = privateLife;
	}

	public String getLegalNotices() {
		return legalNotices;
	}

	public void setLegalNotices(String legalNotices) {
		this.legalNotices = legalNotices;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(faq);
		dest.writeString(contact);
		dest.writeString(responsibleGambling);
		dest.writeString(privateLife);
		dest.writeString(legalNotices);
	}

	public static final Creator<Webview> CREATOR = new Creator<Webview>() {
		@Override
		public Webview createFromParcel(Parcel in) {
			return new Webview(in);
		}

		@Override
		public Webview[] newArray(int size) {
			return new Webview[size];
		}
	};
}
