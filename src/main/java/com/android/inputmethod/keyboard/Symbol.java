/*
 * Holds a name and a list of strings as public fields.
 */
package com.android.inputmethod.keyboard;

import java.util.ArrayList;

public class Symbol {
    public String name = null;
    public ArrayList<String> contents = new ArrayList<>();
}
