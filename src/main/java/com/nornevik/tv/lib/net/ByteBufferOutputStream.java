/*
 * Acts as a growable OutputStream backed by a direct ByteBuffer. Writes append at the buffer's
 * position, and when a write would pass the capacity the contents are copied into a larger buffer
 * rounded to the growth step. Callers then flip the buffer to read the written bytes and clear it
 * to reuse the storage.
 */
package com.nornevik.tv.lib.net;

import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferOutputStream extends OutputStream
{

    private static final int INITIAL_CAPACITY     = 128 * 1024;
    private static final int CAPACITY_GROWTH_STEP = 64 * 1024;

    private final int        initialCapacity;
    private final int        growthStep;

    private ByteBuffer       buffer;

    public ByteBufferOutputStream()
    {
        this(INITIAL_CAPACITY, CAPACITY_GROWTH_STEP);
    }

    public ByteBufferOutputStream(int initialCapacity, int growthStep)
    {
        this.initialCapacity = initialCapacity;
        this.growthStep = growthStep;
        buffer = ByteBuffer.allocateDirect(this.initialCapacity);
        buffer.clear();
    }

    public ByteBuffer getBuffer()
    {
        return buffer;
    }

    public synchronized void ensureCapacity(int requestedCapacity)
    {
        if (requestedCapacity > buffer.capacity())
        {
            ByteBuffer oldBuffer = buffer;
            int position = buffer.position();
            // Rounds up to the next multiple strictly above the request, e.g. request 131073 with
            // step 65536 gives (2 + 1) * 65536 = 196608.
            buffer = ByteBuffer.allocateDirect((requestedCapacity / growthStep + 1) * growthStep);
            // Clearing the old buffer sets its position to 0 and its limit to capacity, so put
            // copies every old byte; the saved position is then restored so writing continues at
            // the same place.
            oldBuffer.clear();
            buffer.clear();
            buffer.put(oldBuffer);
            buffer.position(position);
        }
    }

    public synchronized void writeString(String str)
    {
        try {
            write(str.getBytes("UTF-8"));
        } catch (Throwable e) {
            // getBytes declares a checked exception; sneakyThrow rethrows it unchanged without
            // wrapping it.
            throw sneakyThrow(e);
        }
    }

    public Buffer flipBuffer()
    {
        return buffer.flip();
    }

    public Buffer clearBuffer()
    {
        return buffer.clear();
    }

    public int remaining()
    {
        return buffer.remaining();
    }

    public synchronized void writeNewLine()
    {
        // Writes a CR LF pair.
        write(0x0D);
        write(0x0A);
    }

    @Override
    public synchronized void write(int oneByte)
    {
        if (buffer.position() + 1 > buffer.capacity())
        {
            ensureCapacity(buffer.capacity() + 1);
        }
        buffer.put((byte) oneByte);
    }

    @Override
    public synchronized void write(byte[] buffer)
    {
        write(buffer, 0, buffer.length);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int count)
    {
        if (this.buffer.position() + count > this.buffer.capacity())
        {
            ensureCapacity(this.buffer.capacity() + count);
        }
        this.buffer.put(buffer, offset, count);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
    {
        throw (T)t;
    }

}
