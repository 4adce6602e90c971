// Stand-in for pl.droidsonroids.gif.GifDrawable (android-gif-drawable): opened from a file path,
// getDuration() is the sum of the frame delays read from the GIF's graphic control extensions, in milliseconds.
package pl.droidsonroids.gif;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Unlike the library's class, this is not a Drawable and decodes no frames: it only scans the file
 * once for frame delays, so it can be neither shown nor animated.
 */
public class GifDrawable {
    private final int duration;

    public GifDrawable(String filePath) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)))) {
            byte[] header = new byte[6];
            in.readFully(header);
            String signature = new String(header, "US-ASCII");
            if (!signature.equals("GIF87a") && !signature.equals("GIF89a")) throw new IOException("not a GIF: " + filePath);
            skip(in, 4);
            int flags = in.readUnsignedByte();
            skip(in, 2);
            skipColorTable(in, flags);
            int total = 0;
            while (true) {
                int block = in.readUnsignedByte();
                if (block == 0x3B) break;
                if (block == 0x21) {
                    int label = in.readUnsignedByte();
                    if (label == 0xF9) {
                        int size = in.readUnsignedByte();
                        skip(in, 1);
                        total += (in.readUnsignedByte() | in.readUnsignedByte() << 8) * 10;
                        skip(in, size - 3);
                    }
                    skipSubBlocks(in);
                } else if (block == 0x2C) {
                    skip(in, 8);
                    skipColorTable(in, in.readUnsignedByte());
                    skip(in, 1);
                    skipSubBlocks(in);
                } else {
                    throw new IOException("bad GIF block " + block + ": " + filePath);
                }
            }
            duration = total;
        } catch (EOFException e) {
            throw new IOException("truncated GIF: " + filePath, e);
        }
    }

    private static void skipColorTable(DataInputStream in, int flags) throws IOException {
        if ((flags & 0x80) != 0) skip(in, 3 * (1 << ((flags & 7) + 1)));
    }

    private static void skip(DataInputStream in, int n) throws IOException {
        in.readFully(new byte[n]);
    }

    private static void skipSubBlocks(DataInputStream in) throws IOException {
        int size;
        while ((size = in.readUnsignedByte()) != 0) skip(in, size);
    }

    public int getDuration() {
        return duration;
    }
}
