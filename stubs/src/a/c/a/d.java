// Stand-in for the vendor's renamed copy of MessagePack-Java 0.6's @org.msgpack.annotation.Message.
// msgpack 0.6.12 (reflection templates, as on Android) packs the marked class by its public fields
// in order without it, so the mark carries nothing here.
package a.c.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface d {
}
