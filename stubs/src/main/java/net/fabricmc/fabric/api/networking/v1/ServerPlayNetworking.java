// Sustituto (stubs/) de Fabric API: envío de payloads a un jugador y receptores del servidor.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {

    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> receivers = new ConcurrentHashMap<>();

    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        receivers.put(id, handler);
    }

    public static void send(class_3222 player, class_8710 payload) {
        player.field_13987.send(payload);
    }

    /** Lo llama el servidor con cada payload que llega: se entrega a su receptor en el hilo del servidor. */
    @SuppressWarnings("unchecked")
    public static void receive(class_3222 player, MinecraftServer server, class_8710 payload) {
        var handler = (PlayPayloadHandler<class_8710>) receivers.get(payload.method_56479());
        if (handler != null) server.execute(() -> handler.receive(payload, new Context(player, server)));
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_3222 player, MinecraftServer server) {
    }
}
