package com.yaokongqi.hremote.data;

/**
 * 全局开关
 */
public class GlobalVar {
    /** Whether a newer app version is known; nothing checks for one, so it stays false. */
    public static boolean HAVE_NEW_VERSION = false;
    /** Umeng analytics is off: no Umeng app key is configured. */
    public static boolean useUmeng = false;
}
