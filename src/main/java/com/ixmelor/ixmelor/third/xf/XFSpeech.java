/*
 * Runs a cloud speech dictation session with a small popup that shows the input volume.
 * startListen clears earlier text, shows the popup centered on the anchor view, applies the
 * recognizer parameters and starts listening. Each partial result is stored by its sn field in
 * insertion order, and the whole text so far is passed to OnResultsListener. An error or the end
 * of speech dismisses the popup, and dismissal stops listening. Call exit when done, after which
 * the recognizer is destroyed and this object can no longer be used.
 */
package com.ixmelor.ixmelor.third.xf;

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
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.utils.ToastUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XFSpeech
{
    private Context mContext;

    private SpeechRecognizer mIat;

    //使用LinkedHashMap保存解析结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    public static class XfPopupWindow extends PopupWindow{
        private ImageView[] mIv;
        public XfPopupWindow(Context context)
        {
            View contentView = LayoutInflater.from(context).inflate(R.layout.ppw_xfspeek,null);
            // Four bar images are held, but setLevel only changes bars 1 to 3, so bar 0 keeps its
            // visibility from the layout.
            mIv = new ImageView[4];
            mIv[0] = (ImageView) contentView.findViewById(R.id.iv_voice0);
            mIv[1] = (ImageView) contentView.findViewById(R.id.iv_voice1);
            mIv[2] = (ImageView) contentView.findViewById(R.id.iv_voice2);
            mIv[3] = (ImageView) contentView.findViewById(R.id.iv_voice3);
            setContentView(contentView);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setBackgroundDrawable(new ColorDrawable(0));
            setOutsideTouchable(true);
            setAnimationStyle(R.style.animationCenter);
        }

        /**
         * 级别 0 -3
         *
         * @param level
         */
        public void setLevel(int level) {
            // Each case sets all of bars 1 to 3, showing every bar up to the level.
            // Values outside 0 to 3 change nothing.
            switch (level) {
                case 0:
                    mIv[1].setVisibility(View.INVISIBLE);
                    mIv[2].setVisibility(View.INVISIBLE);
                    mIv[3].setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    mIv[1].setVisibility(View.VISIBLE);
                    mIv[2].setVisibility(View.INVISIBLE);
                    mIv[3].setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    mIv[1].setVisibility(View.VISIBLE);
                    mIv[2].setVisibility(View.VISIBLE);
                    mIv[3].setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    mIv[1].setVisibility(View.VISIBLE);
                    mIv[2].setVisibility(View.VISIBLE);
                    mIv[3].setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private XfPopupWindow mXfPopupWindow;
    private View mV;
    public XFSpeech(Context context, View v, OnResultsListener listener)
    {
        mContext = context;
        // The recognizer is created once here with no init listener, and the same instance is
        // reused by every startListen until exit.
        mIat = SpeechRecognizer.createRecognizer(mContext, null);
        mOnResultsListener = listener;
        mXfPopupWindow = new XfPopupWindow(context);
        mXfPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                // Dismissing the popup in any way, including a touch outside it, ends recording.
                // The recognizer callbacks also dismiss it, so the popup and the session close
                // together.
                mIat.stopListening();
            }
        });
        mV = v;
    }

    public void startListen(){
        // Clearing first keeps text from an earlier session out of this session's results.
        mIatResults.clear();
        mXfPopupWindow.showAtLocation(mV, Gravity.CENTER,0,0);
        // Parameters are set before each start so that this session uses them.
        setParam();
        mIat.startListening(mRecognizerListener);

    }

    private OnResultsListener mOnResultsListener;

    public interface OnResultsListener
    {
        public void onResults(String results);
    }

    public void setOnResultsListener(OnResultsListener listener)
    {
        mOnResultsListener = listener;
    }

    /**
     * 参数设置
     */
    private void setParam()
    {
        // Passing null for PARAMS clears any parameters set before, so each session starts from
        // only the values below.
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        // 设置语言
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin");

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, "3000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, "3000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, "1");

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");

        // 设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
        mIat.setParameter(SpeechConstant.ASR_DWA, "1");
    }

    private RecognizerListener mRecognizerListener = new RecognizerListener()
    {

        @Override
        public void onResult(RecognizerResult results, boolean isFinish)
        {
            // isFinish is not checked. Each callback, partial or final, delivers the full text
            // gathered so far, not just the new piece.
            String text = getResult(results);
            if (mOnResultsListener != null)
            {
                mOnResultsListener.onResults(text);
            }
        }

        @Override
        public void onError(SpeechError error)
        {
            mXfPopupWindow.dismiss();
        }

        @Override
        public void onEndOfSpeech()
        {
            mXfPopupWindow.dismiss();
        }

        @Override
        public void onBeginOfSpeech()
        {
            ToastUtils.showShort(mContext,"开始讲话吧O(∩_∩)O！");
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data)
        {
            // The volume is mapped to bars as follows: 0 gives level 0, up to 7 gives 1, 8 to 14
            // gives 2, and above 14 gives 3. For example, 10 shows bars 1 and 2. A negative value
            // also falls into level 1.
            if (volume == 0)
            {
                mXfPopupWindow.setLevel(0);
            } else if (volume <= 7)
            {
                mXfPopupWindow.setLevel(1);
            } else if (volume <= 14)
            {
                mXfPopupWindow.setLevel(2);
            } else
            {
                mXfPopupWindow.setLevel(3);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj)
        {
        }
    };

    private String getResult(RecognizerResult results)
    {
        // The text is extracted by JsonParser, and the same raw string is parsed again here only
        // to read sn.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try
        {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString yields an empty string when sn is absent. If parsing throws, sn stays
            // null, which a LinkedHashMap accepts as a key.
            sn = resultJson.optString("sn");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        // A later result with an sn already seen replaces that entry's text in place, keeping its
        // position. For example, pieces "ab" at sn 1 and "cd" at sn 2 give "abcd". A corrected sn
        // 1 of "aX" then gives "aXcd".
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet())
        {
            resultBuffer.append(mIatResults.get(key));
        }
        return resultBuffer.toString();
    }

    public void exit()
    {
        // The session is cancelled before the recognizer is destroyed, so any running dictation
        // ends before its resources are released.
        mIat.cancel();
        mIat.destroy();
    }
}
