/*
 * Engine result codes as ints. The codes with the top bit set are negative, so FAILED() is a sign
 * test, and S_FALSE (1) still counts as success.
 */
package com.qihoo.security.engine.consts;

/** COM-style result codes of the engines: negative values are failures. */
public final class HRESULT {
    public static final int S_OK = 0;
    public static final int S_FALSE = 1;
    public static final int E_NOTIMPL = 0x80004001;
    public static final int E_ABORT = 0x80004004;
    public static final int E_FAIL = 0x80004005;
    public static final int E_INVALIDARG = 0x80070057;
    public static final int E_UNEXPECTED = 0x8000FFFF;

    private HRESULT() {
    }

    public static boolean SUCCEEDED(int hr) {
        return hr >= 0;
    }

    public static boolean FAILED(int hr) {
        return hr < 0;
    }
}
