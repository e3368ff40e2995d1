// Stand-in for Brigadier's CommandDispatcher: literal commands only, run by the input's first word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, Command<S>> commands = new HashMap<>();

    /** A later registration of the same literal replaces the command. */
    public void register(LiteralArgumentBuilder<S> command) {
        commands.put(command.getLiteral(), command.getCommand());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        String name = input.trim().split("\\s+")[0];
        Command<S> command = commands.get(name);
        if (command == null) throw new CommandSyntaxException("Unknown command: " + name);
        return command.run(new CommandContext<>(source));
    }
}
