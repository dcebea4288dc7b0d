package com.brinefen.keyboard.entity;

/** A built-in dictionary row: its file name, a line of state, and whether it is unpacked. */
public class BuiltInDictionary {
    /**
     * The fields are public and set directly; there are no accessors.
     */
    public String dictName;
    public String info;
    public boolean isExist;
}
