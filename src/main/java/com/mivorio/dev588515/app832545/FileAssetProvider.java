/*
 * A content provider that serves files from the app's assets, with the URI path naming the asset.
 * openAssetFile and openTypedAssetFile return descriptors from the AssetManager cached in
 * onCreate. query reports one row with the name, a size when known, and the image/jpeg type.
 * Insert, update and delete change nothing.
 */
package com.mivorio.dev588515.app832545;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider
    extends ContentProvider
{
    private AssetManager assetManager;

    /**
     * Builds the error text from the application's string resource with the URI put in it.
     */
    private static String getErrorMessage(Uri uri)
    {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public String getType(Uri uri)
    {
        // Reports image/jpeg for every URI, whatever the asset really holds.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public boolean onCreate()
    {
        Context context = getContext();
        // Caches the AssetManager used by the open and query methods.
        assetManager = context.getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
        throws FileNotFoundException
    {
        // Drops the leading slash of the URI path, so "/images/a.jpg" becomes the asset path
        // "images/a.jpg". An empty path leads to FileNotFoundException.
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (path != null)
        {
            try
            {
                return assetManager.openFd(path);
            }
            catch (IOException e)
            {
                // I/O errors are turned into FileNotFoundException, the only checked exception
                // this method declares.
                throw new FileNotFoundException(getErrorMessage(uri));
            }
        }
        throw new FileNotFoundException(getErrorMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
    {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
        throws FileNotFoundException
    {
        // Same lookup as openAssetFile. The MIME filter and options are not used.
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (path != null)
        {
            try
            {
                return assetManager.openFd(path);
            }
            catch (IOException e)
            {
                throw new FileNotFoundException(getErrorMessage(uri));
            }
        }
        throw new FileNotFoundException(getErrorMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        // Stays 0 when the path is empty or the asset cannot be opened, and the size column is
        // then left out.
        long assetSize = 0;
        if (path != null)
        {
            AssetFileDescriptor assetFileDescriptor = null;
            try
            {
                assetFileDescriptor = assetManager.openFd(path);
                if (assetFileDescriptor != null)
                {
                    assetSize = assetFileDescriptor.getLength();
                }
            }
            catch (IOException e)
            {
            }
            finally
            {
                if (assetFileDescriptor != null)
                {
                    try
                    {
                        // The descriptor is only opened to read its length, so it is closed on
                        // every path.
                        assetFileDescriptor.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }
        }

        // the size column is only reported when the asset length is known
        String[] columnNames =
            assetSize == 0 ?
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}
                : new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columnNames);
        Object[] row =
            assetSize == 0 ?
                new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()}
                : new Object[]{uri.getLastPathSegment(), assetSize, "image/jpeg", uri.getLastPathSegment()};
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
