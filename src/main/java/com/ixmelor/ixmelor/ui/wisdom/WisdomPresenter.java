package com.ixmelor.ixmelor.ui.wisdom;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.TaskData;
import com.ixmelor.ixmelor.data.local.DatabaseHelper;
import com.ixmelor.ixmelor.data.local.LocalPreference;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.type.AliQuestion;
import com.ixmelor.ixmelor.data.type.LocalWisdomData;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat behind WisdomActivity: the user's words (spoken or a tapped option) are shown, asked
 * through DataRepository.question and answered on the view. Every shown entry is kept in the
 * local database, and pulling the list brings back older entries page by page.
 */
public class WisdomPresenter implements WisdomContract.Presenter {
    /**
     * How many more history entries each pull shows.
     */
    private static final int PAGE_SIZE = 10;

    private DataRepository mDataRepository;
    private WisdomContract.View mView;
    private Context mContext;
    private Dao<LocalWisdomData, Integer> mDao;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Pages of history shown so far; each loadOldData shows one more.
     */
    private int mPage = 0;
    /**
     * Entries stored since the screen opened; they are shown already, so each pull shows them too.
     */
    private int mStored = 0;
    /**
     * Whether answers are to be spoken, from the "vioce_on" setting.
     */
    private boolean mVoiceOn;

    private SpeechRecognizer mIat;
    /**
     * The words recognised so far in the current listening session.
     */
    private StringBuilder mSpoken = new StringBuilder();

    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(SpeechError error) {
            mView.noSpeaking("没有听清楚，再说一遍吧");
        }

        /**
         * Results come in segments; the last one ends the session, and the whole text is then
         * asked. A session that heard nothing asks nothing.
         */
        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            mSpoken.append(parseIatResult(result.getResultString()));
            if (isLast) {
                String text = mSpoken.toString();
                if (text.length() == 0) {
                    mView.noSpeaking("没有听清楚，再说一遍吧");
                } else {
                    question(text);
                }
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            mView.updateVolume(volume);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    public WisdomPresenter(DataRepository dataRepository, WisdomContract.View view) {
        mDataRepository = dataRepository;
        mView = view;
        mContext = dataRepository.getCommApplication();
        try {
            mDao = DatabaseHelper.getHelper(mContext).getDao(LocalWisdomData.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void subscribe() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscrble() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Id 4103 is an option tapped in the answer list; its text is asked like spoken words.
     */
    @Subscribe
    public void onMessageEvent(TaskData taskData) {
        if (taskData.getId() == DataRepository.L_WISDOM_OPTION && taskData.getStatus() == 1) {
            question((String) taskData.getData());
        }
    }

    /**
     * Reads the voice setting and prepares the recogniser. Listening stops by itself after a
     * second of silence (vad_eos), so releasing the button needs no call.
     */
    public void init() {
        mVoiceOn = LocalPreference.getBoolean(mContext, LocalPreference.VOICE_ON);
        mIat = SpeechRecognizer.createRecognizer(mContext, null);
        mIat.setParameter("engine_type", "cloud");
        mIat.setParameter("result_type", "json");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin");
        mIat.setParameter("vad_bos", "3000");
        mIat.setParameter("vad_eos", "1000");
        // No punctuation, so the words go into the question as they were said.
        mIat.setParameter("asr_ptt", "0");
    }

    /**
     * The user's words are added as their own entry, then the answer or the error follows.
     */
    @Override
    public void question(String question) {
        mView.addMeContent(question);
        mView.setMeContent(question);
        mDataRepository.question(question, new DataRepository.OnRepositoryMonitor<AliQuestion>() {
            @Override
            public void onSuccess(AliQuestion answer) {
                success(answer);
            }

            @Override
            public void onError(ErrorResponse entity) {
                mView.errorQuestion();
            }
        });
    }

    /**
     * Shows an answer. When answers are not spoken, the image goes back from speaking to idle.
     */
    public void success(AliQuestion answer) {
        mView.successQuestion(answer);
        if (!mVoiceOn) {
            mView.showVocieImage(false);
        }
    }

    /**
     * Called after the activity has stored the new "vioce_on" value. Turning it off stops the
     * speaking image.
     */
    public void setVoice() {
        mVoiceOn = LocalPreference.getBoolean(mContext, LocalPreference.VOICE_ON);
        if (!mVoiceOn) {
            mView.showVocieImage(false);
        }
    }

    /**
     * Shows one more page of history: this screen's entries and PAGE_SIZE older ones for each pull
     * so far, oldest first.
     */
    public void loadOldData() {
        mPage++;
        try {
            List<LocalWisdomData> list = new ArrayList<LocalWisdomData>(mDao.queryBuilder()
                    .orderBy("id", false).limit((long) (mStored + mPage * PAGE_SIZE)).query());
            Collections.reverse(list);
            mView.addTempData(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores one entry. The write waits until the current call has finished: the user's entry
     * arrives here from addMeContent before setMeContent has filled in its text.
     */
    public void addLodData(final LocalWisdomData data) {
        mStored++;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mDao.create(data);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts a listening session; the result arrives in mRecognizerListener.
     */
    public void recognize() {
        mSpoken.setLength(0);
        mIat.startListening(mRecognizerListener);
    }

    /**
     * Ends any listening session and releases the recogniser.
     */
    public void destory() {
        mIat.cancel();
        mIat.destroy();
    }

    /**
     * The words of one dictation result, {"ws":[{"cw":[{"w":"..."}]}, ...]}: the first candidate
     * of each word, joined.
     */
    private static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
