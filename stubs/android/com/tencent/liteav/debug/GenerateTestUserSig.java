// Stand-in for the Tencent LiteAV TUIKit debug class com.tencent.liteav.debug.GenerateTestUserSig.
// Not the real module: it was not part of the sources and no artifact is served for it. There is
// no TRTC service to sign for, so the "UserSig" is a stable digest of the user ID, not a real
// ticket. Members: the one the app calls (genTestUserSig).
package com.tencent.liteav.debug;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GenerateTestUserSig {

    public static String genTestUserSig(String userId) {
        String id = userId == null ? "" : userId;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(("standin-usersig:" + id).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder("standin-");
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "standin-" + id;
        }
    }
}
