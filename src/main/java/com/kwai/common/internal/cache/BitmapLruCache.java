/*
 * Keeps bitmaps in a size-bounded LRU cache and decides when they can be recycled. Callers bracket
 * their use of a bitmap with addRefrence and removeRefrence. A bitmap is recycled when it leaves
 * the cache with no references left, or when its last reference goes while it is no longer cached;
 * release tears everything down.
 */
package com.kwai.common.internal.cache;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;

import java.util.HashMap;

public class BitmapLruCache {

    private LruCache<String, Bitmap> mCache;
    /**
     * The budget is in bytes because sizeOf measures each entry in bytes; the default is 2 MB.
     */
    private int mMaxCacheSize;
    private HashMap<Bitmap, Integer> mBitmapRefrences = new HashMap<Bitmap, Integer>();

    public BitmapLruCache() {
        this(2 * 1024 * 1024);
    }

    @SuppressLint("NewApi")
    public BitmapLruCache(int maxCacheSize) {
        mMaxCacheSize = maxCacheSize;
        mCache = new LruCache<String, Bitmap>(mMaxCacheSize) {
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);

                // no references left: drop and recycle
                if (oldValue != newValue
                        && (mBitmapRefrences.get(oldValue) == null || mBitmapRefrences.get(oldValue) <= 0)) {
                    mBitmapRefrences.remove(oldValue);
                    if (!oldValue.isRecycled()) {
                        oldValue.recycle();
                    }
                }
            }

            @SuppressLint("NewApi")
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Example: a 100x100 ARGB_8888 bitmap counts as 100*100*4 = 40000 bytes on either
                // branch.
                return Build.VERSION.SDK_INT >= 12 ? bitmap.getByteCount() :
                        bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public void addRefrence(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        Integer refrence = mBitmapRefrences.get(bitmap);
        refrence = refrence ==null ? 1 : refrence +1;
        mBitmapRefrences.put(bitmap, refrence);
    }

    public Bitmap get(String key){
        return mCache.get(key);
    }

    public void put(String key, Bitmap bitmap){
        // Null or empty keys are silently ignored.
        if(TextUtils.isEmpty(key)){
            return;
        }
        mCache.put(key, bitmap);
    }

    public void release(){
        // evictAll runs entryRemoved for every entry, which recycles the unreferenced bitmaps; the
        // loop below then recycles the ones still referenced.
        mCache.evictAll();

        // 回收所有被引用的位图
        for (Bitmap bitmap : mBitmapRefrences.keySet()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        mBitmapRefrences.clear();
    }

    public void removeRefrence(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        Integer refrence = mBitmapRefrences.get(bitmap);
        // A bitmap that was never referenced counts as zero, so it drops to -1 and takes the
        // release path.
        refrence =refrence == null ? 0 : refrence;
        refrence = refrence -1;

        if (refrence <=0) { // refrence <= 0
            mBitmapRefrences.remove(bitmap);

            // A bitmap that is still cached is left alone here; entryRemoved recycles it later,
            // when it is evicted.
            if (!mCache.snapshot().containsValue(bitmap) && !bitmap.isRecycled()) {
                bitmap.recycle();

            }
        } else {
            mBitmapRefrences.put(bitmap, refrence);
        }
    }

}
