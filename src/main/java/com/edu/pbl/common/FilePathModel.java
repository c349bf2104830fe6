/*
 * Builds per-employee storage folders under a "PBL" folder at the external storage root, one
 * getter per kind of content. The employee ID is read on every call, so paths follow whichever
 * user is stored at that moment. Nothing here creates the folders.
 */
package com.edu.pbl.common;

import android.os.Environment;

import com.edu.pbl.utility.SharedPreferencesUtils;

public class FilePathModel {

  public FilePathModel() {
  }

  /**
   * For example, a root of /storage/emulated/0 gives /storage/emulated/0/PBL/ followed by the
   * employee ID.
   */
  private String getBasePath() {
    return Environment.getExternalStorageDirectory().getAbsolutePath()
        + "/" + "PBL" + "/" + SharedPreferencesUtils.getEmployeeId();
  }

  //聊天语音消息路径
  public String getChatVoicePath() {
    return getBasePath() + "/" + "voice";
  }

  // 聊天图片路径
  public String getImagePath() {
    return getBasePath() + "/" + "images";
  }

  public String getFilePath() {
    return getBasePath() + "/" + "file";
  }

  public String getVideoPath() {
    return getBasePath() + "/" + "video_cache";
  }

}
