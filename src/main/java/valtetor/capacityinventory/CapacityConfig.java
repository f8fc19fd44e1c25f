/*
 * Holds the server and client config specs, built once in the static initializer, plus volatile
 * fields that mirror their values for cheap reads. onLoad and onReload, subscribed on the mod bus,
 * both route to refresh. refresh tells which spec fired by reference and rereads only that spec's
 * values, each through a helper that falls back to a built-in default if reading throws. Server
 * values cover inventory capacity, slot limits and block container capacity; client values cover
 * scrolling and where capacity bars are drawn. Until a spec loads, getters return the field
 * initializers, and serverCapacity reads the spec directly while its cache is unset.
 */
package valtetor.capacityinventory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server and client config specs. Their values are cached in fields that are refreshed whenever
 * a spec is loaded or reloaded.
 */
public final class CapacityConfig {

    /**
     * 2304 points is 36 full stacks at 64 points each. It seeds the spec default, refresh's
     * fallback and serverCapacity's fallback.
     */
    public static final int DEFAULT_CAPACITY = 2304;
    public static final int DEFAULT_MAX_SLOTS = 108;

    public static final ModConfigSpec.IntValue CAPACITY;
    public static final ModConfigSpec.IntValue MAX_SLOTS;
    public static final ModConfigSpec.BooleanValue COLLAPSE_STACKS;
    public static final ModConfigSpec.BooleanValue COUNT_ARMOR;
    public static final ModConfigSpec.BooleanValue CREATIVE_BYPASSES;
    public static final ModConfigSpec SERVER_SPEC;

    public static final ModConfigSpec.IntValue ROWS_PER_SCROLL_NOTCH;
    public static final ModConfigSpec.BooleanValue SHOW_CAPACITY_BAR;
    public static final ModConfigSpec.BooleanValue SHOW_CAPACITY_TEXT;
    public static final ModConfigSpec.BooleanValue SHOW_CONTAINER_CAPACITY_TEXT;
    public static final ModConfigSpec.BooleanValue SHOW_HUD_INDICATOR;
    public static final ModConfigSpec.ConfigValue<String> INVENTORY_BAR_POSITION;
    public static final ModConfigSpec.IntValue INVENTORY_BAR_OFFSET_X;
    public static final ModConfigSpec.IntValue INVENTORY_BAR_OFFSET_Y;
    public static final ModConfigSpec.ConfigValue<String> CONTAINER_BAR_POSITION;
    public static final ModConfigSpec.IntValue CONTAINER_BAR_OFFSET_X;
    public static final ModConfigSpec.IntValue CONTAINER_BAR_OFFSET_Y;
    public static final ModConfigSpec CLIENT_SPEC;

    public static final ModConfigSpec.BooleanValue CONTAINERS_ENABLED;
    public static final ModConfigSpec.DoubleValue CONTAINER_MULTIPLIER;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> CONTAINER_BLOCK_MULTIPLIERS;

