/*
 * Holds an hs token, account id and session id; only the token has a setter, so the id fields
 * change through nothing shown here.
 */
package fr.taltanix.enligne.datas.models;

public class BasketAuthDataModel {
    private String hsToken;
    private long accountId;
    private String sessionId;

    public String getHsToken() {
        return hsToken;
    }

    public void setHsToken(String hsToken) {
        this.hsToken = hsToken;
    }

    public long getAccountId() {
        return accountId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
