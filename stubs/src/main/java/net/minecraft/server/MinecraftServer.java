// Sustituto (stubs/) de Minecraft: el servidor dedicado. Registra los comandos, escucha en este
// equipo, lanza SERVER_STARTED y atiende a cada jugador que se conecta. No es el juego real.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_7157;
import net.minecraft.class_8710;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unlike the real dedicated server, this stub listens only on the loopback address and has no
 * login step or world: each connection gets its own thread that reads a bare UTF player name and
 * then payloads. JOIN, DISCONNECT and console commands all run on one single-thread executor, and
 * SERVER_STARTED finishes there before the first connection is accepted.
 */
public class MinecraftServer {

    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");

    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> new Thread(r, "Server thread"));
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final ServerSocket socket;

    public MinecraftServer(int port) throws IOException, InterruptedException, ExecutionException {
        for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT.listeners()) {
            callback.register(dispatcher, new class_7157() {}, class_2170.class_5364.DEDICATED);
        }
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        LOGGER.info("Escuchando en {}", socket.getLocalSocketAddress());
        thread.submit(() -> ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(l -> l.onServerStarted(this))).get();
        new Thread(this::accept, "Server accept").start();
    }

    public void execute(Runnable task) {
        thread.execute(task);
    }

    private void accept() {
        try {
            while (true) {
                Socket client = socket.accept();
                new Thread(() -> serve(client), "Conexión " + client.getPort()).start();
            }
        } catch (IOException e) {
            LOGGER.error("El servidor dejó de aceptar conexiones: {}", e.getMessage());
        }
    }

    private void serve(Socket client) {
        try (client) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
            class_3244 handler = new class_3244(client, in.readUTF());
            class_3222 player = handler.field_14140;
            LOGGER.info("{} entró al juego", player.method_5820());
            execute(() -> ServerPlayConnectionEvents.JOIN.listeners().forEach(l -> l.onPlayReady(handler, handler, this)));
            try {
                while (true) {
                    class_8710 payload = PayloadTypeRegistry.playC2S().read(in);
                    if (payload != null) ServerPlayNetworking.receive(player, this, payload);
                }
            } finally {
                LOGGER.info("{} salió del juego", player.method_5820());
                execute(() -> ServerPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(handler, this)));
            }
        } catch (IOException | RuntimeException e) {
            // Conexión cerrada, o un paquete que no se puede leer: se cierra
        }
    }
}
