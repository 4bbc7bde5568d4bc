/*
 * Stand-in for PRDownloader (com.mindorks.android:prdownloader), which no registry here serves: a
 * small working downloader with only the members this project calls. It makes an HTTP GET on a
 * background thread, writes the body to dirPath/fileName and reports on the main thread.
 */
package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public final class PRDownloader {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private PRDownloader() {
    }

    /** Nothing needs setting up: each download opens its own connection. */
    public static void initialize(Context context) {
    }

    public static RequestBuilder download(String url, String dirPath, String fileName) {
        return new RequestBuilder(new Request(url, dirPath, fileName));
    }

    public static final class RequestBuilder {
        private final Request request;

        private RequestBuilder(Request request) {
            this.request = request;
        }

        public Request build() {
            return request;
        }
    }

    public static final class Request {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private OnStartOrResumeListener onStartOrResumeListener;
        private OnProgressListener onProgressListener;

        private Request(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public Request setOnStartOrResumeListener(OnStartOrResumeListener listener) {
            onStartOrResumeListener = listener;
            return this;
        }

        /** Nothing pauses a download here, so the listener is only taken. */
        public Request setOnPauseListener(OnPauseListener listener) {
            return this;
        }

        /** Nothing cancels a download here, so the listener is only taken. */
        public Request setOnCancelListener(OnCancelListener listener) {
            return this;
        }

        public Request setOnProgressListener(OnProgressListener listener) {
            onProgressListener = listener;
            return this;
        }

        public int start(final OnDownloadListener listener) {
            final int id = NEXT_ID.incrementAndGet();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(listener);
                }
            }, "PRDownloader-" + id).start();
            return id;
        }

        private void download(final OnDownloadListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (onStartOrResumeListener != null) {
                        onStartOrResumeListener.onStartOrResume();
                    }
                }
            });
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() >= 400) {
                    postError(listener, new Error(true, false));
                    return;
                }
                long totalBytes = connection.getContentLength();
                File dir = new File(dirPath);
                dir.mkdirs();
                InputStream in = connection.getInputStream();
                // The file is opened afresh and truncated on every start, and no Range header is
                // sent, so in this stub a download never resumes from a partial file, unlike
                // PRDownloader, which can resume a download.
                OutputStream out = new FileOutputStream(new File(dir, fileName));
                try {
                    byte[] buffer = new byte[8192];
                    long currentBytes = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        currentBytes += read;
                        postProgress(new Progress(currentBytes, totalBytes));
                    }
                } finally {
                    out.close();
                    in.close();
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadComplete();
                    }
                });
            } catch (IOException e) {
                postError(listener, new Error(false, true));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void postProgress(final Progress progress) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (onProgressListener != null) {
                        onProgressListener.onProgress(progress);
                    }
                }
            });
        }

        private void postError(final OnDownloadListener listener, final Error error) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
        }

        private void post(Runnable runnable) {
            mainHandler.post(runnable);
        }
    }
}
