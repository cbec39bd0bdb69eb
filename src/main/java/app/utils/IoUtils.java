package app.utils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * File helpers.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /** Overwrites the whole content of the open file with zeros and forces it to the disk. */
    public static void overwrite(FileChannel channel) throws IOException {
        long size = channel.size();
        ByteBuffer zeros = ByteBuffer.allocate(4096);
        channel.position(0);
        for (long written = 0; written < size; ) {
            // The last block is cut to the bytes left, so a 10000-byte file gets 4096, 4096 and
            // 1808 zeros and does not grow.
            zeros.clear().limit((int) Math.min(zeros.capacity(), size - written));
            written += channel.write(zeros);
        }
        channel.force(true);
    }
}
