/*
 * Named group of strings whose list starts empty, so callers can add to it without a null check.
 */
package com.brinefen.keyboard.entity;

import java.util.ArrayList;

public class Symbol {
    public String name;
    public ArrayList<String> contents = new ArrayList<>();
}
