package com.solriria.driver.utils;

public class Constants {
    /**
     * Result code a child screen sets to make the list that started it reload.
     */
    public static final int ReloadCode = 0x100;
}
