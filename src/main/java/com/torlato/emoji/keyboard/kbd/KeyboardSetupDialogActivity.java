/*
 * Guides the user through two setup steps: enabling this input method in system settings, then
 * switching to it through the system picker. On each resume it asks SetupActivity which step is
 * pending, enables only that step's button and starts its looping shake. When the input method is
 * already current, both buttons are disabled and the next window focus change closes the dialog.
 * onPause cancels both shakes.
 */
package com.torlato.emoji.keyboard.kbd;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.android.inputmethod.latin.setup.SetupActivity;
import com.torlato.emoji.keyboard.R;

public class KeyboardSetupDialogActivity extends Activity {

    private InputMethodManager inputMethodManager;
    private Button stepOneButton;
    private Button stepTwoButton;
    private Button closeButton;

    // 两个按钮摇动效果
    private AnimatorSet stepOneAnimator;
    private AnimatorSet stepTwoAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the dialog does not dismiss it; only the close button or reaching the
        // final state does.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.setup_keyboard_instructions);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 启用键盘
        stepOneButton = (Button) findViewById(R.id.step1);
        stepOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Opens system input method settings; when the user comes back, onResume re-checks
                // the state and moves the highlight to step two.
                intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
            }
        });
        stepOneAnimator = createShakeAnimator(stepOneButton);
        // 切换当前键盘
        stepTwoButton = (Button) findViewById(R.id.step2);
        stepTwoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is a system dialog; when it closes, this window regains focus, so
                // onWindowFocusChanged can detect the new input method.
                inputMethodManager.showInputMethodPicker();
            }
        });
        stepTwoAnimator = createShakeAnimator(stepTwoButton);
        // 关闭窗口
        closeButton = (Button) findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 键盘是否启用
        if(!SetupActivity.isThisImeEnabled(this, inputMethodManager)) { // toggle键盘
            stepTwoAnimator.cancel();
            stepOneButton.setEnabled(true);
            stepTwoButton.setEnabled(false);
            stepOneAnimator.start();
        } else if(!SetupActivity.isThisImeCurrent(this, inputMethodManager)) { // transform键盘
            stepOneAnimator.cancel();
            stepOneButton.setEnabled(false);
            stepTwoButton.setEnabled(true);
            stepTwoAnimator.start();
        } else {
            stepTwoAnimator.cancel();
            stepOneAnimator.cancel();
            stepOneButton.setEnabled(false);
            stepTwoButton.setEnabled(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 键盘是否已是当前输入法
        if(SetupActivity.isThisImeCurrent(this, inputMethodManager)) {
            Log.d("KeyboardSetupDialogActivity","onWindowFocusChanged");
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling sets each set's canceled flag, so the end listener does not restart the loop
        // while paused.
        stepOneAnimator.cancel();
        stepTwoAnimator.cancel();
    }

    // 指引动画
    private AnimatorSet createShakeAnimator(final View target) {
        // The rotation keyframes, in degrees, swing 10, 6 and 3 each way and return to 0 over 1500
        // ms after a 500 ms start delay; the delay applies to each restart, giving roughly a 2
        // second cycle. The end listener restarts the set unless it was cancelled; cancel fires
        // onAnimationCancel before onAnimationEnd, and start clears the flag again.
        final AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation",
                0, 10, -10, 6, -6, 3, -3, 0);
        set.playTogether(animator);
        set.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                canceled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!canceled) {
                    set.start();
                }
            }
        });
        set.setDuration(1500);
        set.setStartDelay(500);
        return set;
    }

}
