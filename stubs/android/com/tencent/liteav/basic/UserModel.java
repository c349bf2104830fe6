// Stand-in for the Tencent LiteAV TUIKit module class com.tencent.liteav.basic.UserModel.
// Not the real module: it was not part of the sources and no artifact is served for it.
// Members: the fields the app uses (userId, userName, userAvatar, userSig).
package com.tencent.liteav.basic;

import java.io.Serializable;

public class UserModel implements Serializable {
    public String userId;
    public String userName;
    public String userAvatar;
    public String userSig;
}
