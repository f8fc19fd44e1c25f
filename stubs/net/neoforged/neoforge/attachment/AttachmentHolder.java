// Stand-in for NeoForge's AttachmentHolder: stores attachments and saves them under their registry ids.
package net.neoforged.neoforge.attachment;

import java.util.*;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.*;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

@SuppressWarnings("unchecked")
public abstract class AttachmentHolder implements IAttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    @Override
    public <T> T getData(AttachmentType<T> type) { return (T) attachments.computeIfAbsent(type, t -> t.defaultValue.get()); }

    @Override
    public <T> T getExistingDataOrNull(AttachmentType<T> type) { return (T) attachments.get(type); }

    @Override
    public boolean hasData(AttachmentType<?> type) { return attachments.containsKey(type); }

    /**
     * Null data is stored here, unlike NeoForge, which rejects it with a NullPointerException.
     */
    @Override
    public <T> T setData(AttachmentType<T> type, T data) { return (T) attachments.put(type, data); }

    /** The saved attachments keyed by type id, or null when none saved anything. */
    public CompoundTag serializeAttachments(HolderLookup.Provider provider) {
        CompoundTag saved = new CompoundTag();
        attachments.forEach((type, value) -> {
            Tag tag = type.serializer == null ? null : ((AttachmentType<Object>) type).serializer.write(value, provider);
            if (tag != null)
                saved.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), tag);
        });
        return saved.isEmpty() ? null : saved;
    }

    public void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            AttachmentType<?> type = id == null ? null : NeoForgeRegistries.ATTACHMENT_TYPES.get(id);
            if (type != null && type.serializer != null)
                attachments.put(type, type.serializer.read(this, tag.get(key), provider));
        }
    }
}
