/*
 * Lists the login actions LoginActivity and GLPSDK call on a login presenter.
 */
package com.peltevan.presenter.passport;

public interface ThirdLoginPresenter {
    void autoLogin();

    void guestLogin();

    void inheritLogin(String code);

    void getInheritCode();
}
