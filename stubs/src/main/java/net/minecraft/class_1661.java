// Stand-in for Minecraft's PlayerInventory (class_1661): 36 slots, 0-8 the hotbar and 9-35 the main inventory.
package net.minecraft;

public class class_1661 extends class_1277 {
    private final class_1657 player;

    public class_1661(class_1657 player) {
        super(36);
        this.player = player;
    }

    /** Puts the stack into the inventory; what does not fit is dropped. The stack is left empty. */
    public void method_7398(class_1799 stack) {
        insert(stack, 0, 36);
        if (!stack.method_7960()) player.drop(stack.method_7972());
        stack.method_7939(0);
    }
}
