/*
 * Walks TestThirdWebActivity through its three steps. Text typed into etUrl mirrors into tvUrl, a
 * tap on tvUrl fetches a full URL asynchronously, and btnGoto then opens ThirdWebActivity with
 * whatever tvUrl shows. The page is opened through Await.open with a route string rather than an
 * explicit intent.
 */
package com.telvovan.blackcard.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telvovan.blackcard.Await;
import com.telvovan.blackcard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestThirdWebActivityTest {

    @Test
    public void aCodeFetchesTheDoctorPageThatOpensInTheThirdPartyWebView() {
        TestThirdWebActivity page = Await.open("Black://app/testthirdweb", TestThirdWebActivity.class);
        ((EditText) page.findViewById(R.id.etUrl)).setText("consult");
        TextView url = page.findViewById(R.id.tvUrl);
        assertEquals("consult", url.getText().toString());

        // The click starts a fetch whose result replaces tvUrl's text. Await.until polls until the
        // URL ends with the typed code as its showType query.
        url.performClick();
        Await.until(() -> url.getText().toString().endsWith("?showType=consult"));
        page.findViewById(R.id.btnGoto).performClick();
        Intent third = shadowOf(page).getNextStartedActivity();
        assertEquals(ThirdWebActivity.class.getName(), third.getComponent().getClassName());
        assertTrue(third.getStringExtra("url").startsWith("http"));
        // The url extra must equal the fetched text exactly, so btnGoto reads tvUrl at click time.
        assertEquals(url.getText().toString(), third.getStringExtra("url"));
    }
}
