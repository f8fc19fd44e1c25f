// Stand-in for Minecraft's DataComponents: the item components the mod and the host use.
package net.minecraft.core.component;

import java.util.List;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.Component;

public final class DataComponents {
    /** Saved as its plain text. */
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("minecraft:custom_name",
            c -> StringTag.valueOf(c.getString()), t -> Component.literal(((StringTag) t).getAsString()));
    public static final DataComponentType<Integer> DAMAGE = new DataComponentType<>("minecraft:damage",
            IntTag::valueOf, t -> ((IntTag) t).getAsInt());
    /** Enchantment id to level, as IntTags. */
    public static final DataComponentType<CompoundTag> ENCHANTMENTS = new DataComponentType<>("minecraft:enchantments", t -> t, t -> (CompoundTag) t);

    /** The component type with this id, or null. */
    public static DataComponentType<?> byName(String name) {
        return List.of(CUSTOM_NAME, DAMAGE, ENCHANTMENTS).stream().filter(t -> t.toString().equals(name)).findFirst().orElse(null);
    }
}
