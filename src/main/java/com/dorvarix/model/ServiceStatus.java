/*
 * Holds one service status as plain mutable fields. Only success, alive and the next checking date
 * can be read back directly. id, statId, code and label are set here but appear only through
 * toString.
 */
package com.dorvarix.model;

/**
 * The service status that ServiceStatusParser reads from the "apiResponse" document.
 */
public class ServiceStatus {
    /**
     * These booleans default to false, so a status whose flags are never set reads as neither
     * successful nor alive.
     */
    private boolean success;
    private boolean alive;
    private String id;
    private String statId;
    private String nextStausCheckingDate;
    private String code;
    private String label;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isAlive() {
        return alive;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatId(String statId) {
        this.statId = statId;
    }

    public String getNextStausCheckingDate() {
        return nextStausCheckingDate;
    }

    public void setNextStausCheckingDate(String nextStausCheckingDate) {
        this.nextStausCheckingDate = nextStausCheckingDate;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        // Null fields print as "null", and the date's key here is spelled differently from its
        // accessors.
        return "ServiceStatus{success=" + success + ", alive=" + alive + ", id=" + id + ", statId=" + statId
                + ", nextStatusCheckingDate=" + nextStausCheckingDate + ", code=" + code + ", label=" + label + "}";
    }
}
