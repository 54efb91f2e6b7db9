/*
 * Prepares Android images: it decodes a file at a reduced sample size, rotates it upright from its
 * EXIF orientation, shrinks it to a maximum edge and re-encodes it as JPEG. compressBitmap drives
 * the chain decodeFileAndCorrectOrientation, getBitmap, computeSampleSize and
 * compressBitmapByMaxBound. Each step recycles a bitmap as soon as a replacement exists, so only
 * one large bitmap stays in memory at a time. Decoding opens the InputStreamLoader twice, once for
 * bounds and once for pixels, closing it after each pass.
 */
package com.kwai.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.kwai.common.internal.log.KwaiSDKlog;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /**
     * Returns the original file whenever compression is not possible or not worthwhile; otherwise
     * it returns a new JPEG beside it, re-encoded with quality and with its longest edge at most
     * 1280.
     */
    public static File compressBitmap(File file, int quality) {
        if (!file.exists()) {
            return null;
        }

        Bitmap originBitmap = null;
        Bitmap deflateBitmap = null;

        FileOutputStream fos = null;

        try {
            // 2560 * 640 = 1,638,400 is the pixel budget used to pick the decode sample size.
            originBitmap = ImageUtil.decodeFileAndCorrectOrientation(file.getAbsolutePath(), 2560 * 640);
            if (originBitmap != null) {
                deflateBitmap = compressBitmapByMaxBound(originBitmap, 1280);
                // compressBitmapByMaxBound returns its input unchanged when it is already small
                // enough, so the original is recycled only when a separate scaled copy exists.
                if (deflateBitmap != originBitmap) {
                    originBitmap.recycle();
                }
            }
        } catch (OutOfMemoryError e) {
            KwaiSDKlog.e(TAG, e.getMessage());
            // scaling failed, fall back to the decoded bitmap
            deflateBitmap = originBitmap;
        } catch (Exception e) {
            KwaiSDKlog.e(TAG, e.getMessage());
            if (originBitmap != null) {
                originBitmap.recycle();
            }
            return file;
        }

        if (deflateBitmap == null) {
            return file;
        }

        String absolutePath = file.getAbsolutePath();
        int dotIndex = absolutePath.lastIndexOf(".");
        // The extension is replaced by "temp.jpg", so "/sdcard/pic/photo.png" becomes
        // "/sdcard/pic/phototemp.jpg"; a path with no dot just gets "temp.jpg" appended.
        String compressPath = (dotIndex < 0 ? absolutePath : absolutePath.substring(0, dotIndex))
                + "temp.jpg";

        try {
            File compressFile = new File(compressPath);
            fos = new FileOutputStream(compressFile);
            deflateBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);

            // If re-encoding made the file bigger, the original is returned instead.
            if (compressFile.length() > file.length()) {
                return file;
            }

            return compressFile;
        } catch (Exception e) {
            KwaiSDKlog.e(TAG, e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    KwaiSDKlog.e(TAG, e.getMessage());
                }
            }

            // The bitmap is recycled here on every path through this block, because only the file
            // is handed back to the caller.
            if (deflateBitmap != null) {
                deflateBitmap.recycle();
            }
        }

        return file;
    }

    /**
     * Scales the longer edge to maxBound and the other edge in proportion: 3000x2000 with maxBound
     * 1280 gives 1280 by 2000*1280/3000 = 853; an image that already fits is returned as the same
     * object.
     */
    public static Bitmap compressBitmapByMaxBound(Bitmap bitmap, int maxBound) {
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        Bitmap resized = null;

        if (srcWidth <= maxBound && srcHeight <= maxBound) {
            return bitmap;
        }

        if (srcWidth > srcHeight) {
            resized = ThumbnailUtils.extractThumbnail(bitmap, maxBound, (int) (srcHeight * maxBound * 1.0f / srcWidth));
        } else {
            resized = ThumbnailUtils.extractThumbnail(bitmap, (int) (srcWidth * maxBound * 1.0f / srcHeight), maxBound);
        }

        return resized;
    }

    /**
     * Finds the largest power of two not above sqrt(width*height/maxNumOfPixels): a 4000x3000
     * image against 1,638,400 gives sqrt(7.32) = 2.71, so the loop stops at 2; any image within
     * the budget gives 1.
     */
    public static final int computeSampleSize(InputStreamLoader loader, int maxNumOfPixels) {
        BitmapFactory.Options options = ImageUtil.getBitmapSize(loader);
        int roundedSize;
        double h = (double) options.outHeight;
        double w = (double) options.outWidth;
        double initialSize = Math.sqrt(h * w / maxNumOfPixels);

        for (roundedSize = 1; roundedSize * 2 <= initialSize; roundedSize <<= 1) {
            // 2 的幂
        }

        return roundedSize;
    }

    /**
     * Returns null when decoding fails or runs out of memory; an unreadable EXIF block only logs
     * and leaves the rotation at 0 degrees.
     */
    public static Bitmap decodeFileAndCorrectOrientation(String path, int maxNumOfPixels) {
        Bitmap b;
        Bitmap result;

        try {
            b = ImageUtil.getBitmap(path, maxNumOfPixels);
            if (b == null)
                return null;

            float degree = 0;

            try {
                ExifInterface exifInterface = new ExifInterface(path);
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                degree = exifOrientationToDegrees(orientation);
            } catch (Exception e) {
                KwaiSDKlog.e(TAG, e.getMessage());
            }

            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // With a 0-degree rotation createBitmap can return b itself, which is why b is
            // recycled only when a different bitmap came back.
            result = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);

            if (result != b) {
                b.recycle();
            }

        } catch (OutOfMemoryError e) {
            KwaiSDKlog.e(TAG, "decode file out of memory");
            return null;
        }

        return result;
    }

    /**
     * Only the three plain rotations map to degrees; flipped, transposed and unknown orientations
     * give 0, so such images are left unrotated.
     */
    public static float exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;

        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;

        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    public static final Bitmap getBitmap(InputStreamLoader loader, int maxNumOfPixels, BitmapFactory.Options opt) {
        int i = 0;
        Bitmap b = null;

        // A sample size the caller set above 1 is kept; otherwise one is computed from the image
        // bounds.
        if (opt.inSampleSize <= 1)
            opt.inSampleSize = computeSampleSize(loader, maxNumOfPixels);

        // Makes up to three decode attempts, each opening a fresh stream from the loader, and
        // doubles inSampleSize after every OutOfMemoryError (2, then 4, then 8); three failures
        // leave b null, and any other exception stops at once with null.
        do {
            try {
                b = BitmapFactory.decodeStream(loader.get(), null, opt);
                break;

            } catch (OutOfMemoryError e) {
                KwaiSDKlog.d(TAG, "getBitmap out of memory, try to GC");
                Runtime.getRuntime().gc();
                opt.inSampleSize *= 2;
                KwaiSDKlog.d(TAG, "getBitmap try to increase sample size to " + opt.inSampleSize);
            } catch (Exception e) {
                KwaiSDKlog.e(TAG, e.getMessage());
                b = null;
                break;

            } finally {
                // Runs after every attempt, so the loader is closed before the next loop pass
                // calls get again.
                loader.close();
            }

        } while (++i < 3);

        return b;
    }

    public static Bitmap getBitmap(String file, int maxNumOfPixels) {

        if (TextUtils.isEmpty(file)) {
            return null;
        }

        return getBitmap(new InputStreamLoader(file), maxNumOfPixels, getDefaultOptions());
    }

    /**
     * inJustDecodeBounds makes decodeStream fill only outWidth and outHeight without allocating
     * pixels; if that fails, both stay at their default of 0, so computeSampleSize then gives 1.
     */
    public static final BitmapFactory.Options getBitmapSize(InputStreamLoader loader) {
        BitmapFactory.Options o = new BitmapFactory.Options();

        try {
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(loader.get(), null, o);
        } catch (Exception e) {
            KwaiSDKlog.e(TAG, e.getMessage());
        } finally {
            loader.close();
        }

        return o;
    }

    public static BitmapFactory.Options getDefaultOptions() {
        return getDefaultOptions(Bitmap.Config.RGB_565);
    }

    /**
     * inSampleSize 1 lets getBitmap compute its own sample size, and inScaled false stops density
     * scaling from changing the decoded dimensions; the default RGB_565 uses 2 bytes per pixel and
     * has no alpha channel.
     */
    public static BitmapFactory.Options getDefaultOptions(Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config;
        options.inSampleSize = 1;
        options.inScaled = false;
        return options;
    }

}
