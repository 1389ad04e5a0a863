/*
 * Calls the address-book plugin's pickContact from a Cordova page, with READ_CONTACTS granted, and
 * checks that it starts an ACTION_PICK for a result on the contacts URI.
 */
package com.telvovan.component.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.ContactsContract;

import com.telvovan.blackcard.Await;
import com.telvovan.blackcard.ui.activity.CordovaPage;
import com.telvovan.blackcard.ui.activity.CordovaWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AddressbookPluginTest {

    @Test
    public void pickContactOpensTheAddressBook() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        CordovaWebActivity page = CordovaPage.open("https://h5.member.example/a.html", null).get();
        CordovaPage.exec(page, "AddressbookPlugin", "pickContact", "[]");
        // A one-element array lets the lambda below store the intent it finds, since a lambda can
        // only capture effectively final locals.
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        // Polls until an intent for a result has been started. Once one is found, the
        // short-circuit stops later polls from overwriting it with null.
        Await.until(() -> pick[0] != null || (pick[0] = shadowOf(page).getNextStartedActivityForResult()) != null);
        assertEquals(Intent.ACTION_PICK, pick[0].intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick[0].intent.getData());
    }
}
