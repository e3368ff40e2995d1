// Stand-in for Minecraft's Inventory (class_1263).
package net.minecraft;

public interface class_1263 {
    class_1799 method_5438(int slot);

    void method_5447(int slot, class_1799 stack);

    /** Moves what it can of the stack into slots from..to-1: first onto matching stacks, then into empty slots. */
    default void insert(class_1799 stack, int from, int to) {
        for (int i = from; i < to && !stack.method_7960(); i++) {
            class_1799 slot = method_5438(i);
            if (!slot.method_7960() && slot.canStackWith(stack)) {
                int moved = Math.min(stack.method_7947(), slot.method_7914() - slot.method_7947());
                slot.method_7939(slot.method_7947() + moved);
                stack.method_7934(moved);
            }
        }
        for (int i = from; i < to && !stack.method_7960(); i++) {
            if (method_5438(i).method_7960()) {
                class_1799 placed = stack.method_7972();
                placed.method_7939(Math.min(stack.method_7947(), stack.method_7914()));
                method_5447(i, placed);
                stack.method_7934(placed.method_7947());
            }
        }
    }
}
