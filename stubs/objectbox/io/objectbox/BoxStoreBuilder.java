/*
 * In-memory stand-in for ObjectBox's BoxStoreBuilder (see BoxStore.java in this folder).
 */
package io.objectbox;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BoxStoreBuilder {
    public static final String DEFAULT_NAME = "objectbox";

    final Map<String, Integer> modelEntities;
    final List<EntityInfo<?>> entityInfoList = new ArrayList<>();
    File directory;
    private File baseDirectory;
    private String name;
    int maxReaders;

    /** Takes the model bytes made by ModelBuilder. */
    public BoxStoreBuilder(byte[] model) {
        if (model == null) {
            throw new IllegalArgumentException("Model may not be null");
        }
        modelEntities = ModelBuilder.entityIds(model);
    }

    public BoxStoreBuilder name(String name) {
        if (directory != null) {
            throw new IllegalArgumentException("Already has directory, cannot assign name");
        }
        if (name.contains("/") || name.contains("\\")) {
            throw new IllegalArgumentException("Name may not contain (back) slashes. "
                    + "Use baseDirectory() or directory() to configure alternative directories");
        }
        this.name = name;
        return this;
    }

    public BoxStoreBuilder directory(File directory) {
        if (name != null) {
            throw new IllegalArgumentException("Already has name, cannot assign directory");
        }
        this.directory = directory;
        return this;
    }

    public BoxStoreBuilder baseDirectory(File baseDirectory) {
        this.baseDirectory = baseDirectory;
        return this;
    }

    /** Like the real one: the base directory becomes <filesDir>/objectbox of the given Android Context. */
    public BoxStoreBuilder androidContext(Object context) {
        try {
            Method getFilesDir = context.getClass().getMethod("getFilesDir");
            File filesDir = (File) getFilesDir.invoke(context);
            baseDirectory = new File(filesDir, "objectbox");
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not init with given Android context (must be sub class of android.content.Context)", e);
        }
        return this;
    }

    public BoxStoreBuilder maxReaders(int maxReaders) {
        // The value is only kept and nothing here reads it, whereas ObjectBox uses it to limit
        // concurrent read transactions.
        this.maxReaders = maxReaders;
        return this;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entityInfoList.add(entityInfo);
    }

    public BoxStore build() {
        if (directory == null) {
            name = name != null ? name : DEFAULT_NAME;
            directory = baseDirectory != null ? new File(baseDirectory, name) : new File(name);
        }
        return new BoxStore(this);
    }
}
