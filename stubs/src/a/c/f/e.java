// Stand-in for the vendor's renamed copy of MessagePack-Java 0.6's BufferUnpacker: hands on to
// org.msgpack.unpacker.BufferUnpacker (org.msgpack:msgpack:0.6.12); only the members the app calls.
package a.c.f;

import org.msgpack.unpacker.BufferUnpacker;

import java.io.IOException;

public class e {
    private final BufferUnpacker unpacker;

    public e(BufferUnpacker unpacker) {
        this.unpacker = unpacker;
    }

    /** readArrayEnd(): skips the elements of the array not read */
    public void a() throws IOException {
        unpacker.readArrayEnd();
    }

    /** readInt() */
    public int c() throws IOException {
        return unpacker.readInt();
    }

    /** readLong() */
    public long d() throws IOException {
        return unpacker.readLong();
    }

    /** readString() */
    public String e() throws IOException {
        return unpacker.readString();
    }

    /** readArrayBegin(): the element count */
    public int f() throws IOException {
        return unpacker.readArrayBegin();
    }
}
