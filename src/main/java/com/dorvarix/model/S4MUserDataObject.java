/*
 * Holds an optional user profile as mutable properties. Each property is a plain getter and setter
 * with no checks or defaults, so every field stays null until it is set. The class inherits the
 * raw JSON field from S4MDataObject.
 */
package com.dorvarix.model;

/**
 * The user profile sent by updateUser; every field is optional and sent only when set.
 */
public class S4MUserDataObject extends S4MDataObject {
    /**
     * The user id and the three account ids are independent, so any combination can be set.
     */
    private String userId;
    private String facebookUserId;
    private String googleUserId;
    private String twitterUserId;
    private String genre;
    /**
     * A boxed Boolean, so an unset opt-in stays null and differs from an explicit false; unboxing
     * getIsOptin() into a boolean throws NullPointerException while it is unset.
     */
    private Boolean isOptin;
    private String email;
    private String phone;
    private String firstname;
    private String lastname;
    /**
     * Held as free text; nothing here checks its format.
     */
    private String birthday;
    /**
     * A single string; any list encoding inside it is left to the caller.
     */
    private String thematics;
    private String country;
    private String city;
    private String region;
    private String language;

    /**
     * All accessors store and return the reference as given, with no trimming, copying or
     * validation, so an empty string is kept as an empty string.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFacebookUserId() {
        return facebookUserId;
    }

    public void setFacebookUserId(String facebookUserId) {
        this.facebookUserId = facebookUserId;
    }

    public String getGoogleUserId() {
        return googleUserId;
    }

    public void setGoogleUserId(String googleUserId) {
        this.googleUserId = googleUserId;
    }

    public String getTwitterUserId() {
        return twitterUserId;
    }

    public void setTwitterUserId(String twitterUserId) {
        this.twitterUserId = twitterUserId;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public Boolean getIsOptin() {
        return isOptin;
    }

    public void setIsOptin(Boolean isOptin) {
        this.isOptin = isOptin;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getThematics() {
        return thematics;
    }

    public void setThematics(String thematics) {
        this.thematics = thematics;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
