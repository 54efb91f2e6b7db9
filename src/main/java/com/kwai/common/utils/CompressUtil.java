/*
 * Converts byte arrays to and from the GZIP format entirely in memory by wrapping byte-array
 * streams in the java.util.zip GZIP streams. Compression returns null for null input and on any
 * exception, and decompression returns null for empty input and on an IOException.
 */
package com.kwai.common.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressUtil {

    public static byte[] gzipCompress(byte[] ds) {
        if (ds == null)
            return null;
        ByteArrayOutputStream outputStream = null;
        GZIPOutputStream gzipOutputStream = null;
        byte[] compressed = null;
        try
        {
            outputStream = new ByteArrayOutputStream(ds.length);
            gzipOutputStream = new GZIPOutputStream(outputStream);
            gzipOutputStream.write(ds);
            gzipOutputStream.flush();
            // Closing the GZIP stream writes the remaining compressed data and the trailer, so it
            // must happen before toByteArray or the result is truncated.
            gzipOutputStream.close();
            outputStream.flush();
            outputStream.close();
            compressed = outputStream.toByteArray();
        }
        catch (Exception e)
        {
            compressed = null;
        }finally {
            // Closing again here covers the path where an exception skipped the closes above.
            if(outputStream != null)
                IOUtils.close(outputStream);
            if(gzipOutputStream != null)
                IOUtils.close(gzipOutputStream);
        }
        return compressed;
    }

    public static byte[] gzipUncompress(byte[] ds) {
        // Reads proceed in 1000-byte chunks while the output stream grows as needed.
        byte[] target = new byte[1000];
        int len = 0;
        // len first holds the input length, then the byte count of each read.
        if ((len = ds.length) <= 0)
            return null;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(ds);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        GZIPInputStream gzipInputStream = null;
        byte[] result = null;
        try
        {
            gzipInputStream = new GZIPInputStream(inputStream);
            // read returns -1 at end of stream, which ends the loop, and a zero-length read writes
            // nothing.
            while (len >= 0)
            {
                len = gzipInputStream.read(target);
                if (len > 0)
                    outputStream.write(target, 0, len);
            }
            result = outputStream.toByteArray();
        } catch (IOException e) {
            // An empty string is logged when the exception has no message.
            Log.w("gzip uncompressed fail", TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage());
            result = null;
        } finally {
            try {
                inputStream.close();
                outputStream.close();
                if (gzipInputStream != null)
                    gzipInputStream.close();
            } catch (IOException e) {
                Log.w("gzip", TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage());
            }
        }
        return result;
    }
}