    static {
        ModConfigSpec.Builder server = new ModConfigSpec.Builder();
        CAPACITY = server
                .comment(
                        "How much the player inventory can hold. Every full stack of any item costs 64,"
                                + " so an item costs 64 / its max stack size.")
                .defineInRange("capacity", DEFAULT_CAPACITY, 1, 1_000_000);
        // The lower bound of -1 is what makes the unlimited value described in this comment legal.
        MAX_SLOTS = server
                .comment(
                        "How many slots may hold items, counted across the whole inventory and every"
                                + " container. -1 lifts the limit, so only capacity applies.")
                .defineInRange("maxSlots", DEFAULT_MAX_SLOTS, -1, 1_000_000);
        COLLAPSE_STACKS = server
                .comment(
                        "When true, compatible partial stacks are merged and empty slots are dropped"
                                + " while the inventory is not in use.")
                .define("collapseStacks", false);
        COUNT_ARMOR = server
                .comment("When true, worn armor and the offhand item also consume capacity.")
                .define("countArmor", false);
        CREATIVE_BYPASSES = server
                .comment("When true, players in creative mode are not limited by capacity.")
                .define("creativeBypassesCapacity", true);

        // Keys defined between push and pop are nested under a containers section, for example
        // containers.enabled. pop closes that section before SERVER_SPEC is built.
        server.comment("Capacity for block containers").push("containers");
        CONTAINERS_ENABLED = server
                .comment(
                        "When true, chests, barrels and shulker boxes are limited by capacity and can"
                                + " hold more rows than their screen shows.")
                .define("enabled", true);
        CONTAINER_MULTIPLIER = server
                .comment(
                        "Capacity per container slot, in multiples of 64. 1.0 gives every slot a full"
                                + " stack's worth.")
                .defineInRange("capacityMultiplier", 1.0, 0.1, 100.0);
        // Each entry must be a String to pass validation, and "" is the default for new entries.
        // The strings are only turned into a map later, by parseMultipliers.
        CONTAINER_BLOCK_MULTIPLIERS = server
                .comment(
                        "Per block multipliers in \"namespace:block=multiplier\" form,"
                                + " e.g. \"minecraft:chest=2.0\".")
                .defineListAllowEmpty("blockMultipliers", List.of(), () -> "",
                        value -> value instanceof String);
        server.pop();
        SERVER_SPEC = server.build();

        // CapacityInventoryMod registers this spec only on a client, so on a dedicated server the
        // client fields keep their initial values.
        ModConfigSpec.Builder client = new ModConfigSpec.Builder();
        ROWS_PER_SCROLL_NOTCH = client
                .comment("How many inventory rows one mouse wheel notch scrolls.")
                .defineInRange("rowsPerScrollNotch", 1, 1, 3);
        SHOW_CAPACITY_BAR = client
                .comment("When true, the inventory screen shows the capacity bar under its panel.")
                .define("showCapacityBar", true);
        SHOW_CAPACITY_TEXT = client
                .comment("When true, the used and total capacity numbers are drawn under the inventory bar.")
                .define("showCapacityText", true);
        SHOW_CONTAINER_CAPACITY_TEXT = client
                .comment("When true, the used and total capacity numbers are drawn beside a container's bar.")
                .define("showContainerCapacityText", true);
        SHOW_HUD_INDICATOR = client
                .comment("When true, a small capacity bar is drawn above the hotbar while no screen is open.")
                .define("showHudIndicator", false);
        INVENTORY_BAR_POSITION = client
                .comment("Where the inventory capacity bar is drawn: center under the panel, left or right in that row.")
                .define("inventoryBarPosition", "center");
        INVENTORY_BAR_OFFSET_X = client
                .comment("Pixels to shift the inventory capacity bar horizontally.")
                .defineInRange("inventoryBarOffsetX", 0, -200, 200);
        INVENTORY_BAR_OFFSET_Y = client
                .comment("Pixels to shift the inventory capacity bar vertically.")
                .defineInRange("inventoryBarOffsetY", 0, -200, 200);
        // Unlike the inventory bar, this bar also accepts inside_right; readPosition replaces any
        // other value with center.
        CONTAINER_BAR_POSITION = client
                .comment(
                        "Where a container's capacity bar is drawn: inside_right puts it on the title"
                                + " row right of the title, while center, left and right hang it off the"
                                + " panel's top edge like the inventory bar.")
                .define("containerBarPosition", "center");
        CONTAINER_BAR_OFFSET_X = client
                .comment("Pixels to shift a container's capacity bar horizontally.")
                .defineInRange("containerBarOffsetX", 0, -200, 200);
        CONTAINER_BAR_OFFSET_Y = client
                .comment("Pixels to shift a container's capacity bar vertically.")
                .defineInRange("containerBarOffsetY", 0, -200, 200);
        CLIENT_SPEC = client.build();
    }

    /**
     * readPosition compares strings exactly, so "Center" is not in the list and falls back to
     * "center".
     */
    private static final List<String> INVENTORY_POSITIONS = List.of("center", "left", "right");
    private static final List<String> CONTAINER_POSITIONS =
            List.of("inside_right", "center", "left", "right");

