/*
 * Carries one file attachment of the discussion chat on top of the sender data that Message holds;
 * the constructor hands all seven sender and display arguments to Message, and the file fields are
 * filled afterwards through the setters.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

/**
 * File chat message. fileSize is in kilobytes, fileUri the server file id, fileExt the extension
 * and localPath the copy on this device (sent or downloaded).
 */
public class DocumentMessage extends Message {
    private String fileName;
    private int fileSize;
    private String fileUri;
    private String fileExt;
    private String localPath;

    /**
     * Sets none of the file fields, so until their setters run, fileSize reads 0 and the four
     * string fields read null.
     */
    public DocumentMessage(int gravity, int type, String userName, String userId, String avatarVersion, String employeeId, String sentStatus) {
        super(gravity, type, userName, userId, avatarVersion, employeeId, sentStatus);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
