/*
 * Account data model with names, civility, cash and date strings, two ids, two Purse amounts, four
 * flags and a few more strings, read through getters. It is Parcelable, and the Parcel constructor
 * must read fields in exactly the order writeToParcel writes them, because the parcel stores
 * values by position.
 */
package fr.taltanix.modules.authent.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {

    private String firstname = null;
    private String lastname = null;
    private String civility = null;
    private String cash = null;
    private String creation = null;
    private String since = null;
    private String wager = null;

    private String wagerDate;
    /**
     * Two separate long ids, each parcelled as a long in its own slot.
     */
    private long externalUserId;
    private long userId;
    /**
     * Either Purse may be null; writeParcelable then writes a null marker and readParcelable
     * returns null.
     */
    private Purse purse = null;
    private Purse ecredit;
    private String userName = null;
    private String playscan = null;
    /**
     * A User built with the no-argument constructor has these flags false and its strings null.
     */
    private boolean sport = false;
    private boolean hasard = false;
    private boolean confirmed = false;
    private boolean isProspect = false;
    private String lastConnection = null;

    public User() {
    }

    /**
     * Order is seven strings, externalUserId, purse, userName, playscan, userId, four flag bytes,
     * lastConnection, wagerDate, ecredit. A new field must go in the same position on both sides.
     */
    protected User(Parcel in) {
        firstname = in.readString();
        lastname = in.readString();
        civility = in.readString();
        cash = in.readString();
        creation = in.readString();
        since = in.readString();
        wager = in.readString();

        this.externalUserId = in.readLong();
        // The Purse class loader lets readParcelable find Purse, or a subclass, from the class
        // name that writeParcelable recorded.
        purse = in.readParcelable(Purse.class.getClassLoader());
        userName = in.readString();

        playscan = in.readString();
        userId = in.readLong();
        // Each flag comes back true for any non-zero byte.
        this.sport = in.readByte() != 0;
        this.hasard = in.readByte() != 0;
        this.confirmed = in.readByte() != 0;
        this.isProspect = in.readByte() != 0;
        this.lastConnection = in.readString();
        this.wagerDate = in.readString();
        this.ecredit = in.readParcelable(Purse.class.getClassLoader());
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeString(civility);
        dest.writeString(cash);
        dest.writeString(creation);
        dest.writeString(since);
        dest.writeString(wager);
        dest.writeLong(externalUserId);
        dest.writeParcelable(purse, flags);
        dest.writeString(userName);
        dest.writeString(playscan);
        dest.writeLong(userId);

        // Each flag is written as byte 1 or 0, in the order sport, hasard, confirmed, isProspect.
        dest.writeByte((byte)(this.sport ? 1 : 0));
        dest.writeByte((byte)(this.hasard ? 1 : 0));
        dest.writeByte((byte)(this.confirmed ? 1 : 0));
        dest.writeByte((byte)(this.isProspect ? 1 : 0));
        dest.writeString(this.lastConnection);
        dest.writeString(this.wagerDate);
        // Written last, to match the final read in the Parcel constructor.
        dest.writeParcelable(ecredit, flags);
    }

    public String getFirstname() {
        return firstname;
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public boolean isHasard() {
        return this.hasard;
    }

    public boolean isSport() {
        return this.sport;
    }

    public long getUserId() {
        return userId;
    }

    public String getPlayscan() {
        return playscan;
    }

    public String getUserName() {
        return userName;
    }

    public Purse getPurse() {
        return purse;
    }

    public long getExternalUserId() {
        return externalUserId;
    }

    public String getWager() {
        return wager;
    }

    public String getSince() {
        return since;
    }

    public String getCreation() {
        return creation;
    }

    public String getCash() {
        return cash;
    }

    public String getCivility() {
        return civility;
    }

    public String getLastname() {
        return lastname;
    }

    public boolean isProspect() {
        return this.isProspect;
    }

    public String getLastConnection() {
        return this.lastConnection;
    }

    public String getWagerDate() {
        return wagerDate;
    }

    public Purse getEcredit() {
        return ecredit;
    }
}
