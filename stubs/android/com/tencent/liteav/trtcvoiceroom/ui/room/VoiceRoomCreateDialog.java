// Stand-in for the Tencent TRTC voice-room module class
// com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomCreateDialog (the demo's "create room" sheet).
// Not the real module: it was not part of the sources and no artifact is served for it. The app
// only constructs it, so it is a plain dialog with nothing in it. Members: the constructor.
package com.tencent.liteav.trtcvoiceroom.ui.room;

import android.app.Dialog;
import android.content.Context;

public class VoiceRoomCreateDialog extends Dialog {

    public VoiceRoomCreateDialog(Context context) {
        super(context);
    }
}
