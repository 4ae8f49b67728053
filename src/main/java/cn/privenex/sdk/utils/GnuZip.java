/*
 * Compresses the given bytes with gzip once, in the constructor. toByteArray then returns that
 * stored result as often as it is asked.
 */
package cn.privenex.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GnuZip {

    /**
     * Gzip-compressed copy of the given bytes.
     */
    public static class GzipByteBundle {
        private final byte[] data;

        public GzipByteBundle(byte[] source) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(source);
            // close finishes the gzip stream and writes its trailer; reading out before this would
            // give incomplete data.
            gzip.close();
            data = out.toByteArray();
        }

        public byte[] toByteArray() {
            // Returns the same array each time, so changes to it change the bundle.
            return data;
        }
    }
}
