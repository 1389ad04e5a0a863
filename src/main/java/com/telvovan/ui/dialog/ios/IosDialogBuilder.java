/*
 * Fluent builder that collects the title, message, button texts and click listeners into an
 * IosStyleConfig. When shown, it hands that config to a new IosStyleFragmentDialog.
 */
package com.telvovan.ui.dialog.ios;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

public class IosDialogBuilder {
    private IosStyleConfig config;

    public IosDialogBuilder() {
        config = IosStyleConfig.newInstance();
    }

    public IosDialogBuilder setTitle(CharSequence title) {
        config.title = title;
        return this;
    }

    public IosDialogBuilder setMessage(CharSequence message) {
        config.message = message;
        return this;
    }

    public IosDialogBuilder setNegativeButtonText(CharSequence negativeButtonText) {
        config.negativeButtonText = negativeButtonText;
        return this;
    }

    public IosDialogBuilder setPositiveButtonText(CharSequence positiveButtonText) {
        config.positiveButtonText = positiveButtonText;
        // Setting the positive text is the only way to turn on the positive button, and no setter
        // here turns it off again.
        config.hasPositiveButton = true;
        return this;
    }

    public IosDialogBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
        config.positiveListener = listener;
        return this;
    }

    public IosDialogBuilder setNegativeListener(DialogInterface.OnClickListener listener) {
        config.negativeListener = listener;
        return this;
    }

    /**
     * Each call creates a new dialog, gives it this builder's config, and shows it through the
     * activity's support fragment manager under the tag IosStyleFragmentDialog.
     */
    public IosStyleFragmentDialog show(FragmentActivity activity) {
        IosStyleFragmentDialog dialog = IosStyleFragmentDialog.newInstance();
        dialog.setConfig(config);
        dialog.show(activity.getSupportFragmentManager(), "IosStyleFragmentDialog");
        return dialog;
    }
}
