/*
 * Tees an input stream into an output stream: each byte the reader consumes is also written out,
 * in the same order, so the output ends up holding exactly what was read.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads from a stream and writes every byte read into a second stream; closing closes both.
 */
final class CopyingStream extends InputStream {
    private final InputStream in;
    private final OutputStream out;

    CopyingStream(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    public final int read() throws IOException {
        int b = in.read();
        if (b >= 0) {
            out.write(b);
        }
        return b;
    }

    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int n = in.read(buffer, offset, length);
        // Only the n bytes actually read are copied; at end of stream n is -1 and nothing is
        // written.
        if (n > 0) {
            out.write(buffer, offset, n);
        }
        return n;
    }

    public final void close() throws IOException {
        try {
            in.close();
        } finally {
            out.close();
        }
    }
}
