// Stand-in for Minecraft (net.minecraft.commands.CommandSourceStack): who runs a command, and whether
// its feedback is shown.
package net.minecraft.commands;

public class CommandSourceStack {
    private final boolean silent;

    public CommandSourceStack(boolean silent) {
        this.silent = silent;
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(true);
    }
}
