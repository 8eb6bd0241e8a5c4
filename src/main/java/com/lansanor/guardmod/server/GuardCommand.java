/*
 * Registers the /guardmod command tree with two branches each time the command registration event
 * fires. "reload" rereads guardmod.toml through GuardConfig and reports the new allowed-mod and
 * rule counts; "status" prints the counts, the required list and the timeout of the config
 * currently held. Both return 1 to count as one success.
 */
package com.lansanor.guardmod.server;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

/**
 * Comandos del servidor.
 *  /guardmod reload  — Recarga guardmod.toml sin reiniciar (solo sin entidad, p. ej. consola)
 *  /guardmod status  — Muestra config actual
 */
public class GuardCommand {

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(
                class_2170.method_9247("guardmod")
                    .then(class_2170.method_9247("reload")
                        .requires(src -> src.method_9228() == null)
                        .executes(ctx -> {
                            // Reload replaces the shared instance, so the counts shown come from
                            // the freshly read file; players already connected keep whatever
                            // verification state they had.
                            GuardConfig.reload();
                            ctx.getSource().method_9226(
                                () -> class_2561.method_43470("§a[GuardMod] Config recargada. " +
                                    GuardConfig.get().allowedMods.size() + " mods permitidos, " +
                                    GuardConfig.get().rules.size() + " reglas activas."),
                                true
                            );
                            return 1;
                        })
                    )
                    .then(class_2170.method_9247("status")
                        .executes(ctx -> {
                            // One snapshot is taken so every line of the status message describes
                            // the same instance even if a reload happens meanwhile.
                            var cfg = GuardConfig.get();
                            ctx.getSource().method_9226(
                                () -> class_2561.method_43470(
                                    "§6[GuardMod] Estado:\n" +
                                    "§7Mods permitidos: §f" + cfg.allowedMods.size() + "\n" +
                                    "§7Mods requeridos: §f" + cfg.requiredMods + "\n" +
                                    "§7Reglas de config: §f" + cfg.rules.size() + "\n" +
                                    "§7Timeout: §f" + cfg.timeoutSeconds + "s"
                                ),
                                false
                            );
                            return 1;
                        })
                    )
            );
        });
    }
}
