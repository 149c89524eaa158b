/*
 * Stores one user's data with plain getters and setters, shared through MTCache. ApiClient reads
 * ik and lk for every request, LoginDataConvert writes the login fields, and BindAccRepository
 * reads the pending provider token. MTCache.clearUserInfo replaces the object and carries over
 * only ik.
 */
package com.peltevan.presenter.model.user;

/**
 * The logged-in user: the init key (ik), the login answer (uid, lk, guid, bind flags, 1 when
 * bound) and the provider token of a pending bind.
 */
public class MTUserInfo {
    /**
     * The only field kept across logout, by MTCache.clearUserInfo.
     */
    private String ik;
    /**
     * Sent as token with a bind request; a null value is left out of the body.
     */
    private String thirdToken;
    private String uid;
    /**
     * Null before the first login, so requests then carry no lk field.
     */
    private String lk;
    private String guid;
    private String userImage;
    /**
     * Set from the login reply's google value; like the other flags, 1 when bound and 0 after
     * logout.
     */
    private int google;
    private int facebook;
    private int twitter;
    /**
     * The email bind flag from the login reply.
     */
    private int email;

    public String getIk() {
        return ik;
    }

    public void setIk(String ik) {
        this.ik = ik;
    }

    public String getThirdToken() {
        return thirdToken;
    }

    public void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLk() {
        return lk;
    }

    public void setLk(String lk) {
        this.lk = lk;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public int getGoogle() {
        return google;
    }

    public void setGoogle(int google) {
        this.google = google;
    }

    public int getFacebook() {
        return facebook;
    }

    public void setFacebook(int facebook) {
        this.facebook = facebook;
    }

    public int getTwitter() {
        return twitter;
    }

    public void setTwitter(int twitter) {
        this.twitter = twitter;
    }

    public int getEmail() {
        return email;
    }

    public void setEmail(int email) {
        this.email = email;
    }
}
