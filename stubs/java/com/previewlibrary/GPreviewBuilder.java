// Stand-in for the ZoomPreviewPicture preview library (not on Maven Central): opens the images, from
// the current one, in GPreviewActivity.
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;

import com.previewlibrary.enitity.ThumbViewInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Only starts the activity; the library's start also calls overridePendingTransition(0, 0) to turn
 * off the window transition.
 */
public final class GPreviewBuilder {
    private final Activity activity;
    private final Intent intent;

    public enum IndicatorType {
        Dot, Number
    }

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
        intent = new Intent(activity, GPreviewActivity.class);
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public GPreviewBuilder setData(List<ThumbViewInfo> imgUrls) {
        intent.putExtra(GPreviewActivity.KEY_IMAGES, new ArrayList<>(imgUrls));
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int currentIndex) {
        intent.putExtra(GPreviewActivity.KEY_POSITION, currentIndex);
        return this;
    }

    /** A tap on the image closes the preview. */
    public GPreviewBuilder setSingleFling(boolean singleFling) {
        intent.putExtra(GPreviewActivity.KEY_SINGLE_FLING, singleFling);
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        intent.putExtra(GPreviewActivity.KEY_TYPE, (Serializable) type);
        return this;
    }

    public void start() {
        activity.startActivity(intent);
    }
}
