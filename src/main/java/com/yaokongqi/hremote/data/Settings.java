/*
 * Holds the settings as public fields, which SqlHelper maps to columns of the Settings table; the
 * initialisers are the values stored when the row is first created.
 */
package com.yaokongqi.hremote.data;

import com.yaokongqi.hremote.data.sql.model.Base;

/**
 * 应用设置: the single row ContextWrap.getSettings() returns.
 */
public class Settings extends Base {
    /** 0 reverse portrait, 1 portrait, 2 auto. */
    public int screenPORTRAIT = 1;
    /** True while the audio-jack IR transmitter is plugged in. */
    public boolean audioswitch;
    public boolean vibrator_on = true;
    /**
     * Starts false, so MainActivity skips the library update until this is turned on.
     */
    public boolean auto_updateLib;
    /** App version text, e.g. "V1.0 ". */
    public String nowversion;
    /** Code-library version, the bundled one at first. */
    public String versionlib;
    public int remoteSingleType;
    /** System auto-rotation found before the app switched it on. */
    public int rotationstatus;
    /** Where CodeLibrary.update() fetches the code library. */
    public String libserver = "http://127.0.0.1:8765/codes.json";
}
