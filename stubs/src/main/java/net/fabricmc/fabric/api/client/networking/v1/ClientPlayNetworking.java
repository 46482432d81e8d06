// Stand-in for Fabric API's ClientPlayNetworking: keeps receivers, and encodes what is sent with the
// registered C2S codec; the stand-in prints every sent payload as "[c2s] HEX".
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {}

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> { void receive(T payload, Context context); }

    public interface Context { class_310 client(); }

    /** False when a receiver for this id already exists. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id,
                                                                        PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id.id(), handler) == null;
    }

    @SuppressWarnings("unchecked")
    public static void send(class_8710 payload) {
        class_2960 id = payload.method_56479().id();
        var codec = (class_9139<class_2540, class_8710>) PayloadTypeRegistry.playC2S().get(id);
        if (codec == null) throw new IllegalArgumentException("Payload " + id + " is not registered for C2S");
        ByteBuf raw = Unpooled.buffer();
        codec.encode(new class_2540(raw), payload);
        System.out.println("[c2s] " + ByteBufUtil.hexDump(raw));
    }

    /** The host's side: a payload from the server on a channel; dropped when nothing can take it. */
    @SuppressWarnings("unchecked")
    public static void receive(class_2960 id, byte[] data) {
        var codec = (class_9139<class_2540, class_8710>) PayloadTypeRegistry.playS2C().get(id);
        var handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(id);
        if (codec == null || handler == null) {
            System.out.println("[s2c] dropped: no receiver for " + id);
            return;
        }
        class_8710 payload = codec.decode(new class_2540(Unpooled.wrappedBuffer(data)));
        handler.receive(payload, class_310::method_1551);
    }
}
