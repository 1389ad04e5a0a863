/*
 * Base for the share screens. On creation it reads the requested channel from the intent, or
 * finishes when there is no intent. finishWithResult hands a channel and a status back to the
 * caller as RESULT_OK.
 */
package com.telvovan.share.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class ShareBaseActivity extends FragmentActivity {

    protected int channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
        } else {
            initChannel();
        }
    }

    protected void initChannel() {
        try {
            // If the extra is missing, the value is -1. That has every bit set, so any later bit
            // test such as (channel & 1) > 0 passes.
            channel = getIntent().getIntExtra("extra_show_channel", -1);
        } catch (Exception e) {
        }
    }

    public void finishWithResult(int channel, int status) {
        Intent data = new Intent();
        data.putExtra("extra_show_channel", channel);
        data.putExtra("extra_share_status", status);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
