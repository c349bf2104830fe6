// Stand-in for the Tencent TRTC voice-room module class
// com.tencent.liteav.trtcvoiceroom.ui.base.MemberEntity (one member row of a voice room), as the
// app's modified copy has it, with personType. Not the real module: it was not part of the
// sources and no artifact is served for it. Members: the fields the app uses.
package com.tencent.liteav.trtcvoiceroom.ui.base;

public class MemberEntity {
    public String userId;
    public String userName;
    public String userAvatar;
    /** The member's role in the room as the app marks it (6: on a seat). */
    public int personType;
}
