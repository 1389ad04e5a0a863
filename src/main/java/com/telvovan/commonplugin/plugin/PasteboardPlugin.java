/*
 * Cordova plugin that lets page script copy text to, and read text from, the Android clipboard.
 * Copy actions put args[0] on the clipboard as plain text and echo it back. Paste actions return
 * the first clip item's text. The image actions take the same text paths, so only strings move.
 * Any other action returns false.
 */
package com.telvovan.commonplugin.plugin;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * desc   : 粘贴板功能
 * plugin : PasteboardPlugin
 */

public class PasteboardPlugin extends CordovaPlugin {
    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Looked up before the action is checked, so it is fetched even for unknown actions.
        ClipboardManager clipboard = (ClipboardManager) cordova.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        if (action.equals("copyString") || action.equals("copyImage")) {
            try {
                // Empty args make getString throw a JSONException, which is reported below as
                // JSON_EXCEPTION.
                String arg = args.getString(0);
                // "Text" is only the clip's label. The content is the string from args[0].
                ClipData clip = ClipData.newPlainText("Text", arg);
                clipboard.setPrimaryClip(clip);
                callbackContext.success(arg);
                return true;
            } catch (JSONException e) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
            } catch (Exception e) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, e.toString()));
            }
        } else if (action.equals("pasteString") || action.equals("pasteImage")) {
            // If the clipboard is empty or holds no text/plain entry, the result is NO_RESULT, so
            // the JS callback gets no value.
            if (clipboard.getPrimaryClipDescription() == null || !clipboard.getPrimaryClipDescription().hasMimeType("text/plain")) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.NO_RESULT));
                return true;
            }
            try {
                CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
                // An item holding only a URI or intent has null text, and that case returns an
                // empty string instead.
                String s = text == null ? null : text.toString();
                callbackContext.success(s == null ? "" : s);
                return true;
            } catch (Exception e) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, e.toString()));
            }
        }
        return false;
    }
}
