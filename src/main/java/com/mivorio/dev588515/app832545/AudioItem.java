/*
 * A Parcelable with no fields. Writing stores nothing, and reading always yields a new empty
 * instance.
 */
package com.mivorio.dev588515.app832545;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem
    implements Parcelable
{
    private AudioItem()
    {
    }

    /**
     * Builds a fresh empty item without reading from the parcel, which matches writeToParcel
     * writing nothing.
     */
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>()
    {
        @Override
        public AudioItem createFromParcel(Parcel source)
        {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size)
        {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    }
}
