// Stand-in for the iFlytek MSC speech SDK class com.iflytek.cloud.SpeechRecognizer (dictation).
// Not the real SDK: no artifact is served for it. A microphone and the iFlytek cloud are devices
// and services this stand-in does not have, so it hears silence and recognises no text. It keeps
// the parameters it was given; startListening reports onBeginOfSpeech; stopListening ends the
// session: if "asr_audio_path" was set it writes there the audio the SDK would have saved (a WAV of
// silence as long as the session, 16 kHz mono 16-bit), then reports onEndOfSpeech and one last
// result with no words (isLast true). Callbacks come later on the main thread, as the SDK's do.
// cancel ends a session with no result; destroy cancels it. Members: the ones the app calls
// (createRecognizer, setParameter, startListening, stopListening, cancel, destroy).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private static final int SAMPLE_RATE = 16000;

    private final Map<String, String> params = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;
    private long startedAt;
    private int sn;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    /**
     * Sets one parameter; the key "params" with a null value clears them all.
     */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    /**
     * Starts a session; 0 on success, 20017 (the SDK's "busy") while one is running.
     */
    public int startListening(final RecognizerListener recognizerListener) {
        if (listener != null) {
            return 20017;
        }
        listener = recognizerListener;
        startedAt = SystemClock.uptimeMillis();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recognizerListener != null) {
                    recognizerListener.onBeginOfSpeech();
                }
            }
        });
        return 0;
    }

    public void stopListening() {
        final RecognizerListener ended = listener;
        if (ended == null) {
            return;
        }
        listener = null;
        String path = params.get("asr_audio_path");
        if (path != null) {
            writeSilence(path, SystemClock.uptimeMillis() - startedAt);
        }
        final String result = "{\"sn\":" + (++sn) + ",\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[]}";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ended.onEndOfSpeech();
                ended.onResult(new RecognizerResult(result), true);
            }
        });
    }

    public void cancel() {
        listener = null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private static void writeSilence(String path, long millis) {
        int dataBytes = (int) (Math.max(0, millis) * SAMPLE_RATE / 1000) * 2;
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] header = new byte[44];
            putAscii(header, 0, "RIFF");
            putInt(header, 4, 36 + dataBytes);
            putAscii(header, 8, "WAVE");
            putAscii(header, 12, "fmt ");
            putInt(header, 16, 16);
            putShort(header, 20, 1);
            putShort(header, 22, 1);
            putInt(header, 24, SAMPLE_RATE);
            putInt(header, 28, SAMPLE_RATE * 2);
            putShort(header, 32, 2);
            putShort(header, 34, 16);
            putAscii(header, 36, "data");
            putInt(header, 40, dataBytes);
            out.write(header);
            out.write(new byte[dataBytes]);
        } catch (IOException e) {
            // The SDK reports nothing when it cannot save the audio either.
        }
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }
}
