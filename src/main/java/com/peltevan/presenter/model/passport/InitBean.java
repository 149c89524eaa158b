/*
 * Holds the init reply's display flags and notice text.
 */
package com.peltevan.presenter.model.passport;

/**
 * The init answer's flags.
 */
public class InitBean {
    public boolean mShowFloat;
    public boolean mShowCamera;
    public String mNotice;
    public boolean mShowG;
}
