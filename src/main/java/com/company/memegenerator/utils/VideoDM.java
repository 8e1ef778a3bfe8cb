/*
 * Data holder for one video entry with six string fields. Its identity is the register id: equals
 * and hashCode both use only mVideoRegisterId, which is how the UserFunctions list methods find
 * entries, skip duplicates and remove them. Fields are set through videoDM or the setters, since
 * no constructor takes arguments.
 */
package com.company.memegenerator.utils;

public class VideoDM {
    // ---------------------------------------------------------------------------------------------
    // Atributos 
    // ---------------------------------------------------------------------------------------------

    String mVideoRegisterId;
    /**
     * Gson writes and reads these fields by name when UserFunctions stores lists, so renaming one
     * changes the stored JSON key and already saved lists would no longer fill it.
     */
    String mTitle;
    String mImg;
    String mDuration;
    String mVideoID;
    String mTool;

    // ---------------------------------------------------------------------------------------------
    // Métodos Getter y Setter
    // ---------------------------------------------------------------------------------------------

    public VideoDM videoDM(String videoRegisteId, String title, String img, String Duration, String videoId, String tool) {
        // Fills all six fields and returns this, so new VideoDM().videoDM(...) yields a filled
        // object in one expression.
        mVideoRegisterId = videoRegisteId;
        mTitle = title;
        mImg = img;
        mDuration = Duration;
        mVideoID = videoId;
        mTool = tool;

        return this;
    }

    /**
     * Two videos are equal only when their mVideoRegisterId strings match; all other fields are
     * ignored, and hashCode follows the same id. A null register id on either side throws
     * NullPointerException.
     */
    @Override
    public boolean equals(Object object) {
        boolean sameSame = false;

        // Anything that is not a VideoDM, including null, leaves sameSame false.
        if (object != null && object instanceof VideoDM) {
            if (mVideoRegisterId.compareTo(((VideoDM) object).mVideoRegisterId) == 0) { // 0 == Same
                sameSame = true;
            } else {
                sameSame = false;
            }

        }

        return sameSame;
    }

    @Override
    public int hashCode() {
        // Uses the same field as equals, so equal videos share a hash code as hash-based
        // collections require.
        return mVideoRegisterId.hashCode();
    }


    public String getmVideoRegisterId() {
        return mVideoRegisterId;
    }

    public void setmVideoRegisterId(String mVideoRegisterId) {
        this.mVideoRegisterId = mVideoRegisterId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmImg() {
        return mImg;
    }

    public void setmImg(String mImg) {
        this.mImg = mImg;
    }

    public String getmDuration() {
        return mDuration;
    }

    public void setmDuration(String mDuration) {
        this.mDuration = mDuration;
    }

    public String getmVideoID() {
        return mVideoID;
    }

    public void setmVideoID(String mVideoID) {
        this.mVideoID = mVideoID;
    }

    public String getmTool() {
        return mTool;
    }

    public void setmTool(String mTool) {
        this.mTool = mTool;
    }

}
