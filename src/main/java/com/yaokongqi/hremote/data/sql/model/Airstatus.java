/*
 * Stores one row per air-conditioner remote, with uid pointing at its Userremote _id and each
 * state value kept as text.
 */
package com.yaokongqi.hremote.data.sql.model;

/**
 * Last known state of an air-conditioner remote; uid is that remote's _id.
 */
public class Airstatus extends Base {
    public int uid;
    public String onoff;
    public String temperature;
    public String mode;
    public String swing;
    public String speed;
    public String direction;
}
