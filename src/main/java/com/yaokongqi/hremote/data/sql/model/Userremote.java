/*
 * Stores a remote the user added, with its device type, icon file, list position and, for a box,
 * the bound TV's _id.
 */
package com.yaokongqi.hremote.data.sql.model;

/**
 * 用户添加的遥控器
 */
public class Userremote extends Base {
    public String name;
    /** Device type: 1 TV, 2 air conditioner, 3 set-top box, 5 DSLR. */
    public int did;
    /** Icon file name. */
    public String icon;
    /** Position in the remote list. */
    public int sort;
    /** _id of the TV bound to a box, 0 when none. */
    public int tvid;
}
