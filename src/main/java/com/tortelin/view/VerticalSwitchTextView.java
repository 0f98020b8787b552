/*
 * Cycles through a list of strings in one TextView, sliding each text up and out and the next one
 * up from below. setTextList loads the list, shows the first entry and, for two or more entries,
 * schedules a message on handler. Each handled message starts upAnimator, whose end listener
 * advances readInfoIndex, swaps the text and starts bottomAnimator. initAnimation builds the two
 * animators once in a posted runnable, and onDetachedFromWindow stops the schedule.
 */
package com.tortelin.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tortelin.framework.common.ALHandler;

import java.util.ArrayList;
import java.util.List;

public class VerticalSwitchTextView extends TextView {

    private List<String> textList = new ArrayList<>();
    /**
     * Counts completed slides, not a list position; onAnimationEnd maps it into the list with a
     * modulo.
     */
    private int readInfoIndex = 0;
    private ObjectAnimator upAnimator;
    private ObjectAnimator bottomAnimator;
    private final static int WHAT_SWITCH_TEXT = 99;
    /**
     * Delay between slides in milliseconds; the slide-out and slide-in animations take 200 ms
     * each.
     */
    private final static int SWITCH_SPACE_MLIS = 3000;

    /**
     * Each tick starts the slide-up and reschedules itself 3000 ms later. setTextList and
     * detaching from the window remove pending ticks. Until the animators exist, a tick only
     * reschedules.
     */
    private ALHandler<VerticalSwitchTextView> handler = new ALHandler<VerticalSwitchTextView>(this) {
        @Override
        public void hanldeMessage(Message msg, VerticalSwitchTextView verticalSwitchTextView) {
            if (verticalSwitchTextView.upAnimator != null) {
                verticalSwitchTextView.upAnimator.start();
            }
            sendEmptyMessageDelayed(WHAT_SWITCH_TEXT, SWITCH_SPACE_MLIS);
        }
    };

    public VerticalSwitchTextView(Context context) {
        super(context);
        initAnimation();
    }

    public VerticalSwitchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    public VerticalSwitchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimation();
    }

    /**
     * A null list keeps the previous entries but still resets the index and reschedules. For
     * example, with three texts the first shows now and the first slide starts 3000 ms later; with
     * one text nothing is scheduled. Pending ticks are removed either way, so repeated calls never
     * stack schedules.
     */
    public void setTextList(List<String> textList) {
        if (textList != null) {
            this.textList.clear();
            this.textList.addAll(textList);
        }
        readInfoIndex = 0;
        handler.removeMessages(WHAT_SWITCH_TEXT);
        if (this.textList == null || this.textList.size() <= 0) {
            setText("");
        } else {
            setText(this.textList.get(0));
            if (this.textList.size() > 1) {
                handler.sendEmptyMessageDelayed(WHAT_SWITCH_TEXT, SWITCH_SPACE_MLIS);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, the self-rescheduling ticks would keep running after the view leaves the
        // window.
        handler.removeMessages(WHAT_SWITCH_TEXT);
    }

    /**
     * The animators are created in a runnable posted to this view rather than in the constructor,
     * so getHeight is read when the runnable runs; the slide distances are fixed from that height
     * and not updated later.
     */
    private void initAnimation() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (upAnimator == null || bottomAnimator == null) {
                    // upAnimator moves the text from 0 to minus its height, sliding it up out of
                    // view; bottomAnimator then moves it from plus its height back to 0.
                    upAnimator = ObjectAnimator.ofFloat(VerticalSwitchTextView.this, "translationY", 0, -getHeight()).setDuration(200);
                    bottomAnimator = ObjectAnimator.ofFloat(VerticalSwitchTextView.this, "translationY", getHeight(), 0).setDuration(200);

                    upAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The index grows without wrapping, and the modulo picks the entry.
                            // For example, with three texts, index 4 shows entry 1. A list emptied
                            // meanwhile keeps the empty text.
                            readInfoIndex++;
                            if (!textList.isEmpty()) setText(textList.get(readInfoIndex % textList.size()));
                            // Starting the slide-in only after the text has changed means the new
                            // entry, not the old one, enters from below.
                            bottomAnimator.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                }
            }
        };
        postDelayed(run, 0);
    }
}
