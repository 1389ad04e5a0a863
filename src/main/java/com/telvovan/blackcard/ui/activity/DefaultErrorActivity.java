/*
 * Error screen shown after a crash, driven entirely by extras that CustomActivityOnCrash reads
 * from the launching intent. Its one button either restarts into a given activity or just closes
 * this screen. A long press on the crash image shows the error details, if those are enabled. The
 * Back and Menu keys are consumed, so the screen can only be left through the button.
 */
package com.telvovan.blackcard.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovan.blackcard.R;
import com.telvovan.blackcard.utils.CustomActivityOnCrash;
import com.telvovan.libcore.utils.LogUtil;

/**
 * <p>
 * 默认错误提示页
 */
public final class DefaultErrorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default_error);
        // The same view serves as either the restart or the close button, depending on whether a
        // restart class is present in the intent.
        TextView restartButton = (TextView) findViewById(R.id.customactivityoncrash_error_activity_restart_button);

        //Close/restart button logic:
        //If a class is set, use restart.
        //Else, use close and just finish the app.
        Class<?> restartActivityClass = CustomActivityOnCrash.getRestartActivityClass(getIntent());

        if (restartActivityClass != null) {
            // Relabels the button for the restart case; the close case keeps the text from the
            // layout.
            restartButton.setText("重启APP");
            restartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DefaultErrorActivity.this, restartActivityClass);
                    // CLEAR_TOP means that if the restart activity is already in the task, the
                    // activities above it are removed instead of a second copy being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // This screen finishes before it launches the restart activity, so it does not
                    // stay in the back stack behind the restarted screen.
                    finish();
                    startActivity(intent);
                }
            });
        } else {
            restartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no restart class, only this activity is finished; nothing else is
                    // started.
                    finish();
                }
            });
        }
        ImageView detailButton = (ImageView) findViewById(R.id.crash_iv);
        // Details are fetched and logged only when the intent enables them. Otherwise the detail
        // image is hidden, so no long press is available.
        final boolean showErrorDetails = CustomActivityOnCrash.isShowErrorDetails(getIntent());
        if (showErrorDetails) {
            final String errorDetails = CustomActivityOnCrash.getErrorDetails(this, getIntent());
            LogUtil.log("DefaultErrorActivity", errorDetails);
            detailButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new AlertDialog.Builder(DefaultErrorActivity.this)
                            .setTitle("We retrieve all the error data and show it")
                            .setMessage(errorDetails)
                            .setPositiveButton("close", null)
                            .show();
                    // Returning false leaves the long press unconsumed, so the view's default
                    // long-click handling can still run after the dialog opens.
                    return false;
                }
            });
        } else {
            detailButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for Menu and Back stops the default handling, which for Back would
        // otherwise close the screen. All other keys fall through to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
