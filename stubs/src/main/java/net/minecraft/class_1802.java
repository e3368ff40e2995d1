// Stand-in for Minecraft's Items (class_1802): the items casinox names, each registered as "minecraft:<path>".
package net.minecraft;

/**
 * Only these items are registered here, unlike Minecraft's full item set.
 */
public final class class_1802 {
    public static final class_1792 field_8162 = register("air");
    public static final class_1792 field_8477 = register("diamond");
    public static final class_1792 field_8687 = register("emerald");
    public static final class_1792 field_8695 = register("gold_ingot");
    public static final class_1792 field_8620 = register("iron_ingot");
    public static final class_1792 field_22021 = register("netherite_scrap");
    public static final class_1792 field_8077 = register("barrier");
    public static final class_1792 field_8865 = register("lever");
    public static final class_1792 field_8529 = register("book");
    public static final class_1792 field_8871 = register("gray_stained_glass_pane");
    public static final class_1792 field_8397 = register("gold_nugget");
    public static final class_1792 field_8733 = register("emerald_block");
    public static final class_1792 field_19057 = register("green_wool");
    public static final class_1792 field_19048 = register("yellow_wool");
    public static final class_1792 field_19059 = register("black_wool");
    public static final class_1792 field_19058 = register("red_wool");

    private static class_1792 register(String path) {
        class_1792 item = new class_1792();
        class_7923.field_41178.register(class_2960.method_60654(path), item);
        return item;
    }
}
