/*
 * Serves as a startup hook rather than a data source. When the app creates this provider, onCreate
 * passes the context to LifeUtil.onAppCreate. Every query, insert, update, delete and type call
 * returns 0 or null.
 */
package com.kwai.allin.ad.auto.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.kwai.allin.ad.LifeUtil;

public class AProvider extends ContentProvider {
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        LifeUtil.getInstance().onAppCreate(getContext());
        // Returning false reports to the framework that the provider did not load successfully.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
