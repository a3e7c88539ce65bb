/*
 * In-memory stand-in for ObjectBox's Query (see io/objectbox/BoxStore.java): runs its conditions over
 * the box's stored rows each time it is used, in id order unless the builder gave an order.
 */
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query<T> {
    private final Box<T> box;
    private final List<QueryBuilder.Condition> conditions;
    private final List<Object[]> orders;

    Query(Box<T> box, List<QueryBuilder.Condition> conditions, List<Object[]> orders) {
        this.box = box;
        this.conditions = conditions;
        this.orders = orders;
    }

    /** Ids and rows of the matches, in query order. Call under the store's lock. */
    private List<Map.Entry<Long, Map<Integer, Object>>> matches() {
        List<Map.Entry<Long, Map<Integer, Object>>> result = new ArrayList<>();
        for (Map.Entry<Long, Map<Integer, Object>> e : box.internalRows().entrySet()) {
            boolean ok = true;
            for (QueryBuilder.Condition c : conditions) {
                if (!c.test(e.getKey(), e.getValue())) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                result.add(e);
            }
        }
        Comparator<Map.Entry<Long, Map<Integer, Object>>> comparator = null;
        for (Object[] order : orders) {
            Property<?> p = (Property<?>) order[0];
            int flags = (Integer) order[1];
            Comparator<Map.Entry<Long, Map<Integer, Object>>> c = (a, b) ->
                    compare(QueryBuilder.value(p, a.getKey(), a.getValue()), QueryBuilder.value(p, b.getKey(), b.getValue()), flags);
            if ((flags & QueryBuilder.DESCENDING) != 0) {
                c = c.reversed();
            }
            comparator = comparator == null ? c : comparator.thenComparing(c);
        }
        if (comparator != null) {
            result.sort(comparator);
        }
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b, int flags) {
        if (a == null || b == null) {
            // nulls first (ascending), unless NULLS_LAST
            int r = a == null ? (b == null ? 0 : -1) : 1;
            return (flags & QueryBuilder.NULLS_LAST) != 0 ? -r : r;
        }
        if (a instanceof String && (flags & QueryBuilder.CASE_SENSITIVE) == 0) {
            return ((String) a).compareToIgnoreCase((String) b);
        }
        if (a instanceof Number && b instanceof Number && !(a instanceof Float || a instanceof Double)) {
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    public List<T> find() {
        return find(0, 0);
    }

    /** limit 0 means no limit. */
    public List<T> find(long offset, long limit) {
        // Unlike ObjectBox, queries here still run after the store is closed, over the rows kept
        // in memory.
        synchronized (box.getStore()) {
            List<T> list = new ArrayList<>();
            List<Map.Entry<Long, Map<Integer, Object>>> matches = matches();
            for (int i = (int) Math.min(offset, matches.size()); i < matches.size(); i++) {
                if (limit > 0 && list.size() >= limit) {
                    break;
                }
                Map.Entry<Long, Map<Integer, Object>> e = matches.get(i);
                list.add(box.read(e.getKey(), e.getValue()));
            }
            return list;
        }
    }

    public T findFirst() {
        List<T> list = find(0, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    public long count() {
        synchronized (box.getStore()) {
            return matches().size();
        }
    }

    /** Removes the matches; returns how many were removed. */
    public long remove() {
        synchronized (box.getStore()) {
            List<Map.Entry<Long, Map<Integer, Object>>> matches = matches();
            for (Map.Entry<Long, Map<Integer, Object>> e : matches) {
                box.internalRows().remove(e.getKey());
            }
            return matches.size();
        }
    }

    public PropertyQuery property(Property<T> property) {
        return new PropertyQuery(this, property);
    }

    /** Values of one property of the matches, nulls left out; used by PropertyQuery. */
    List<Object> values(Property<?> property) {
        synchronized (box.getStore()) {
            List<Object> values = new ArrayList<>();
            for (Map.Entry<Long, Map<Integer, Object>> e : matches()) {
                Object v = QueryBuilder.value(property, e.getKey(), e.getValue());
                if (v != null) {
                    values.add(v);
                }
            }
            return values;
        }
    }
}
