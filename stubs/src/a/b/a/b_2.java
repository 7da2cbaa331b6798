// Stand-in for the vendor's renamed copy of Jackson's JsonFactory: hands on to
// com.fasterxml.jackson.core.JsonFactory (jackson-core); only the members the app's parsers call.
package a.b.a;

import com.fasterxml.jackson.core.JsonFactory;

import java.io.IOException;

public class b_2 {
    private final JsonFactory factory = new JsonFactory();

    /** createParser(byte[]) */
    public g a(byte[] data) throws IOException {
        return new g(factory.createParser(data));
    }
}
