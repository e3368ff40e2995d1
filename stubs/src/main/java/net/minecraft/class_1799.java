// Stand-in for Minecraft's ItemStack (class_1799): an item, a count (at most 64) and its components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public void method_7934(int amount) {
        count -= amount;
    }

    public int method_7914() {
        // Every stack caps at 64 here, while in Minecraft the cap depends on the item, such as 1
        // or 16.
        return 64;
    }

    public class_1799 method_7972() {
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public boolean method_31574(class_1792 item) {
        return method_7909() == item;
    }

    public <T> void method_57379(class_9331<T> type, T value) {
        components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(class_9331<T> type) {
        return (T) components.get(type);
    }

    public class_2561 method_7964() {
        class_2561 name = get(class_9334.field_49631);
        return name != null ? name : item.method_63680();
    }

    /** Same item and same components, so the two may stack. */
    public boolean canStackWith(class_1799 other) {
        return method_7909() == other.method_7909() && components.equals(other.components);
    }
}
