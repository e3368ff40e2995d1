// Stand-in for Minecraft's ServerPlayerEntity (class_3222): keeps its server and the screen it has open.
package net.minecraft;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    /**
     * With no menu open this is null here; in Minecraft it is the player's own inventory handler.
     */
    public class_1703 field_7512;
    public class_2561 currentScreenTitle;
    private int syncId;

    public class_3222(MinecraftServer server, UUID uuid) {
        super(uuid);
        this.server = server;
    }

    public MinecraftServer method_5682() {
        return server;
    }

    public void method_17355(class_3908 factory) {
        method_7346();
        field_7512 = factory.createMenu(++syncId, method_31548(), this);
        currentScreenTitle = factory.getDisplayName();
    }

    public void method_7346() {
        class_1703 handler = field_7512;
        field_7512 = null;
        if (handler != null) handler.method_7595(this);
    }
}
