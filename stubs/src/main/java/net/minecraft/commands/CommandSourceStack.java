// Stand-in for Minecraft (net.minecraft.commands.CommandSourceStack): who runs a command, in which
// world, and whether its feedback is shown.
package net.minecraft.commands;

import net.minecraft.server.level.ServerLevel;

public class CommandSourceStack {
    private final boolean silent;
    private final ServerLevel level;

    public CommandSourceStack(boolean silent) {
        this(silent, null);
    }

    private CommandSourceStack(boolean silent, ServerLevel level) {
        this.silent = silent;
        this.level = level;
    }

    /** The world the command runs in; null stands for the server's default world. */
    public ServerLevel getLevel() {
        return level;
    }

    public CommandSourceStack withLevel(ServerLevel level) {
        return new CommandSourceStack(silent, level);
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(true, level);
    }
}
