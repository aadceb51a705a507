package fr.taltanix.modules.core.technical.models;

import fr.taltanix.modules.core.enums.UpgradeModeEnum;

/**
 * This model contains information about new version of application
 */
public class UpgradeVersionModel {
    private Boolean hasUpgrade;
    private String message;
    private UpgradeModeEnum upgradeMode;
    private String url;

    /**
     * Get {@link UpgradeModeEnum}
     *
     * @return The upgrade mode
     * @see UpgradeModeEnum
     */
    public UpgradeModeEnum getUpgradeMode() {
        return upgradeMode;
    }

    /**
     * Set the {@link UpgradeModeEnum}
     *
     * @param upgradeMode The upgrade mode
     */
    public void setUpgradeMode(UpgradeModeEnum upgradeMode) {
        this.upgradeMode = upgradeMode;
    }

    /**
     * Get the message to display on upgrade screen
     *
     * @return The upgrade message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Set the message
     *
     * @param message The upgrade message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * true if there is an upgrade
     *
     * @return hasUpgrade flag
     */
    public Boolean getHasUpgrade() {
        // May be null if the flag was never set, so unboxing it directly can throw.
        return hasUpgrade;
    }

    /**
     * Has upgrade
     *
     * @param hasUpgrade boolean flag
     */
    public void setHasUpgrade(Boolean hasUpgrade) {
        this.hasUpgrade = hasUpgrade;
    }

    /**
     * Get Url of new application version
     *
     * @return Upgrade link
     */
    public String getUrl() {
        return url;
    }

    /**
     * Set the new application url
     *
     * @param url The new url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Flag that tells whether the upgrade is forced
     *
     * @return boolean flag
     */
    public boolean isUpgradeForced(){
        // Uses equals on the constant, so a null mode gives false instead of throwing.
        return UpgradeModeEnum.force.equals(upgradeMode);
    }

    /**
     * Flag that determine if the app must show the maintenance screen or not
     *
     * @return boolean
     */
    public boolean isMaintenanceMode() {
        // Null-tolerant like isUpgradeForced; maintenance and force are separate modes, so at most
        // one of the two checks holds.
        return UpgradeModeEnum.maintenance.equals(upgradeMode);
    }
}
