/*
 * Holds one login request: LoginRepository reads the type first and then only the field that type
 * needs.
 */
package com.peltevan.domian.repository.passport;

import com.peltevan.presenter.model.overseas.ThirdLoginBean;

/**
 * A login request: its type and what that type sends.
 */
public class LoginTypeBean {
    /**
     * Picks the branch in LoginRepository.login; 4 sends the device guid and reads none of the
     * fields below.
     */
    private int loginType;
    /**
     * Read for every type other than 4, 5 and 7.
     */
    private ThirdLoginBean thirdLoginBean;
    /**
     * Read only for type 7.
     */
    private String loginToken;
    /**
     * Read only for type 5.
     */
    private String inheritCode;

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public ThirdLoginBean getThirdLoginBean() {
        return thirdLoginBean;
    }

    public void setThirdLoginBean(ThirdLoginBean thirdLoginBean) {
        this.thirdLoginBean = thirdLoginBean;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getInheritCode() {
        return inheritCode;
    }

    public void setInheritCode(String inheritCode) {
        this.inheritCode = inheritCode;
    }
}
