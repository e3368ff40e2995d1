// Stand-in for Minecraft's ScreenHandler (class_1703): a menu and the stack on the player's cursor.
package net.minecraft;

public abstract class class_1703 {
    public class_1799 cursor = class_1799.field_8037;

    public abstract boolean method_7597(class_1657 player);

    public abstract void method_7593(int slotId, int button, class_1713 actionType, class_1657 player);

    /** Hands the cursor stack back to the player. */
    public void method_7595(class_1657 player) {
        if (!cursor.method_7960()) player.method_31548().method_7398(cursor);
        cursor = class_1799.field_8037;
    }
}
