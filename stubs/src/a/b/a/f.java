// Stand-in for the vendor's renamed copy of Jackson's JsonParseException (an IOException, as in
// jackson-core 2.x). jackson-core's own parse errors reach the callers' IOException branch.
package a.b.a;

import java.io.IOException;

public class f extends IOException {
}
