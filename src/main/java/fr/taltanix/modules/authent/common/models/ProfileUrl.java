/*
 * Carries the page URLs tied to a profile and tells whether a given URL belongs to one of them.
 * The seven strings are parcelled in declaration order, so the constructor and writeToParcel must
 * keep that order in step.
 */
package fr.taltanix.modules.authent.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileUrl implements Parcelable {

    private String payment;
    private String historic;
    private String account;
    private String ecredit;

    private String playscan;
    private String inscription;
    private String validate;

    public ProfileUrl() {
    }

    protected ProfileUrl(Parcel in) {
        this.payment = in.readString();
        this.historic = in.readString();
        this.account = in.readString();
        this.ecredit = in.readString();
        this.playscan = in.readString();
        this.inscription = in.readString();
        this.validate = in.readString();
    }

    public static final Creator<ProfileUrl> CREATOR = new Creator<ProfileUrl>() {
        @Override
        public ProfileUrl createFromParcel(Parcel in) {
            return new ProfileUrl(in);
        }

        @Override
        public ProfileUrl[] newArray(int size) {
            return new ProfileUrl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order the Parcel constructor reads: payment first, validate last.
        dest.writeString(this.payment);
        dest.writeString(this.historic);
        dest.writeString(this.account);
        dest.writeString(this.ecredit);
        dest.writeString(this.playscan);
        dest.writeString(this.inscription);
        dest.writeString(this.validate);
    }


    public String getPayment() {
        return payment;
    }

    public String getHistoric() {
        return historic;
    }

    public String getAccount() {
        return account;
    }

    public String getEcredit() {
        return ecredit;
    }

    public String getPlayscan() {
        return playscan;
    }

    public String getInscription() {
        return inscription;
    }

    public String getValidate() {
        return validate;
    }

    public boolean isProfileUrl(String url){
        boolean result = false;
        if(url != null) {
            result = (account != null && url.contains(account)) ||
                    (payment != null && url.contains(payment)) ||
                    (ecredit != null && url.contains(ecredit)) ||
                    (validate != null && url.contains(validate)) ||
                    (playscan != null && url.contains(playscan)) ||
                    (historic != null && url.contains(historic));
        }
        return result;
    }
}
