package com.peltevan.presenter.model.overseas;

/**
 * A provider sign-in: its token and the user's name.
 */
public class ThirdLoginBean {
    public String userToken;
    public String userNick;

    public ThirdLoginBean(String userToken, String userNick) {
        this.userToken = userToken;
        this.userNick = userNick;
    }
}
