/*
 * Shows one question-and-answer rule. start() packs a MemberRules object into the launching
 * Intent, and onCreate reads it back, using the question as the screen title and the answer as the
 * body text.
 */
package com.ixmelor.ixmelor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.pojo.MemberRulesReturn;

public class AnswerActivity extends BaseActivity{
    private static String DATA = "DATA";
    private MemberRulesReturn.MemberRules mRules;

    public static void start(Activity activity,MemberRulesReturn.MemberRules rules){
        Intent i = new Intent();
        i.setClass(activity, AnswerActivity.class);
        i.putExtra(DATA,rules);
        activity.startActivity(i);
    }
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_answer);
    setBackIconEnble();
    // Reads the object that start() stored under the same DATA key; the cast relies on start()
    // being the producer.
    mRules = (MemberRulesReturn.MemberRules) getIntent().getSerializableExtra(DATA);
    setActivityTitle(mRules.getQuestion());
    TextView Answer = ((TextView) findViewById(R.id.answer));
    Answer.setText(mRules.getAnswer());
}

}
