/*
 * Result record that clients receive. It wraps the FileInfo together with the step reached, the
 * risk class and a rule id. Its Parcel layout is the FileInfo (with its own presence flag)
 * followed by three ints. readFromParcel() overwrites every field in that order, so an instance
 * can be refilled.
 */
package com.qihoo.security.services;

import android.os.Parcel;
import android.os.Parcelable;

import com.qihoo.security.engine.FileInfo;

import unnamed.ScanRequest;

/**
 * One file's scan result. state: 0 new, 127 finished, otherwise the step the engines reached.
 * riskClass: 1 undecided, 0 clean, 100 caution, 700 danger, 800 virus.
 */
public class ScanResult implements Parcelable {
    public FileInfo fileInfo;
    public int state;
    /**
     * Stays undecided until an engine decides.
     */
    public int riskClass = 1;
    public int ruleid;

    public ScanResult(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public ScanResult(ScanRequest request) {
        // Shares the request's FileInfo object rather than copying it.
        this(request.fileInfo);
    }

    ScanResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        fileInfo = FileInfo.read(in);
        state = in.readInt();
        riskClass = in.readInt();
        ruleid = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        FileInfo.write(fileInfo, out);
        out.writeInt(state);
        out.writeInt(riskClass);
        out.writeInt(ruleid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Adds the trojan name only when an engine has set one.
        return fileInfo.filePath + " level=" + fileInfo.level + " risk=" + riskClass + " state=" + state
                + (fileInfo.trojanName != null ? " " + fileInfo.trojanName : "");
    }

    public static final Creator<ScanResult> CREATOR = new Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel in) {
            return new ScanResult(in);
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };
}
