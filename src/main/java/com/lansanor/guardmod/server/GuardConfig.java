/*
 * Holds the server's verification settings, read from config/guardmod.toml with a line parser of
 * its own. get loads on first use and caches a single instance; reload always rereads the file and
 * swaps the cache, so references obtained earlier still see old values. A missing file is first
 * created from a commented template and then parsed like any other. Top-level keys fill the two
 * lists and the timeout, and lines under a [rules] header become lowercase key/value pairs.
 */
package com.lansanor.guardmod.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Carga y almacena la configuración de guardmod.toml.
 */
public class GuardConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger("GuardMod/Config");

    /** Mods que el cliente puede tener (cualquier otro -> kick) */
    public List<String> allowedMods = new ArrayList<>();

    /** Mods que el cliente DEBE tener (si no están -> kick) */
    public List<String> requiredMods = new ArrayList<>();

    /** Segundos que esperamos respuesta del cliente antes de kickear */
    public int timeoutSeconds = 10;

    /**
     * Reglas de config: "modid.clave" -> "valor_esperado"
     */
    public final Map<String, String> rules = new LinkedHashMap<>();

    // ── Carga singleton ────────────────────────────────────────────────────────

    private static GuardConfig instance;

    /**
     * The first call reads the file if nothing has loaded it yet; later calls return the same
     * object until reload replaces it.
     */
    public static GuardConfig get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    /** Recarga desde disco. Llamable con /guardmod reload o al iniciar. */
    public static GuardConfig reload() {
        instance = load();
        return instance;
    }

    // ── Carga interna ──────────────────────────────────────────────────────────

    private static GuardConfig load() {
        Path cfgPath = FabricLoader.getInstance().getConfigDir().resolve("guardmod.toml");

        // Si no existe, crear una plantilla con comentarios
        if (!Files.exists(cfgPath)) {
            writeDefault(cfgPath);
        }

        GuardConfig cfg = new GuardConfig();

        // Lectura manual, línea a línea
        try {
            // inRules stays true from a "[rules]" header until any other line starting with "[",
            // so rule lines must follow that header and top-level keys must come before it or
            // after another section header.
            boolean inRules = false;
            StringBuilder listBuf = null; // lista que ocupa varias líneas, aún sin cerrar
            for (String raw : Files.readAllLines(cfgPath)) {
                String line = raw.strip();
                // While a list is open, comments and blank lines are skipped and every other line
                // is appended after a space until one contains "]"; the joined text then falls
                // through and is parsed like a one-line list. In the default template,
                // "allowed_mods = [", thirteen quoted names and "]" become one line before
                // parseStringList runs. If the file ends with the list still open, that list is
                // never applied.
                if (listBuf != null) {
                    if (line.startsWith("#") || line.isEmpty()) continue;
                    listBuf.append(' ').append(line);
                    if (!line.contains("]")) continue;
                    line = listBuf.toString();
                    listBuf = null;
                }
                if (line.startsWith("#") || line.isEmpty()) continue;
                if (line.equalsIgnoreCase("[rules]")) { inRules = true; continue; }
                if (line.startsWith("[")) { inRules = false; continue; }

                if (!inRules) {
                    // A list opens the multi-line buffer only when its first line has "[" and
                    // lacks "]"; a one-line list goes straight to parseStringList.
                    if ((line.startsWith("allowed_mods") || line.startsWith("required_mods"))
                            && line.contains("[") && !line.contains("]")) {
                        listBuf = new StringBuilder(line);
                    } else if (line.startsWith("allowed_mods")) {
                        cfg.allowedMods = parseStringList(line);
                    } else if (line.startsWith("required_mods")) {
                        cfg.requiredMods = parseStringList(line);
                    } else if (line.startsWith("timeout_seconds")) {
                        var pair = line.split("=", 2);
                        if (pair.length == 2) {
                            // An unparsable number leaves the timeout at its default of 10.
                            try { cfg.timeoutSeconds = Integer.parseInt(pair[1].strip()); }
                            catch (NumberFormatException ignored) {}
                        }
                    }
                } else {
                    // Regla de config: "modid.clave" = "valor"
                    var parts = line.split("=", 2);
                    if (parts.length == 2) {
                        // Quotes are removed anywhere and both sides lowercased, so
                        // "VoxelMap.Cave_Mode" = "FALSE" is stored as voxelmap.cave_mode mapped to
                        // false; a repeated key overwrites the earlier value and lines without "="
                        // are ignored.
                        String key = parts[0].strip().replace("\"", "").toLowerCase();
                        String val = parts[1].strip().replace("\"", "").toLowerCase();
                        cfg.rules.put(key, val);
                    }
                }
            }

        LOGGER.info("Config cargada: {} mods permitidos, {} reglas de config",
                cfg.allowedMods.size(), cfg.rules.size());

    } catch (IOException e) {
        // On a read error the partly filled object is still returned, so fields not yet parsed
        // keep their defaults.
        LOGGER.error("Error leyendo guardmod.toml: {}", e.getMessage());
    }

    return cfg;
    }

    // ── Helpers ────────────────────────────────────────────────────────────────

    /** Parsea una línea tipo: allowed_mods = ["jei", "voxelmap"] */
    private static List<String> parseStringList(String line) {
        List<String> result = new ArrayList<>();
        // Uses the first "[" and the last "]", splits on commas, strips quotes and lowercases;
        // ["JEI", "voxelmap",] gives [jei, voxelmap] because the empty item after the last comma
        // is dropped. Without a valid bracket pair the list is empty.
        int start = line.indexOf('[');
        int end   = line.lastIndexOf(']');
        if (start < 0 || end < 0 || end <= start) return result;
        String inner = line.substring(start + 1, end);
        for (String item : inner.split(",")) {
            String clean = item.strip().replace("\"", "");
            if (!clean.isEmpty()) result.add(clean.toLowerCase());
        }
        return result;
    }

    /** Crea un archivo de configuración por defecto con comentarios útiles */
    private static void writeDefault(Path path) {
        try {
            // If creating the template fails, only an error is logged; the read in load then fails
            // too and load returns the defaults.
            Files.createDirectories(path.getParent());
            Files.writeString(path, """
                    # ═══════════════════════════════════════════════════════════════
                    # GuardMod - Configuración del servidor
                    # ═══════════════════════════════════════════════════════════════
                    
                    # Mods que el cliente PUEDE tener instalados.
                    # Incluye aquí todos los mods de tu modpack.
                    # Los mods internos de Fabric/Minecraft se ignoran automáticamente.
                    allowed_mods = [
                        "guardmod",
                        "sodium",
                        "iris",
                        "lithium",
                        "phosphor",
                        "voxelmap",
                        "jei",
                        "roughly-enough-items",
                        "xaerominimap",
                        "xaeroworldmap",
                        "modmenu",
                        "cloth-config",
                        "fabric-language-kotlin"
                    ]
                    
                    # Mods que el cliente DEBE tener (si no los tiene, no entra).
                    required_mods = ["guardmod"]
                    
                    # Segundos que esperamos la respuesta del cliente antes de kickear.
                    timeout_seconds = 10
                    
                    [rules]
                    # Reglas de configuración: si el valor del cliente no coincide, se kickea.
                    # Formato: "modid.nombre_de_clave" = "valor_esperado"
                    # Todos los valores se comparan en minúsculas.
                    #
                    # VoxelMap
                    "voxelmap.cave_mode"    = "false"
                    "voxelmap.entity_radar" = "false"
                    #
                    # Xaero's Minimap
                    # "xaerominimap.entity_radar" = "false"
                    """);
            LOGGER.info("Creada config por defecto en {}", path);
        } catch (IOException e) {
            LOGGER.error("No se pudo crear guardmod.toml: {}", e.getMessage());
        }
    }
}
