// Stand-in for Minecraft's GenericContainerScreenHandler (class_1707): slots 0..rows*9-1 are the inventory,
// the next 27 the player's main inventory (9-35), the last 9 the hotbar (0-8); -999 is outside the window.
package net.minecraft;

public class class_1707 extends class_1703 {
    // Private, as in Minecraft, so that the menus' own captured variables of these names stay visible.
    private final class_1661 playerInventory;
    private final class_1263 inventory;
    private final int rows;

    public class_1707(class_3917 type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        this.playerInventory = playerInventory;
        this.inventory = inventory;
        this.rows = rows;
    }

    public class_1263 method_7629() {
        return inventory;
    }

    public int getRows() {
        return rows;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    @Override
    public void method_7593(int slotId, int button, class_1713 actionType, class_1657 player) {
        int size = rows * 9;
        if (slotId == -999) {
            // Any button drops the whole cursor here; in Minecraft a right click outside the
            // window drops only one item.
            if (actionType == class_1713.field_7790 && !cursor.method_7960()) {
                player.drop(cursor);
                cursor = class_1799.field_8037;
            }
            return;
        }
        if (slotId < 0 || slotId >= size + 36) return;
        class_1263 inv = slotId < size ? inventory : playerInventory;
        int index = slotId < size ? slotId : slotId < size + 27 ? slotId - size + 9 : slotId - size - 27;
        class_1799 stack = inv.method_5438(index);
        // Other action types, such as throw or clone, do nothing here, unlike Minecraft.
        switch (actionType) {
            case field_7794 -> {
                // Fills the player's inventory from hotbar slot 0 forward, while Minecraft fills
                // it from the last slot backward.
                if (inv == inventory) playerInventory.insert(stack, 0, 36);
                else inventory.insert(stack, 0, size);
            }
            case field_7791 -> {
                inv.method_5447(index, playerInventory.method_5438(button));
                playerInventory.method_5447(button, stack);
            }
            case field_7790 -> pickup(inv, index, stack, button);
        }
    }

    /** Button 0 moves the whole stack, button 1 half of the slot or one from the cursor. */
    private void pickup(class_1263 inv, int index, class_1799 stack, int button) {
        if (cursor.method_7960()) {
            if (stack.method_7960()) return;
            cursor = stack.method_7972();
            cursor.method_7939(button == 0 ? stack.method_7947() : (stack.method_7947() + 1) / 2);
            stack.method_7934(cursor.method_7947());
        } else if (stack.method_7960()) {
            class_1799 placed = cursor.method_7972();
            placed.method_7939(button == 0 ? cursor.method_7947() : 1);
            inv.method_5447(index, placed);
            cursor.method_7934(placed.method_7947());
        } else if (stack.canStackWith(cursor)) {
            int moved = Math.min(button == 0 ? cursor.method_7947() : 1, stack.method_7914() - stack.method_7947());
            stack.method_7939(stack.method_7947() + moved);
            cursor.method_7934(moved);
        } else {
            inv.method_5447(index, cursor);
            cursor = stack;
        }
    }
}