    private CapacityConfig() {
    }

    public static void onLoad(ModConfigEvent.Loading event) {
        refresh(event);
    }

    public static void onReload(ModConfigEvent.Reloading event) {
        refresh(event);
    }

    private static void refresh(ModConfigEvent event) {
        // Matching by reference means one event refreshes only the fields of the spec that loaded,
        // leaving the other side's cached values untouched.
        if (event.getConfig().getSpec() == SERVER_SPEC) {
            capacity = readInt(CAPACITY, DEFAULT_CAPACITY);
            maxSlots = readInt(MAX_SLOTS, DEFAULT_MAX_SLOTS);
            collapseStacks = readBoolean(COLLAPSE_STACKS, false);
            countArmor = readBoolean(COUNT_ARMOR, false);
            creativeBypasses = readBoolean(CREATIVE_BYPASSES, true);
            containersEnabled = readBoolean(CONTAINERS_ENABLED, true);
            containerMultiplier = readDouble(CONTAINER_MULTIPLIER, 1.0);
            // The map is rebuilt and swapped in whole, so a reader never sees a partly filled map.
            containerBlockMultipliers = parseMultipliers();
        } else if (event.getConfig().getSpec() == CLIENT_SPEC) {
            rowsPerScrollNotch = readInt(ROWS_PER_SCROLL_NOTCH, 1);
            showCapacityBar = readBoolean(SHOW_CAPACITY_BAR, true);
            showCapacityText = readBoolean(SHOW_CAPACITY_TEXT, true);
            showContainerCapacityText = readBoolean(SHOW_CONTAINER_CAPACITY_TEXT, true);
            showHudIndicator = readBoolean(SHOW_HUD_INDICATOR, false);
            inventoryBarPosition = readPosition(INVENTORY_BAR_POSITION, INVENTORY_POSITIONS, "center");
            inventoryBarOffsetX = readInt(INVENTORY_BAR_OFFSET_X, 0);
            inventoryBarOffsetY = readInt(INVENTORY_BAR_OFFSET_Y, 0);
            containerBarPosition = readPosition(CONTAINER_BAR_POSITION, CONTAINER_POSITIONS, "center");
            containerBarOffsetX = readInt(CONTAINER_BAR_OFFSET_X, 0);
            containerBarOffsetY = readInt(CONTAINER_BAR_OFFSET_Y, 0);
        }
    }

