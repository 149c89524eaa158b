/*
 * Lists the account-page actions LoginActivity calls on its bind presenter, with the same type
 * numbers BindAccRepository uses.
 */
package com.peltevan.presenter.bind;

public interface BindAccPresenter {
    void bind(int bindType);

    void unBind(int unBindType);

    void bindEmail(String email, String code);

    void unBindEmail(String email, String code);

    void getBindEmailCode(String email);

    void getUnBindEmailCode(String email);
}
