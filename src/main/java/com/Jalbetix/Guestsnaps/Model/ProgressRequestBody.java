/*
 * Wraps a file as an OkHttp request body that copies it to the network sink in 8192-byte chunks
 * and reports a percentage to a listener after each chunk. The Handler is bound to the main looper
 * when the body is built, so every callback runs on the main thread, whichever thread OkHttp
 * writes from. All posts share one queue, so the listener sees its progress updates before the
 * single onError or onFinish that ends a write.
 */
package com.Jalbetix.Guestsnaps.Model;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Upload body that streams a file and reports, on the main thread, the percentage sent.
 */
public class ProgressRequestBody extends RequestBody {

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);
        void onError();
        void onFinish();
    }

    private static final int BUFFER_SIZE = 8192;
    private File file;
    private UploadCallbacks listener;
    private MediaType mediaType;
    private Handler handler = new Handler(Looper.getMainLooper());

    public ProgressRequestBody(File file, UploadCallbacks listener, MediaType mediaType) {
        this.file = file;
        this.listener = listener;
        this.mediaType = mediaType;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long length = file.length();
        byte[] buffer = new byte[BUFFER_SIZE];
        long uploaded = 0;
        try (FileInputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // Multiplying before dividing, in long arithmetic, keeps precision: a 20000-byte
                // file gives 40, 81 and 100 after reads of 8192, 8192 and 3616 bytes. An empty
                // file never enters the loop, so the zero divisor is never reached.
                final int percentage = (int) (100 * uploaded / length);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgressUpdate(percentage);
                    }
                });
            }
        } catch (IOException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError();
                }
            });
            // The error goes to the listener and is still rethrown so the call fails, and the
            // onFinish post below is skipped.
            throw e;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish();
            }
        });
    }
}
