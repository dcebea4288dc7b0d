package com.brinefen.keyboard.entity;

import java.io.Serializable;

/**
 * themes may be null when none are given.
 */
public class OnlineArtFromServer implements Serializable {

    public OnlineArtInfo[] themes;
}
