// Sustituto (stubs/) de Fabric Loader: carga los mods (ids internos, cada fabric.mod.json del
// classpath y de cada jar de mods/) y crea sus puntos de entrada. No es el Fabric Loader real.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.fabricmc.loader.api.metadata.ModMetadata;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FabricLoader {

    private static final Logger LOGGER = LoggerFactory.getLogger("FabricLoader");

    private static FabricLoader instance;

    private final Path gameDir;
    private final ClassLoader classLoader;
    private final List<ModContainer> mods = new ArrayList<>();
    private final List<JsonObject> entrypoints = new ArrayList<>();

    private FabricLoader(Path gameDir) throws IOException {
        this.gameDir = gameDir;
        List<URL> jars = new ArrayList<>();
        File[] files = gameDir.resolve("mods").toFile().listFiles((dir, name) -> name.endsWith(".jar"));
        if (files != null) {
            for (File f : files) jars.add(f.toURI().toURL());
        }
        classLoader = new URLClassLoader(jars.toArray(URL[]::new), FabricLoader.class.getClassLoader());

        for (String id : List.of("minecraft", "java", "fabricloader")) addMod(id);
        for (URL url : Collections.list(classLoader.getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // Only id and entrypoints are read, and a repeated id is simply added again, where
                // Fabric Loader stops with an error.
                addMod(json.get("id").getAsString());
                if (json.has("entrypoints")) entrypoints.add(json.getAsJsonObject("entrypoints"));
            }
        }
        LOGGER.info("Cargando {} mods: {}", mods.size(),
                mods.stream().map(m -> m.getMetadata().getId()).toList());
    }

    private void addMod(String id) {
        ModMetadata metadata = () -> id;
        mods.add(() -> metadata);
    }

    /** Lo llaman los lanzadores: carga los mods del directorio de juego. */
    public static FabricLoader load(Path gameDir) throws IOException {
        instance = new FabricLoader(gameDir);
        return instance;
    }

    public static FabricLoader getInstance() {
        return instance;
    }

    /** Crea los puntos de entrada de ese tipo ("main", "client") de todos los mods. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        try {
            for (JsonObject e : entrypoints) {
                if (!e.has(key)) continue;
                for (JsonElement name : e.getAsJsonArray(key)) {
                    // Entries must be class-name strings; Fabric Loader also accepts object
                    // entries and method or field references.
                    out.add(type.cast(Class.forName(name.getAsString(), true, classLoader)
                            .getDeclaredConstructor().newInstance()));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No se pudo crear el punto de entrada: " + e, e);
        }
        return out;
    }

    public Collection<ModContainer> getAllMods() {
        return Collections.unmodifiableList(mods);
    }

    public boolean isModLoaded(String id) {
        return mods.stream().anyMatch(m -> m.getMetadata().getId().equals(id));
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        // Only resolves the path; Fabric Loader creates the directory when it is missing.
        return gameDir.resolve("config");
    }
}
