package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The tokens of the FROB packets the till starts: numbered on from 1 while the program runs, so
 * that an answer can be matched to its packet.
 */
public final class PacketTokenGenerator {

    private static final AtomicLong LAST = new AtomicLong();

    private PacketTokenGenerator() {
    }

    public static String nextToken() {
        // incrementAndGet keeps tokens unique across threads. The first token is "1", and
        // numbering starts again with each run.
        return String.valueOf(LAST.incrementAndGet());
    }
}
