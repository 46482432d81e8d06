// Stand-in for Fabric API's ClientPlayConnectionEvents: DISCONNECT fires on leaving a world.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientPlayConnectionEvents {
    public static final Event<Disconnect> DISCONNECT = new Event<>();

    private ClientPlayConnectionEvents() {}

    @FunctionalInterface
    public interface Disconnect { void onPlayDisconnect(Object handler, class_310 client); }
}
