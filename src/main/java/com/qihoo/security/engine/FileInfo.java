/*
 * Carries a file through the scan. The constructors set the path and type plus either a starting
 * level, QVM features or the APK, and the engines fill in the verdict fields. read() and write()
 * move it through a Parcel as a presence flag followed by the fields in one fixed order, with the
 * APK nested behind its own flag.
 */
package com.qihoo.security.engine;

import android.os.Parcel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.ExtIniInfo;

/** A file to scan and the verdict the engines give it. fileType: 1 APK, 2 other file. */
public class FileInfo {
    public String filePath;
    public int fileType;
    /** Engine level: -1 unknown, 10 safe, 30-49 suspicious, 50-59 caution, 60-69 danger, 70-79 virus. */
    public int level = -1;
    public int exLevel;
    public String trojanName;
    public boolean shouldUpload;
    public ApkInfo apkInfo;
    public QvmInfo qvmInfo = new QvmInfo();
    public ExtIniInfo extIniInfo;

    public FileInfo(String filePath, int fileType, int level) throws IOException {
        // Only this constructor checks the path: a missing file or a folder throws
        // FileNotFoundException.
        if (!new File(filePath).isFile()) {
            throw new FileNotFoundException(filePath);
        }
        this.filePath = filePath;
        this.fileType = fileType;
        this.level = level;
    }

    public FileInfo(String filePath, int fileType, QvmInfo qvmInfo) {
        this.filePath = filePath;
        this.fileType = fileType;
        // May replace the default with null; write() then sends empty QVM fields.
        this.qvmInfo = qvmInfo;
    }

    public FileInfo(ApkInfo apkInfo) {
        this.filePath = apkInfo.filePath;
        // Type 1 (APK). level stays -1 until an engine sets it.
        this.fileType = 1;
        this.apkInfo = apkInfo;
    }

    /**
     * Reads the fields in write()'s order. qvmInfo is the fresh default instance, filled in place.
     * extIniInfo is not carried and stays null.
     */
    FileInfo(Parcel in) {
        filePath = in.readString();
        fileType = in.readInt();
        level = in.readInt();
        exLevel = in.readInt();
        trojanName = in.readString();
        shouldUpload = in.readInt() != 0;
        qvmInfo.boleVersion = in.readInt();
        qvmInfo.bole = in.readString();
        qvmInfo.extension = in.readString();
        if (in.readInt() != 0) {
            apkInfo = new ApkInfo(in);
        }
    }

    public static FileInfo read(Parcel in) {
        return in.readInt() != 0 ? new FileInfo(in) : null;
    }

    public static void write(FileInfo f, Parcel out) {
        // The leading flag lets a null FileInfo cross the Parcel; read() returns null when it
        // reads 0.
        out.writeInt(f != null ? 1 : 0);
        if (f == null) {
            return;
        }
        out.writeString(f.filePath);
        out.writeInt(f.fileType);
        out.writeInt(f.level);
        out.writeInt(f.exLevel);
        out.writeString(f.trojanName);
        out.writeInt(f.shouldUpload ? 1 : 0);
        QvmInfo q = f.qvmInfo != null ? f.qvmInfo : new QvmInfo();
        out.writeInt(q.boleVersion);
        out.writeString(q.bole);
        out.writeString(q.extension);
        out.writeInt(f.apkInfo != null ? 1 : 0);
        if (f.apkInfo != null) {
            f.apkInfo.write(out);
        }
    }
}
