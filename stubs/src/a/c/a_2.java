// Stand-in for the vendor's renamed copy of MessagePack-Java 0.6's MessagePack: hands on to
// org.msgpack.MessagePack (org.msgpack:msgpack:0.6.12); only the members the app calls.
package a.c;

import org.msgpack.MessagePack;

public class a_2 {
    private final MessagePack msgpack = new MessagePack();

    /** createBufferPacker() */
    public a.c.c.b a() {
        return new a.c.c.b(msgpack.createBufferPacker());
    }

    /** createBufferUnpacker(byte[]) */
    public a.c.f.e a(byte[] data) {
        return new a.c.f.e(msgpack.createBufferUnpacker(data));
    }
}
