/*
 * Drives the BCShowImagePlugin "showImages" action from a page and follows the two activities it
 * leads to: a grid of the images under the given title, then the preview of the tapped image.
 */
package com.previewlibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.previewlibrary.ui.RecycleViewActivity;
import com.telvovan.blackcard.ui.activity.CordovaPage;
import com.telvovan.blackcard.ui.activity.CordovaWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BCShowImagePluginTest {

    @Test
    public void showImagesOpensTheGridWhoseImagesOpenThePreview() throws Exception {
        CordovaWebActivity page = CordovaPage.open("https://h5.member.example/a.html", null).get();
        // The third argument is the title the grid shows, and the two urls give two grid items.
        CordovaPage.exec(page, "BCShowImagePlugin", "showImages", "[[\"https://h5.member.example/1.png\",\"https://h5.member.example/2.png\"],0,\"门店照片\"]");
        Intent grid = shadowOf(page).getNextStartedActivity();
        assertEquals(RecycleViewActivity.class.getName(), grid.getComponent().getClassName());

        RecycleViewActivity images = Robolectric.buildActivity(RecycleViewActivity.class, grid).setup().get();
        assertEquals("门店照片", ((TextView) images.findViewById(com.previewlibrary.R.id.tvTitleName)).getText().toString());
        RecyclerView list = images.findViewById(com.previewlibrary.R.id.recycler_view);
        // A RecyclerView creates its view holders only once it is measured and laid out; without
        // this, findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = shadowOf(images).getNextStartedActivity();
        assertEquals(GPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The default -1 makes a missing extra fail; tapping item 1 must pass position 1.
        assertEquals(1, preview.getIntExtra("position", -1));
    }
}
