/*
 * Holds a signed-in session: the connection flag, the User, authentication and subscription
 * cookies, the subscription URL, a ticket, a user-info string and a ProfileUrl set. It is
 * Parcelable so it can be passed in Intents or saved state. writeToParcel and the Parcel
 * constructor must keep the same field order, because a parcel stores values by position and not
 * by name.
 */
package fr.taltanix.modules.authent.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Profile implements Parcelable {

    protected boolean mIsConnected = false;
    protected ProfileUrl mProfileUrl = null;
    protected User mUser = null;
    protected String mAuthenticationCookie = null;
    protected String mSubscriptionCookie = null;
    protected String mSubscriptionUrl = null;
    protected String mTicket;
    protected String mUserInfos;

    public Profile() {
    }

    /**
     * Reads seven values in the order writeToParcel writes them; reordering either side shifts
     * every later field.
     */
    protected Profile(Parcel in) {
        super();
        mIsConnected = in.readByte() != 0;
        // readParcelable restores whichever User subclass was written, since writeParcelable
        // records the class name; the User class loader lets it find that class.
        mUser = in.readParcelable(User.class.getClassLoader());
        mAuthenticationCookie = in.readString();
        mSubscriptionCookie = in.readString();
        mSubscriptionUrl = in.readString();
        mTicket = in.readString();
        mUserInfos= in.readString();
    }

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as byte 1 or 0 and is read back as true for any non-zero byte.
        dest.writeByte((byte) (mIsConnected ? 1 : 0));
        dest.writeParcelable(mUser, flags);
        dest.writeString(mAuthenticationCookie);
        dest.writeString(mSubscriptionCookie);
        dest.writeString(mSubscriptionUrl);
        dest.writeString(mTicket);
        dest.writeString(mUserInfos);
    }

    public boolean isIsConnected() {
        return mIsConnected;
    }

    public void setIsConnected(boolean isConnected) {
        mIsConnected = isConnected;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }

    /**
     * These accessors use a different name from their field, mProfileUrl, but read and write it
     * directly.
     */
    public ProfileUrl getAuthenticationProfileUrl() {
        return mProfileUrl;
    }

    public void setAuthenticationProfileUrl(ProfileUrl currentUrl) {
        this.mProfileUrl = currentUrl;
    }

    public String getAuthenticationCookie() {
        return mAuthenticationCookie;
    }

    public void setAuthenticationCookie(String authenticationCookie) {
        this.mAuthenticationCookie = authenticationCookie;
    }

    public String getSubscriptionUrl() {
        return mSubscriptionUrl;
    }

    public void setSubscriptionUrl(String subscriptionUrl) {
        this.mSubscriptionUrl = subscriptionUrl;
    }

    public String getSubscriptionCookie() {
        return mSubscriptionCookie;
    }

    public void setSubscriptionCookie(String subscriptionCookie) {
        this.mSubscriptionCookie = subscriptionCookie;
    }

    public String getTicket() {
        return mTicket;
    }

    public void setTicket(String ticket) {
        this.mTicket = ticket;
    }

    public String getUserInfos() {
        return mUserInfos;
    }

    public void setUserInfos(String userInfos) {
        this.mUserInfos = userInfos;
    }
}
