package fr.taltanix.modules.sdk.models.checkversion;

/**
 * The check-version answer: the newest version, the upgrade mode (force, info, maintenance), the
 * message to show and the store URL.
 */
public class Version {
    private String version;
    private String mode;
    private String message;
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMode() {
        return mode;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
