/*
 * In-memory stand-in for ObjectBox's ModelBuilder (see BoxStore.java in this folder). The model it
 * builds lists each entity's name and id, which BoxStore checks against the EntityInfo it is given;
 * the stand-in needs nothing else of the model.
 */
package io.objectbox;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class ModelBuilder {
    private final StringBuilder model = new StringBuilder();

    public ModelBuilder lastEntityId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        return this;
    }

    public EntityBuilder entity(String name) {
        return new EntityBuilder(name);
    }

    /**
     * This yields only name=id text lines, where ObjectBox builds a FlatBuffers model that also
     * holds properties, indexes and last ids. The other builder methods here ignore their
     * arguments.
     */
    public byte[] build() {
        return model.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Entity name -> entity id, read back from the bytes made by build(). */
    static Map<String, Integer> entityIds(byte[] model) {
        Map<String, Integer> ids = new LinkedHashMap<>();
        for (String line : new String(model, StandardCharsets.UTF_8).split("\n")) {
            int at = line.lastIndexOf('=');
            if (at > 0) {
                ids.put(line.substring(0, at), Integer.parseInt(line.substring(at + 1)));
            }
        }
        return ids;
    }

    public class EntityBuilder {
        private final String name;
        private int id;

        EntityBuilder(String name) {
            this.name = name;
        }

        public EntityBuilder id(int id, long uid) {
            this.id = id;
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            return new PropertyBuilder();
        }

        public ModelBuilder entityDone() {
            model.append(name).append('=').append(id).append('\n');
            return ModelBuilder.this;
        }
    }

    public class PropertyBuilder {
        public PropertyBuilder id(int id, long uid) {
            return this;
        }

        public PropertyBuilder indexId(int id, long uid) {
            return this;
        }

        public PropertyBuilder flags(int flags) {
            return this;
        }
    }
}
