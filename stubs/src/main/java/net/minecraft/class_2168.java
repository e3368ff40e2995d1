// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command.
package net.minecraft;

public class class_2168 {
    private final class_3222 player;

    /** A null player is the server console. */
    public class_2168(class_3222 player) {
        this.player = player;
    }

    public class_3222 method_44023() {
        return player;
    }
}
