/*
 * In-memory stand-in for ObjectBox's PropertyQuery (see io/objectbox/BoxStore.java): the values of one
 * property over the matches of a query (null values left out, as in ObjectBox by default).
 */
package io.objectbox.query;

import io.objectbox.Property;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class PropertyQuery {
    private final Query<?> query;
    private final Property<?> property;
    private boolean distinct;

    PropertyQuery(Query<?> query, Property<?> property) {
        this.query = query;
        this.property = property;
    }

    public PropertyQuery distinct() {
        distinct = true;
        return this;
    }

    private List<Object> values() {
        List<Object> values = query.values(property);
        return distinct ? new ArrayList<>(new LinkedHashSet<>(values)) : values;
    }

    /** Number of non-null values (distinct ones after distinct()). */
    public long count() {
        return values().size();
    }

    public long[] findLongs() {
        return values().stream().mapToLong(v -> ((Number) v).longValue()).toArray();
    }

    public int[] findInts() {
        return values().stream().mapToInt(v -> ((Number) v).intValue()).toArray();
    }
}
