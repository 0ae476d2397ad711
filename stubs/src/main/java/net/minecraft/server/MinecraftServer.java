// Stand-in for Minecraft (net.minecraft.server.MinecraftServer): the server, with its default game
// mode and its command dispatcher.
package net.minecraft.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.world.level.GameType;

public class MinecraftServer {
    private final Commands commands = new Commands();
    private GameType defaultGameType = GameType.SURVIVAL;

    public GameType getDefaultGameType() {
        return defaultGameType;
    }

    public void setDefaultGameMode(GameType gameType) {
        this.defaultGameType = gameType;
    }

    public Commands getCommands() {
        return commands;
    }

    /** A source for commands the server itself runs, at full permission. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(false);
    }
}
