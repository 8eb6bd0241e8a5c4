/*
 * Runs the server side of the check: each joining player gets a challenge and a timeout, and the
 * answer is either accepted or the player is disconnected. Two shared maps track state by UUID:
 * pending holds the timeout task of players who have not answered yet, and verified lists those
 * who passed. Whichever of the response receiver, the timeout or the disconnect handler removes a
 * player's pending entry first decides the outcome, so each join is judged at most once. Config is
 * reloaded when the server starts.
 */
package com.lansanor.guardmod.server;

import com.lansanor.guardmod.network.GuardChallengePayload;
import com.lansanor.guardmod.network.GuardResponsePayload;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servidor dedicado / integrado de GuardMod.
 *
 * Flujo:
 *  1) Jugador entra → se envía GuardChallengePayload + timer de timeout
 *  2) Cliente responde → se verifica con GuardVerifier → kick si falla
 *  3) Jugador sale → se limpia
 */
public class GuardServer {

    private static final Logger LOGGER = LoggerFactory.getLogger("GuardMod/Server");

    private static final Set<UUID> verified = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, ScheduledFuture<?>> pending = new ConcurrentHashMap<>();
    /**
     * A single daemon thread only waits out timeouts; the kick itself is handed to the server
     * thread, and being daemon the thread does not keep the JVM alive at shutdown.
     */
    private static final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "GuardMod-Timeout");
                t.setDaemon(true);
                return t;
            });

    public static void register() {

        // ── Recargar config al iniciar ─────────────────────────────────────────
        ServerLifecycleEvents.SERVER_STARTED.register((MinecraftServer server) -> {
            GuardConfig.reload();
            LOGGER.info("GuardMod listo. {} mods permitidos, {} reglas activas.",
                    GuardConfig.get().allowedMods.size(), GuardConfig.get().rules.size());
        });

        // ── Jugador entra ──────────────────────────────────────────────────────
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.field_14140;

            LOGGER.info("[GuardMod] Enviando desafío a {}", player.method_5820());
            ServerPlayNetworking.send(player, new GuardChallengePayload());

            // Timeout: si no responde en N segundos → kick
            int timeoutSecs = GuardConfig.get().timeoutSeconds;
            // The timeout is read at join time, so a reload only affects later joins; with the
            // default 10, a silent client is disconnected about ten seconds after the challenge.
            ScheduledFuture<?> future = scheduler.schedule(() -> {
                server.execute(() -> {
                    // Kicks only if the entry is still present, meaning no response arrived and
                    // the player did not leave; removing it here also makes any late response be
                    // ignored.
                    if (pending.remove(player.method_5667()) != null) {
                        LOGGER.warn("[GuardMod] Timeout: {} no respondió.", player.method_5820());
                        player.field_13987.method_52396(class_2561.method_43470(
                                "§c[GuardMod] No se detectó GuardMod en tu cliente.\n" +
                                "§7Asegúrate de tenerlo instalado en tu modpack."
                        ));
                    }
                });
            }, timeoutSecs, TimeUnit.SECONDS);

            pending.put(player.method_5667(), future);
        });

        // ── Recibe respuesta del cliente ───────────────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(
                GuardResponsePayload.ID,
                (payload, context) -> {
                    class_3222 player = context.player();

                    // Removing before verifying claims the player, so a duplicate response or one
                    // racing the timeout is dropped; cancel(false) stops a timeout that has not
                    // started without interrupting one already running, whose own remove then
                    // finds nothing.
                    ScheduledFuture<?> future = pending.remove(player.method_5667());
                    if (future == null) return; // ya expiró o ya fue verificado
                    future.cancel(false);

                    LOGGER.info("[GuardMod] Respuesta de {}: {} mods, {} configs",
                            player.method_5820(),
                            payload.mods().size(),
                            payload.configs().size());

                    // Verification and any kick run on the server thread; a null reason is treated
                    // as a pass, and any other text becomes the disconnect message.
                    context.server().execute(() -> {
                        String kickReason = GuardVerifier.verify(
                                payload.mods(),
                                payload.configs(),
                                GuardConfig.get()
                        );

                        if (kickReason == null) {
                            verified.add(player.method_5667());
                            LOGGER.info("[GuardMod] {} verificado correctamente.", player.method_5820());
                        } else {
                            LOGGER.warn("[GuardMod] Kick a {}: {}", player.method_5820(), kickReason);
                            player.field_13987.method_52396(class_2561.method_43470(
                                    "§c[GuardMod] Verificación fallida:\n§f" + kickReason
                            ));
                        }
                    });
                }
        );

        // ── Jugador sale ───────────────────────────────────────────────────────
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // Clears both maps so a player who leaves before answering is not later kicked by a
            // leftover timeout and does not stay marked as verified.
            UUID id = handler.field_14140.method_5667();
            verified.remove(id);
            ScheduledFuture<?> future = pending.remove(id);
            if (future != null) future.cancel(false);
        });
    }

    /** Consulta si un jugador ya fue verificado */
    public static boolean isVerified(UUID playerId) {
        // True only between a successful verification and that player's disconnect.
        return verified.contains(playerId);
    }
}
