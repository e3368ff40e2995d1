/*
 * Stand-in for the host: a Minecraft dedicated server with Fabric Loader, reduced to what casinox needs.
 * It is not Minecraft. It creates the "main" entrypoints that fabric.mod.json names, fires the command
 * registration event and puts one offline player online, then takes that player's actions from standard
 * input; that thread is the server thread, which runs the tasks other threads hand in between lines and while
 * it waits. With --datagen it plays Fabric's data generator instead and runs the "fabric-datagen" entrypoints.
 */
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.minecraft.class_1263;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2960;
import net.minecraft.class_7157;
import net.minecraft.class_7923;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * Minecraft's own server Main only starts a separate dedicated server class, but this class is
 * itself that server. It also holds the session of its single player, and each line of input
 * drives it one step.
 */
public class Main extends MinecraftServer {
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    public final net.minecraft.class_3222 player;

    public Main(String playerName) throws ReflectiveOperationException, IOException {
        Objects.requireNonNull(class_1802.field_8162); // bootstrap: registers the items
        player = new net.minecraft.class_3222(this, UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8)));
        for (Object entrypoint : entrypoints("main")) ((ModInitializer) entrypoint).onInitialize();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() {}, class_2170.class_5364.DEDICATED);
    }

    /** Creates each class that fabric.mod.json names under the entrypoint key. */
    static List<Object> entrypoints(String key) throws ReflectiveOperationException, IOException {
        List<Object> created = new ArrayList<>();
        // Only the first fabric.mod.json found on the classpath is read. Fabric Loader, by
        // contrast, collects the entrypoints of every loaded mod.
        try (Reader reader = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement name : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray(key)) {
                // Each entrypoint entry here must be a plain class name, and a public no-argument
                // constructor creates it. Fabric Loader also accepts entries written as objects
                // with a "value" field, and references of the form Class::member. Such entries
                // fail here, because getAsString is only valid for a primitive JSON value, or
                // because Class.forName cannot resolve the reference.
                created.add(Class.forName(name.getAsString()).getConstructor().newInstance());
            }
        }
        return created;
    }

    public static FabricDataGenerator runDataGenerators() throws ReflectiveOperationException, IOException {
        FabricDataGenerator dataGen = new FabricDataGenerator();
        for (Object entrypoint : entrypoints("fabric-datagen")) ((DataGeneratorEntrypoint) entrypoint).onInitializeDataGenerator(dataGen);
        return dataGen;
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0 && args[0].equals("--datagen")) {
            FabricDataGenerator dataGen = runDataGenerators();
            System.out.println("Data generation made " + dataGen.packs.size() + " pack(s), with "
                    + dataGen.packs.stream().mapToInt(pack -> pack.providers.size()).sum() + " provider(s)");
            return;
        }
        Main server = new Main("Player");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                if (!line.isBlank()) server.run(line.trim());
            } catch (RuntimeException e) {
                System.out.println("Could not run \"" + line + "\": " + e);
            }
        }
        server.player.method_7346();
    }

    /** Runs the tasks handed in meanwhile, then one line of input: a command, or one of the player's actions. */
    public void run(String line) throws InterruptedException {
        runTasks(0);
        String[] words = line.split("\\s+");
        try {
            if (line.startsWith("/")) {
                dispatcher.execute(line.substring(1), new class_2168(player));
                return;
            }
            switch (words[0]) {
                case "console" -> dispatcher.execute(line.substring("console".length()), new class_2168(null));
                case "give" -> {
                    class_1792 item = class_7923.field_41178.method_63535(class_2960.method_60654(words[1]));
                    if (item == class_1802.field_8162) System.out.println("Unknown item: " + words[1]);
                    else player.method_31548().method_7398(new class_1799(item, words.length > 2 ? Integer.parseInt(words[2]) : 1));
                }
                case "click" -> {
                    class_1713 action = class_1713.field_7790;
                    for (class_1713 each : class_1713.values()) if (words.length > 3 && each.label.equals(words[3])) action = each;
                    if (player.field_7512 == null) System.out.println("No screen is open");
                    else player.field_7512.method_7593(Integer.parseInt(words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 0, action, player);
                }
                case "close" -> player.method_7346();
                case "wait" -> runTasks(Long.parseLong(words[1]));
                case "show" -> show();
                default -> System.out.println("Lines: /<command>, console <command>, give <item id> [count], click <slot> [button] [action], close, wait <ms>, show");
            }
        } catch (CommandSyntaxException e) {
            System.out.println(e.getMessage());
        }
    }

    private void show() {
        class_1703 handler = player.field_7512;
        if (handler instanceof class_1707 menu) {
            System.out.println("Screen: " + player.currentScreenTitle.getString());
            printSlots(menu.method_7629(), menu.getRows() * 9);
        } else {
            System.out.println("No screen is open");
        }
        if (handler != null && !handler.cursor.method_7960()) System.out.println("Cursor: " + describe(handler.cursor));
        System.out.println("Inventory:");
        printSlots(player.method_31548(), 36);
    }

    private static void printSlots(class_1263 inventory, int size) {
        for (int slot = 0; slot < size; slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (!stack.method_7960()) System.out.println("  " + slot + ": " + describe(stack));
        }
    }

    private static String describe(class_1799 stack) {
        class_9290 lore = stack.get(class_9334.field_49632);
        return class_7923.field_41178.method_10221(stack.method_7909()) + " x" + stack.method_7947() + " \"" + stack.method_7964().getString() + "\""
                + (lore == null ? "" : " " + lore.lines().stream().map(net.minecraft.class_2561::getString).toList());
    }
}
