/*
 * Gives every model the integer key that SqlHelper reads, inserts, updates and deletes by.
 */
package com.yaokongqi.hremote.data.sql.model;

/**
 * Every stored row: _id is the table's primary key, set by SqlHelper.insertToDb.
 */
public class Base {
    public int _id;
}
