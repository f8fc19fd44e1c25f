package valtetor.capacityinventory.mixin;

import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Halves of a {@code CompoundContainer}, for resolving which block entity owns stored capacity. */
@Mixin(CompoundContainer.class)
public interface CompoundContainerAccessor {

    /**
     * container1 and container2 are the two halves; owner() picks between them by position.
     */
    @Accessor("container1")
    Container capacity$first();

    @Accessor("container2")
    Container capacity$second();
}
