package com.telvovan.component.contacts;

/**
 * The "AddressbookPlugin" of the web containers: the phone's address book for the page (pickContact,
 * search, save, remove). It is cordova-plugin-contacts 2.3.1, fetched from npm by tools/cordova.sh.
 */
public class AddressbookPlugin extends org.apache.cordova.contacts.ContactManager {
}
