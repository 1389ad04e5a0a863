/*
 * Wraps another RequestBody so that sending it also reports upload progress. The content type and
 * length come from the wrapped body. writeTo passes the bytes through a CountingSink, which
 * forwards each chunk and then gives the callback the percent done, the average bytes per second
 * and a finish flag. The wrapped body must be assigned before any method runs, since each one
 * delegates to it.
 */
package com.telvovan.networklib.request;

import com.telvovan.networklib.download.UpLoadCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class NovateRequestBody extends RequestBody {
    private Object tag;
    private long startTime;
    protected UpLoadCallback callback;
    protected RequestBody requestBody;
    protected CountingSink countingSink;

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() {
        // -1 is returned when the wrapped body throws, which OkHttp reads as an unknown length.
        long fileLength = -1;
        try {
            fileLength = requestBody.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The clock restarts on each write, so speed is measured from the start of this attempt.
        startTime = System.currentTimeMillis();
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        requestBody.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;
        long totalLength = 0;
        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // The total is read once, on the first chunk, and then cached.
            if (totalLength == 0)
                totalLength = contentLength();
            bytesWritten += byteCount;
            if (callback != null){
                // Speed is an average over whole seconds: 300000 bytes after 2500 ms gives 2 s and
                // 150000 B/s. Under one second the time rounds to 0 and is raised to 1 to avoid
                // dividing by zero.
                long useTime = (System.currentTimeMillis() - startTime)/1000;
                if (useTime == 0)
                    useTime++;
                long networkSpeed = bytesWritten / useTime;
                // Integer percent, e.g. 250 of 1000 bytes gives 25.
                int progress = (int) ((bytesWritten * 100) / totalLength);
                boolean finish = (bytesWritten == totalLength) ? true : false;
                callback.onProgress(tag == null ? "" : tag , progress, networkSpeed, finish);
            }
        }
    }
}
