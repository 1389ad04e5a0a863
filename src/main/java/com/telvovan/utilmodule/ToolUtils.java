package com.telvovan.utilmodule;

import android.app.Activity;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers of the face pages: the note for a permission the user refused, and image bytes to a file.
 */
public class ToolUtils {
    public static void showPermissionDeniedTip(Activity activity, String permissionName) {
        Toast.makeText(activity, "未获得" + permissionName + "权限，请在设置中打开", Toast.LENGTH_SHORT).show();
    }

    /** The bytes written to dir/fileName, or null when that fails. */
    public static File saveBytesToFile(byte[] bytes, String dir, String fileName) {
        File file = new File(dir, fileName);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
