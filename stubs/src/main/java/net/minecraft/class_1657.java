// Stand-in for Minecraft's PlayerEntity (class_1657): its messages and dropped items are printed and kept.
package net.minecraft;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_1657 {
    private final UUID uuid;
    private final class_1661 inventory = new class_1661(this);
    public final List<String> messages = new CopyOnWriteArrayList<>();

    public class_1657(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    /**
     * Messages are only recorded and printed here, never sent to a client as in Minecraft.
     */
    public void method_7353(class_2561 message, boolean overlay) {
        report((overlay ? "[action bar] " : "[chat] ") + message.getString());
    }

    public void drop(class_1799 stack) {
        report("[dropped] " + stack.method_7947() + "x " + class_7923.field_41178.method_10221(stack.method_7909()));
    }

    private void report(String line) {
        messages.add(line);
        System.out.println(line);
    }
}
