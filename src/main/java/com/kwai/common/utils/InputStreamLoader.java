package com.kwai.common.utils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Opens a file as a stream on demand. get() opens a fresh stream after close(), so one loader can
 * be read several times (bounds first, then the pixels).
 */
public class InputStreamLoader {
    private final String path;
    private InputStream stream;

    public InputStreamLoader(String path) {
        this.path = path;
    }

    /** The open stream, or null when the file can't be opened. */
    public InputStream get() {
        if (stream == null) {
            try {
                stream = new BufferedInputStream(new FileInputStream(path));
            } catch (Exception e) {
                return null;
            }
        }
        return stream;
    }

    public void close() {
        IOUtils.closeQuietly(stream);
        stream = null;
    }
}
