// Stand-in for the vendor's renamed copy of Jackson's JsonToken: the same constants as
// com.fasterxml.jackson.core.JsonToken, which g.a() maps by name.
package a.b.a;

public enum k {
    NOT_AVAILABLE, START_OBJECT, END_OBJECT, START_ARRAY, END_ARRAY, FIELD_NAME, VALUE_EMBEDDED_OBJECT,
    VALUE_STRING, VALUE_NUMBER_INT, VALUE_NUMBER_FLOAT, VALUE_TRUE, VALUE_FALSE, VALUE_NULL
}
