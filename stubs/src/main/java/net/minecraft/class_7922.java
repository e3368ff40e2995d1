// Stand-in for Minecraft's DefaultedRegistry (class_7922): an id it does not hold gives the default entry.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_7922<T> {
    private final class_2960 defaultId;
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();

    public class_7922(class_2960 defaultId) {
        this.defaultId = defaultId;
    }

    public void register(class_2960 id, T value) {
        byId.put(id, value);
        ids.put(value, id);
    }

    public T method_63535(class_2960 id) {
        return byId.getOrDefault(id, byId.get(defaultId));
    }

    public class_2960 method_10221(T value) {
        return ids.get(value);
    }
}
