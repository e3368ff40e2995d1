/*
 * Exercises the casino, subscription, add-currency and bank commands end to end. Each test writes
 * config/casinox.json, starts a fresh server with the name Player, and feeds it command, give,
 * click, wait and close lines. It then checks menu slots, inventory counts, chat messages and the
 * save file. Each test calls start first, because every helper reads server, and slot works only
 * while a chest menu is open. Click numbers follow the chest layout: the menu's slots first, then
 * 27 main-inventory slots, then the 9 hotbar slots.
 */
package me.zalritor.casinox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_1707;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.minecraft.server.Main;
import org.junit.jupiter.api.Test;

/** Drives the mod through the host stand-in, as a player would; runs in target/test-run (see pom.xml). */
class CasinoxTest {
    /**
     * A relative path shared by every test; start overwrites it, so no test sees another test's
     * data unless it writes that data back itself.
     */
    private static final Path SAVE = Path.of("config/casinox.json");
    /**
     * The offline-mode UUID that Minecraft derives for the name Player; the per-player maps in the
     * save file are keyed by its string form.
     */
    private static final String ID = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)).toString();
    /**
     * One minute in milliseconds, the unit the bank's epoch-millisecond grow times are checked in.
     */
    private static final long MINUTE = 60_000;
    private Main server;

    /** Starts a new server on the given save file. */
    private void start(String save) throws Exception {
        Files.createDirectories(SAVE.getParent());
        // The file is written before the server is made, so the new server loads this content,
        // such as playerRolls 0 in the no-rolls test.
        Files.writeString(SAVE, save);
        server = new Main("Player");
    }

    private static String bank(int count, long nextGrowTime) {
        // A save holding only a bank entry for ID: count iron ingots and the next growth time;
        // %1$s puts ID into all three maps.
        return String.format("{\"bankItems\":{\"%1$s\":\"minecraft:iron_ingot\"},\"bankCounts\":{\"%1$s\":%2$d},"
                + "\"bankNextGrowTime\":{\"%1$s\":%3$d}}", ID, count, nextGrowTime);
    }

    private void run(String... lines) throws InterruptedException {
        for (String line : lines) server.run(line);
    }

    private class_1799 slot(int index) {
        // Reads the open chest menu's own inventory, not the player's, and throws if no menu is
        // open or the menu is not a chest menu.
        return ((class_1707) server.player.field_7512).method_7629().method_5438(index);
    }

    /** The stack's name and lore lines. */
    private static String text(class_1799 stack) {
        class_9290 lore = stack.get(class_9334.field_49632);
        // Appends the lore in a list's string form, so a contains check matches the name or any
        // single lore line.
        return stack.method_7964().getString() + (lore == null ? "" : lore.lines().stream().map(class_2561::getString).toList());
    }

    private int count(class_1792 item) {
        int count = 0;
        // Counts only slots 0 to 35 of the player's inventory, so a stack held on the cursor in an
        // open menu is not counted.
        for (int i = 0; i < 36; i++) if (server.player.method_31548().method_5438(i).method_31574(item)) count += server.player.method_31548().method_5438(i).method_7947();
        return count;
    }

    private boolean told(String text) {
        // A substring match over the player's recorded messages, so a partial text such as
        // "Victory" is enough.
        return server.player.messages.stream().anyMatch(message -> message.contains(text));
    }

    private static JsonObject saved(String map) throws Exception {
        return JsonParser.parseString(Files.readString(SAVE)).getAsJsonObject().getAsJsonObject(map);
    }

    private static int rolls() throws Exception {
        // Throws if ID has no entry, so each call also checks that the rolls were written.
        return saved("playerRolls").get(ID).getAsInt();
    }

    @Test
    void rollSpendsARollAndPaysTheWinOrKeepsTheBet() throws Exception {
        start("{}");
        // The 40 diamonds land in hotbar slot 0, and a first visit shows 10 rolls on the lever at
        // slot 22.
        run("give minecraft:diamond 40", "/casino");
        assertTrue(text(slot(22)).contains("(10 left)"));
        assertEquals(10, rolls());
        // Selects the colour at 10, picks up hotbar slot 0 (three-row menu: 54 - 27 - 27 = 0),
        // drops it on the bet slot 16 and pulls the lever at 22.
        run("click 10", "click 54", "click 16", "click 22");
        // The roll is paid for and the bet taken at once, before any outcome is known.
        assertEquals(9, rolls());
        assertTrue(slot(16).method_7960());
        // The roll's own thread changes nothing: its changes wait for the server thread.
        Thread.sleep(4500);
        assertTrue(text(slot(22)).contains("(10 left)"));
        assertTrue(slot(16).method_7960());
        run("wait 500");
        assertTrue(text(slot(22)).contains("(9 left)"));
        assertFalse(text(slot(10)).contains("[SELECTED]"));
        // A win doubles the bet to 80 diamonds, so 64 fill the bet slot and 16 go to the
        // inventory; a loss keeps the bet and shows a barrier instead.
        if (told("Victory")) {
            assertEquals(64, slot(16).method_7947());
            assertEquals(16, count(class_1802.field_8477));
        } else {
            assertTrue(slot(16).method_31574(class_1802.field_8077));
            assertEquals(0, count(class_1802.field_8477));
        }
    }

    @Test
    void aRollKeepsWhatIsPutInTheBetSlotMeanwhileAndPaysAWinAfterTheMenuCloses() throws Exception {
        start("{}");
        // Click 55 is hotbar slot 1, the emeralds, which go into the bet slot while the roll runs;
        // closing must hand all 5 back.
        run("give minecraft:diamond 10", "give minecraft:emerald 5", "/casino", "click 10", "click 54", "click 16", "click 22",
                "click 55", "click 16", "wait 4000", "close");
        assertEquals(5, count(class_1802.field_8687));

        // With 100 rolls the loop never runs out; each try bets one diamond and closes at once, so
        // the result arrives with no menu open.
        start("{\"playerRolls\":{\"" + ID + "\":100}}");
        for (int tries = 0; tries < 40 && !told("Victory"); tries++) {
            run("give minecraft:diamond 1", "/casino", "click 10", "click 54", "click 16", "click 22", "close", "wait 3000");
        }
        assertTrue(told("Victory"));
        // Lost tries keep their diamond, so the 2 left are the doubled one-diamond win, given to
        // the inventory after the close.
        assertEquals(2, count(class_1802.field_8477));
    }

    @Test
    void casinoRefusesARollWithoutColourOrAllowedBetAndHandsTheBetBack() throws Exception {
        // One id names no item and one names a real item; the allowed list shown on the bet slot
        // marks the first as unknown.
        start("{\"customCurrencies\":[\"minecraft:no_such_item\",\"minecraft:book\"]}");
        run("give minecraft:gold_nugget 3", "/casino");
        assertTrue(text(slot(16)).contains("minecraft:no_such_item (unknown)"));
        assertTrue(text(slot(16)).contains("• Book"));
        run("click 22");
        assertTrue(told("Select a color first!"));
        // Gold nuggets are not on the allowed list, so this roll is refused and the rolls stay at
        // 10.
        run("click 10", "click 54", "click 16", "click 22");
        assertTrue(told("Place an allowed resource into the bet slot!"));
        assertEquals(10, rolls());
        // Opening a new menu closes the old one, which must return the 3 nuggets; none of the
        // menu's barrier items may end up in the inventory.
        run("close", "/casino", "close");
        assertEquals(3, count(class_1802.field_8397));
        assertEquals(0, count(class_1802.field_8077));
    }

    @Test
    void noRollsLeftLocksTheLeverAndTheColours() throws Exception {
        start("{\"playerRolls\":{\"" + ID + "\":0}}");
        // With 0 rolls a colour click is ignored and the lever slot shows a barrier.
        run("/casino", "click 10");
        assertTrue(slot(22).method_31574(class_1802.field_8077));
        assertTrue(text(slot(22)).contains("NO ROLLS LEFT"));
        assertFalse(text(slot(10)).contains("[SELECTED]"));
    }

    @Test
    void subscriptionSellsRollsForDiamondsOrEmeralds() throws Exception {
        start("{}");
        // In this one-row menu 36 is hotbar slot 0 (36 - 9 - 27 = 0); the 7 diamonds go into slot
        // 2, slot 3 buys, 5 are taken and 2 come back.
        run("give minecraft:diamond 7", "/casinosub", "click 36", "click 2", "click 3");
        // A purchase closes the menu.
        assertNull(server.player.field_7512);
        // The player had no stored rolls, so this tier adds 10; the restart test shows the same
        // purchase taking 10 to 20.
        assertEquals(10, rolls());
        assertEquals(2, count(class_1802.field_8477));
        run("give minecraft:emerald 44", "/casinosub", "click 37", "click 5", "click 6");
        // Slots 5 and 6 are the second tier: all 44 emeralds are taken and 25 rolls added, 10 to
        // 35.
        assertEquals(35, rolls());
        assertEquals(0, count(class_1802.field_8687));
    }

    @Test
    void subscriptionRefusesTooLittleAndHandsThePaymentBack() throws Exception {
        start("{}");
        // 4 diamonds and 43 emeralds are each one short of the prices that the two messages give
        // for the two tiers.
        run("give minecraft:diamond 4", "give minecraft:emerald 43", "/casinosub", "click 36", "click 2", "click 3", "click 37", "click 5", "click 6");
        assertTrue(told("Requires 5 Diamonds or 24 Emeralds!"));
        assertTrue(told("Requires 10 Diamonds or 44 Emeralds!"));
        // A refusal writes nothing, so the file is exactly what start wrote.
        assertEquals("{}", Files.readString(SAVE));
        // Closing hands back the payments still lying in the slots.
        run("close");
        assertEquals(4, count(class_1802.field_8477));
        assertEquals(43, count(class_1802.field_8687));
    }

    @Test
    void addCurrencyTakesTwoStacksAndTheCasinoThenAcceptsTheItem() throws Exception {
        start("{}");
        // The 128 emeralds fill hotbar slots 0 and 1 as two stacks of 64 and the nuggets take slot
        // 2; these go into menu slots 2, 3 and 4, and 6 confirms.
        run("give minecraft:emerald 128", "give minecraft:gold_nugget 3", "/casinoadd",
                "click 36", "click 2", "click 37", "click 3", "click 38", "click 4", "click 6");
        assertEquals("[\"minecraft:gold_nugget\"]", JsonParser.parseString(Files.readString(SAVE)).getAsJsonObject().get("customCurrencies").toString());
        // Both emerald stacks are spent and one of the three nuggets in the target slot is taken,
        // leaving 2.
        assertEquals(0, count(class_1802.field_8687));
        assertEquals(2, count(class_1802.field_8397));
        run("/casino");
        assertTrue(text(slot(16)).contains("• Gold Nugget"));
        // The 2 nuggets are back in the inventory, so click 54 bets them from hotbar slot 0.
        run("click 10", "click 54", "click 16", "click 22");
        // The nugget bet is accepted, so one roll is spent.
        assertEquals(9, rolls());
        run("wait 5000");
    }

    @Test
    void addCurrencyRefusesMixedPaymentNoTargetAndAnAllowedItem() throws Exception {
        start("{}");
        // Diamonds lie in hotbar 0 and 1 and emeralds in 2, so slots 2 and 3 get a diamond stack
        // and an emerald stack, which are not two identical stacks.
        run("give minecraft:diamond 128", "give minecraft:emerald 64", "/casinoadd", "click 36", "click 2", "click 38", "click 3", "click 6");
        assertTrue(told("exactly 2 identical stacks"));
        // Click 37 on the emeralds in slot 3 swaps them for the cursor's diamonds, 38 puts the
        // emeralds back in hotbar slot 2, and slot 4 stays empty.
        run("click 37", "click 3", "click 38", "click 6");
        // The message counts slots from one, so menu slot 4 is its slot 5.
        assertTrue(told("Place the target item in slot 5!"));
        // Emeralds as the target are refused because the casino already accepts them.
        run("click 38", "click 4", "click 6");
        assertTrue(told("This item is already allowed!"));
        run("close");
        assertEquals(128, count(class_1802.field_8477));
        assertEquals(64, count(class_1802.field_8687));
        assertEquals("{}", Files.readString(SAVE));
    }

    @Test
    void commandsFromTheConsoleOpenNothing() throws Exception {
        start("{}");
        for (String command : List.of("casino", "casinosub", "casinoadd", "casinobank")) {
            // A console source has no player; each command still returns 1 and opens no menu.
            assertEquals(1, server.dispatcher.execute(command, new class_2168(null)));
        }
        assertNull(server.player.field_7512);
    }

    @Test
    void bankStoresAnItemAndGrowsItEveryFiveMinutesUpToAStack() throws Exception {
        start("{}");
        run("give minecraft:gold_ingot 5", "/casinobank", "click 36", "click 4", "close");
        assertEquals("minecraft:gold_ingot", saved("bankItems").get(ID).getAsString());
        assertEquals(5, saved("bankCounts").get(ID).getAsInt());
        // The first growth falls due five minutes after the deposit, with 10 seconds' slack.
        assertEquals(System.currentTimeMillis() + 5 * MINUTE, saved("bankNextGrowTime").get(ID).getAsLong(), 10_000);

        long deadline = System.currentTimeMillis() - 11 * MINUTE;
        start(bank(10, deadline));
        run("/casinobank");
        // Deadlines at -11, -6 and -1 minutes have passed, giving three growths (10 to 13); the
        // next is the old deadline plus 15 minutes, not a time counted from now.
        assertEquals(13, slot(4).method_7947());
        assertEquals(deadline + 15 * MINUTE, saved("bankNextGrowTime").get(ID).getAsLong());

        start(bank(62, deadline));
        run("/casinobank");
        // 62 plus three growths would be 65, but the stack stops at 64.
        assertEquals(64, slot(4).method_7947());
        assertTrue(text(slot(6)).contains("MAX CAPACITY (64)"));
        // Taking the stack out removes the player's entry from all three maps.
        run("click 4");
        assertFalse(saved("bankItems").has(ID) || saved("bankCounts").has(ID) || saved("bankNextGrowTime").has(ID));

        // A deadline that passes while the menu is open grows the slot too, so closing keeps the growth.
        start(bank(10, System.currentTimeMillis() + 1000));
        // Slot 9 is an empty main-inventory slot in this one-row menu, so the click moves nothing.
        run("/casinobank", "wait 1100", "click 9");
        assertEquals(11, slot(4).method_7947());
        run("close");
        assertEquals(11, saved("bankCounts").get(ID).getAsInt());
    }

    @Test
    void bankIgnoresQuickMoveAndSwap() throws Exception {
        start(bank(10, System.currentTimeMillis() + MINUTE));
        // Gold sits in hotbar slot 0, so in a plain chest menu this swap and quick move would move
        // items; here the banked iron and the 5 gold must both stay.
        run("give minecraft:gold_ingot 5", "/casinobank", "click 4 0 SWAP", "click 4 0 QUICK_MOVE");
        assertTrue(slot(4).method_31574(class_1802.field_8620));
        assertEquals(10, slot(4).method_7947());
        assertEquals(5, count(class_1802.field_8695));
    }

    @Test
    void aNewStartFindsWhatTheLastOneSaved() throws Exception {
        start("{}");
        run("/casino", "give minecraft:diamond 5", "/casinosub", "click 36", "click 2", "click 3");
        String saved = Files.readString(SAVE);
        // This start only resets the file; the next lines put the saved content back and start the
        // server that is checked.
        start("{}");
        Files.writeString(SAVE, saved);
        server = new Main("Player");
        run("/casino");
        // 10 from the first /casino plus the 10 bought.
        assertTrue(text(slot(22)).contains("(20 left)"));
    }

    @Test
    void aSaveFileWithoutTheBankMapsOrAnEmptyOneLoadsAndTheCommandsWork() throws Exception {
        // Empty maps and no bank maps at all still let a deposit be saved.
        start("{\"playerRolls\":{},\"customCurrencies\":[]}");
        run("give minecraft:gold_ingot 5", "/casinobank", "click 36", "click 4", "close");
        assertEquals(5, saved("bankCounts").get(ID).getAsInt());

        // An empty file loads too, and the player gets the usual 10 rolls.
        start("");
        run("/casino");
        assertTrue(text(slot(22)).contains("(10 left)"));
    }

    @Test
    void dataGenerationMakesOnePack() throws Exception {
        assertEquals(1, Main.runDataGenerators().packs.size());
    }

    @Test
    void aPlayerNeverStoredHasNoRolls() {
        // Unlike the 10 shown on a new player's first /casino, an unstored player reads as 0 here.
        assertEquals(0, new CasinoSaveData().getRolls(UUID.randomUUID()));
    }
}
