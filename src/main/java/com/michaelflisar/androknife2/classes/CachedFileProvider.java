/*
 * Only openFile does work. It checks the uri's authority against getAuthority(), takes the last
 * path segment as a file name and opens that file from the cache folder read-only, whatever mode
 * is asked for. query, getType, insert, delete and update return null or 0, so the provider
 * changes nothing.
 */
package com.michaelflisar.androknife2.classes;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves content://AUTHORITY/NAME read-only from the context's cache folder, e.g. files attached to
 * a feedback mail. Subclasses supply the authority they are registered under.
 */
public abstract class CachedFileProvider extends ContentProvider
{
    protected abstract String getAuthority();

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
    {
        String name = uri.getLastPathSegment();
        if (!getAuthority().equals(uri.getAuthority()) || name == null)
            throw new FileNotFoundException("Unsupported uri: " + uri);
        File cacheDir = getContext().getCacheDir();
        // The segment comes back decoded, so an encoded slash gives a name like a/b whose parent
        // is cacheDir/a, and the check below rejects it.
        File file = new File(cacheDir, name);
        // only files directly inside the cache folder are served
        if (!cacheDir.equals(file.getParentFile()))
            throw new FileNotFoundException("Unsupported uri: " + uri);
        // A missing file makes open throw FileNotFoundException.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return null;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
