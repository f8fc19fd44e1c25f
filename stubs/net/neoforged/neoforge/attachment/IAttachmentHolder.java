// Stand-in for NeoForge's IAttachmentHolder: typed data attached to an object.
package net.neoforged.neoforge.attachment;

public interface IAttachmentHolder {
    /** Creates the default value when absent. */
    <T> T getData(AttachmentType<T> type);

    <T> T getExistingDataOrNull(AttachmentType<T> type);

    boolean hasData(AttachmentType<?> type);

    /** Returns the previous value, or null. */
    <T> T setData(AttachmentType<T> type, T data);
}
