/*
 * Holds where to read classes.dex. openClassesDex fills only filePath and leaves the memory fields
 * at 0.
 */
package com.qihoo.security.engine;

/** Where an APK's classes.dex can be read: a file path, or native memory (pointer and size). */
public class ClassesDexInfo {
    public String filePath;
    public long memoryPtr;
    public int memorySize;
}
