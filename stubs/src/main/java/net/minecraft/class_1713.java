// Stand-in for Minecraft's SlotActionType (class_1713).
package net.minecraft;

public enum class_1713 {
    /**
     * Only three of Minecraft's seven action types exist here.
     */
    field_7790("PICKUP"), field_7794("QUICK_MOVE"), field_7791("SWAP");

    public final String label;

    class_1713(String label) {
        this.label = label;
    }
}
