/*
 * In-memory stand-in for ObjectBox Java 2.9.1 (io.objectbox:objectbox-java), used by the build only on
 * machines where ObjectBox's native library cannot load (no Arm build of it is served; see the
 * objectbox-stub profile in pom.xml). It holds only the members this project and its checked-in
 * generated X_/XCursor files call. Objects really are stored and queried, in memory: each store
 * directory keeps its data for the life of the process, so a store opened again for the same
 * directory sees what was put before, and a store for another directory starts empty.
 */
package io.objectbox;

import java.io.Closeable;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class BoxStore implements Closeable {

    /** Data of every store directory opened in this process: directory -> entity name -> table. */
    private static final Map<String, Map<String, Table>> DATA = new HashMap<>();
    private static final Set<String> OPEN = new HashSet<>();

    private final String path;
    private final Map<Class<?>, EntityInfo<?>> infos = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private final Map<String, Table> tables;
    private volatile boolean closed;

    BoxStore(BoxStoreBuilder builder) {
        if (builder.directory == null) {
            throw new IllegalStateException("No directory given");
        }
        path = builder.directory.getAbsoluteFile().toPath().normalize().toString();
        synchronized (DATA) {
            if (!OPEN.add(path)) {
                throw new IllegalStateException("Another BoxStore is still open for this directory: " + path
                        + ". Hint: for most apps it's recommended to keep a BoxStore for the app's life time.");
            }
            tables = DATA.computeIfAbsent(path, k -> new HashMap<>());
        }
        for (EntityInfo<?> info : builder.entityInfoList) {
            if (!builder.modelEntities.isEmpty()
                    && !Integer.valueOf(info.getEntityId()).equals(builder.modelEntities.get(info.getDbName()))) {
                throw new IllegalStateException("Entity " + info.getDbName() + " (id " + info.getEntityId()
                        + ") does not match the model");
            }
            infos.put(info.getEntityClass(), info);
            synchronized (tables) {
                tables.computeIfAbsent(info.getDbName(), k -> new Table());
            }
        }
        // Only the directory is created here, and the data lives in memory for the process.
        // ObjectBox keeps its data in files in this directory, so it survives a restart.
        builder.directory.mkdirs();
    }

    public static String getVersionNative() {
        // This is a fixed text, where ObjectBox reports the version of its native library.
        return "in-memory stand-in";
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        synchronized (DATA) {
            if (!closed) {
                closed = true;
                OPEN.remove(path);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            EntityInfo<T> info = (EntityInfo<T>) infos.get(entityClass);
            if (info == null) {
                throw new IllegalArgumentException(entityClass + " is not a known entity");
            }
            box = new Box<>(this, info, tables.get(info.getDbName()));
            boxes.put(entityClass, box);
        }
        return box;
    }

    /** Runs the runnable as one write transaction: no other transaction of this store runs meanwhile. */
    public void runInTx(Runnable runnable) {
        checkOpen();
        synchronized (this) {
            // A runnable that throws leaves its earlier writes in place, unlike ObjectBox, which
            // aborts the transaction.
            runnable.run();
        }
    }

    /** The admin web interface is not part of the stand-in: like a native library without it, null. */
    public String startObjectBrowser() {
        return null;
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("Store is closed");
        }
    }

    /** One entity's rows: id -> property id -> value (Long for integers, Float, Double, String, byte[]). */
    static final class Table {
        long lastId;
        final TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();

        long put(long id, Map<Integer, Object> values) {
            if (id == 0) {
                id = ++lastId;
            } else if (id > lastId) {
                lastId = id;
            }
            rows.put(id, values);
            return id;
        }
    }
}
