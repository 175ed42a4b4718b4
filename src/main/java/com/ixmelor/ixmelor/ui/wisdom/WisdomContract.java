/*
 * Defines the two sides of the chat screen: the presenter takes question text, and the view
 * receives answers, errors, the user's own lines, stored history, volume levels and the idle state
 * after recognition.
 */
package com.ixmelor.ixmelor.ui.wisdom;

import com.ixmelor.ixmelor.comm.CommView;
import com.ixmelor.ixmelor.data.type.AliQuestion;
import com.ixmelor.ixmelor.data.type.LocalWisdomData;

import java.util.List;

import ren.daxu.base.BasePresenter;

public interface WisdomContract {
    interface Presenter extends BasePresenter {
        void question(String question);

    }

    interface View extends CommView<WisdomContract.Presenter> {
        void successQuestion(AliQuestion answer);

        void errorQuestion();

        void setMeContent(String content);

        void addMeContent(String content);

        void addTempData(List<LocalWisdomData> list);
        /**
         * Called repeatedly with the current input level while recognition runs.
         */
        void updateVolume(int volume);

        void showVocieImage(boolean isVoice);

        void noSpeaking(String content);
    }
}
