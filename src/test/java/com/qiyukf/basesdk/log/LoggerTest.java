/*
 * Checks that Logger writes only messages at or above its level into the log file named through
 * init.
 */
package com.qiyukf.basesdk.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void messagesFromTheLevelOnGoToTheFile() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "qiyu-log");
        // INFO is the level, so debug is dropped and warn is kept; "fd1" gives the file name
        // fd1.log.
        Logger.init(dir.getPath(), "fd1", Log.INFO, false);
        Logger.debug("chat", "below the level");
        Logger.warn("chat", "connection lost", new IllegalStateException("socket closed"));
        String log = new String(Files.readAllBytes(new File(dir, "fd1.log").toPath()), StandardCharsets.UTF_8);
        // The line holds the tag, a space and the message, and the throwable's message as well.
        assertTrue(log.contains("chat connection lost") && log.contains("socket closed"));
        assertFalse(log.contains("below the level"));
    }
}
