/*
 * Tests GuardVerifier.verify, which returns null when the client's mods and reported configs pass
 * and the kick message otherwise. config() builds a GuardConfig in memory, with no file.
 */
package com.lansanor.guardmod.server;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class GuardVerifierTest {

    static GuardConfig config(List<String> allowed, List<String> required, Map<String, String> rules) {
        GuardConfig cfg = new GuardConfig();
        cfg.allowedMods = allowed;
        cfg.requiredMods = required;
        // putAll needs the rules map of a new GuardConfig to exist already and be mutable.
        cfg.rules.putAll(rules);
        return cfg;
    }

    @Test
    void aMissingRequiredModIsReportedBeforeAModNotAllowed() {
        GuardConfig cfg = config(List.of("guardmod"), List.of("guardmod", "sodium"), Map.of());
        // The client fails both checks, with sodium missing and xray not allowed, yet only the
        // required-mod message comes back.
        assertEquals("Falta el mod requerido: §esodium", GuardVerifier.verify(List.of("guardmod", "xray"), Map.of(), cfg));
    }

    @Test
    void fabricApiModulesPassWithoutBeingListed() {
        GuardConfig cfg = config(List.of("guardmod"), List.of("guardmod"), Map.of());
        // Neither Fabric API module is in allowed_mods.
        assertNull(GuardVerifier.verify(List.of("guardmod", "fabric-api-base", "fabric-networking-api-v1"), Map.of(), cfg));
    }

    @Test
    void onlyInternalListedOrPrefixedModsPass() {
        GuardConfig cfg = config(List.of("guardmod", "Xaero*"), List.of(), Map.of());
        // minecraft, java and fabricloader pass unlisted, GuardMod matches guardmod despite case,
        // and Xaero* admits xaerominimap by prefix.
        assertNull(GuardVerifier.verify(List.of("minecraft", "java", "fabricloader", "GuardMod", "xaerominimap"), Map.of(), cfg));
        assertEquals("Mod no permitido detectado: §exray\n§cContacta al admin si crees que es un error.",
                GuardVerifier.verify(List.of("guardmod", "xray"), Map.of(), cfg));
    }

    @Test
    void aRuleKicksOnAnotherValueOrWhenItsInstalledModDoesNotReportIt() {
        GuardConfig cfg = config(List.of("xaerominimap"), List.of(),
                Map.of("xaerominimap.entity_radar", "false", "voxelmap.cave_mode", "false"));
        List<String> mods = List.of("xaerominimap");
        // FALSE matches the rule's false. The voxelmap rule is skipped because voxelmap is not in
        // the mod list.
        assertNull(GuardVerifier.verify(mods, Map.of("xaerominimap.entity_radar", "FALSE"), cfg));
        assertEquals("Configuración no permitida:\n§eXaero's Minimap › Radar de entidades §cdebe ser §efalse§c (tienes: §etrue§c)",
                GuardVerifier.verify(mods, Map.of("xaerominimap.entity_radar", "true"), cfg));
        // A rule whose mod is installed but whose value goes unreported is a kick, not a pass.
        assertEquals("Config no reportada: §exaerominimap.entity_radar\n§cAsegúrate de tener GuardMod actualizado.",
                GuardVerifier.verify(mods, Map.of(), cfg));
    }
}
