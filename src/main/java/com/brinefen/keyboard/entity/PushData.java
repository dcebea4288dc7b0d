package com.brinefen.keyboard.entity;

import java.io.Serializable;

/**
 * One push message: the fields a Firebase data message or a launch intent's extras carry, under the
 * keys below. It travels to the push window as the PUSH_DATA extra.
 */
public class PushData implements Serializable {
    /**
     * Kept at 1 so the object passed as the PUSH_DATA extra reads back. Change it only together
     * with the fields.
     */
    private static final long serialVersionUID = 1L;

    public static final String DATA_IMAGE_LINK = "image_link";
    public static final String DATA_TITLE = "title";
    public static final String DATA_CONTENTS = "contents";
    public static final String DATA_PACKAGE_NAME = "package_name";
    public static final String DATA_APP_VERSION_CODE = "version_code";
    public static final String DATA_APP_VERSION_NAME = "version_name";
    public static final String DATA_UPDATE_LINK = "update_link";
    /**
     * The extra key under which the whole object travels, not a key of the message.
     */
    public static final String PUSH_DATA = "push_data";

    public String mImageLink;
    public String mTitle;
    public String mContents;
    public String mPackageName;
    /**
     * Version code and name are kept as strings, as Firebase data message values are strings.
     */
    public String mVersionCode;
    public String mVersionName;
    public String mUpdateLink;
}
