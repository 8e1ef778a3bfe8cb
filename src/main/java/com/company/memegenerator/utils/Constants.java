/*
 * Shared string keys and one int result code used across the app; because the keys are fixed
 * strings, both the code that writes a value and the code that reads it must use the same
 * constant.
 */
package com.company.memegenerator.utils;

public class Constants {
    /**
     * The CAMERA, GALLERY and DATABASE_MEME_ID names come in pairs, each _VALUE constant being a
     * separate string from its partner key.
     */
    public static final String PHOTO_FROM_CAMERA = "photo_from_camera";
    public static final String CREATE_MEME_WITH_PHOTO_FROM = "create_meme_with_photo_from";
    public static final String PHOTO_FROM_CAMERA_VALUE = "photo_from_camera_value";
    public static final String PHOTO_FROM_GALLERY = "photo_from_gallery";
    public static final String PHOTO_FROM_GALLERY_VALUE = "photo_from_gallery_value";
    public static final String PHOTO_FROM_DATABASE_MEME_ID = "photo_from_database_meme_id";
    public static final String PHOTO_FROM_DATABASE_MEME_ID_VALUE = "photo_from_database_meme_id_value";
    public static final String LOCAL_FILE_PROTOCOL = "file://";

    public static final String MEME_PARCELABLE_ID = "meme_parcelable_id";
    public static final String MEME_URL = "meme_url";


    public static final String TUTORIAL_RESID_IMG_TOP = "tutorial_resid_img_top";
    public static final String TUTORIAL_TEXT_UNDER_TOP = "tutorial_text_under_top";
    public static final String TUTORIAL_BACKGROUND_COLOR = "tutorial_background_color";
    public static final String TUTORIAL_SHOW_BUTTON = "tutorial_show_button";
    public static final String TUTORIAL_RESID_IMG_MIDDLE = "tutorial_resid_img_middle";
    /**
     * The constant's name is spelled MIDLE but its value reads "middle", so code must use the
     * constant rather than retype the key from its name.
     */
    public static final String TUTORIAL_TEXT_UNDER_MIDLE = "tutorial_text_under_middle";
    public static final String TUTORIAL_BUNDLE_1 = "tutorial_bundle_1";
    public static final String TUTORIAL_BUNDLE_2 = "tutorial_bundle_2";
    public static final String TUTORIAL_BUNDLE_3 = "tutorial_bundle_3";
    public static final String TUTORIAL_BUNDLE_4 = "tutorial_bundle_4";
    public static final String TUTORIAL_BUNDLE_5 = "tutorial_bundle_5";


    public static final int RESULT_FINISH_APP = 9999;
}
