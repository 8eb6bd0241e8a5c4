/*
 * Reads minimap settings from disk for three mods and flattens them into "modid.option" keys with
 * lowercase values, which the challenge handler sends to the server. Each reader tries its known
 * file paths, loads the file as java Properties, picks the first present key among several
 * spellings, and writes "false" when none is found. When no file exists but the mod is loaded, the
 * same "false" defaults are written; when neither holds, that mod's keys are left out entirely.
 */
package com.lansanor.guardmod.client;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lee archivos de configuración conocidos de los mods supervisados.
 *
 * Para agregar más mods, implementa el método correspondiente
 * y llámalo desde {@link #readAll()}.
 */
public class ConfigReader {

    private static final Logger LOGGER = LoggerFactory.getLogger("GuardMod/ConfigReader");

    /**
     * Lee todas las configs soportadas y las retorna como mapa
     * de "modid.clave" -> "valorEnMinúsculas".
     */
    public static Map<String, String> readAll() {
        // LinkedHashMap keeps insertion order, so entries come out in reader order: VoxelMap, then
        // Xaero's Minimap, then Xaero's World Map.
        Map<String, String> out = new LinkedHashMap<>();
        readVoxelMap(out);
        readXaeroMinimap(out);
        readXaeroWorldMap(out);
        return out;
    }

    // ── VoxelMap ──────────────────────────────────────────────────────────────
    // Ruta típica: mods/voxelmap/general.properties  (Fabric)

    private static void readVoxelMap(Map<String, String> out) {
        Path gameDir = FabricLoader.getInstance().getGameDir();

        // Rutas candidatas de la config de VoxelMap, en orden de búsqueda
        Path[] candidates = {
                gameDir.resolve("mods/voxelmap/general.properties"),
                gameDir.resolve("voxelmap/general.properties"),
                gameDir.resolve("config/voxelmap/general.properties"),
                gameDir.resolve("config/voxelmap.properties"),
        };

        // The first candidate that exists and loads wins and returns at once; if reading it
        // throws, the loop moves on to the next candidate, and only when none succeeded does the
        // installed-mod fallback below run.
        for (Path p : candidates) {
            if (Files.exists(p)) {
                try (InputStream is = Files.newInputStream(p)) {
                    Properties props = new Properties();
                    props.load(is);

                    // Claves alternativas; se usa la primera presente
                    String cave = firstOf(props, "cavemapEnabled", "caveMode", "cave_mode", "enableCaveMode", "Enable Cave Mode");
                    // A file with none of the listed keys still yields "false"; a value of " TRUE
                    // " is trimmed by firstOf and lowercased by normalize to "true".
                    out.put("voxelmap.cave_mode", normalize(cave, "false"));

                    String radar = firstOf(props, "entityradar", "showEntityRadar", "entity_radar", "enableEntityRadar", "Show Radar");
                    out.put("voxelmap.entity_radar", normalize(radar, "false"));

                    LOGGER.debug("[GuardMod] VoxelMap config leída desde {}", p);
                    return;
                } catch (IOException e) {
                    LOGGER.warn("[GuardMod] Error leyendo VoxelMap config: {}", e.getMessage());
                }
            }
        }

        // Si no encontramos el archivo pero VoxelMap está instalado,
        // se informan los valores por defecto ("false")
        if (isModInstalled("voxelmap")) {
            out.put("voxelmap.cave_mode", "false");
            out.put("voxelmap.entity_radar", "false");
            LOGGER.debug("[GuardMod] VoxelMap instalado pero config no encontrada, usando defaults.");
        }
    }

    // ── Xaero's Minimap ───────────────────────────────────────────────────────
    // Ruta: .minecraft/config/xaerosminimap.txt  (formato properties-like)

    private static void readXaeroMinimap(Map<String, String> out) {
        Path cfg = FabricLoader.getInstance().getConfigDir().resolve("xaerosminimap.txt");
        if (!Files.exists(cfg)) {
            // Nombre de archivo alternativo
            cfg = FabricLoader.getInstance().getConfigDir().resolve("xaerominimap.txt");
        }
        if (!Files.exists(cfg)) {
            if (isModInstalled("xaerominimap")) {
                out.put("xaerominimap.entity_radar", "false");
                out.put("xaerominimap.cave_mode", "false");
            }
            return;
        }

        // Properties also accepts ':' as the key–value separator, so the "clave:valor" lines load
        // as ordinary entries.
        try (InputStream is = Files.newInputStream(cfg)) {
            // Xaero guarda "clave:valor" en texto plano
            Properties props = new Properties();
            props.load(is);

            String radar = firstOf(props, "entityRadar", "entity_radar");
            out.put("xaerominimap.entity_radar", normalize(radar, "false"));

            String cave = firstOf(props, "caveMode", "cave_mode", "caveModeEnabled");
            out.put("xaerominimap.cave_mode", normalize(cave, "false"));

            LOGGER.debug("[GuardMod] Xaero's Minimap config leída.");
        } catch (IOException e) {
            // On a read error nothing is written for this mod, even if it is loaded, unlike the
            // missing-file case above.
            LOGGER.warn("[GuardMod] Error leyendo Xaero Minimap config: {}", e.getMessage());
        }
    }

    // ── Xaero's World Map ─────────────────────────────────────────────────────
    // Ruta: .minecraft/config/xaeroworldmap.txt  (mismo formato que el minimapa)

    private static void readXaeroWorldMap(Map<String, String> out) {
        // Only the cave option is checked for the world map, and its file has no alternate name.
        Path cfg = FabricLoader.getInstance().getConfigDir().resolve("xaeroworldmap.txt");
        if (!Files.exists(cfg)) {
            if (isModInstalled("xaeroworldmap")) {
                out.put("xaeroworldmap.cave_mode", "false");
            }
            return;
        }

        try (InputStream is = Files.newInputStream(cfg)) {
            Properties props = new Properties();
            props.load(is);

            String cave = firstOf(props, "caveMode", "cave_mode", "caveModeEnabled");
            out.put("xaeroworldmap.cave_mode", normalize(cave, "false"));

            LOGGER.debug("[GuardMod] Xaero's World Map config leída.");
        } catch (IOException e) {
            LOGGER.warn("[GuardMod] Error leyendo Xaero World Map config: {}", e.getMessage());
        }
    }

    // ── Utilidades ────────────────────────────────────────────────────────────

    private static String firstOf(Properties props, String... keys) {
        // Keys are tried in the given order and the first one present wins even if its value is
        // blank; null is returned when none is present.
        for (String key : keys) {
            String val = props.getProperty(key);
            if (val != null) return val.trim();
        }
        return null;
    }

    /**
     * Null means the option was absent and becomes the caller's default; present values are
     * lowercased and trimmed, matching the lowercase form GuardConfig stores for rules.
     */
    private static String normalize(String value, String defaultVal) {
        if (value == null) return defaultVal;
        return value.toLowerCase().trim();
    }

    /**
     * Asks the loader whether the mod id is loaded; used only to decide whether to report defaults
     * when no config file is found.
     */
    private static boolean isModInstalled(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }
}
