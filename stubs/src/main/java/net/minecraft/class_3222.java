// Stand-in for Minecraft's ServerPlayerEntity (class_3222): keeps the screen it has open.
package net.minecraft;

import java.util.UUID;

public class class_3222 extends class_1657 {
    public class_1703 currentScreenHandler;
    public class_2561 currentScreenTitle;
    private int syncId;

    public class_3222(UUID uuid) {
        super(uuid);
    }

    public void method_17355(class_3908 factory) {
        method_7346();
        currentScreenHandler = factory.createMenu(++syncId, method_31548(), this);
        currentScreenTitle = factory.getDisplayName();
    }

    public void method_7346() {
        class_1703 handler = currentScreenHandler;
        currentScreenHandler = null;
        if (handler != null) handler.method_7595(this);
    }
}
