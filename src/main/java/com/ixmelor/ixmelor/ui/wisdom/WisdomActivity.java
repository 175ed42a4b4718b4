/*
 * Runs a voice chat screen: a touch on the recognize area starts speech recognition in the
 * presenter, and the presenter reports back through the view methods. Those methods add the user's
 * lines and the answers to the adapter-backed list and switch the animated image. Each row
 * appended by addMeContent and addHeQuestion is also handed back to the presenter through
 * addLodData. Pulling down asks the presenter for older rows, which arrive through addTempData. A
 * handler loop copies the latest volume into the voice line every 100 ms. The voice checkbox state
 * is kept under the "vioce_on" preference, and a one-time self-introduction is pushed on first
 * use.
 */
package com.ixmelor.ixmelor.ui.wisdom;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.carlos.voiceline.mylibrary.VoiceLineView;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.data.local.LocalPreference;
import com.ixmelor.ixmelor.data.type.AliQuestion;
import com.ixmelor.ixmelor.data.type.LocalWisdomData;
import com.ixmelor.ixmelor.ui.web.WebActivity;
import com.ixmelor.ixmelor.util.ImageHelper;

import java.util.List;

import uk.co.imallan.jellyrefresh.JellyRefreshLayout;
import uk.co.imallan.jellyrefresh.PullToRefreshLayout;

public class WisdomActivity extends CommActivity implements WisdomContract.View {
    private static String TAG = WisdomActivity.class.getSimpleName();
    @BindView(R.id.list)
    ListView mListLV;
    @BindView(R.id.refresh)
    JellyRefreshLayout mRefresh;
    @BindView(R.id.voice)
    CheckBox mVoice;

    private WisdomDataAdapter mWisdomDataAdapter;
    private WisdomPresenter mPresenter;
    @BindView(R.id.iat_recognize)
    View recognize;

    @BindView(R.id.image)
    ImageView mImageView;

    @BindView(R.id.voicLine)
    VoiceLineView voiceLineView;

    @BindView(R.id.wisdom_operation)
    View mWisdomOperation;

    /**
     * Latest level from updateVolume, written by the presenter side and read by the handler loop
     * below.
     */
    private int volume;

    /**
     * @param activity 当前的上下文
     * @return Intent
     */
    public static Intent getIntent(Activity activity) {

        Intent intent = new Intent();
        intent.setClass(activity, WisdomActivity.class);
        return intent;
    }

