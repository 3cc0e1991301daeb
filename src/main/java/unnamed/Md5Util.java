/*
 * Returns the lowercase hex MD5 of a string's UTF-8 bytes, or the fixed text md5error if hashing
 * throws.
 */
package unnamed;

import java.security.MessageDigest;

class Md5Util {

    public static String md5(String str) {
        String result = null;

        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(str.getBytes("UTF-8"));

            byte[] digest = messagedigest.digest();
            StringBuffer buffer = new StringBuffer(64);

            for (int i = 0; i < digest.length; ++i) {
                int value = digest[i] & 255;

                // toHexString drops leading zeros, so a byte of 0x0a would give a single a. The
                // padding keeps every byte at two characters, 32 characters in all.
                if (value < 16) {
                    buffer.append("0");
                }

                buffer.append(Integer.toHexString(value));
            }

            result = buffer.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            result = "md5error";
        }

        return result;
    }
}
