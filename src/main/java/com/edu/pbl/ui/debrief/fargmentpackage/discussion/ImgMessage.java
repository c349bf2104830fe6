/*
 * A chat message for an image, holding an in-memory bitmap, a remote file link and a local path on
 * top of the base Message fields.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import android.graphics.Bitmap;

public class ImgMessage extends Message {
    private Bitmap bitmap;
    private String fileUri;
    private String localPath;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public ImgMessage(int gravity, int type, String userName) {
        super(gravity, type, userName);
    }


    /**
     * Arguments pass by position, so headerUri fills the base avatarVersion, fileUri the base
     * employeeId and remindUserIds the base sentStatus; this class's own fileUri stays null until
     * setFileUri.
     */
    public ImgMessage(int gravity, int type, String userName, String userId, String headerUri, String fileUri, String remindUserIds) {
        super(gravity, type, userName, userId, headerUri, fileUri, remindUserIds);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
