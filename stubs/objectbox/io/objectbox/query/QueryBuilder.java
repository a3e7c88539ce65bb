/*
 * In-memory stand-in for ObjectBox's QueryBuilder (see io/objectbox/BoxStore.java). Conditions are
 * AND-ed unless or()/and() stands between two of them; such an operator joins the last condition and
 * the next one into one, left to right, as in ObjectBox. Strings compare case-insensitively unless
 * StringOrder.CASE_SENSITIVE is given, as in ObjectBox 2.x.
 */
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class QueryBuilder<T> {
    public static final int DESCENDING = 1;
    public static final int CASE_SENSITIVE = 2;
    public static final int UNSIGNED = 4;
    public static final int NULLS_LAST = 8;
    public static final int NULLS_ZERO = 16;

    public enum StringOrder {
        CASE_INSENSITIVE,
        CASE_SENSITIVE
    }

    /** One condition on a stored row (property id -> value) with the given id. */
    interface Condition {
        boolean test(long id, Map<Integer, Object> row);
    }

    private final Box<T> box;
    private final List<Condition> conditions = new ArrayList<>();
    private final List<Object[]> orders = new ArrayList<>();
    private Boolean pendingOr;

    public QueryBuilder(Box<T> box, EntityInfo<T> info) {
        this.box = box;
    }

    /**
     * Unlike ObjectBox, whose build() closes the builder so that any later call on it throws
     * IllegalStateException, this stub stays open after building: it hands the Query copies of the
     * condition and order lists. The same builder can therefore be extended and built again.
     */
    public Query<T> build() {
        if (pendingOr != null) {
            throw new IllegalStateException("Incomplete logic condition. Use or()/and() between two conditions only.");
        }
        return new Query<>(box, new ArrayList<>(conditions), new ArrayList<>(orders));
    }

    public QueryBuilder<T> and() {
        return operator(false);
    }

    public QueryBuilder<T> or() {
        return operator(true);
    }

    private QueryBuilder<T> operator(boolean or) {
        if (conditions.isEmpty()) {
            throw new IllegalStateException("No previous condition. Use operators like and() and or() only between two conditions.");
        }
        if (pendingOr != null) {
            throw new IllegalStateException("Another operator is pending. Use operators like and() and or() only between two conditions.");
        }
        pendingOr = or;
        return this;
    }

    private QueryBuilder<T> add(Condition c) {
        if (pendingOr != null) {
            Condition last = conditions.remove(conditions.size() - 1);
            boolean or = pendingOr;
            pendingOr = null;
            conditions.add(or ? (id, row) -> last.test(id, row) || c.test(id, row)
                    : (id, row) -> last.test(id, row) && c.test(id, row));
        } else {
            conditions.add(c);
        }
        return this;
    }

    static Object value(Property<?> p, long id, Map<Integer, Object> row) {
        return p.isId ? (Object) id : row.get(p.id);
    }

    private QueryBuilder<T> number(Property<T> p, java.util.function.LongPredicate test) {
        return add((id, row) -> {
            Object v = value(p, id, row);
            return v instanceof Number && test.test(((Number) v).longValue());
        });
    }

    private QueryBuilder<T> string(Property<T> p, java.util.function.Predicate<String> test) {
        return add((id, row) -> {
            Object v = value(p, id, row);
            return v instanceof String && test.test((String) v);
        });
    }

    private static boolean same(String a, String b, StringOrder order) {
        return order == StringOrder.CASE_SENSITIVE ? a.equals(b) : a.equalsIgnoreCase(b);
    }

    public QueryBuilder<T> order(Property<T> property) {
        return order(property, 0);
    }

    public QueryBuilder<T> orderDesc(Property<T> property) {
        return order(property, DESCENDING);
    }

    public QueryBuilder<T> order(Property<T> property, int flags) {
        if (pendingOr != null) {
            throw new IllegalStateException("An operator is pending. Use operators like and() and or() only between two conditions.");
        }
        orders.add(new Object[]{property, flags});
        return this;
    }

    public QueryBuilder<T> isNull(Property<T> property) {
        return add((id, row) -> value(property, id, row) == null);
    }

    public QueryBuilder<T> notNull(Property<T> property) {
        return add((id, row) -> value(property, id, row) != null);
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        return number(property, v -> v == value);
    }

    public QueryBuilder<T> notEqual(Property<T> property, long value) {
        return number(property, v -> v != value);
    }

    public QueryBuilder<T> equal(Property<T> property, boolean value) {
        return equal(property, value ? 1 : 0);
    }

    public QueryBuilder<T> notEqual(Property<T> property, boolean value) {
        return notEqual(property, value ? 1 : 0);
    }

    public QueryBuilder<T> less(Property<T> property, long value) {
        return number(property, v -> v < value);
    }

    public QueryBuilder<T> greater(Property<T> property, long value) {
        return number(property, v -> v > value);
    }

    public QueryBuilder<T> between(Property<T> property, long value1, long value2) {
        return number(property, v -> v >= value1 && v <= value2);
    }

    public QueryBuilder<T> in(Property<T> property, long[] values) {
        return number(property, v -> Arrays.stream(values).anyMatch(x -> x == v));
    }

    public QueryBuilder<T> notIn(Property<T> property, long[] values) {
        return number(property, v -> Arrays.stream(values).noneMatch(x -> x == v));
    }

    public QueryBuilder<T> in(Property<T> property, int[] values) {
        return number(property, v -> Arrays.stream(values).anyMatch(x -> x == v));
    }

    public QueryBuilder<T> notIn(Property<T> property, int[] values) {
        return number(property, v -> Arrays.stream(values).noneMatch(x -> x == v));
    }

    public QueryBuilder<T> equal(Property<T> property, String value) {
        return equal(property, value, StringOrder.CASE_INSENSITIVE);
    }

    public QueryBuilder<T> equal(Property<T> property, String value, StringOrder order) {
        return string(property, v -> same(v, value, order));
    }

    public QueryBuilder<T> notEqual(Property<T> property, String value) {
        return notEqual(property, value, StringOrder.CASE_INSENSITIVE);
    }

    public QueryBuilder<T> notEqual(Property<T> property, String value, StringOrder order) {
        return string(property, v -> !same(v, value, order));
    }

    public QueryBuilder<T> contains(Property<T> property, String value) {
        return contains(property, value, StringOrder.CASE_INSENSITIVE);
    }

    public QueryBuilder<T> contains(Property<T> property, String value, StringOrder order) {
        return string(property, v -> order == StringOrder.CASE_SENSITIVE ? v.contains(value)
                : v.toLowerCase().contains(value.toLowerCase()));
    }

    public QueryBuilder<T> in(Property<T> property, String[] values) {
        return in(property, values, StringOrder.CASE_INSENSITIVE);
    }

    public QueryBuilder<T> in(Property<T> property, String[] values, StringOrder order) {
        return string(property, v -> Arrays.stream(values).anyMatch(x -> x != null && same(v, x, order)));
    }
}
