package com.peltevan.view.passport;

/**
 * The login or account page that a presenter drives.
 */
public interface ThirdLoginView {
    void onFinish();
}
