package com.android.inputmethod.latin.kkuirearch.extras;

/**
 * One installed text-art package as ArtReceiver records it (Gson, in pref_art_pacakge_collection,
 * keyed by package): its package and the label shown on its tab.
 */
public class ArtPageInfo {
    /**
     * Gson keeps these defaults when the JSON lacks a field, so they are empty rather than null.
     */
    public String packageName = "";
    public String label = "";
}
