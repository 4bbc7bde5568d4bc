/* Part of the PRDownloader stand-in (see PRDownloader.java): an HTTP status of 400 or more is a
 * server error, an I/O failure a connection error. */
package com.downloader;

public class Error {
    private final boolean serverError;
    private final boolean connectionError;

    Error(boolean serverError, boolean connectionError) {
        this.serverError = serverError;
        this.connectionError = connectionError;
    }

    public boolean isServerError() {
        return serverError;
    }

    public boolean isConnectionError() {
        return connectionError;
    }
}
