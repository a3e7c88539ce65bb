/*
 * In-memory stand-in for ObjectBox's Box (see BoxStore.java in this folder). Objects are written
 * through the generated cursor of their entity and read back through the entity's constructor, which
 * takes the stored properties in the order of the generated X_.__ALL_PROPERTIES (as the native
 * library does), so a stored object is a copy: changing a read object changes nothing until it is put.
 */
package io.objectbox;

import io.objectbox.converter.PropertyConverter;
import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Box<T> {
    private static final AtomicLong CURSOR_HANDLES = new AtomicLong();

    private final BoxStore store;
    private final EntityInfo<T> info;
    private final BoxStore.Table table;
    private Constructor<T> constructor;
    private PropertyConverter<Object, Object>[] converters;

    Box(BoxStore store, EntityInfo<T> info, BoxStore.Table table) {
        this.store = store;
        this.info = info;
        this.table = table;
    }

    public BoxStore getStore() {
        return store;
    }

    public Class<T> getEntityClass() {
        return info.getEntityClass();
    }

    public long getId(T entity) {
        return info.getIdGetter().getId(entity);
    }

    public long put(T entity) {
        store.checkOpen();
        synchronized (store) {
            Cursor<T> cursor = info.getCursorFactory().createCursor(new Transaction(store), CURSOR_HANDLES.incrementAndGet(), store);
            cursor.table = table;
            try {
                return cursor.put(entity);
            } finally {
                cursor.close();
            }
        }
    }

    public void put(Collection<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        synchronized (store) {
            // Each object is stored as the loop reaches it, so a failure midway keeps the earlier
            // ones. ObjectBox instead puts the whole collection in one transaction, which is
            // dropped on failure.
            for (T entity : entities) {
                put(entity);
            }
        }
    }

    public T get(long id) {
        store.checkOpen();
        synchronized (store) {
            Map<Integer, Object> row = table.rows.get(id);
            return row == null ? null : read(id, row);
        }
    }

    public List<T> getAll() {
        store.checkOpen();
        synchronized (store) {
            List<T> list = new ArrayList<>();
            for (Map.Entry<Long, Map<Integer, Object>> e : table.rows.entrySet()) {
                list.add(read(e.getKey(), e.getValue()));
            }
            return list;
        }
    }

    public long count() {
        // Unlike ObjectBox, which throws once the store is closed, this count still answers after
        // close().
        synchronized (store) {
            return table.rows.size();
        }
    }

    public boolean remove(long id) {
        store.checkOpen();
        synchronized (store) {
            return table.rows.remove(id) != null;
        }
    }

    public boolean remove(T entity) {
        return remove(getId(entity));
    }

    public void remove(Collection<T> entities) {
        if (entities == null) {
            return;
        }
        synchronized (store) {
            for (T entity : entities) {
                remove(getId(entity));
            }
        }
    }

    public void removeAll() {
        store.checkOpen();
        synchronized (store) {
            table.rows.clear();
        }
    }

    public QueryBuilder<T> query() {
        store.checkOpen();
        return new QueryBuilder<>(this, info);
    }

    /** Rows of this box (read under the store's lock); used by Query. */
    public Map<Long, Map<Integer, Object>> internalRows() {
        return table.rows;
    }

    /** Builds the object for a stored row; used by Query. */
    @SuppressWarnings("unchecked")
    public synchronized T read(long id, Map<Integer, Object> row) {
        Property<T>[] properties = info.getAllProperties();
        if (constructor == null) {
            constructor = findConstructor(properties);
            converters = new PropertyConverter[properties.length];
            for (int i = 0; i < properties.length; i++) {
                if (properties[i].converterClass != null) {
                    try {
                        converters[i] = (PropertyConverter<Object, Object>) properties[i].converterClass.getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Cannot create converter of " + properties[i], e);
                    }
                }
            }
        }
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[properties.length];
        for (int i = 0; i < properties.length; i++) {
            Property<T> p = properties[i];
            Object value = p.isId ? (Object) id : row.get(p.id);
            if (converters[i] != null) {
                args[i] = converters[i].convertToEntityProperty(value);
            } else {
                args[i] = toType(value, types[i]);
            }
        }
        try {
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + info.getEntityName() + " from the stored values", e);
        }
    }

    @SuppressWarnings("unchecked")
    private Constructor<T> findConstructor(Property<T>[] properties) {
        outer:
        for (Constructor<?> c : info.getEntityClass().getDeclaredConstructors()) {
            Class<?>[] types = c.getParameterTypes();
            if (c.isSynthetic() || types.length != properties.length) {
                continue;
            }
            for (int i = 0; i < types.length; i++) {
                Class<?> expected = properties[i].customType != null ? properties[i].customType : properties[i].type;
                if (box(types[i]) != box(expected) && !types[i].isAssignableFrom(expected)) {
                    continue outer;
                }
            }
            c.setAccessible(true);
            return (Constructor<T>) c;
        }
        throw new IllegalStateException(info.getEntityName() + " has no constructor taking all its properties in order");
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == long.class) return Long.class;
        if (c == int.class) return Integer.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        if (c == boolean.class) return Boolean.class;
        if (c == float.class) return Float.class;
        if (c == double.class) return Double.class;
        return Character.class;
    }

    private static Object toType(Object value, Class<?> type) {
        Class<?> t = box(type);
        if (value == null) {
            if (!type.isPrimitive()) return null;
            value = 0L;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (t == Long.class) return n.longValue();
            if (t == Integer.class) return n.intValue();
            if (t == Short.class) return n.shortValue();
            if (t == Byte.class) return n.byteValue();
            if (t == Boolean.class) return n.longValue() != 0;
            if (t == Float.class) return n.floatValue();
            if (t == Double.class) return n.doubleValue();
            if (t == Character.class) return (char) n.intValue();
        }
        return value;
    }
}
