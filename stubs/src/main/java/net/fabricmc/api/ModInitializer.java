// Sustituto (stubs/) de Fabric Loader: punto de entrada "main" de un mod.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
