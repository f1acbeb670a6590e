/*
 * Immutable value holding a game's display name, slug and drawable resource id, made Parcelable so
 * it can be written into and rebuilt from a Parcel. Fields are written and read in the fixed order
 * name, slug, thumbnail id.
 */
package com.aldero.android.ui.home;

import android.os.Parcel;
import android.os.Parcelable;

public class Games implements Parcelable {

    private final String mGameName;
    private final String mGameSlug;
    private final Integer mThumbResource;

    Games(String gameName, String gameSlug, Integer thumbResource) {
        mGameName = gameName;
        mGameSlug = gameSlug;
        mThumbResource = thumbResource;
    }

    /**
     * Must read in the same order writeToParcel writes: two strings first, then the int.
     */
    private Games(Parcel in) {
        mGameName = in.readString();
        mGameSlug = in.readString();
        mThumbResource = in.readInt();
    }

    String getGameName() {
        return mGameName;
    }

    String getGameSlug() {
        return mGameSlug;
    }

    Integer getThumbResource() {
        return mThumbResource;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mGameName);
        parcel.writeString(mGameSlug);
        // The boxed thumbnail id is unboxed here and written as a plain int.
        parcel.writeInt(mThumbResource);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<Games> CREATOR = new Creator<Games>() {
        @Override
        public Games createFromParcel(Parcel in) {
            return new Games(in);
        }

        @Override
        public Games[] newArray(int size) {
            return new Games[size];
        }
    };
}
