/*
 * Read-only key/value pair whose equals and hashCode follow the Map.Entry contract, so it compares
 * equal to any entry with an equal key and value; setValue always throws
 * UnsupportedOperationException.
 */
package com.aliyun.ams.util;

import java.io.Serializable;
import java.util.Map;

public class ImmutableEntry implements Serializable, Map.Entry {
    private final Object key;
    private final Object value;

    public ImmutableEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Map.Entry)) {
            return false;
        }
        Map.Entry<?, ?> other = (Map.Entry) object;
        // Null keys and values match only null on the other side.
        if (key == null ? other.getKey() != null : !key.equals(other.getKey())) {
            return false;
        }
        if (value == null ? other.getValue() != null : !value.equals(other.getValue())) {
            return false;
        }
        return true;
    }

    public Object getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public int hashCode() {
        // Key and value hashes are XORed, with null counting as 0; key "a" and value null give 97.
        return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
    }

    public Object setValue(Object object) {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        return key + "=" + value;
    }
}
