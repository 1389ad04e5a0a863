// Stand-in for the photo picker (a Matisse fork with crop and an Rx result, not served). Choosing a
// photo is a device step: the picker takes the newest image of a folder (setting picker.folder, else
// the app's external Pictures folder) and crops it as asked.
package com.zhihu.matisse;

import android.app.Activity;

import java.util.Set;

public final class Matisse {
    final Activity activity;

    public Matisse(Activity activity) {
        this.activity = activity;
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes);
    }

    public SelectionCreator a(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return choose(mimeTypes, mediaTypeExclusive);
    }
}
