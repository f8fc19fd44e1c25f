// Stand-in for NeoForge's AttachmentType: a default value factory plus an optional serializer.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;
import net.minecraft.nbt.Tag;

public final class AttachmentType<T> {
    final Supplier<T> defaultValue;
    final IAttachmentSerializer<Tag, T> serializer;

    private AttachmentType(Supplier<T> defaultValue, IAttachmentSerializer<Tag, T> serializer) {
        this.defaultValue = defaultValue;
        this.serializer = serializer;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) { return new Builder<>(defaultValue); }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private IAttachmentSerializer<Tag, T> serializer;

        private Builder(Supplier<T> defaultValue) { this.defaultValue = defaultValue; }

        @SuppressWarnings("unchecked")
        public <S extends Tag> Builder<T> serialize(IAttachmentSerializer<S, T> serializer) {
            // A later call replaces the serializer here, where NeoForge's builder throws an
            // IllegalStateException if one is already set.
            this.serializer = (IAttachmentSerializer<Tag, T>) serializer;
            return this;
        }

        public AttachmentType<T> build() { return new AttachmentType<>(defaultValue, serializer); }
    }
}
