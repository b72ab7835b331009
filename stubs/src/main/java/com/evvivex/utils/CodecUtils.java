// Stands in for the absent com.evvivex framework: MD5 digests as 32 lower-case hex characters, over Spring's DigestUtils.
package com.evvivex.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

public class CodecUtils {

    /** MD5 of the UTF-8 bytes of the text. */
    public static String md5(String text) {
        return DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8));
    }

    /** MD5 of everything left in the stream, which is then closed. */
    public static String md5(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return DigestUtils.md5DigestAsHex(stream);
        }
    }
}
