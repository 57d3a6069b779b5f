/*
 * Stores message text and a read flag; getNotReadMessage counts the rows whose read column is 0,
 * which is how SqlHelper stores false.
 */
package com.yaokongqi.hremote.data.sql.model;

import com.yaokongqi.hremote.data.sql.SqlHelper;

/**
 * 系统消息
 */
public class SystemMessage extends Base {
    public String text;
    public boolean read;

    /**
     * @return how many messages are not read yet
     */
    public static int getNotReadMessage() {
        return SqlHelper.readFromDb(SystemMessage.class, "read=?", new String[]{"0"}, null, null).size();
    }
}