    @Override
    public void initPresenter() {
        mPresenter = new WisdomPresenter(mDataRepository, this);
        mPresenter.subscribe();
        mPresenter.init();
        // The saved state is restored before the listener is attached, so this setChecked call
        // neither writes the preference nor calls setVoice.
        if (LocalPreference.getBoolean(this, "vioce_on")) {
            mVoice.setChecked(true);
        } else {
            mVoice.setChecked(false);
        }
        // Both branches do the same thing: store the new state, then let the presenter apply it
        // through setVoice.
        mVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LocalPreference.setBoolean(WisdomActivity.this, "vioce_on", isChecked);
                    mPresenter.setVoice();
                } else {
                    LocalPreference.setBoolean(WisdomActivity.this, "vioce_on", isChecked);
                    mPresenter.setVoice();
                }
            }
        });
        // The flag defaults to false, so the greeting is sent through mPresenter.success only the
        // first time. It is then set to true, so later launches skip it.
        if (!LocalPreference.getBoolean(this, "introduce_myself", false)) {
            AliQuestion aliQuestion = new AliQuestion();
            aliQuestion.setType(AliQuestion.NORMAL);
            aliQuestion.setSpeak("哈喽我叫黄仔，就是红绿灯的那个黄~\n" +
                    "我每天靠听各种各样的情感琐事长大呢\n" +
                    "所以你有什么情感问题都可以找我聊聊嗷~\n" +
                    "如果此刻没能帮你解决，那么等我再长大点一定会帮你解决");
            mPresenter.success(aliQuestion);
            LocalPreference.setBoolean(this, "introduce_myself", true);
        }

    }

    @Override
    public int layoutId() {
        return R.layout.wisdom_activity;
    }

    @Override
    public void initView() {
        mWisdomDataAdapter = new WisdomDataAdapter(this);
        mListLV.setAdapter(mWisdomDataAdapter);
        // The list is disabled so rows don't react to taps. Its position is set in code with
        // setSelection whenever a row is added.
        mListLV.setEnabled(false);
        mListLV.setDividerHeight(0);

        View loadingView = LayoutInflater.from(this).inflate(R.layout.view_loading, null);
        mRefresh.setLoadingView(loadingView);
        // The refresh spinner is stopped at once rather than when data arrives. Older rows come
        // back later through addTempData.
        mRefresh.setPullToRefreshListener(new PullToRefreshLayout.PullToRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                mRefresh.setRefreshing(false);
                mPresenter.loadOldData();
            }
        });
        View paddingBottom = LayoutInflater.from(this).inflate(R.layout.view_wisdom_footer, null);
        // ListView header and footer views need AbsListView.LayoutParams, so the inflated footer
        // gets them explicitly.
        paddingBottom.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mListLV.addFooterView(paddingBottom);


        recognize.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN starts recognition, shows the blinking image and fades in the
                // voice line. Returning true consumes the whole gesture, and ACTION_UP does
                // nothing, so the presenter decides when listening ends.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mPresenter.recognize();
                    ImageHelper.showImage(WisdomActivity.this, mImageView, R.drawable.gif_yellow_nictation);
                    showVioceLine(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                }
                return true;
            }
        });
        // Starts the volume loop, which then keeps itself going by reposting.
        handler.sendEmptyMessage(0);

        //申请麦克风权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // Asks for the microphone at runtime with request code 1 when it is not yet granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
        ImageHelper.showImage(this, mImageView, R.drawable.gif_yellow_nictation);
    }

    /**
     * Each message pushes the current volume to the voice line and reposts itself 100 ms later.
     * The loop stops only once voiceLineView is null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (voiceLineView != null) {
                voiceLineView.setVolume(volume);
                sendEmptyMessageDelayed(0, 100);
            }

        }
    };


    /**
     * Fades the voice line and the operation panel in opposite directions over 300 ms. With isShow
     * true, the voice line's alpha goes from 0 to 1 and the panel's from 1 to 0, and at the end
     * the voice line becomes VISIBLE and the panel GONE. Visibility changes only when the first
     * animation ends.
     */
    private void showVioceLine(final boolean isShow) {
        float start;
        float end;
        if (isShow) {
            start = 0;
            end = 1;
        } else {
            start = 1;
            end = 0;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(voiceLineView, "alpha", start, end);
        objectAnimator.setDuration(300);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isShow) {
                    voiceLineView.setVisibility(View.VISIBLE);
                    mWisdomOperation.setVisibility(View.GONE);
                } else {
                    voiceLineView.setVisibility(View.GONE);
                    mWisdomOperation.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.start();

        // Despite its name, this animator changes the panel's alpha, running the reverse of the
        // voice line's range.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mWisdomOperation, "alpha", end, start);
        translationY.setDuration(300);
        translationY.setInterpolator(new AccelerateInterpolator());
        translationY.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the activity is torn down.
        mPresenter.destory();
        mPresenter.unsubscrble();
    }

    @OnClick(R.id.help)
    public void goHelp() {
        startActivity(WebActivity.getIntent(this, "https://apis.service.example/app/wisdom"));
    }

    @Override
    public void successQuestion(AliQuestion answer) {
        showVioceLine(false);
        addHeQuestion(answer);
    }

    private void addHeQuestion(AliQuestion answer) {
        // getCount is the adapter's own count and does not include the ListView footer, so count -
        // 1 is the answer just added. The list scrolls there, and that row is passed to the
        // presenter to store.
        mWisdomDataAdapter.addHe(answer);
        int index = mWisdomDataAdapter.getCount() - 1;
        mListLV.setSelection(index);
        mPresenter.addLodData(mWisdomDataAdapter.getItem(index));
        ImageHelper.showImage(this, mImageView, R.drawable.gif_yellow_speak);
    }

    @Override
    public void errorQuestion() {
        // An error row is shown but, unlike answers and user lines, is not passed to addLodData.
        mWisdomDataAdapter.addErrorHe();
        showVioceLine(false);
        ImageHelper.showImage(this, mImageView, R.drawable.gif_yellow_nictation);
    }

    @Override
    public void setMeContent(String content) {
        mWisdomDataAdapter.setMeContent(content);
    }

    @Override
    public void addMeContent(String content) {
        mWisdomDataAdapter.addMe(content);
        // Same pattern as addHeQuestion: scroll to the newly added row and hand it to the
        // presenter to store.
        int index = mWisdomDataAdapter.getCount() - 1;
        mListLV.setSelection(index);
        mPresenter.addLodData(mWisdomDataAdapter.getItem(index));
    }

    @Override
    public void addTempData(List<LocalWisdomData> listData) {
        // Older rows are given to the adapter with no scroll change.
        mWisdomDataAdapter.addOlodDatas(listData);
    }

    @Override
    public void updateVolume(int volume) {
        // Only stores the value. The handler loop shows it within 100 ms.
        this.volume = volume;
    }

    @Override
    public void showVocieImage(boolean isVoice) {
        ImageHelper.showImage(this, mImageView, R.drawable.gif_yellow_nictation);
    }

    @Override
    public void noSpeaking(String content) {
        showVioceLine(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(-1, R.anim.anim_activity_alpha_in);
    }
}
