// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item with optional custom data.
package net.minecraft;

public class class_1799 {
    public static final class_1799 EMPTY = new class_1799(null, null);

    private final class_1792 item;
    private final class_9279 customData;

    public class_1799(class_1792 item, class_2487 customData) {
        this.item = item;
        this.customData = customData == null ? null : new class_9279(customData);
    }

    public boolean method_7960() { return item == null; }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<T> type) { return type == class_9334.field_49628 ? (T) customData : null; }

    public boolean method_31574(class_1792 item) { return this.item == item; }

    public class_1792 getItem() { return item; }
}
