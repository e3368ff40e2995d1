/*
 * A server mod that registers four commands, each opening a chest-style menu backed by a temporary
 * inventory. One menu is a color-bet roulette. One sells roll credits for diamonds or emeralds.
 * One takes payment to add an item to the list of accepted bets. One is a single bank slot whose
 * stored stack grows by one item every five minutes. All persistent state lives in one static
 * SaveData object keyed by player UUID strings; it is loaded once at startup and rewritten in full
 * as JSON after changes. Every menu overrides click handling so that only chosen slots act as
 * storage. The roulette animation runs on a separate timing thread that passes every menu and data
 * change back to the server thread.
 */
package me.zalritor.casinox;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public class Casinox implements ModInitializer {

    /**
     * Everything written to config/casinox.json. Gson maps these public field names directly to
     * JSON keys, so renaming a field loses the values stored under the old name on the next load.
     * Every map is keyed by a player UUID in string form. bankItems holds item registry ids as
     * strings, bankCounts the stored count, and bankNextGrowTime an epoch-millisecond deadline for
     * the next growth step.
     */
    private static class SaveData {
        /**
         * Remaining rolls per player. isLimitExceeded seeds 10 on a player's first check, and each
         * started roll lowers the value by one.
         */
        public HashMap<String, Integer> playerRolls = new HashMap<>();
        /**
         * Registry id strings of items accepted as bets in addition to the five fixed ones, in the
         * same string form that isValidCurrency compares against.
         */
        public List<String> customCurrencies = new ArrayList<>();
        public HashMap<String, String> bankItems = new HashMap<>();
        public HashMap<String, Integer> bankCounts = new HashMap<>();
        public HashMap<String, Long> bankNextGrowTime = new HashMap<>();

    }

    /**
     * Shared by all menus and replaced as a whole by load, so code has to read it through this
     * field rather than keep an earlier reference.
     */
    private static SaveData data = new SaveData();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * A relative path, so it resolves against the server process's working directory.
     */
    private static final File FILE = new File("config/casinox.json");

    /**
     * Serializes the whole data object on every call, creating the config directory first if
     * needed. Errors are printed and not rethrown, so callers carry on with the in-memory state
     * whether or not the write succeeded.
     */
    private static void save() {
        try {
            if (!FILE.getParentFile().exists()) {
                FILE.getParentFile().mkdirs();
            }
            try (Writer w = new FileWriter(FILE)) {
                GSON.toJson(data, w);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no file present, data stays the default empty SaveData. If reading or parsing throws,
     * the exception is printed and data keeps whatever it held before the failed call.
     */
    private static void load() {
        if (FILE.exists()) {
            try (Reader r = new FileReader(FILE)) {
                data = GSON.fromJson(r, SaveData.class);
                // An empty file reads as null, and loads as no data at all.
                if (data == null) data = new SaveData();
                // The bank code calls methods on these three maps without null checks, so each is
                // replaced with an empty map when the JSON did not provide it.
                if (data.bankItems == null) data.bankItems = new HashMap<>();
                if (data.bankCounts == null) data.bankCounts = new HashMap<>();
                if (data.bankNextGrowTime == null) data.bankNextGrowTime = new HashMap<>();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Used only by the roll thread to draw the 1 to 100 outcome.
     */
    private final Random random = new Random();
    /**
     * Selected color per player: 1 green, 2 yellow, 3 black. This is held only in memory. It is
     * cleared when the roulette menu closes and after each finished roll, so a roll without a
     * current selection is refused.
     */
    private final HashMap<UUID, Integer> playerChoices = new HashMap<>();
    /**
     * 5 × 60 × 1000 = 300000 ms, the five minutes between bank growth steps.
     */
    private static final long GROW_INTERVAL = 5 * 60 * 1000L;

    @Override
    public void onInitialize() {
        // Loading before the commands are registered means the first command run already sees the
        // stored rolls, currencies and bank entries.
        load();

        // The /casino command. When the source yields no player, nothing opens, but the command
        // still returns 1. The other three commands follow the same pattern.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(net.minecraft.class_2170.method_9247("casino").executes(context -> {
                    net.minecraft.class_3222 player = context.getSource().method_44023();
                    if (player != null) openCasinoMenu(player);
                    return 1;
                }))
        );

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(net.minecraft.class_2170.method_9247("casinosub").executes(context -> {
                    net.minecraft.class_3222 player = context.getSource().method_44023();
                    if (player != null) openSubscriptionMenu(player);
                    return 1;
                }))
        );

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(net.minecraft.class_2170.method_9247("casinoadd").executes(context -> {
                    net.minecraft.class_3222 player = context.getSource().method_44023();
                    if (player != null) openAddCurrencyMenu(player);
                    return 1;
                }))
        );

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(net.minecraft.class_2170.method_9247("casinobank").executes(context -> {
                    net.minecraft.class_3222 player = context.getSource().method_44023();
                    if (player != null) openCasinoBankMenu(player);
                    return 1;
                }))
        );
    }
    /**
     * Rebuilds the player's bank stack from the stored id and count. It returns field_8037, which
     * the rest of the code treats as an empty slot, when there is no entry or when the id looks up
     * to field_8162, the same item createBarrierHint reports as unknown. A missing count defaults
     * to 1.
     */
    private net.minecraft.class_1799 getBankItem(java.util.UUID uuid) {
        String key = uuid.toString();
        if (!data.bankItems.containsKey(key)) return net.minecraft.class_1799.field_8037;

        net.minecraft.class_1792 item = net.minecraft.class_7923.field_41178.method_63535(net.minecraft.class_2960.method_60654(data.bankItems.get(key)));
        if (item == net.minecraft.class_1802.field_8162) return net.minecraft.class_1799.field_8037;

        int count = data.bankCounts.getOrDefault(key, 1);
        return new net.minecraft.class_1799(item, count);
    }

    /**
     * An empty stack removes all three bank entries, so the next item placed starts a fresh
     * five-minute wait. A non-empty stack overwrites the id and count but keeps any existing
     * deadline, so swapping the item or changing the count does not restart the timer. The file is
     * written on every call.
     */
    private void setBankItem(java.util.UUID uuid, net.minecraft.class_1799 stack) {
        String key = uuid.toString();
        if (stack.method_7960()) {
            data.bankItems.remove(key);
            data.bankCounts.remove(key);
            data.bankNextGrowTime.remove(key);
        } else {
            data.bankItems.put(key, net.minecraft.class_7923.field_41178.method_10221(stack.method_7909()).toString());
            data.bankCounts.put(key, stack.method_7947());

            if (!data.bankNextGrowTime.containsKey(key)) {
                data.bankNextGrowTime.put(key, System.currentTimeMillis() + GROW_INTERVAL);
            }
        }
        save();
    }

    /**
     * Brings the stored count up to date from the wall clock. Empty or full stacks drop the
     * deadline, which pauses growth. A stack with no deadline gets one a full interval away. A
     * past deadline adds one item per interval elapsed since then. The result only changes the
     * saved entries; callers must call getBankItem again to see the new count.
     */
    private void checkAndProcessBankGrowth(java.util.UUID uuid) {
        String key = uuid.toString();
        net.minecraft.class_1799 stored = getBankItem(uuid);

        if (stored.method_7960()) {
            data.bankNextGrowTime.remove(key);
            save();
            return;
        }

        // Removing the deadline at full capacity means that after the player takes some items out,
        // setBankItem finds no deadline and starts a full five-minute wait from that moment.
        if (stored.method_7947() >= stored.method_7914()) {
            data.bankNextGrowTime.remove(key);
            save();
            return;
        }

        long currentTime = System.currentTimeMillis();
        if (!data.bankNextGrowTime.containsKey(key)) {
            data.bankNextGrowTime.put(key, currentTime + GROW_INTERVAL);
            save();
            return;
        }

        long nextTime = data.bankNextGrowTime.get(key);

        if (currentTime >= nextTime) {
            // Catch up on every interval that elapsed while the menu was closed
            long passedTime = currentTime - nextTime;
            // Example: the deadline was 12:00:00 and it is now 12:11:00. passedTime is 660000 ms,
            // 660000 / 300000 = 2, so increments is 3 and a count of 10 becomes 13.
            int increments = 1 + (int) (passedTime / GROW_INTERVAL);

            int newCount = stored.method_7947() + increments;
            // The cap is method_7914 of the stored stack, the same limit the full-capacity checks
            // use. When the cap cuts off increments, the next call sees a full stack and clears
            // the deadline.
            if (newCount > stored.method_7914()) {
                newCount = stored.method_7914();
            }

            data.bankCounts.put(key, newCount);
            // The new deadline advances from the old one by whole intervals rather than from now,
            // so partial progress carries over. In the example above, 12:00:00 + 3 × 300000 ms
            // gives 12:15:00, four minutes after the current time.
            data.bankNextGrowTime.put(key, nextTime + (increments * GROW_INTERVAL));
            save();
        }
    }

    /**
     * Growth is processed before the menu is built, so the center slot opens with the up-to-date
     * count and the info book shows the current countdown. The menu is one 9-slot row: slot 4 is
     * the bank slot, slot 6 is the info book, and the rest are glass.
     */
    private void openCasinoBankMenu(net.minecraft.class_3222 player) {
        java.util.UUID uuid = player.method_5667();
        checkAndProcessBankGrowth(uuid);
        net.minecraft.class_1277 bankInv = new net.minecraft.class_1277(9);

        net.minecraft.class_1799 glass = new net.minecraft.class_1799(net.minecraft.class_1802.field_8871);
        glass.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470(" "));
        for (int i = 0; i < 9; i++) {
            if (i != 4 && i != 6) bankInv.method_5447(i, glass.method_7972());
        }

        // The slot receives a newly built stack, and the stored state changes only through
        // setBankItem. What the player does in the slot takes effect once it is written back on a
        // click or on close.
        bankInv.method_5447(4, getBankItem(uuid));

        net.minecraft.class_1799 infoBook = new net.minecraft.class_1799(net.minecraft.class_1802.field_8529);
        infoBook.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470("§6§l[ BANK STORAGE ]"));
        updateBankInfoLore(infoBook, uuid);
        bankInv.method_5447(6, infoBook);

        // The anonymous menu captures bankInv and uuid. Its close and click overrides below are
        // the only paths that write slot 4 back into the save data.
        player.method_17355(new net.minecraft.class_747((syncId, playerInv, playerEntity) -> new net.minecraft.class_1707(net.minecraft.class_3917.field_18664, syncId, playerInv, bankInv, 1) {
            public boolean method_7597(net.minecraft.class_1657 player) { return true; }

            @Override
            public void method_7595(net.minecraft.class_1657 playerEntity) {
                super.method_7595(playerEntity);
                setBankItem(uuid, bankInv.method_5438(4));
            }

            @Override
            public void method_7593(int slotId, int button, net.minecraft.class_1713 actionType, net.minecraft.class_1657 playerEntity) {
                // Clicks of the two action types field_7794 and field_7791 return before any
                // handling, so they change neither inventory.
                if (actionType == net.minecraft.class_1713.field_7794 || actionType == net.minecraft.class_1713.field_7791) return;

                // Order matters here. The slot is recorded first, so the growth check sees the new
                // item and starts its timer, then slot 4 takes the grown count, and only then is
                // the info text rebuilt from the result.
                if (slotId == 4) {
                    super.method_7593(slotId, button, actionType, playerEntity);
                    setBankItem(uuid, bankInv.method_5438(4));
                    checkAndProcessBankGrowth(uuid);
                    bankInv.method_5447(4, getBankItem(uuid));
                    updateBankInfoLore(bankInv.method_5438(6), uuid);
                } else if (slotId >= 9 || slotId == -999) {
                    // Player inventory slots or a click outside the window
                    super.method_7593(slotId, button, actionType, playerEntity);
                    setBankItem(uuid, bankInv.method_5438(4));
                    checkAndProcessBankGrowth(uuid);
                    bankInv.method_5447(4, getBankItem(uuid));
                    updateBankInfoLore(bankInv.method_5438(6), uuid);
                }
            }
        }, net.minecraft.class_2561.method_43470("§0Casino Investment Bank")));
    }

    /**
     * Writes the lore onto the given stack in place. Callers pass the book already sitting in slot
     * 6, so the menu shows the new text without the slot being set again. The countdown is
     * computed at call time and does not tick while the menu sits open; it is rebuilt on each
     * handled click.
     */
    private void updateBankInfoLore(net.minecraft.class_1799 infoBook, java.util.UUID uuid) {
        List<net.minecraft.class_2561> lore = new ArrayList<>();
        net.minecraft.class_1799 stored = getBankItem(uuid);
        String key = uuid.toString();

        if (stored.method_7960()) {
            lore.add(net.minecraft.class_2561.method_43470("§7Status: §eEmpty"));
            lore.add(net.minecraft.class_2561.method_43470("§7Put any item in the center slot."));
            lore.add(net.minecraft.class_2561.method_43470("§7It will increase by §a+1 §7every 5 min!"));
        } else {
            lore.add(net.minecraft.class_2561.method_43470("§7Investing: §b" + stored.method_7964().getString()));

            // The text says 64, but the check compares against method_7914 of the stored item, the
            // same limit the growth code caps at.
            if (stored.method_7947() >= stored.method_7914()) {
                lore.add(net.minecraft.class_2561.method_43470("§7Status: §c§lMAX CAPACITY (64)"));
                lore.add(net.minecraft.class_2561.method_43470("§7Collect your items to resume growth."));
            } else {
                long currentTime = System.currentTimeMillis();
                // Without a saved deadline, for example right after one was cleared, the display
                // assumes a full interval and shows 05:00.
                long nextTime = data.bankNextGrowTime.getOrDefault(key, currentTime + GROW_INTERVAL);

                long timeLeft = nextTime - currentTime;
                if (timeLeft < 0) timeLeft = 0;

                // Example: 135000 ms left gives 135 s, so 2 minutes and 15 seconds, shown as
                // 02:15. A deadline already passed is clamped to 0 and shows 00:00.
                long minutes = (timeLeft / 1000) / 60;
                long seconds = (timeLeft / 1000) % 60;

                lore.add(net.minecraft.class_2561.method_43470("§7Status: §aGrowing..."));
                lore.add(net.minecraft.class_2561.method_43470(String.format("§7Next item in: §e%02d:%02d", minutes, seconds)));
            }
        }
        infoBook.method_57379(net.minecraft.class_9334.field_49632, new net.minecraft.class_9290(lore));
    }
    /**
     * Besides answering the question, this seeds a new player's entry with 10 rolls and saves it.
     * Every roll-related path therefore sees a stored value from then on. It reports exhausted at
     * zero or below.
     */
    private boolean isLimitExceeded(java.util.UUID uuid) {
        String key = uuid.toString();
        if (!data.playerRolls.containsKey(key)) {
            data.playerRolls.put(key, 10);
            save();
        }
        return data.playerRolls.get(key) <= 0;
    }

    /**
     * Built fresh on each call so the list reflects the current customCurrencies. The five fixed
     * names are display text only; which items are actually accepted is decided by
     * isValidCurrency. A stored id that looks up to field_8162 is shown raw with "(unknown)"
     * rather than dropped.
     */
    private net.minecraft.class_1799 createBarrierHint() {
        net.minecraft.class_1799 barrier = new net.minecraft.class_1799(net.minecraft.class_1802.field_8077);
        barrier.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470("§cPlace an item from the list:"));

        List<net.minecraft.class_2561> loreLines = new ArrayList<>();
        loreLines.add(net.minecraft.class_2561.method_43470("§7• Diamond"));
        loreLines.add(net.minecraft.class_2561.method_43470("§7• Emerald"));
        loreLines.add(net.minecraft.class_2561.method_43470("§7• Gold Ingot"));
        loreLines.add(net.minecraft.class_2561.method_43470("§7• Iron Ingot"));
        loreLines.add(net.minecraft.class_2561.method_43470("§7• Netherite Scrap"));

        loreLines.add(net.minecraft.class_2561.method_43470(" "));
        loreLines.add(net.minecraft.class_2561.method_43470("§dAdded Items:"));

        if (data.customCurrencies.isEmpty()) {
            loreLines.add(net.minecraft.class_2561.method_43470("§7None"));
        } else {
            for (String id : data.customCurrencies) {
                net.minecraft.class_1792 item = net.minecraft.class_7923.field_41178.method_63535(net.minecraft.class_2960.method_60654(id));
                if (item != net.minecraft.class_1802.field_8162) {
                    loreLines.add(net.minecraft.class_2561.method_43470("§7• " + item.method_63680().getString()));
                } else {
                    loreLines.add(net.minecraft.class_2561.method_43470("§7• " + id + " (unknown)"));
                }
            }
        }

        loreLines.add(net.minecraft.class_2561.method_43470(" "));
        loreLines.add(net.minecraft.class_2561.method_43470("§eAdd yours: /casinoadd"));

        barrier.method_57379(net.minecraft.class_9334.field_49632, new net.minecraft.class_9290(loreLines));
        return barrier;
    }

    /**
     * Accepts five hard-coded items, or any item whose registry id string is in customCurrencies.
     * The id string form must match what openAddCurrencyMenu stores.
     */
    private boolean isValidCurrency(net.minecraft.class_1792 item) {
        if (item == net.minecraft.class_1802.field_8477 || item == net.minecraft.class_1802.field_8687 || item == net.minecraft.class_1802.field_8695 || item == net.minecraft.class_1802.field_8620 || item == net.minecraft.class_1802.field_22021) {
            return true;
        }
        return data.customCurrencies.contains(net.minecraft.class_7923.field_41178.method_10221(item).toString());
    }

    /**
     * Replaces the three color buttons in slots 10, 12 and 14 with new stacks and marks the chosen
     * one; 0 marks none. The displayed chances and multipliers must be kept in step with the
     * thresholds and multipliers in handleRollAnimated: 35% and x2.0, 25% and x4.0, 10% and x6.0.
     * The remaining 30% is the casino's share shown on the lever.
     */
    private void updateWoolButtons(net.minecraft.class_1277 inventory, int selectedChoice) {
        net.minecraft.class_1799 greenWool = new net.minecraft.class_1799(net.minecraft.class_1802.field_19057);
        greenWool.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470("§aGreen Wool [§6x2.0§a]"));
        List<net.minecraft.class_2561> greenLore = new ArrayList<>();
        greenLore.add(net.minecraft.class_2561.method_43470("§7Win Chance: §a35%"));
        if (selectedChoice == 1) greenLore.add(net.minecraft.class_2561.method_43470("§c§l[SELECTED]"));
        greenWool.method_57379(net.minecraft.class_9334.field_49632, new net.minecraft.class_9290(greenLore));
        inventory.method_5447(10, greenWool);

        net.minecraft.class_1799 yellowWool = new net.minecraft.class_1799(net.minecraft.class_1802.field_19048);
        yellowWool.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470("§eYellow Wool [§6x4.0§e]"));
        List<net.minecraft.class_2561> yellowLore = new ArrayList<>();
        yellowLore.add(net.minecraft.class_2561.method_43470("§7Win Chance: §e25%"));
        if (selectedChoice == 2) yellowLore.add(net.minecraft.class_2561.method_43470("§c§l[SELECTED]"));
        yellowWool.method_57379(net.minecraft.class_9334.field_49632, new net.minecraft.class_9290(yellowLore));
        inventory.method_5447(12, yellowWool);

        net.minecraft.class_1799 blackWool = new net.minecraft.class_1799(net.minecraft.class_1802.field_19059);
        blackWool.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470("§8Black Wool [§6x6.0§8]"));
        List<net.minecraft.class_2561> blackLore = new ArrayList<>();
        blackLore.add(net.minecraft.class_2561.method_43470("§7Win Chance: §810%"));
        if (selectedChoice == 3) blackLore.add(net.minecraft.class_2561.method_43470("§c§l[SELECTED]"));
        blackWool.method_57379(net.minecraft.class_9334.field_49632, new net.minecraft.class_9290(blackLore));
        inventory.method_5447(14, blackWool);
    }

    /**
     * The lever item field_8865 also serves as the roulette's ready flag. The click handler lets
     * the color and roll buttons react only while slot 22 holds that item. Placing the barrier
     * here when rolls run out, or animation frames during a roll, therefore locks the buttons.
     */
    private net.minecraft.class_1799 createRollLever(java.util.UUID uuid) {
        String key = uuid.toString();
        if (isLimitExceeded(uuid)) {
            net.minecraft.class_1799 barrier = new net.minecraft.class_1799(net.minecraft.class_1802.field_8077);
            barrier.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470("§c§l[ NO ROLLS LEFT ]"));
            List<net.minecraft.class_2561> lore = new ArrayList<>();
            lore.add(net.minecraft.class_2561.method_43470("§7Rolls left: §c0"));
            lore.add(net.minecraft.class_2561.method_43470("§7Type §e/casinosub §7to buy more rolls."));
            barrier.method_57379(net.minecraft.class_9334.field_49632, new net.minecraft.class_9290(lore));
            return barrier;
        }

        net.minecraft.class_1799 lever = new net.minecraft.class_1799(net.minecraft.class_1802.field_8865);
        // isLimitExceeded has just ensured an entry exists, so the default of 0 only covers a key
        // that is missing despite that.
        int rolls = data.playerRolls.getOrDefault(key, 0);
        lever.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470("§6§l[ ROLL ] §7(" + rolls + " left)"));
        List<net.minecraft.class_2561> leverLore = new ArrayList<>();
        leverLore.add(net.minecraft.class_2561.method_43470("§7Click to start the roulette."));
        leverLore.add(net.minecraft.class_2561.method_43470("§c30% chance that Casino wins."));
        lever.method_57379(net.minecraft.class_9334.field_49632, new net.minecraft.class_9290(leverLore));
        return lever;
    }

    /**
     * Builds a 27-slot, three-row menu filled with glass, then places the color buttons, the bet
     * slot 16 with its hint and the lever in slot 22. The inventory object is shared by the menu
     * and by any roll thread started from it, and the roll thread keeps writing to it after the
     * menu closes.
     */
    private void openCasinoMenu(net.minecraft.class_3222 player) {
        net.minecraft.class_1277 inventory = new net.minecraft.class_1277(27);
        java.util.UUID uuid = player.method_5667();

        net.minecraft.class_1799 glass = new net.minecraft.class_1799(net.minecraft.class_1802.field_8871);
        glass.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470(" "));
        for (int i = 0; i < 27; i++) inventory.method_5447(i, glass.method_7972());

        updateWoolButtons(inventory, 0);
        inventory.method_5447(16, createBarrierHint());
        inventory.method_5447(22, createRollLever(uuid));

        player.method_17355(new net.minecraft.class_747((syncId, playerInv, playerEntity) -> new net.minecraft.class_1707(net.minecraft.class_3917.field_17326, syncId, playerInv, inventory, 3) {
            public boolean method_7597(net.minecraft.class_1657 player) { return true; }

            @Override
            public void method_7595(net.minecraft.class_1657 playerEntity) {
                super.method_7595(playerEntity);
                net.minecraft.class_1799 betStack = inventory.method_5438(16);
                if (!betStack.method_7960() && !betStack.method_31574(net.minecraft.class_1802.field_8077)) playerEntity.method_31548().method_7398(betStack);
                playerChoices.remove(playerEntity.method_5667());
            }

            @Override
            public void method_7593(int slotId, int button, net.minecraft.class_1713 actionType, net.minecraft.class_1657 playerEntity) {
                // The hint is removed before the default click handling, so a click in the bet
                // slot places or picks up real items instead of taking the hint. If the slot ends
                // up empty, a newly built hint goes back in.
                if (slotId == 16) {
                    net.minecraft.class_1799 currentInSlot = inventory.method_5438(16);
                    if (currentInSlot.method_31574(net.minecraft.class_1802.field_8077)) inventory.method_5447(16, net.minecraft.class_1799.field_8037);
                    super.method_7593(slotId, button, actionType, playerEntity);
                    if (inventory.method_5438(16).method_7960()) inventory.method_5447(16, createBarrierHint());
                    return;
                }

                // Clicks in the menu's own slots other than slot 16 never reach the default
                // handling, so the glass, buttons and lever cannot be taken. Only a server player
                // can trigger the buttons, because handleRollAnimated needs one.
                if (slotId < 27 && slotId != -999) {
                    if (playerEntity instanceof net.minecraft.class_3222 serverPlayer) {
                        // Buttons only react while the lever is ready
                        if (!inventory.method_5438(22).method_31574(net.minecraft.class_1802.field_8865)) return;

                        if (slotId == 10) { playerChoices.put(uuid, 1); updateWoolButtons(inventory, 1); }
                        else if (slotId == 12) { playerChoices.put(uuid, 2); updateWoolButtons(inventory, 2); }
                        else if (slotId == 14) { playerChoices.put(uuid, 3); updateWoolButtons(inventory, 3); }
                        else if (slotId == 22) handleRollAnimated(serverPlayer, inventory);
                    }
                } else {
                    // Player-inventory clicks and clicks outside the window use the default
                    // handling. Slot 16 is checked again afterwards so that an empty bet slot
                    // shows the hint.
                    super.method_7593(slotId, button, actionType, playerEntity);
                    if (inventory.method_5438(16).method_7960()) inventory.method_5447(16, createBarrierHint());
                }
            }
        }, net.minecraft.class_2561.method_43470("§0Ringo Casino")));
    }

    /**
     * The checks run in order: rolls left, color chosen, bet item accepted. Any failure returns
     * before the bet or the roll count is touched. Once they pass, the bet details are copied out,
     * slot 16 is emptied and the roll count is lowered and saved before the animation starts. From
     * then on the bet is spent whatever the outcome.
     */
    private void handleRollAnimated(net.minecraft.class_3222 player, net.minecraft.class_1277 inventory) {
        java.util.UUID uuid = player.method_5667();
        String key = uuid.toString();

        if (isLimitExceeded(uuid)) {
            inventory.method_5447(22, createRollLever(uuid));
            return;
        }
        if (!playerChoices.containsKey(uuid)) {
            player.method_7353(net.minecraft.class_2561.method_43470("§cSelect a color first!"), true);
            return;
        }

        net.minecraft.class_1799 betStack = inventory.method_5438(16);
        if (betStack.method_7960() || betStack.method_31574(net.minecraft.class_1802.field_8077) || !isValidCurrency(betStack.method_7909())) {
            player.method_7353(net.minecraft.class_2561.method_43470("§cPlace an allowed resource into the bet slot!"), true);
            return;
        }

        int betAmount = betStack.method_7947();
        net.minecraft.class_1792 betItem = betStack.method_7909();
        String resourceName = betStack.method_7964().getString();
        // The choice is read here on the server thread. The roll thread works from this copy, so
        // the player changing or losing the selection mid-roll does not alter the result.
        int choice = playerChoices.get(uuid);

        inventory.method_5447(16, net.minecraft.class_1799.field_8037);

        int current = data.playerRolls.getOrDefault(key, 0);
        data.playerRolls.put(key, current - 1);
        save();

        // The thread only keeps time. Menus, save data and the player are changed in tasks that
        // run on the server thread.
        net.minecraft.server.MinecraftServer server = player.method_5682();
        new Thread(() -> {
            try {
                net.minecraft.class_1792[] rollingItems = {net.minecraft.class_1802.field_19057, net.minecraft.class_1802.field_19048, net.minecraft.class_1802.field_19059};
                String[] rollingNames = {"§a§l[ . . . ]", "§e§l[ . . . ]", "§8§l[ . . . ]"};

                // Twelve frames at 150 ms each make about 1.8 s, cycling green, yellow and black
                // wool through the lever slot. While a frame is shown, slot 22 does not hold the
                // lever item, so the menu ignores button clicks.
                for (int i = 0; i < 12; i++) {
                    int index = i % 3;
                    net.minecraft.class_1799 animStack = new net.minecraft.class_1799(rollingItems[index]);
                    animStack.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470(rollingNames[index]));
                    server.execute(() -> inventory.method_5447(22, animStack));
                    Thread.sleep(150);
                }

                // A uniform draw from 1 to 100 inclusive, mapped to an outcome by the threshold
                // chain below.
                int chanceRoll = random.nextInt(100) + 1;
                int result = 0;

                // 1-35 green, 36-60 yellow, 61-70 black, 71-100 casino wins
                if (chanceRoll <= 35) result = 1;
                else if (chanceRoll <= 60) result = 2;
                else if (chanceRoll <= 70) result = 3;

                // The hint goes back into the bet slot first, unless the player put something there
                // during the roll. On a win the hint is replaced with the reward on the next branch.
                server.execute(() -> { if (inventory.method_5438(16).method_7960()) inventory.method_5447(16, createBarrierHint()); });

                // A win needs the chosen color to match the drawn one. result 0 is the casino's
                // share and loses for every choice.
                if (choice == result && result != 0) {
                    double multiplier = (choice == 1) ? 2.0 : (choice == 2) ? 4.0 : 6.0;
                    String colorName = (choice == 1) ? "§aGreen" : (choice == 2) ? "§eYellow" : "§8Black";

                    // Example: 20 diamonds on yellow (x4.0) give winAmount 80. Slot 16 receives 64,
                    // and the remaining 16 go out as a second stack on the overflow line below.
                    int winAmount = (int) Math.floor(betAmount * multiplier);
                    // betStack is the stack removed from slot 16 earlier. Only its item and its
                    // max stack size are used here, so the reward stack is capped at that limit.
                    net.minecraft.class_1799 reward = new net.minecraft.class_1799(betItem, Math.min(winAmount, betStack.method_7914()));

                    // On a win the lever is restored straight away. The losing branches first show
                    // the result wool for two seconds.
                    server.execute(() -> {
                        // The reward replaces the hint only while this menu is still open; else it
                        // goes to the player's inventory.
                        if (player.field_7512 instanceof net.minecraft.class_1707 open && open.method_7629() == inventory && inventory.method_5438(16).method_31574(net.minecraft.class_1802.field_8077)) inventory.method_5447(16, reward);
                        else player.method_31548().method_7398(reward);
                        // The message reports the full winAmount, including any part delivered as
                        // the overflow stack.
                        player.method_7353(net.minecraft.class_2561.method_43470("§6Casino §8» §aVictory! The color was " + colorName + "§a. You won §6" + winAmount + "x " + resourceName), false);
                        inventory.method_5447(22, createRollLever(uuid));

                        if (winAmount > betStack.method_7914()) player.method_31548().method_7398(new net.minecraft.class_1799(betItem, winAmount - betStack.method_7914()));
                    });
                } else if (result == 0) {
                    // The losing result stays in the lever slot for two seconds, keeping the
                    // buttons locked, before a new lever or barrier is built from the rolls now
                    // left.
                    net.minecraft.class_1799 defeatWool = new net.minecraft.class_1799(net.minecraft.class_1802.field_19058);
                    defeatWool.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470("§c§l[ CASINO WINS ]"));
                    server.execute(() -> inventory.method_5447(22, defeatWool));
                    Thread.sleep(2000);
                    server.execute(() -> inventory.method_5447(22, createRollLever(uuid)));
                } else {
                    // Shows the wool of the color actually drawn, so the player sees which color
                    // came up.
                    net.minecraft.class_1792 resultItem = (result == 1) ? net.minecraft.class_1802.field_19057 : (result == 2) ? net.minecraft.class_1802.field_19048 : net.minecraft.class_1802.field_19059;
                    net.minecraft.class_1799 wrongColorWool = new net.minecraft.class_1799(resultItem);
                    wrongColorWool.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470("§e§l[ WRONG COLOR ]"));
                    server.execute(() -> inventory.method_5447(22, wrongColorWool));
                    Thread.sleep(2000);
                    server.execute(() -> inventory.method_5447(22, createRollLever(uuid)));
                }

                // Queued after each outcome, so every roll requires a fresh color selection and
                // the buttons lose their marker.
                server.execute(() -> {
                    playerChoices.remove(uuid);
                    updateWoolButtons(inventory, 0);
                });

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * A one-row shop. Slot 2 takes payment for the 10-roll button in slot 3, and slot 5 takes
     * payment for the 25-roll button in slot 6. Each button reads only its own payment slot.
     */
    private void openSubscriptionMenu(net.minecraft.class_3222 player) {
        net.minecraft.class_1277 subInv = new net.minecraft.class_1277(9);
        java.util.UUID uuid = player.method_5667();

        net.minecraft.class_1799 glass = new net.minecraft.class_1799(net.minecraft.class_1802.field_8871);
        glass.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470(" "));
        for (int i = 0; i < 9; i++) {
            if (i != 2 && i != 3 && i != 5 && i != 6) subInv.method_5447(i, glass.method_7972());
        }

        // Each hint is a single instance that is put back into its slot whenever that slot
        // empties, and it is not copied first.
        net.minecraft.class_1799 hint1 = new net.minecraft.class_1799(net.minecraft.class_1802.field_8077);
        hint1.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470("§cPlace 5 Diamonds OR 24 Emeralds"));
        subInv.method_5447(2, hint1);

        net.minecraft.class_1799 btn1 = new net.minecraft.class_1799(net.minecraft.class_1802.field_8397);
        btn1.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470("§e§l[ BUY 10 ROLLS ]"));
        List<net.minecraft.class_2561> lore1 = new ArrayList<>();
        lore1.add(net.minecraft.class_2561.method_43470("§7Cost: 5 Diamonds"));
        lore1.add(net.minecraft.class_2561.method_43470("§7OR: 24 Emeralds"));
        btn1.method_57379(net.minecraft.class_9334.field_49632, new net.minecraft.class_9290(lore1));
        subInv.method_5447(3, btn1);

        net.minecraft.class_1799 hint2 = new net.minecraft.class_1799(net.minecraft.class_1802.field_8077);
        hint2.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470("§cPlace 10 Diamonds OR 44 Emeralds"));
        subInv.method_5447(5, hint2);

        net.minecraft.class_1799 btn2 = new net.minecraft.class_1799(net.minecraft.class_1802.field_8695);
        btn2.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470("§e§l[ BUY 25 ROLLS ]"));
        List<net.minecraft.class_2561> lore2 = new ArrayList<>();
        lore2.add(net.minecraft.class_2561.method_43470("§7Cost: 10 Diamonds"));
        lore2.add(net.minecraft.class_2561.method_43470("§7OR: 44 Emeralds"));
        btn2.method_57379(net.minecraft.class_9334.field_49632, new net.minecraft.class_9290(lore2));
        subInv.method_5447(6, btn2);

        player.method_17355(new net.minecraft.class_747((syncId, playerInv, playerEntity) -> new net.minecraft.class_1707(net.minecraft.class_3917.field_18664, syncId, playerInv, subInv, 1) {
            public boolean method_7597(net.minecraft.class_1657 player) { return true; }

            @Override
            public void method_7595(net.minecraft.class_1657 playerEntity) {
                super.method_7595(playerEntity);
                // Returns payment left in slots 2 and 5 on close, skipping the hint stacks. This
                // also returns any remainder after a purchase.
                for (int slot : new int[]{2, 5}) {
                    net.minecraft.class_1799 stack = subInv.method_5438(slot);
                    if (!stack.method_7960() && !stack.method_31574(net.minecraft.class_1802.field_8077)) playerEntity.method_31548().method_7398(stack);
                }
            }

            @Override
            public void method_7593(int slotId, int button, net.minecraft.class_1713 actionType, net.minecraft.class_1657 playerEntity) {
                // The same hint swap as the roulette's bet slot: remove the hint, run the default
                // click, and restore the hint if the slot is left empty.
                if (slotId == 2 || slotId == 5) {
                    net.minecraft.class_1799 current = subInv.method_5438(slotId);
                    if (current.method_31574(net.minecraft.class_1802.field_8077)) subInv.method_5447(slotId, net.minecraft.class_1799.field_8037);
                    super.method_7593(slotId, button, actionType, playerEntity);
                    if (subInv.method_5438(slotId).method_7960()) {
                        subInv.method_5447(slotId, (slotId == 2) ? hint1 : hint2);
                    }
                    return;
                }

                if (playerEntity instanceof net.minecraft.class_3222 sp) {
                    String key = uuid.toString();
                    // Diamonds are checked before emeralds, and only the stated amount is taken
                    // from the payment stack. Example: 30 emeralds in slot 2 pass the check of 24
                    // or more, 6 stay in the slot, and the player gains 10 rolls. Rolls are added
                    // to the stored count, or to 0 if there is no entry yet, and saved at once.
                    if (slotId == 3) {
                        net.minecraft.class_1799 pay = subInv.method_5438(2);
                        if (pay.method_31574(net.minecraft.class_1802.field_8477) && pay.method_7947() >= 5) {
                            pay.method_7934(5);
                            data.playerRolls.put(key, data.playerRolls.getOrDefault(key, 0) + 10); save();
                            sp.method_7353(net.minecraft.class_2561.method_43470("§6Casino §8» §aAdded +10 rolls via Diamonds!"), false); sp.method_7346();
                        }
                        else if (pay.method_31574(net.minecraft.class_1802.field_8687) && pay.method_7947() >= 24) {
                            pay.method_7934(24);
                            data.playerRolls.put(key, data.playerRolls.getOrDefault(key, 0) + 10); save();
                            sp.method_7353(net.minecraft.class_2561.method_43470("§6Casino §8» §aAdded +10 rolls via Emeralds!"), false); sp.method_7346();
                        }
                        else sp.method_7353(net.minecraft.class_2561.method_43470("§cRequires 5 Diamonds or 24 Emeralds!"), true);
                    } else if (slotId == 6) {
                        net.minecraft.class_1799 pay = subInv.method_5438(5);
                        if (pay.method_31574(net.minecraft.class_1802.field_8477) && pay.method_7947() >= 10) {
                            pay.method_7934(10);
                            data.playerRolls.put(key, data.playerRolls.getOrDefault(key, 0) + 25); save();
                            sp.method_7353(net.minecraft.class_2561.method_43470("§6Casino §8» §aAdded +25 rolls via Diamonds!"), false); sp.method_7346();
                        }
                        else if (pay.method_31574(net.minecraft.class_1802.field_8687) && pay.method_7947() >= 44) {
                            pay.method_7934(44);
                            data.playerRolls.put(key, data.playerRolls.getOrDefault(key, 0) + 25); save();
                            sp.method_7353(net.minecraft.class_2561.method_43470("§6Casino §8» §aAdded +25 rolls via Emeralds!"), false); sp.method_7346();
                        }
                        else sp.method_7353(net.minecraft.class_2561.method_43470("§cRequires 10 Diamonds or 44 Emeralds!"), true);
                    }
                }

                // Only player-inventory and outside clicks get the default handling. Clicks on the
                // buttons and the glass never do, so those items stay in place.
                if (slotId >= 9 || slotId == -999) super.method_7593(slotId, button, actionType, playerEntity);
            }
        }, net.minecraft.class_2561.method_43470("§0Buy Casino Rolls")));
    }
    /**
     * A one-row menu where slots 2 and 3 take payment, slot 4 takes the item to be added and slot
     * 6 confirms. The confirm button needs both payment slots to hold exactly 64 of the same one
     * of the two accepted items. Example: 64 and 63 diamonds fail, and 64 diamonds with 64
     * emeralds fail.
     */
    private void openAddCurrencyMenu(net.minecraft.class_3222 player) {
        net.minecraft.class_1277 addInv = new net.minecraft.class_1277(9);

        net.minecraft.class_1799 glass = new net.minecraft.class_1799(net.minecraft.class_1802.field_8871);
        glass.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470(" "));
        for (int i = 0; i < 9; i++) {
            if (i != 2 && i != 3 && i != 4 && i != 6) addInv.method_5447(i, glass.method_7972());
        }

        net.minecraft.class_1799 costHint1 = new net.minecraft.class_1799(net.minecraft.class_1802.field_8077);
        costHint1.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470("§c64 Diamonds OR 64 Emeralds"));
        addInv.method_5447(2, costHint1);

        net.minecraft.class_1799 costHint2 = new net.minecraft.class_1799(net.minecraft.class_1802.field_8077);
        costHint2.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470("§c64 Diamonds OR 64 Emeralds"));
        addInv.method_5447(3, costHint2);

        net.minecraft.class_1799 itemHint = new net.minecraft.class_1799(net.minecraft.class_1802.field_8077);
        itemHint.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470("§aPlace Target Item"));
        addInv.method_5447(4, itemHint);

        net.minecraft.class_1799 confirmBtn = new net.minecraft.class_1799(net.minecraft.class_1802.field_8733);
        confirmBtn.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470("§a§l[ ADD TO CASINO ]"));
        List<net.minecraft.class_2561> btnLore = new ArrayList<>();
        btnLore.add(net.minecraft.class_2561.method_43470("§7Costs: 2 stacks of Diamonds"));
        btnLore.add(net.minecraft.class_2561.method_43470("§7OR: 2 stacks of Emeralds"));
        confirmBtn.method_57379(net.minecraft.class_9334.field_49632, new net.minecraft.class_9290(btnLore));
        addInv.method_5447(6, confirmBtn);

        player.method_17355(new net.minecraft.class_747((syncId, playerInv, playerEntity) -> new net.minecraft.class_1707(net.minecraft.class_3917.field_18664, syncId, playerInv, addInv, 1) {
            public boolean method_7597(net.minecraft.class_1657 player) { return true; }

            @Override
            public void method_7595(net.minecraft.class_1657 playerEntity) {
                super.method_7595(playerEntity);
                // Returns whatever real items remain in the two payment slots and the target slot
                // on close, skipping the hints.
                for (int slot : new int[]{2, 3, 4}) {
                    net.minecraft.class_1799 stack = addInv.method_5438(slot);
                    if (!stack.method_7960() && !stack.method_31574(net.minecraft.class_1802.field_8077)) playerEntity.method_31548().method_7398(stack);
                }
            }

            @Override
            public void method_7593(int slotId, int button, net.minecraft.class_1713 actionType, net.minecraft.class_1657 playerEntity) {
                // The same hint swap as the other menus, choosing the matching hint for each of
                // the three slots.
                if (slotId == 2 || slotId == 3 || slotId == 4) {
                    net.minecraft.class_1799 current = addInv.method_5438(slotId);
                    if (current.method_31574(net.minecraft.class_1802.field_8077)) addInv.method_5447(slotId, net.minecraft.class_1799.field_8037);
                    super.method_7593(slotId, button, actionType, playerEntity);
                    if (addInv.method_5438(slotId).method_7960()) {
                        addInv.method_5447(slotId, (slotId == 2) ? costHint1 : (slotId == 3) ? costHint2 : itemHint);
                    }
                    return;
                }

                if (slotId == 6 && playerEntity instanceof net.minecraft.class_3222 sp) {
                    net.minecraft.class_1799 pay1 = addInv.method_5438(2);
                    net.minecraft.class_1799 pay2 = addInv.method_5438(3);
                    net.minecraft.class_1799 target = addInv.method_5438(4);

                    boolean isDiamondPayment = pay1.method_31574(net.minecraft.class_1802.field_8477) && pay1.method_7947() == 64 && pay2.method_31574(net.minecraft.class_1802.field_8477) && pay2.method_7947() == 64;
                    boolean isEmeraldPayment = pay1.method_31574(net.minecraft.class_1802.field_8687) && pay1.method_7947() == 64 && pay2.method_31574(net.minecraft.class_1802.field_8687) && pay2.method_7947() == 64;

                    if (isDiamondPayment || isEmeraldPayment) {
                        if (!target.method_7960() && !target.method_31574(net.minecraft.class_1802.field_8077)) {
                            net.minecraft.class_1792 newCurrency = target.method_7909();

                            // Items already accepted, whether fixed or added earlier, are rejected
                            // before any payment is taken.
                            if (isValidCurrency(newCurrency)) {
                                sp.method_7353(net.minecraft.class_2561.method_43470("§cThis item is already allowed!"), true);
                                return;
                            }

                            // Both payment stacks are set to count 0, taking the full 128 items.
                            pay1.method_7939(0);
                            pay2.method_7939(0);

                            // The registry id string stored here is the form isValidCurrency
                            // matches and createBarrierHint looks up. From this save onward the
                            // item is accepted as a bet.
                            data.customCurrencies.add(net.minecraft.class_7923.field_41178.method_10221(newCurrency).toString());
                            save();

                            // One item from the target stack is used up. Any others stay in slot 4
                            // and are returned by the close handler.
                            target.method_7934(1);

                            String typeStr = isDiamondPayment ? "Diamonds" : "Emeralds";
                            sp.method_7353(net.minecraft.class_2561.method_43470("§6Casino §8» §aSuccessfully added " + newCurrency.method_63680().getString() + " paid with " + typeStr + "!"), false);
                            sp.method_7346();
                        } else {
                            sp.method_7353(net.minecraft.class_2561.method_43470("§cPlace the target item in slot 5!"), true);
                        }
                    } else {
                        sp.method_7353(net.minecraft.class_2561.method_43470("§cYou must provide exactly 2 identical stacks (Diamonds or Emeralds)!"), true);
                    }
                    // Every click on the confirm button returns here, whether or not the purchase
                    // went through.
                    return;
                }

                // As in the shop, only player-inventory and outside clicks reach the default
                // handling.
                if (slotId >= 9 || slotId == -999) super.method_7593(slotId, button, actionType, playerEntity);
            }
        }, net.minecraft.class_2561.method_43470("§0Add Custom Currency")));
    }
}
