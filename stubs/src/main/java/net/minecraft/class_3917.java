// Stand-in for Minecraft's ScreenHandlerType (class_3917): the chest menu sizes casinox opens.
package net.minecraft;

public final class class_3917 {
    /** 9x1. */
    public static final class_3917 field_18664 = new class_3917();
    /** 9x3. */
    public static final class_3917 field_17326 = new class_3917();
}