    private static String readString(ModConfigSpec.ConfigValue<String> value, String fallback) {
        try {
            return value.get();
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * Keeps the configured string only if it is non-null and in the allowed list. An unknown value
     * such as "top", or a read that throws, yields the fallback.
     */
    private static String readPosition(ModConfigSpec.ConfigValue<String> value,
                                       List<String> allowed, String fallback) {
        try {
            String raw = value.get();
            return raw != null && allowed.contains(raw) ? raw : fallback;
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * Splits each entry at its first '=' and trims both sides, so " minecraft:chest = 2.0 " maps
     * minecraft:chest to 2.0. Entries are skipped without error when they have no '=', nothing
     * before it, an unparsable block id or a non-numeric multiplier. When a block appears twice,
     * the later entry overwrites the earlier one. The returned copy is unmodifiable.
     */
    private static Map<ResourceLocation, Double> parseMultipliers() {
        Map<ResourceLocation, Double> parsed = new HashMap<>();
        for (String entry : CONTAINER_BLOCK_MULTIPLIERS.get()) {
            int equals = entry.indexOf('=');
            if (equals <= 0) {
                continue;
            }
            ResourceLocation block = ResourceLocation.tryParse(entry.substring(0, equals).trim());
            if (block == null) {
                continue;
            }
            try {
                parsed.put(block, Double.parseDouble(entry.substring(equals + 1).trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return Map.copyOf(parsed);
    }

    /** Capacity a container of the given block and slot count gets, in points. */
    public static int containerCapacity(ResourceLocation block, int slots) {
        // The global multiplier and the block's own (1.0 if unlisted) multiply together. For a
        // 27-slot chest with global 1.0 and chest=2.0: round(64 × 27 × 2.0) = 3456 points, or 1728
        // without the block entry. The floor of 1 applies when slots is zero.
        double multiplier = containerMultiplier * containerBlockMultipliers.getOrDefault(block, 1.0);
        return Math.max(1, (int) Math.round((double) CapacityCost.POINTS_PER_STACK * slots * multiplier));
    }

    public static boolean containersEnabled() {
        return containersEnabled;
    }

    /**
     * refresh writes these on config load and game code reads them, possibly from other threads;
     * volatile makes each new value visible there. capacity starts at -1 so serverCapacity can
     * tell that nothing has been cached yet.
     */
    private static volatile int capacity = -1;
    private static volatile int maxSlots = DEFAULT_MAX_SLOTS;
    private static volatile boolean collapseStacks;
    private static volatile boolean countArmor;
    private static volatile boolean creativeBypasses = true;

    private static volatile int rowsPerScrollNotch = 1;
    private static volatile boolean showCapacityBar = true;
    private static volatile boolean showCapacityText = true;
    private static volatile boolean showContainerCapacityText = true;
    private static volatile boolean showHudIndicator;
    private static volatile String inventoryBarPosition = "center";
    private static volatile int inventoryBarOffsetX;
    private static volatile int inventoryBarOffsetY;
    private static volatile String containerBarPosition = "center";
    private static volatile int containerBarOffsetX;
    private static volatile int containerBarOffsetY;

    private static volatile boolean containersEnabled = true;
    private static volatile double containerMultiplier = 1.0;
    private static volatile Map<ResourceLocation, Double> containerBlockMultipliers = Map.of();

    private static double readDouble(ModConfigSpec.DoubleValue value, double fallback) {
        try {
            return value.get();
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * Like the other read helpers, this swallows any RuntimeException from get and returns the
     * caller's fallback.
     */
    private static int readInt(ModConfigSpec.IntValue value, int fallback) {
        try {
            return value.get();
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    private static boolean readBoolean(ModConfigSpec.BooleanValue value, boolean fallback) {
        try {
            return value.get();
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * Returns a positive cached value directly; otherwise it reads the spec and caches the result.
     * If reading throws, it returns DEFAULT_CAPACITY without caching, so a later call tries the
     * spec again.
     */
    public static int serverCapacity() {
        int cached = capacity;
        if (cached > 0) {
            return cached;
        }
        try {
            cached = CAPACITY.get();
            capacity = cached;
            return cached;
        } catch (RuntimeException ignored) {
            return DEFAULT_CAPACITY;
        }
    }

    /**
     * This can be -1, the config's value for no slot limit.
     */
    public static int maxSlots() {
        return maxSlots;
    }

    public static boolean collapseStacks() {
        return collapseStacks;
    }

    public static boolean countArmor() {
        return countArmor;
    }

    public static boolean creativeBypasses() {
        return creativeBypasses;
    }

    /**
     * The spec range keeps this between 1 and 3.
     */
    public static int rowsPerScrollNotch() {
        return rowsPerScrollNotch;
    }

    public static boolean showCapacityBar() {
        return showCapacityBar;
    }

    public static boolean showCapacityText() {
        return showCapacityText;
    }

    public static boolean showContainerCapacityText() {
        return showContainerCapacityText;
    }

    public static boolean showHudIndicator() {
        return showHudIndicator;
    }

    /**
     * Only values from INVENTORY_POSITIONS reach this field, because readPosition filters them.
     */
    public static String inventoryBarPosition() {
        return inventoryBarPosition;
    }

    public static int inventoryBarOffsetX() {
        return inventoryBarOffsetX;
    }

    public static int inventoryBarOffsetY() {
        return inventoryBarOffsetY;
    }

    public static String containerBarPosition() {
        return containerBarPosition;
    }

    public static int containerBarOffsetX() {
        return containerBarOffsetX;
    }

    public static int containerBarOffsetY() {
        return containerBarOffsetY;
    }
}
