// Sustituto (stubs/) de Fabric Loader: los datos de fabric.mod.json de un mod.
package net.fabricmc.loader.api.metadata;

public interface ModMetadata {
    String getId();
}
