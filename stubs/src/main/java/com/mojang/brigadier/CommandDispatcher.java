// Sustituto (stubs/) de Brigadier: el árbol de comandos; ejecutar una línea es recorrerlo palabra a palabra.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

public class CommandDispatcher<S> {

    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Ejecuta la línea; IllegalArgumentException si no es un comando que la fuente pueda usar. */
    public int execute(String input, S source) {
        LiteralArgumentBuilder<S> node = root;
        for (String word : input.strip().split("\\s+")) {
            node = node.child(word, source);
            if (node == null) throw new IllegalArgumentException("Comando desconocido o no permitido: " + input);
        }
        if (node.getCommand() == null) throw new IllegalArgumentException("Comando incompleto: " + input);
        return node.getCommand().run(new CommandContext<>(source));
    }
}
