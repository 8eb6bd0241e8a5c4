/*
 * Decides whether a connecting client's reported mods and config values meet the server's
 * GuardConfig, and builds a colour-coded kick message for the first failure. verify runs three
 * passes in order: required mods, then each client mod checked against built-in ids and the
 * allowlist through isAllowed, then each config rule, where friendlyName labels mismatched keys.
 * The first failing check returns at once and later checks are skipped.
 */
package com.lansanor.guardmod.server;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class GuardVerifier {

    private static final Set<String> INTERNAL_MODS = Set.of(
            "minecraft", "fabricloader", "fabric-api", "fabric",
            "java", "mixinextras", "sponge", "asm"
    );

    // Returns the kick reason, or null if the client passes every check
    public static String verify(List<String> clientMods, Map<String, String> clientConfigs, GuardConfig cfg) {
        // Required ids are matched case-sensitively with contains, unlike the later passes, which
        // ignore case.
        for (String req : cfg.requiredMods) {
            if (!clientMods.contains(req)) {
                return "Falta el mod requerido: §e" + req;
            }
        }

        for (String mod : clientMods) {
            // Lowercasing lets the built-in set, the fabric- prefix and isAllowed all compare
            // lowercase ids, while the message still shows the client's spelling.
            String modLc = mod.toLowerCase();
            if (INTERNAL_MODS.contains(modLc)) continue;
            // Fabric API's "fabric-" submodules are internal too, and pass.
            if (modLc.startsWith("fabric-")) continue;
            if (isAllowed(modLc, cfg.allowedMods)) continue;
            return "Mod no permitido detectado: §e" + mod + "\n§cContacta al admin si crees que es un error.";
        }

        for (Map.Entry<String, String> rule : cfg.rules.entrySet()) {
            String key = rule.getKey();
            String expected = rule.getValue();
            String actual = clientConfigs.get(key);

            if (actual == null) {
                // A missing value only matters if the mod owning the key is installed
                String modId = key.contains(".") ? key.substring(0, key.indexOf('.')) : key;
                boolean modPresent = clientMods.stream().anyMatch(m -> m.equalsIgnoreCase(modId));
                if (modPresent) {
                    return "Config no reportada: §e" + key + "\n§cAsegúrate de tener GuardMod actualizado.";
                }
                continue;
            }

            // Values compare ignoring case, so "FALSE" satisfies an expected "false".
            if (!actual.equalsIgnoreCase(expected)) {
                return "Configuración no permitida:\n§e" + friendlyName(key)
                        + " §cdebe ser §e" + expected
                        + "§c (tienes: §e" + actual + "§c)";
            }
        }
        return null;
    }

    private static boolean isAllowed(String modId, List<String> allowedMods) {
        for (String allowed : allowedMods) {
            // Entries ending in '*' match any mod id with that prefix
            if (allowed.endsWith("*")) {
                // Only the trailing '*' is dropped, so "xaero*" matches "xaerominimap", and a lone
                // "*" leaves an empty prefix that matches every mod.
                String prefix = allowed.substring(0, allowed.length() - 1).toLowerCase();
                if (modId.startsWith(prefix)) return true;
            } else if (modId.equals(allowed.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private static String friendlyName(String key) {
        // Keys not listed fall back to the raw key in the message.
        return switch (key) {
            case "voxelmap.cave_mode"      -> "VoxelMap › Modo caverna";
            case "voxelmap.entity_radar"   -> "VoxelMap › Radar de entidades";
            case "xaerominimap.entity_radar"-> "Xaero's Minimap › Radar de entidades";
            case "xaerominimap.cave_mode"  -> "Xaero's Minimap › Modo caverna";
            default                        -> key;
        };
    }
}
