// Stand-in for the vendor's renamed copy of MessagePack-Java 0.6's BufferPacker: hands on to
// org.msgpack.packer.BufferPacker (org.msgpack:msgpack:0.6.12); only the members the app calls.
package a.c.c;

import org.msgpack.packer.BufferPacker;

import java.io.IOException;

public class b {
    private final BufferPacker packer;

    public b(BufferPacker packer) {
        this.packer = packer;
    }

    /** write(Object) */
    public void a(Object value) throws IOException {
        packer.write(value);
    }

    /** toByteArray() */
    public byte[] c() {
        return packer.toByteArray();
    }
}
