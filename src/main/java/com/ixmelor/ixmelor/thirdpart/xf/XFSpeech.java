/*
 * Runs iFlytek cloud dictation behind a small popup that shows the input volume. startListen
 * clears earlier text, shows the popup centred over the anchor view, sets the recognizer's
 * parameters and starts listening. The recognizer then calls mRecognizerListener. Each partial
 * result is stored under its sn field, and the whole text so far goes to OnResultsListener.
 * Dismissing the popup stops listening, whether it closes at end of speech, on error or by a touch
 * outside. exit cancels and destroys the recognizer, so it belongs at the end of the owner's use.
 */
package com.ixmelor.ixmelor.thirdpart.xf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.utils.ToastUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用讯飞语音识别的辅助类
 */
public class XFSpeech {
    private Context mContext;
    private SpeechRecognizer mIat;
    private OnResultsListener mOnResultsListener;
    private XfPopupWindow mXfPopupWindow;
    private View anchorView;

    /**
     * Keyed by sn, so a resent segment replaces its earlier text. The linked map keeps arrival
     * order, which is the order the segments are joined in.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            ToastUtils.showShort(mContext, "开始讲话吧O(∩_∩)O！");
        }

        @Override
        public void onError(SpeechError arg0) {
            // Dismissing also stops listening, through the dismiss listener set in the
            // constructor.
            mXfPopupWindow.dismiss();
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle arg3) {

        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {

            // isLast is not used; every result, partial or last, passes on the full text so far.
            String result = getResult(results);
            if (mOnResultsListener != null) {
                mOnResultsListener.onResults(result);
            }
        }

        @Override
        public void onEndOfSpeech() {
            mXfPopupWindow.dismiss();
        }

        @Override
        public void onVolumeChanged(int volume, byte[] arg1) {
            // Maps volume to bars: 0 gives level 0, 1 to 7 gives level 1, 8 to 14 gives level 2,
            // and anything above 14 gives level 3. For example, a volume of 10 lights bars 1 and
            // 2.
            if (volume == 0) {
                mXfPopupWindow.setLevel(0);
            } else if (volume <= 7) {
                mXfPopupWindow.setLevel(1);
            } else if (volume <= 14) {
                mXfPopupWindow.setLevel(2);
            } else {
                mXfPopupWindow.setLevel(3);
            }
        }
    };

    public XFSpeech(Context context, View anchorView, OnResultsListener onResultsListener) {
        this.mContext = context;
        // null means no init listener is given.
        mIat = SpeechRecognizer.createRecognizer(mContext, null);
        this.mOnResultsListener = onResultsListener;
        mXfPopupWindow = new XfPopupWindow(context);
        // Ties the popup's lifetime to the session: however the popup closes, listening stops.
        mXfPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIat.stopListening();
            }
        });
        this.anchorView = anchorView;
    }

    public void startListen() {
        // Clears the last session's segments so their text is not put in front of the new one.
        mIatResults.clear();

        // 显示 popupwindow
        mXfPopupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

        setParam();
        mIat.startListening(mRecognizerListener);
    }

    public void setOnResultsListener(OnResultsListener l) {
        mOnResultsListener = l;
    }

    private void setParam() {
        // Setting params to null clears earlier parameters before the ones below are applied.
        mIat.setParameter("params", null);
        mIat.setParameter("engine_type", "cloud");
        mIat.setParameter("result_type", "json");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin");
        mIat.setParameter("vad_bos", "3000"); // 前端点检测
        mIat.setParameter("vad_eos", "3000"); // 后端点检测
        mIat.setParameter("asr_ptt", "1"); // 标点符号
        mIat.setParameter("audio_format", "wav");
        // The recorded audio is also saved as a wav file under msc on external storage.
        mIat.setParameter("asr_audio_path",
                Environment.getExternalStorageDirectory() + "/msc/iat.wav");
        mIat.setParameter("asr_dwa", "1"); // 动态修正
    }

    private String getResult(RecognizerResult results) {
        // The text comes from JsonParser, while sn is read separately from the same JSON.
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If parsing fails, sn stays null and the text is stored under the null key, which a
            // LinkedHashMap allows.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);
        // Joins all segments in arrival order; for example, segments 1 and 2 give their texts back
        // to back.
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        return resultBuffer.toString();
    }

    public void exit() {
        mIat.cancel();
        mIat.destroy();
    }

    public static class XfPopupWindow extends PopupWindow {
        /**
         * Index 0 has no case in setLevel, so its visibility stays as the layout sets it; the
         * levels change only bars 1 to 3.
         */
        private ImageView[] voiceIcons = new ImageView[4];

        public XfPopupWindow(Context context) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.ppw_xfspeek, null);
            voiceIcons[0] = (ImageView) contentView.findViewById(R.id.iv_voice0);
            voiceIcons[1] = (ImageView) contentView.findViewById(R.id.iv_voice1);
            voiceIcons[2] = (ImageView) contentView.findViewById(R.id.iv_voice2);
            voiceIcons[3] = (ImageView) contentView.findViewById(R.id.iv_voice3);
            setContentView(contentView);
            this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent background, together with outside touch, lets a tap outside close the
            // popup.
            this.setBackgroundDrawable(new ColorDrawable(0x00000000));
            setOutsideTouchable(true);
            setAnimationStyle(R.style.animationCenter);
        }

        /**
         * Level n shows bars 1 to n and hides the rest; any value outside 0 to 3 leaves them as
         * they were.
         */
        public void setLevel(int level) {
            switch (level) {
                case 0:
                    voiceIcons[1].setVisibility(View.INVISIBLE);
                    voiceIcons[2].setVisibility(View.INVISIBLE);
                    voiceIcons[3].setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    voiceIcons[1].setVisibility(View.VISIBLE);
                    voiceIcons[2].setVisibility(View.INVISIBLE);
                    voiceIcons[3].setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    voiceIcons[1].setVisibility(View.VISIBLE);
                    voiceIcons[2].setVisibility(View.VISIBLE);
                    voiceIcons[3].setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    voiceIcons[1].setVisibility(View.VISIBLE);
                    voiceIcons[2].setVisibility(View.VISIBLE);
                    voiceIcons[3].setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the whole recognized text so far, once per result.
     */
    public interface OnResultsListener {
        public void onResults(String result);
    }
}
