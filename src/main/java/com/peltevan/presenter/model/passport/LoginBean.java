package com.peltevan.presenter.model.passport;

/**
 * A login's result; the user itself goes to MTCache.mtUserInfo.
 */
public class LoginBean {
}
