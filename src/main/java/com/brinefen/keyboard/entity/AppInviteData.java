/*
 * Holds one invite URL string and has no logic of its own.
 */
package com.brinefen.keyboard.entity;

public class AppInviteData {

    public String url;
}
