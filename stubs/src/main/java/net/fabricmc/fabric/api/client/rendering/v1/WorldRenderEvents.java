// Stand-in for Fabric API's WorldRenderEvents: AFTER_ENTITIES, with the frame's matrices, consumers and camera.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

public final class WorldRenderEvents {
    public static final Event<AfterEntities> AFTER_ENTITIES = new Event<>();

    private WorldRenderEvents() {}

    @FunctionalInterface
    public interface AfterEntities { void afterEntities(Context context); }

    /** What the listeners are handed. */
    public record Context(class_4587 matrixStack, class_4597 consumers, class_4184 camera) {}
}
