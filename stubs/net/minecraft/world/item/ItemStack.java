// Stand-in for Minecraft's ItemStack: item, count and components.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Components start empty on every stack, where Minecraft layers each stack's changes over its
 * item's default components.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private int popTime;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item == null ? Items.AIR : item;
        this.count = count;
    }

    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public boolean is(TagKey<Item> tag) { return getItem().tags.contains(tag); }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int amount) { count += amount; }
    public void shrink(int amount) { count -= amount; }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() { return copyWithCount(getCount()); }

    public ItemStack copyWithCount(int count) {
        if (isEmpty())
            return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        copy.popTime = popTime;
        return copy;
    }

    public ItemStack copyAndClear() {
        ItemStack copy = copy();
        count = 0;
        return copy;
    }

    /**
     * Stack size comes from the item alone; Minecraft reads the MAX_STACK_SIZE component.
     */
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }
    public boolean isStackable() { return getMaxStackSize() > 1 && !isDamaged(); }
    /**
     * Damageability comes from the item alone; Minecraft needs MAX_DAMAGE and DAMAGE components
     * and no UNBREAKABLE one.
     */
    public boolean isDamageableItem() { return getItem().canBeDepleted(); }
    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }
    public int getMaxDamage() { return getItem().getMaxDamage(); }

    public int getDamageValue() {
        Integer damage = get(DataComponents.DAMAGE);
        return damage == null ? 0 : Mth.clamp(damage, 0, getMaxDamage());
    }

    /** Damage 0 removes the component, so a repaired item matches a new one. */
    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, damage > 0 ? damage : null); }

    public boolean isEnchanted() {
        CompoundTag enchantments = get(DataComponents.ENCHANTMENTS);
        return enchantments != null && !enchantments.isEmpty();
    }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    /** A null value removes the component; returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public void setPopTime(int popTime) { this.popTime = popTime; }
    public int getPopTime() { return popTime; }
    /**
     * Empty here; Minecraft passes the call on to the item's inventoryTick.
     */
    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {}

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : Component.translatable(getItem().getDescriptionId());
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    public static boolean matches(ItemStack a, ItemStack b) { return a.getCount() == b.getCount() && isSameItemSameComponents(a, b); }

    public static int hashItemAndComponents(ItemStack stack) {
        return stack == null ? 0 : 31 * stack.getItem().hashCode() + (stack.isEmpty() ? 0 : stack.components.hashCode());
    }

    /** Writes id, count and (when any) components into prefix and returns it. */
    public Tag save(HolderLookup.Provider provider, Tag prefix) {
        // An empty stack is written with count 0; Minecraft throws IllegalStateException when
        // encoding an empty stack.
        CompoundTag tag = (CompoundTag) prefix;
        tag.putString("id", getItem().toString());
        tag.putInt("count", getCount());
        if (!components.isEmpty()) {
            CompoundTag saved = new CompoundTag();
            components.forEach((type, value) -> saved.put(type.toString(), type.write(value)));
            tag.put("components", saved);
        }
        return tag;
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider provider, Tag tag) {
        if (!(tag instanceof CompoundTag c))
            return Optional.empty();
        ResourceLocation id = ResourceLocation.tryParse(c.getString("id"));
        Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
        if (item == null || item == Items.AIR)
            return Optional.empty();
        ItemStack stack = new ItemStack(item, c.contains("count") ? c.getInt("count") : 1);
        CompoundTag saved = c.getCompound("components");
        for (String key : saved.getAllKeys()) {
            DataComponentType<?> type = DataComponents.byName(key);
            if (type != null)
                stack.components.put(type, type.read(saved.get(key)));
        }
        return Optional.of(stack);
    }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
