/*
 * Buffers primitive values and byte arrays through a caller-owned ByteBuffer on top of a
 * ByteChannel, in big-endian order via ByteUtil. Writes fill the buffer in put mode and push it to
 * the channel through flush when it is full, so callers must call flush once at the end or the
 * tail stays in the buffer. Reads keep the buffer in get mode and refill it with read2Buf whenever
 * it runs out, so one buffer should not serve reading and writing at the same time.
 */
package com.hh.frame.common.util;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

public class ByteChannelUtil {

    /**
     * Does nothing on an empty buffer; otherwise the buffer ends back in put mode with its whole
     * capacity free.
     */
    public static void flush(ByteChannel channel, ByteBuffer buf) throws IOException {
        if (buf.position() > 0) {
            buf.flip();//读
            channel.write(buf);
            buf.clear();//再重置
        }
    }

    /**
     * Flushes first only when the buffer is full, so the byte always has room and the buffer stays
     * in put mode.
     */
    public static void write(ByteChannel channel, ByteBuffer buf, byte v) throws IOException {
        if (buf.remaining() == 0) {
            flush(channel, buf);
        }
        buf.put(v);
    }

    public static void write(ByteChannel channel, ByteBuffer buf, int v) throws IOException {
        byte[] bytes = ByteUtil.toBytes(v);
        write(channel, buf, bytes);
    }

    public static void write(ByteChannel channel, ByteBuffer buf, long v) throws IOException {
        byte[] bytes = ByteUtil.toBytes(v);
        write(channel, buf, bytes);
    }

    public static void write(ByteChannel channel, ByteBuffer buf, short v) throws IOException {
        byte[] bytes = ByteUtil.toBytes(v);
        write(channel, buf, bytes);
    }


    /**
     * Copies in pieces no larger than the free space: e.g. 10 bytes with 4 free puts 4, flushes,
     * then puts the other 6 if the capacity holds them. An empty array writes nothing.
     */
    public static void write(ByteChannel channel, ByteBuffer buf, byte[] bytes) throws IOException {
        int writeLen = 0;
        //判断缓存是否足够
        while (writeLen < bytes.length) {
            int leftLen = bytes.length - writeLen;
            int bufRemain = buf.remaining();
            if (leftLen > bufRemain) {
                if (bufRemain > 0) {
                    buf.put(bytes, writeLen, bufRemain);
                    writeLen += bufRemain;
                }
                flush(channel, buf);
            } else {
                buf.put(bytes, writeLen, leftLen);
                writeLen += leftLen;
            }
        }
    }

    /**
     * Refills when the buffer is drained or still in its freshly allocated state; if the channel
     * then yields no bytes, get throws BufferUnderflowException.
     */
    public static Byte readByte(ByteChannel channel, ByteBuffer buf) throws IOException {
        if (!buf.hasRemaining() || (buf.position() == 0 && buf.capacity() == buf.limit())) {//初始状态，缓冲区尚未读入数据
            read2Buf(channel, buf);
        }
        return buf.get();
    }


    public static byte[] readBytes(ByteChannel channel, ByteBuffer buf, int len) throws IOException {
        byte[] bytes = new byte[len];
        int readBytes = 0;
        //经典错误，limit会减0，并不是缓冲区有剩余
        if (buf.position() == 0 && buf.capacity() == buf.limit()) {//初始状态，缓冲区尚未读入数据
            read2Buf(channel, buf);
        }
        // A drained buffer is refilled up front, and the loop below refills again each time the
        // buffer runs out before len bytes are copied.
        if (buf.position() == buf.limit()) {
            read2Buf(channel, buf);
        }
        while (readBytes < len) {
            int leftBytes = len - readBytes;
            int leftBuf = buf.limit() - buf.position();
            // Takes what the buffer holds and refills: e.g. len 4 with 1 byte left copies 1, reads
            // again, then copies 3. End of stream midway throws EOFException.
            if (leftBuf < leftBytes) {

                buf.get(bytes, readBytes, leftBuf);
                readBytes += leftBuf;
                if (read2Buf(channel, buf) < 0) {//数据不足len个字节时通道已结束
                    throw new EOFException();
                }
            } else {
                buf.get(bytes, readBytes, leftBytes);
                readBytes += leftBytes;
            }
        }
        return bytes;
    }

    /**
     * Returns the channel's count, -1 at end of stream; any unread bytes are discarded and the
     * buffer ends in get mode holding just the new bytes.
     */
    public static int read2Buf(ByteChannel channel, ByteBuffer buf) throws IOException {
        buf.clear();
        int c = channel.read(buf);
        buf.flip();
        return c;
    }

    public static long readLong(ByteChannel channel, ByteBuffer buf) throws IOException {
        // The high int is read first because Java evaluates the left operand first; masking the
        // low int with 0xffffffffL stops sign extension, so a low half of -1 adds 4294967295
        // instead of subtracting 1.
        return ((long) readInt(channel, buf) << 32) + (readInt(channel, buf) & 0xffffffffL);
    }

    public static int readInt(ByteChannel channel, ByteBuffer buf) throws IOException {
        byte[] bytes = readBytes(channel, buf, 4);
        return ByteUtil.toInt(bytes);
    }

    public static short readShort(ByteChannel channel, ByteBuffer buf) throws IOException {
        byte[] bytes = readBytes(channel, buf, 2);
        return ByteUtil.toShort(bytes);
    }

    /**
     * Copies up to len bytes from src to des, writing whole buffers and trimming the last one; if
     * the first read already covers len, only its first len bytes are written.
     */
    public static void copy(ByteChannel src, ByteChannel des,
            ByteBuffer buf, long len) throws IOException {
        long total = read2Buf(src, buf);
        int left = 0;
        if (total < len) {
            int r;
            while (true) {
                //read2Buf 已切换为读模式
                des.write(buf);
                r = read2Buf(src, buf);
                if (r < 0 || total + r >= len) {
                    break;
                }
                total += r;
            }
            // left is what remains after the chunks already written: len 10 with 4-byte reads
            // writes 4 and 4, then limits the third read to 2 bytes.
            left = (int) (len - total);
            if (left > 0 && r > 0) {
                buf.limit(left);
                des.write(buf);
            }
        } else {
            buf.flip();//读模式
            // A negative len is clamped to zero, so nothing is written.
            buf.limit((int) Math.max(len, 0));
            des.write(buf);
        }
    }
}
