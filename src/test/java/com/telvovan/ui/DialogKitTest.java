/*
 * Drives two dialog builders inside a Robolectric-created settings activity. The action sheet
 * reports the tapped item's text and position through its callback and then removes its own
 * fragment. The iOS-style dialog shows its title, reports the pressed button to the positive
 * listener and then dismisses itself. Each show() is followed by idling the main looper, because
 * the transaction that attaches the dialog fragment runs there, and getView() has no view to
 * return before it.
 */
package com.telvovan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvovan.library.R;
import com.telvovan.ui.actionsheet.ActionSheetBuilder;
import com.telvovan.ui.actionsheet.ActionSheetDialog;
import com.telvovan.ui.dialog.ios.IosDialogBuilder;
import com.telvovan.ui.dialog.ios.IosStyleFragmentDialog;
import com.zalbelor.skymonitoring.activity.SettingActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogKitTest {

    @Test
    public void actionSheetReportsThePickedItemAndIosDialogItsButton() {
        FragmentActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The lambda can only assign effectively final locals, so a two-slot array carries the
        // picked text and the index (as a string) out of the callback.
        final CharSequence[] picked = new CharSequence[2];
        ActionSheetDialog sheet = new ActionSheetBuilder().setTitle("选择")
                .setItems(Arrays.asList("拍照", "相册"))
                .setCallback((text, index) -> {
                    picked[0] = text;
                    picked[1] = String.valueOf(index);
                }).show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = sheet.getView().findViewById(R.id.recycler_view);
        // A RecyclerView creates no view holders until it is measured and laid out; the 480x400
        // frame gives it room to bind both rows, so position 1 has a holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 400);
        // Position 1 is the second item, so the callback should receive that item's text and the
        // index "1".
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("相册", picked[0]);
        assertEquals("1", picked[1]);
        // The empty lookup by the "ActionSheetDialog" tag shows that the sheet removed itself
        // after the pick, once the looper ran the removal.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ActionSheetDialog"));

        // The single-slot array plays the same role as picked above, this time for the listener's
        // which argument.
        final int[] button = {0};
        IosStyleFragmentDialog ios = new IosDialogBuilder().setTitle("提示").setMessage("确认退出？")
                .setPositiveButtonText("退出").setPositiveListener((d, which) -> button[0] = which).show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        View root = ios.getView();
        assertEquals("提示", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        root.findViewById(R.id.btn_commit).performClick();
        // The button value is checked before idling because the positive listener runs within
        // performClick; only the dismissal checked below needs the looper to run.
        assertEquals(DialogInterface.BUTTON_POSITIVE, button[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ios.isAdded());
    }
}
