/*
 * Answers the server's challenge packet by gathering every mod id the loader reports and the
 * config values collected by ConfigReader, then sending both back in one response payload.
 * register must run during client start-up so the receiver exists before any challenge arrives.
 */
package com.lansanor.guardmod.client;

import com.lansanor.guardmod.network.GuardChallengePayload;
import com.lansanor.guardmod.network.GuardResponsePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler de red del CLIENTE: responde al desafío del servidor
 * con la lista de mods instalados y las configs leídas.
 */
public class ClientNetworkHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger("GuardMod/Client");

    public static void register() {

        // ── Servidor pide info ────────────────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(
                GuardChallengePayload.ID,
                (payload, context) -> {

                    LOGGER.info("[GuardMod] Desafío recibido, recopilando info...");

                    // 1. Recopilar mods
                    List<String> mods = new ArrayList<>();
                    // Takes the metadata id of every mod container the loader lists, with no
                    // filtering here, so built-in entries are sent as well.
                    for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
                        mods.add(mod.getMetadata().getId());
                    }

                    // 2. Recopilar configs
                    Map<String, String> configs = ConfigReader.readAll();

                    // The send is queued with the client's execute so the packet goes out on the
                    // client thread rather than directly from inside the receiver callback.
                    LOGGER.info("[GuardMod] Enviando respuesta: {} mods, {} configs.",
                            mods.size(), configs.size());

                    // 3. Enviar al servidor
                    context.client().execute(() ->
                            ClientPlayNetworking.send(new GuardResponsePayload(mods, configs)));
                }
        );
    }
}
