/*
 * Part of the NetQuery stand-in (the cloud query client): one file to ask about; the answer is
 * written into fileInfo.
 */
package com.qihoo.security.engine.cloudscan;

import com.qihoo.security.engine.FileInfo;

public class QueryItem {
    public final FileInfo fileInfo;
    public final int type;
    public final long flags;

    public QueryItem(FileInfo fileInfo, int type, long flags) {
        this.fileInfo = fileInfo;
        this.type = type;
        this.flags = flags;
    }
}
