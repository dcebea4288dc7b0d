package com.brinefen.keyboard.entity;

/** A row of the online dictionaries: a word list of the dictionary pack, or a dictionary package. */
public class DictionaryWord {
    /**
     * Read mStatus and mType together: an information row has status 0 and type 3.
     */
    public String mWordListId;
    public String mPackage;
    public String mDescription;
    /** 3 installed or enabled, 4 not, 0 an information row. */
    public int mStatus;
    /** 1 a word list of the pack, 2 a package, 3 an information row. */
    public int mType;
    public int mVersion;
}
