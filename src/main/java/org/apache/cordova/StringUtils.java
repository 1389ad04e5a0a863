package org.apache.cordova;

import java.util.regex.Pattern;

/**
 * Text checks of the containers.
 */
public class StringUtils {
    private static final Pattern BASE64 = Pattern.compile("^[A-Za-z0-9+/\\s]+={0,2}$");

    /** Whether text is base64 data (an image the page sends inline) rather than a file path. */
    public static boolean isBase64(String text) {
        return text != null && BASE64.matcher(text).matches();
    }
}
