// Stand-in for the app's cloud service: the wire codecs it speaks (JSON with jackson-core, MessagePack 0.6
// value sequences, form bodies, Base64 paths).
package com.nornevik.tv.standin;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import org.msgpack.MessagePack;
import org.msgpack.packer.BufferPacker;
import org.msgpack.type.Value;
import org.msgpack.unpacker.BufferUnpacker;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Codec {

    private static final JsonFactory JSON = new JsonFactory();
    private static final MessagePack MSGPACK = new MessagePack();

    private Codec() {
    }

    /** Builds an ordered map from key, value pairs. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Parses JSON text into maps, lists, strings, longs, doubles, booleans and nulls. */
    static Object readJson(String text) throws IOException {
        JsonParser p = JSON.createParser(text);
        p.nextToken();
        return readJson(p);
    }

    private static Object readJson(JsonParser p) throws IOException {
        JsonToken t = p.currentToken();
        if (t == JsonToken.START_OBJECT) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            while (p.nextToken() == JsonToken.FIELD_NAME) {
                String key = p.currentName();
                p.nextToken();
                m.put(key, readJson(p));
            }
            return m;
        } else if (t == JsonToken.START_ARRAY) {
            List<Object> l = new ArrayList<Object>();
            while (p.nextToken() != JsonToken.END_ARRAY) {
                l.add(readJson(p));
            }
            return l;
        } else if (t == JsonToken.VALUE_NUMBER_INT) {
            return p.getLongValue();
        } else if (t == JsonToken.VALUE_NUMBER_FLOAT) {
            return p.getDoubleValue();
        } else if (t == JsonToken.VALUE_TRUE || t == JsonToken.VALUE_FALSE) {
            return p.getBooleanValue();
        } else if (t == JsonToken.VALUE_NULL || t == null) {
            return null;
        }
        return p.getText();
    }

    static byte[] writeJson(Object value) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsonGenerator g = JSON.createGenerator(out);
        writeJson(g, value);
        g.close();
        return out.toByteArray();
    }

    private static void writeJson(JsonGenerator g, Object v) throws IOException {
        if (v instanceof Map) {
            g.writeStartObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                g.writeFieldName((String) e.getKey());
                writeJson(g, e.getValue());
            }
            g.writeEndObject();
        } else if (v instanceof List) {
            g.writeStartArray();
            for (Object o : (List<?>) v) {
                writeJson(g, o);
            }
            g.writeEndArray();
        } else if (v instanceof Number) {
            g.writeNumber(((Number) v).longValue());
        } else if (v instanceof Boolean) {
            g.writeBoolean((Boolean) v);
        } else if (v == null) {
            g.writeNull();
        } else {
            g.writeString(v.toString());
        }
    }

    /** Reads the top-level values of a MessagePack body until its end. */
    static List<Value> readPack(byte[] body) throws IOException {
        BufferUnpacker u = MSGPACK.createBufferUnpacker(body);
        List<Value> values = new ArrayList<Value>();
        try {
            while (true) {
                values.add(u.readValue());
            }
        } catch (EOFException end) {
            return values;
        }
    }

    /** Writes the values one after another; lists become arrays, strings old-spec raw, numbers ints. */
    static byte[] writePack(Object... values) throws IOException {
        BufferPacker p = MSGPACK.createBufferPacker();
        for (Object v : values) {
            pack(p, v);
        }
        return p.toByteArray();
    }

    private static void pack(BufferPacker p, Object v) throws IOException {
        if (v instanceof List) {
            List<?> l = (List<?>) v;
            p.writeArrayBegin(l.size());
            for (Object o : l) {
                pack(p, o);
            }
            p.writeArrayEnd();
        } else if (v instanceof Number) {
            p.write(((Number) v).longValue());
        } else {
            p.write(String.valueOf(v));
        }
    }

    /** Splits a query or form string; a value that is not valid percent-encoding is kept as it is. */
    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (s == null) {
            return m;
        }
        for (String part : s.split("&")) {
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (IllegalArgumentException | IOException raw) {
                // the app appends some values unencoded
            }
            m.put(key, value);
        }
        return m;
    }

    static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** Decodes a Base64 path, which may carry line breaks and trailing whitespace. */
    static String unb64(String s) {
        return new String(Base64.getMimeDecoder().decode(s.replaceAll("\\s", "")), StandardCharsets.UTF_8);
    }
}
