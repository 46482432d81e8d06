// Stand-in for Fabric API's ClientTickEvents: fired at the start and the end of every client tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientTickEvents {
    public static final Event<StartTick> START_CLIENT_TICK = new Event<>();
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>();

    private ClientTickEvents() {}

    @FunctionalInterface
    public interface StartTick { void onStartTick(class_310 client); }

    @FunctionalInterface
    public interface EndTick { void onEndTick(class_310 client); }
}
