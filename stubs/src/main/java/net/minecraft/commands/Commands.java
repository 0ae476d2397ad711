// Stand-in for Minecraft (net.minecraft.commands.Commands): the server's command dispatcher. The
// stand-in runs no commands; it keeps each one given, in order, with its source.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;

public class Commands {
    public record Performed(CommandSourceStack source, String command) {
    }

    private final List<Performed> performed = new ArrayList<>();

    /** Takes a command with or without its leading slash. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        performed.add(new Performed(source, command.startsWith("/") ? command.substring(1) : command));
    }

    /** Every command given so far, oldest first. */
    public List<Performed> getPerformed() {
        return performed;
    }
}
