// Stand-in for the vendor's renamed copy of Jackson's JsonParser: hands on to
// com.fasterxml.jackson.core.JsonParser (jackson-core); only the members the app's parsers call.
package a.b.a;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class g {
    private final JsonParser parser;

    g(JsonParser parser) {
        this.parser = parser;
    }

    /** nextToken(); null at the end of the input */
    public k a() throws IOException {
        JsonToken token = parser.nextToken();
        return token == null ? null : k.valueOf(token.name());
    }

    /** skipChildren() */
    public g b() throws IOException {
        parser.skipChildren();
        return this;
    }

    /** getCurrentName() */
    public String c() throws IOException {
        return parser.currentName();
    }

    /** getText() */
    public String e() throws IOException {
        return parser.getText();
    }
}
