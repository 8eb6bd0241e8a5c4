/*
 * Client-only entry point: at client start-up it registers the handler that answers the server's
 * challenge, so the receiver is ready before the client joins any server.
 */
package com.lansanor.guardmod.client;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Punto de entrada exclusivo del CLIENTE.
 * Registra el ClientNetworkHandler.
 */
public class GuardModClient implements ClientModInitializer {

    private static final Logger LOGGER = LoggerFactory.getLogger("GuardMod/Client");

    @Override
    public void onInitializeClient() {
        LOGGER.info("GuardMod (cliente) inicializando...");
        ClientNetworkHandler.register();
        LOGGER.info("GuardMod (cliente) listo.");
    }
}
