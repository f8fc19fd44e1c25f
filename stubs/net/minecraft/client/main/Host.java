// Stand-in for the game process: one server side and one client side in a single JVM, driven by console lines.
package net.minecraft.client.main;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.recipebook.ServerPlaceRecipe;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import net.neoforged.neoforge.items.wrapper.PlayerMainInvWrapper;

public final class Host {
    /** Everything the host shows goes here. */
    public static PrintStream out = System.out;
    public static ServerPlayer serverPlayer;

    private static Level serverLevel;
    private static Level clientLevel;
    private static Commands commands;

    /** The server's slot changes reach the client's copy of the same menu, as the game's packets carry them. */
    private static final ContainerSynchronizer SYNC = new ContainerSynchronizer() {
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            AbstractContainerMenu copy = clientMenu(menu);
            if (copy != null && slot < copy.slots.size()) {
                copy.slots.get(slot).set(stack);
            }
        }

        public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
            AbstractContainerMenu copy = clientMenu(menu);
            if (copy != null) {
                copy.setCarried(stack);
            }
        }
    };

    private Host() {
    }

    /** Loads the mod once and starts a new world with the player "Dev" on both sides. */
    public static void start(Path runDir) {
        ModLoader.load(runDir.resolve("config"));
        serverLevel = new Level(false);
        clientLevel = new Level(true);
        commands = new Commands();
        Minecraft.getInstance().setScreen(null);
        join(new ServerPlayer(serverLevel, "Dev"));
    }

    private static void join(ServerPlayer player) {
        serverPlayer = player;
        player.inventoryMenu.setSynchronizer(SYNC);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(null);
        minecraft.player = new LocalPlayer(clientLevel, "Dev");
        minecraft.player.getAbilities().instabuild = player.getAbilities().instabuild;
        player.inventoryMenu.broadcastFullState();
    }

    public static List<ServerPlayer> players() {
        return serverPlayer == null ? List.of() : List.of(serverPlayer);
    }

    private static AbstractContainerMenu clientMenu(AbstractContainerMenu serverMenu) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return null;
        }
        if (serverMenu == serverPlayer.inventoryMenu) {
            return player.inventoryMenu;
        }
        return player.containerMenu.containerId == serverMenu.containerId ? player.containerMenu : null;
    }

    /** The server opened a menu for the player: the client builds its copy and screen, then gets the contents. */
    public static void menuOpened(ServerPlayer player, AbstractContainerMenu serverMenu, Component title) {
        serverMenu.setSynchronizer(SYNC);
        Minecraft minecraft = Minecraft.getInstance();
        Inventory inventory = minecraft.player.getInventory();
        AbstractContainerMenu copy = serverMenu.getType().create(serverMenu.containerId, inventory);
        minecraft.player.containerMenu = copy;
        minecraft.setScreen(MenuScreens.create(serverMenu.getType(), copy, inventory, title));
        serverMenu.broadcastFullState();
    }

    /** Runs one console line; a bad line prints its error and changes nothing else. */
    public static void execute(String line) {
        // Unlike the game, which sends menu changes once per server tick, this broadcasts them
        // after every line except show, so a line's effects reach the client's copy at once.
        String[] args = line.trim().split("\\s+");
        try {
            run(line.trim(), args);
            if (!args[0].equals("show")) {
                serverPlayer.containerMenu.broadcastChanges();
            }
        } catch (RuntimeException e) {
            out.println("error: " + e.getMessage());
        }
        // Dropped item entities are printed and then removed after every line, so unlike the game
        // they never stay in the world to be picked up later.
        printDrops();
    }

    private static void run(String line, String[] args) {
        Minecraft minecraft = Minecraft.getInstance();
        switch (args[0]) {
            case "" -> {
            }
            case "console" -> commands.performPrefixedCommand(
                    new CommandSourceStack(null, 4), line.substring("console".length()).trim());
            case "give" -> {
                // The game drops items as entities of at most one full stack each; the player walks over them in turn.
                ItemStack stack = stack(args[1], args.length > 2 ? Integer.parseInt(args[2]) : 1);
                if (args.length > 3) {
                    stack.setDamageValue(Integer.parseInt(args[3]));
                }
                int left = 0;
                while (!stack.isEmpty()) {
                    ItemEntity entity = new ItemEntity(serverLevel, 0, 64, 0, stack.split(stack.getMaxStackSize()));
                    serverLevel.addFreshEntity(entity);
                    entity.playerTouch(serverPlayer);
                    left += entity.getItem().getCount();
                    serverLevel.entities.remove(entity);
                }
                out.println("on the ground: " + left);
            }
            case "gamemode" -> {
                boolean creative = args[1].equals("creative");
                if (!creative && !args[1].equals("survival")) {
                    throw new IllegalArgumentException("unknown game mode " + args[1]);
                }
                // Only instabuild is switched here; the game's mode change also sets flying,
                // invulnerability and the ability to build.
                serverPlayer.getAbilities().instabuild = creative;
                minecraft.player.getAbilities().instabuild = creative;
                out.println("game mode: " + args[1]);
            }
            case "place" -> {
                Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(args[1]));
                if (block == null) {
                    throw new IllegalArgumentException("unknown block " + args[1]);
                }
                BlockPos pos = pos(args, 2);
                serverLevel.setBlock(pos, block.getStateForPlacement(serverLevel, pos));
                out.println("placed " + args[1] + " at " + pos);
            }
            case "open" -> {
                if (args[1].equals("inventory")) {
                    minecraft.setScreen(serverPlayer.hasInfiniteMaterials()
                            ? new CreativeModeInventoryScreen(minecraft.player) : new InventoryScreen(minecraft.player));
                } else {
                    BlockPos pos = pos(args, 1);
                    BlockState state = serverLevel.getBlockState(pos);
                    if (!state.getBlock().useWithoutItem(state, serverLevel, pos, serverPlayer)) {
                        throw new IllegalArgumentException("nothing to open at " + pos);
                    }
                }
                out.println("opened " + minecraft.screen.getTitle().getString());
            }
            case "close" -> {
                serverPlayer.closeContainer();
                minecraft.player.containerMenu = minecraft.player.inventoryMenu;
                minecraft.setScreen(null);
                out.println("closed");
            }
            case "click", "shift" -> {
                boolean shift = args[0].equals("shift");
                serverPlayer.containerMenu.clicked(Integer.parseInt(args[1]),
                        args.length > 2 && args[2].equals("right") ? 1 : 0,
                        shift ? ClickType.QUICK_MOVE : ClickType.PICKUP, serverPlayer);
                out.println("carried: " + describe(serverPlayer.containerMenu.getCarried()));
            }
            case "scroll" -> minecraft.mouseHandler.scroll(Double.parseDouble(args[1]), Double.parseDouble(args[2]),
                    Double.parseDouble(args[3]));
            case "press" -> minecraft.mouseHandler.press(Double.parseDouble(args[1]), Double.parseDouble(args[2]));
            case "drag" -> minecraft.mouseHandler.drag(Double.parseDouble(args[1]), Double.parseDouble(args[2]));
            case "release" -> minecraft.mouseHandler.release(Double.parseDouble(args[1]), Double.parseDouble(args[2]));
            case "show" -> show(minecraft);
            case "tick" -> {
                for (int i = args.length > 1 ? Integer.parseInt(args[1]) : 1; i > 0; i--) {
                    serverLevel.tickTime();
                    clientLevel.tickTime();
                    serverPlayer.tick();
                    minecraft.player.tick();
                    minecraft.render(new GuiGraphics(null));
                }
            }
            case "hopper" -> {
                BlockPos pos = pos(args, 1);
                BlockState state = serverLevel.getBlockState(pos);
                Container container = state.getBlock() instanceof ChestBlock chest
                        ? ChestBlock.getContainer(chest, state, serverLevel, pos, true)
                        : (Container) serverLevel.getBlockEntity(pos);
                // A real hopper moves one item every eight game ticks; here the whole stack goes
                // in at once, slot by slot from slot 0.
                insert(new InvWrapper(container), stack(args[4], Integer.parseInt(args[5])));
            }
            case "pipe" -> insert(new PlayerMainInvWrapper(serverPlayer.getInventory()),
                    stack(args[1], Integer.parseInt(args[2])));
            case "recipe" -> {
                out.println("free slots: " + new ServerPlaceRecipe().freeSlotsFor(serverPlayer));
                StackedContents contents = new StackedContents();
                serverPlayer.getInventory().fillStackedContents(contents);
                for (Item item : BuiltInRegistries.ITEM) {
                    if (contents.count(item) > 0) {
                        out.println("counted " + contents.count(item) + " " + BuiltInRegistries.ITEM.getKey(item));
                    }
                }
            }
            case "pick" -> {
                Inventory inventory = serverPlayer.getInventory();
                ItemStack stack = stack(args[1], 1);
                int slot = inventory.findSlotMatchingItem(stack);
                if (serverPlayer.hasInfiniteMaterials()) {
                    inventory.setPickedItem(stack);
                } else if (Inventory.isHotbarSlot(slot)) {
                    inventory.selected = slot;
                } else if (slot >= 0) {
                    inventory.pickSlot(slot);
                }
                out.println("selected " + inventory.selected + ": " + describe(inventory.getSelected()));
            }
            case "slot" -> out.println("slot " + args[1] + ": " + describe(serverPlayer.getSlot(Integer.parseInt(args[1])).get()));
            case "break" -> {
                serverLevel.destroyBlock(pos(args, 1));
                out.println("broke " + pos(args, 1));
            }
            case "die" -> {
                // The keep argument decides what the keepInventory game rule decides in the game.
                boolean keep = args.length > 1 && args[1].equals("keep");
                if (!keep) {
                    serverPlayer.getInventory().dropAll();
                }
                printDrops();
                ServerPlayer respawned = new ServerPlayer(serverLevel, "Dev");
                respawned.restoreFrom(serverPlayer, keep);
                join(respawned);
                out.println("respawned");
            }
            case "rejoin" -> rejoin();
            case "reload" -> {
                ModLoader.reloadConfigs();
                out.println("reloaded configs");
            }
            default -> {
                if (!line.startsWith("/")) {
                    throw new IllegalArgumentException("unknown verb " + args[0]);
                }
                commands.performPrefixedCommand(new CommandSourceStack(serverPlayer, 4), line);
            }
        }
    }

    private static void rejoin() {
        CompoundTag playerTag = new CompoundTag();
        serverPlayer.addAdditionalSaveData(playerTag);
        out.println("saved player: " + playerTag);
        for (BlockEntity entity : new ArrayList<>(serverLevel.blockEntities())) {
            CompoundTag tag = entity.saveWithoutMetadata(serverLevel.registryAccess());
            out.println("saved block " + entity.getBlockPos() + ": " + tag);
            BlockEntity loaded = BlockEntity.loadStatic(entity.getBlockPos(), entity.getBlockState(), tag,
                    serverLevel.registryAccess());
            serverLevel.setBlockEntity(loaded);
        }
        ServerPlayer player = new ServerPlayer(serverLevel, "Dev");
        player.getAbilities().instabuild = serverPlayer.getAbilities().instabuild;
        player.readAdditionalSaveData(playerTag);
        join(player);
        out.println("rejoined");
    }

    private static void insert(IItemHandler handler, ItemStack stack) {
        ItemStack simulated = stack.copy();
        for (int slot = 0; slot < handler.getSlots() && !simulated.isEmpty(); slot++) {
            simulated = handler.insertItem(slot, simulated, true);
        }
        out.println("simulated remainder: " + describe(simulated));
        for (int slot = 0; slot < handler.getSlots() && !stack.isEmpty(); slot++) {
            stack = handler.insertItem(slot, stack, false);
        }
        out.println("remainder: " + describe(stack));
    }

    private static void show(Minecraft minecraft) {
        AbstractContainerMenu menu = minecraft.screen instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen
                ? screen.getMenu() : minecraft.player.inventoryMenu;
        if (minecraft.screen != null) {
            out.println("screen " + minecraft.screen.getTitle().getString());
        }
        for (Slot slot : menu.slots) {
            if (slot.hasItem()) {
                out.println("slot " + slot.index + ": " + slot.getItem());
            }
        }
        if (!menu.getCarried().isEmpty()) {
            out.println("carried: " + menu.getCarried());
        }
        minecraft.render(new GuiGraphics(out));
    }

    private static void printDrops() {
        for (Entity entity : List.copyOf(serverLevel.entities)) {
            if (entity instanceof ItemEntity item) {
                out.println("dropped " + item.getItem());
                serverLevel.entities.remove(entity);
            }
        }
    }

    private static String describe(ItemStack stack) {
        return stack.isEmpty() ? "nothing" : stack.toString();
    }

    private static ItemStack stack(String id, int count) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
        if (item == null) {
            throw new IllegalArgumentException("unknown item " + id);
        }
        return new ItemStack(item, count);
    }

    private static BlockPos pos(String[] args, int from) {
        return new BlockPos(Integer.parseInt(args[from]), Integer.parseInt(args[from + 1]),
                Integer.parseInt(args[from + 2]));
    }
}
