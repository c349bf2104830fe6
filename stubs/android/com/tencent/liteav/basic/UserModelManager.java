// Stand-in for the Tencent LiteAV TUIKit module class com.tencent.liteav.basic.UserModelManager.
// Not the real module: it was not part of the sources and no artifact is served for it. It keeps
// the voice-room user of this process in memory. Members: the ones the app calls (getInstance,
// setUserModel, getUserModel).
package com.tencent.liteav.basic;

public class UserModelManager {

    private static UserModelManager sInstance;
    private UserModel mUserModel;

    public static synchronized UserModelManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserModelManager();
        }
        return sInstance;
    }

    public synchronized void setUserModel(UserModel model) {
        mUserModel = model;
    }

    /**
     * The model set last, or an empty one (all fields null) when none was set.
     */
    public synchronized UserModel getUserModel() {
        return mUserModel == null ? new UserModel() : mUserModel;
    }
}
