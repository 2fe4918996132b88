package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The text encodings of devices and links: UTF-8, the Polish Windows code page and plain ASCII.
 */
public enum TextEncoding {

    UTF8(StandardCharsets.UTF_8),
    /**
     * The charset is looked up when the enum loads, so a JVM without windows-1250 fails there, not
     * at first use.
     */
    WINDOWS(Charset.forName("windows-1250")),
    ASCII(StandardCharsets.US_ASCII);

    final Charset charset;

    TextEncoding(Charset charset) {
        this.charset = charset;
    }

    public Charset getCharset() {
        return charset;
    }
}
