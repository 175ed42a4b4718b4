/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves. No
 * microphone or server is used: startListening begins a session, and the session ends with the
 * text fed by hear() (tests feed it): onVolumeChanged, then onResult with that text as dictation
 * JSON ({"ws":[{"cw":[{"w":text}]}],"ls":true}, isLast true), then onEndOfSpeech. With nothing fed
 * it ends in onError (10118, nothing was said).
 * A session ends when stopListening() is called; like the SDK's own end-of-speech detection, it
 * also ends by itself as soon as text is heard, or when nothing is heard for vad_bos ms.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    /** The error code for a session in which nothing was said. */
    private static final int ERROR_NO_SPEECH = 10118;
    /** The volume reported for fed text (the SDK reports 0 to 30). */
    private static final int VOLUME = 15;
    /** How long, in ms, a session waits for speech when vad_bos is not set. */
    private static final int DEFAULT_VAD_BOS = 5000;

    private static String sHeard;
    /** The recognizer whose session is open, or null. */
    private static SpeechRecognizer sListening;

    private final Map<String, String> mParameters = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            stopListening();
        }
    };
    private RecognizerListener mListener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        if (initListener != null) {
            initListener.onInit(0);
        }
        return new SpeechRecognizer();
    }

    /**
     * What the user says. An open session ends with it at once; otherwise the next session does.
     */
    public static void hear(String text) {
        sHeard = text;
        if (sListening != null) {
            sListening.stopListening();
        }
    }

    public boolean setParameter(String key, String value) {
        mParameters.put(key, value);
        return true;
    }

    /** Starts a session; returns 0 (success). */
    public int startListening(RecognizerListener listener) {
        mListener = listener;
        sListening = this;
        listener.onBeginOfSpeech();
        if (sHeard != null) {
            stopListening();
        } else {
            String vadBos = mParameters.get(SpeechConstant.VAD_BOS);
            mHandler.postDelayed(mTimeout, vadBos == null ? DEFAULT_VAD_BOS : Integer.parseInt(vadBos));
        }
        return 0;
    }

    public boolean isListening() {
        return mListener != null;
    }

    /** Ends the session and delivers what was heard. */
    public void stopListening() {
        RecognizerListener listener = mListener;
        if (listener == null) {
            return;
        }
        cancel();
        String text = sHeard;
        sHeard = null;
        if (text == null) {
            listener.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦"));
            return;
        }
        String result;
        try {
            result = new JSONObject()
                    .put("ws", new JSONArray().put(new JSONObject()
                            .put("cw", new JSONArray().put(new JSONObject().put("w", text)))))
                    .put("ls", true)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onVolumeChanged(VOLUME, new byte[0]);
        listener.onResult(new RecognizerResult(result), true);
        listener.onEndOfSpeech();
    }

    /** Ends the session without a result. */
    public void cancel() {
        mHandler.removeCallbacks(mTimeout);
        mListener = null;
        if (sListening == this) {
            sListening = null;
        }
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
