// Stand-in for Fabric API's PayloadTypeRegistry: one codec per payload id and direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B extends class_2540> {
    private static final PayloadTypeRegistry<class_2540> PLAY_S2C = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<class_2540> PLAY_C2S = new PayloadTypeRegistry<>();

    private final Map<class_2960, class_9139<? super B, ? extends class_8710>> codecs = new HashMap<>();

    private PayloadTypeRegistry() {}

    public static PayloadTypeRegistry<class_2540> playS2C() { return PLAY_S2C; }
    public static PayloadTypeRegistry<class_2540> playC2S() { return PLAY_C2S; }

    /** Fails on a second registration of the same id. */
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id.id(), codec) != null)
            throw new IllegalArgumentException("Packet type " + id.id() + " is already registered!");
    }

    /** The host's side: the codec registered for an id, or null. */
    public class_9139<? super B, ? extends class_8710> get(class_2960 id) { return codecs.get(id); }
}
