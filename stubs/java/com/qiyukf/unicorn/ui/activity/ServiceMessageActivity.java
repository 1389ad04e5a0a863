// Stand-in for the Qiyu customer-service SDK (not served; the chat service can't be had): its chat
// screen, a plain activity: the title, the quick entries of the chat's source, the session's
// messages (a tap on one with a link goes to the app's OnMessageItemClickListener).
package com.qiyukf.unicorn.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.QuickEntry;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;

public class ServiceMessageActivity extends Activity {
    public static final String EXTRA_TITLE = "title";
    private LinearLayout messageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        root.addView(title);
        ConsultSource source = Unicorn.getSource();
        if (source != null && source.quickEntryList != null) {
            LinearLayout entries = new LinearLayout(this);
            for (final QuickEntry entry : source.quickEntryList) {
                TextView view = new TextView(this);
                view.setText(entry.name);
                view.setPadding(0, 0, 30, 0);
                view.setOnClickListener(v -> {
                    YSFOptions options = Unicorn.getOptions();
                    if (options != null && options.quickEntryListener != null) {
                        options.quickEntryListener.onClick(this, String.valueOf(Unicorn.getUserId()), entry);
                    }
                });
                entries.addView(view);
            }
            root.addView(entries);
        }
        messageList = new LinearLayout(this);
        messageList.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(messageList);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Unicorn.setMessageListener(this::showMessages);
        showMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Unicorn.setMessageListener(null);
    }

    private void showMessages() {
        messageList.removeAllViews();
        for (final String[] message : Unicorn.getMessages()) {
            TextView view = new TextView(this);
            view.setText(message[0]);
            if (message[1] != null) {
                view.setOnClickListener(v -> {
                    YSFOptions options = Unicorn.getOptions();
                    if (options != null && options.onMessageItemClickListener != null) {
                        options.onMessageItemClickListener.onURLClicked(this, message[1]);
                    }
                });
            }
            messageList.addView(view);
        }
    }
}
