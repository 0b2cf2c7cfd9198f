// Stand-in for Walle (com.meituan.android.walle, not served): reads the channel JSON that Walle writes into the APK signing block.
package com.meituan.android.walle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * This stub offers only getRaw, unlike Walle's ChannelReader, which also has get and getMap to
 * return the channel as a parsed ChannelInfo or as a map of its JSON values.
 */
public final class ChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_MIN_SIZE = 22;

    private ChannelReader() {
    }

    /** The raw channel JSON of the APK, or null when the file has no APK signing block or no Walle entry in it. */
    public static String getRaw(File apkFile) {
        if (apkFile == null || !apkFile.isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apkFile, "r")) {
            long length = file.length();
            if (length < EOCD_MIN_SIZE) {
                return null;
            }
            // End of central directory: its signature within the last 64 KB + 22 bytes.
            int tailSize = (int) Math.min(length, 0xffff + EOCD_MIN_SIZE);
            byte[] tail = new byte[tailSize];
            file.seek(length - tailSize);
            file.readFully(tail);
            ByteBuffer buffer = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
            int eocd = -1;
            for (int i = tailSize - EOCD_MIN_SIZE; i >= 0; i--) {
                if (buffer.getInt(i) == 0x06054b50) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            long centralDirOffset = buffer.getInt(eocd + 16) & 0xffffffffL;
            if (centralDirOffset < 32) {
                return null;
            }
            // The signing block ends right before the central directory: size (8), magic (16).
            byte[] footer = new byte[24];
            file.seek(centralDirOffset - 24);
            file.readFully(footer);
            ByteBuffer footerBuffer = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
            if (!"APK Sig Block 42".equals(new String(footer, 8, 16, StandardCharsets.US_ASCII))) {
                return null;
            }
            long blockSize = footerBuffer.getLong(0);
            long blockStart = centralDirOffset - blockSize - 8;
            if (blockSize < 24 || blockStart < 0 || blockSize > Integer.MAX_VALUE) {
                return null;
            }
            byte[] pairs = new byte[(int) (blockSize - 24)];
            file.seek(blockStart + 8);
            file.readFully(pairs);
            ByteBuffer pairBuffer = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
            while (pairBuffer.remaining() >= 12) {
                long pairLength = pairBuffer.getLong();
                if (pairLength < 4 || pairLength > pairBuffer.remaining()) {
                    return null;
                }
                int id = pairBuffer.getInt();
                int valueLength = (int) pairLength - 4;
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[valueLength];
                    pairBuffer.get(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                pairBuffer.position(pairBuffer.position() + valueLength);
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }
}
