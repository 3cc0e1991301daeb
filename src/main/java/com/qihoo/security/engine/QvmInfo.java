/*
 * Plain holder of the QVM features. FileInfo parcels its three fields in declaration order.
 */
package com.qihoo.security.engine;

/** Features the QVM engines extract from a file and send with a cloud query. */
public class QvmInfo {
    public int boleVersion;
    public String bole;
    /** JSON object text of extra query fields, e.g. {"mfs":"<sha1 of MANIFEST.MF>"}. */
    public String extension;
}
