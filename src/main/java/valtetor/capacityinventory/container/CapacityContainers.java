package valtetor.capacityinventory.container;

import valtetor.capacityinventory.CapacityConfig;
import valtetor.capacityinventory.mixin.CompoundContainerAccessor;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.attachment.AttachmentType;

/** Capacity support for ordinary chests, barrels and shulker boxes. */
public final class CapacityContainers {

    private CapacityContainers() {}

    /**
     * A double chest counts only when both of its halves are supported; any other container type
     * is unsupported.
     */
    public static boolean isSupported(Container container) {
        if (container instanceof CompoundContainer compound)
            return isSupported(((CompoundContainerAccessor) compound).capacity$first())
                    && isSupported(((CompoundContainerAccessor) compound).capacity$second());

        return container instanceof ChestBlockEntity
                || container instanceof BarrelBlockEntity
                || container instanceof ShulkerBoxBlockEntity;
    }

    /** The one block entity that owns the data behind {@code container}. */
    public static @Nullable BlockEntity owner(Container container) {
        if (container instanceof CompoundContainer compound) {
            BlockEntity first = asBlockEntity(((CompoundContainerAccessor) compound).capacity$first());
            BlockEntity second = asBlockEntity(((CompoundContainerAccessor) compound).capacity$second());

            if (first == null || second == null)
                return null;

            // The half at the lower BlockPos owns the data, so either half resolves to the same
            // block entity and a pair's rows are stored once.
            return first.getBlockPos().compareTo(second.getBlockPos()) <= 0 ? first : second;
        }

        return asBlockEntity(container);
    }

    /** @return the storage for {@code container}, or null when it shouldn't limit anything. */
    public static @Nullable CapacityContainerStorage storage(Container container) {
        // Widen a single chest to its pair first, so opening either half of a double chest yields
        // the same owner and storage.
        container = combined(container);

        if (!CapacityConfig.containersEnabled() || !isSupported(container))
            return null;

        BlockEntity owner = owner(container);

        if (owner == null)
            return null;

        Level level = owner.getLevel();

        if (level == null)
            return null;

        BlockPos pos = owner.getBlockPos();

        // getData attaches a new empty ContainerCapacity when none exists yet, unlike
        // getExistingDataOrNull in dropRows.
        ContainerCapacity capacity = owner.getData(ContainerCapacity.TYPE.get());

        return new CapacityContainerStorage(container, capacity, level.getBlockState(pos).getBlock(), level);
    }

    /** The {@code CompoundContainer} Minecraft presents for a chest whose other half is adjacent. */
    public static Container combined(Container container) {
        if (!(container instanceof ChestBlockEntity chest))
            return container;

        Level level = chest.getLevel();

        if (level == null)
            return container;

        BlockPos pos = chest.getBlockPos();

        BlockState state = level.getBlockState(pos);

        if (!(state.getBlock() instanceof ChestBlock block))
            return container;

        // Passing true returns the pair even when the chest is blocked from opening, so a blocked
        // chest still maps to its storage.
        return ChestBlock.getContainer(block, state, level, pos, true);
    }

    /** Drops every stored item of a container block that has been destroyed, as vanilla drops its base slots. */
    public static void dropRows(Level level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);

        if (blockEntity == null)
            return;

        // Reads without creating, so breaking a block that never stored extra rows adds no
        // attachment.
        ContainerCapacity capacity = blockEntity.getExistingDataOrNull(ContainerCapacity.TYPE.get());

        if (capacity == null || capacity.isEmpty())
            return;

        capacity.dropInto(level, pos);
    }

    /** Installs a capacity view on {@code menu} and replaces its leading slots of {@code container} with capacity-aware ones. */
    public static void install(AbstractContainerMenu menu, Container container, int containerId, boolean clientSide) {
        int baseSlots = Math.max(0, container.getContainerSize());

        // On the client there is no storage, so a null one is expected there
        CapacityContainerStorage storage = clientSide ? null : storage(container);

        // On the server, an unsupported container or disabled feature leaves the menu untouched,
        // with no view.
        if (!clientSide && storage == null)
            return;

        CapacityContainerView view = storage == null
                ? CapacityContainerView.client(baseSlots, containerId)
                : CapacityContainerView.server(storage, baseSlots, containerId);

        ((CapacityMenuHolder) menu).capacity$setView(view);

        // Only the leading run of slots backed by this container is replaced; the loop stops at
        // the first slot of another container, usually the player inventory.
        for (int index = 0; index < baseSlots && index < menu.slots.size(); index++) {
            Slot original = menu.slots.get(index);

            if (original.container != container)
                break;

            CapacityContainerSlot replacement = new CapacityContainerSlot(container, view, original, index);
            // Keep the menu index of the replaced slot
            replacement.index = original.index;
            menu.slots.set(index, replacement);
        }
    }

    private static @Nullable BlockEntity asBlockEntity(Container container) {
        return container instanceof BlockEntity blockEntity ? blockEntity : null;
    }
}
