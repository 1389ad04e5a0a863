// Stand-in for the photo picker's crop view (see Matisse.java): only its crop styles.
package com.zhihu.matisse.internal.ui.widget;

public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
