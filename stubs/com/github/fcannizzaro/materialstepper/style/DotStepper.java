/*
 * An AppCompatActivity that shows the steps added before onCreate one at a time in a container,
 * with Back and Next or Done buttons and a dot per step; a refused Next shows the step's error
 * text for mErrorTimeout ms in place of the dots.
 */
package com.github.fcannizzaro.materialstepper.style;

// Stand-in for material-stepper's DotStepper: an activity (its theme gives the action bar) that
// shows its steps one at a time, with a dot per step for the progress between Back and Next buttons.

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.ArrayList;
import java.util.List;

public class DotStepper extends AppCompatActivity {

    // below the range of resource ids, so it can't clash with a view of the steps
    private static final int CONTAINER_ID = 0x00ff0001;
    private static final String STATE_CURRENT = "com.github.fcannizzaro.materialstepper.current";

    /**
     * The added steps and the position of the shown one.
     */
    public static class Steps {

        private final List<AbstractStep> mList = new ArrayList<>();
        private int mCurrent = 0;

        /**
         * Zero-based position of the shown step.
         */
        public int current() {
            return mCurrent;
        }

        public int total() {
            return mList.size();
        }
    }

    protected final Steps mSteps = new Steps();

    private final Handler mHandler = new Handler();
    private final Runnable mHideError = new Runnable() {
        @Override
        public void run() {
            mError.setVisibility(View.GONE);
            mDots.setVisibility(View.VISIBLE);
        }
    };
    private int mErrorTimeout = 1500;
    private LinearLayout mDots;
    private TextView mError;
    private Button mBack;
    private Button mNext;

    /**
     * Steps are added before super.onCreate, which shows the first one.
     */
    public void addStep(AbstractStep step) {
        mSteps.mList.add(step);
    }

    /**
     * How long the error of a refused Next is shown, in ms.
     */
    public void setErrorTimeout(int errorTimeout) {
        mErrorTimeout = errorTimeout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.CENTER_VERTICAL);
        mBack = new Button(this, null, android.R.attr.borderlessButtonStyle);
        mBack.setText("Back");
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        buttons.addView(mBack);
        FrameLayout middle = new FrameLayout(this);
        mDots = new LinearLayout(this);
        mDots.setGravity(Gravity.CENTER);
        middle.addView(mDots, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mError = new TextView(this);
        mError.setGravity(Gravity.CENTER);
        mError.setTextColor(Color.RED);
        mError.setVisibility(View.GONE);
        middle.addView(mError, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        buttons.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mNext = new Button(this, null, android.R.attr.borderlessButtonStyle);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });
        buttons.addView(mNext);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        int dotSize = dp(8);
        for (int i = 0; i < mSteps.total(); i++) {
            View dot = new View(this);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            dot.setBackground(circle);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
            lp.setMargins(dotSize / 2, 0, dotSize / 2, 0);
            mDots.addView(dot, lp);
        }

        if (savedInstanceState != null)
            mSteps.mCurrent = savedInstanceState.getInt(STATE_CURRENT, 0);
        showStep();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CURRENT, mSteps.mCurrent);
    }

    /**
     * Called after Next on the last step.
     */
    public void onComplete() {
    }

    /**
     * Called after each move to a step: brings the dots and buttons up to date.
     */
    public void onUpdate() {
        int accent = getThemeColor(android.support.v7.appcompat.R.attr.colorAccent);
        for (int i = 0; i < mDots.getChildCount(); i++) {
            ((GradientDrawable) mDots.getChildAt(i).getBackground()).setColor(i == mSteps.mCurrent ? accent : Color.LTGRAY);
        }
        mBack.setVisibility(mSteps.mCurrent > 0 ? View.VISIBLE : View.INVISIBLE);
        mNext.setText(mSteps.mCurrent == mSteps.total() - 1 ? "Done" : "Next");
    }

    private void showStep() {
        AbstractStep step = mSteps.mList.get(mSteps.mCurrent);
        // replaces as well the steps the fragment manager brought back after a recreation
        getSupportFragmentManager().beginTransaction()
                .replace(CONTAINER_ID, step)
                .commitNow();
        step.onStepVisible();
        onUpdate();
    }

    private void onNextClicked() {
        AbstractStep step = mSteps.mList.get(mSteps.mCurrent);
        if (!step.nextIf() && !step.isOptional()) {
            mError.setText(Html.fromHtml(step.error()));
            mError.setVisibility(View.VISIBLE);
            mDots.setVisibility(View.INVISIBLE);
            mHandler.removeCallbacks(mHideError);
            mHandler.postDelayed(mHideError, mErrorTimeout);
            return;
        }
        step.onNext();
        if (mSteps.mCurrent == mSteps.total() - 1) {
            onComplete();
        } else {
            mSteps.mCurrent++;
            showStep();
        }
    }

    private void onBackClicked() {
        mSteps.mList.get(mSteps.mCurrent).onPrevious();
        mSteps.mCurrent--;
        showStep();
    }

    private int getThemeColor(int attr) {
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
