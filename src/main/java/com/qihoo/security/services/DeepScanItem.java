/*
 * Parcelable scan request. type and list travel as an int followed by a list, and CREATOR reads
 * them back in that order.
 */
package com.qihoo.security.services;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * What to scan. type 3: installed apps, 4: files on external storage, 5: native libraries of
 * installed apps. list: folders or files for type 4, package names for 3 and 5; null means all.
 */
public class DeepScanItem implements Parcelable {
    public int type;
    public List list;

    public DeepScanItem(int type, List list) {
        this.type = type;
        this.list = list;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        // A null list is written as null and read back as null, so it keeps its meaning of
        // everything.
        out.writeList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeepScanItem> CREATOR = new Creator<DeepScanItem>() {
        @Override
        public DeepScanItem createFromParcel(Parcel in) {
            // The class loader of this class resolves the list's element types when reading.
            return new DeepScanItem(in.readInt(), in.readArrayList(DeepScanItem.class.getClassLoader()));
        }

        @Override
        public DeepScanItem[] newArray(int size) {
            return new DeepScanItem[size];
        }
    };
}
