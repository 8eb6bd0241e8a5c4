// Sustituto (stubs/) de Fabric Loader: punto de entrada "client" de un mod.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
