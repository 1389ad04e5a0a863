/*
 * Holds a private static list of URL strings, starting empty.
 */
package com.previewlibrary;

import java.util.ArrayList;
import java.util.List;

public final class ImageUrlConfig {
    private static List<String> urls = new ArrayList<>();
}
