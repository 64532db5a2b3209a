package com.solriria.driver.model;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * One row of a menu list: a title string, what the row opens, the value shown at its end, and
 * whether a wide gap (division) follows it.
 */
public class MenuParam {

    private final int mTitle;
    private final Intent mIntent;
    private String mValue;
    private boolean mDivision;
    private boolean mRemind;

    /**
     * A row the list handles itself: getIntent() is null.
     */
    public MenuParam(int title) {
        this(title, null);
    }

    public MenuParam(int title, Intent intent) {
        mTitle = title;
        mIntent = intent;
    }

    public MenuParam(int title, Intent intent, boolean division) {
        this(title, intent);
        mDivision = division;
    }

    public MenuParam(int title, Intent intent, String value) {
        this(title, intent);
        mValue = value;
    }

    public int getTitle() {
        return mTitle;
    }

    public Intent getIntent() {
        return mIntent;
    }

    /**
     * No row carries art yet, so the icon is empty.
     */
    public int getIcon() {
        return 0;
    }

    /**
     * No row opens a dialog fragment yet.
     */
    public Fragment getFragment() {
        return null;
    }

    public boolean isArrow() {
        return true;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public boolean isDivision() {
        return mDivision;
    }

    public MenuParam setDivision(boolean division) {
        mDivision = division;
        return this;
    }

    public boolean getRemind() {
        return mRemind;
    }

    public MenuParam setRemind(boolean remind) {
        mRemind = remind;
        return this;
    }
}
