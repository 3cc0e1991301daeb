/*
 * Progress event for clients: a percentage and an optional result. It is parceled as the percent,
 * then a presence flag, then the result in ScanResult's own layout.
 */
package com.qihoo.security.services;

import android.os.Parcel;
import android.os.Parcelable;

/** A result the scan has just reached and how far the scan is, in percent. */
public class ScanProgress implements Parcelable {
    public ScanResult result;
    public int percent;

    public ScanProgress(ScanResult result, int percent) {
        this.result = result;
        this.percent = percent;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(percent);
        // The flag lets a null result cross the Parcel; it is read back as null.
        out.writeInt(result != null ? 1 : 0);
        if (result != null) {
            result.writeToParcel(out, flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScanProgress> CREATOR = new Creator<ScanProgress>() {
        @Override
        public ScanProgress createFromParcel(Parcel in) {
            // Read into a local first. Arguments are evaluated left to right, so reading it inside
            // the call would take it after the result, out of write order.
            int percent = in.readInt();
            return new ScanProgress(in.readInt() != 0 ? ScanResult.CREATOR.createFromParcel(in) : null, percent);
        }

        @Override
        public ScanProgress[] newArray(int size) {
            return new ScanProgress[size];
        }
    };
}
