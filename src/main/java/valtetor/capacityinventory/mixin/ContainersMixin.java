package valtetor.capacityinventory.mixin;

import valtetor.capacityinventory.container.CapacityContainers;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Drops a destroyed container block's extra rows, as vanilla drops its own base slots. */
@Mixin(Containers.class)
public abstract class ContainersMixin {

    /** Skipped when the new state is still the same block. */
    @Inject(method = "dropContentsOnDestroy", at = @At("TAIL"))
    private static void capacity$dropExtraRows(BlockState state, BlockState newState, Level level, BlockPos pos, CallbackInfo ci) {
        // The same block in newState is a state change, not removal; dropping here would pop the
        // rows of a block still standing.
        if (state.is(newState.getBlock()))
            return;

        // Runs at TAIL, after vanilla has dropped the base slots.
        CapacityContainers.dropRows(level, pos);
    }
}
