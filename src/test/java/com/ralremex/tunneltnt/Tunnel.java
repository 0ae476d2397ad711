package com.ralremex.tunneltnt;

import java.util.function.Consumer;

import com.ralremex.tunneltnt.client.TunnelTNTClient;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * Test helper: a stand-in world of stone, and every carveTunnel option with a plain default, so a
 * test sets only what it is about. Tunnels start at START and run east unless told otherwise.
 */
final class Tunnel {
    static final BlockPos START = new BlockPos(0, 64, 0);

    static {
        // The game and the mod start as NeoForge starts a client (whose integrated server runs the
        // worlds), which also joins the animated effect to the server tick; once for all tests.
        new Minecraft();
        ModLoader.load(Dist.CLIENT, TunnelTNTMod.class, TunnelTNTClient.class);
    }

    TunnelTNTConfig.TunnelShape shape = TunnelTNTConfig.TunnelShape.RECTANGLE;
    int width = 3, height = 3, length = 8;
    Direction dir = Direction.EAST, lateral;
    boolean lining = true, perSide;
    int liningThickness = 1;
    BlockState all = state(Blocks.STONE_BRICKS), floor = all, ceiling = all, left = all, right = all;
    boolean shell;
    BlockState shellBlock = state(Blocks.OBSIDIAN);
    int shellThickness = 1;
    TunnelTNTConfig.EndCapMode endCaps = TunnelTNTConfig.EndCapMode.NONE;
    BlockState capStart = state(Blocks.BRICKS), capEnd = state(Blocks.GLOWSTONE);
    boolean lights, lightLeft, lightRight, lightFloor, lightCeiling, recess;
    int lightSpacing = 8, lightLength = 1, lightHeight = 1;
    TunnelTNTConfig.TorchPlacement placement = TunnelTNTConfig.TorchPlacement.WALL;
    BlockState light = state(Blocks.TORCH);
    boolean mining, allOres = true;
    TunnelTNTConfig.MiningPreserveMode preserve = TunnelTNTConfig.MiningPreserveMode.LEAVE_BLOCKS;
    TunnelTNTConfig.OreType oreType = TunnelTNTConfig.OreType.COAL;
    String[] customOres = {};
    boolean pillars;
    BlockState pillar = state(Blocks.OAK_LOG);
    int pillarSpacing = 4, pillarLength = 1, pillarThickness = 1;
    boolean rails, powered, railTorches, breakBedrock;
    int poweredSpacing = 3, poweredRun = 1;
    TunnelTNTConfig.RailPlacementMode railPlacement = TunnelTNTConfig.RailPlacementMode.NORMAL;
    TunnelTNTConfig.RailTrackMode track = TunnelTNTConfig.RailTrackMode.SINGLE;
    TunnelTNTConfig.SlopeMode slope = TunnelTNTConfig.SlopeMode.OFF;
    int slopeStep = 1, slopeLength = 3;
    boolean stairs;

    static BlockState state(Block block) {
        return block.defaultBlockState();
    }

    /** A level whose box from (-r, 64 - r, -r) to (length + r, 64 + r, r) is stone. */
    static ServerLevel stoneWorld(int length, int r) {
        ServerLevel level = new ServerLevel(Level.OVERWORLD);
        for (int x = -r; x <= length + r; x++)
            for (int y = 64 - r; y <= 64 + r; y++)
                for (int z = -r; z <= r; z++)
                    level.setBlock(new BlockPos(x, y, z), state(Blocks.STONE), 3);
        return level;
    }

    /** Carves a tunnel of this length, set up by setup, into a stone world with these ores at x = 1, 2, ... on the axis. */
    static ServerLevel dig(int length, Consumer<Tunnel> setup, Block... ores) {
        ServerLevel level = stoneWorld(length + 2, 5);
        for (int i = 0; i < ores.length; i++)
            level.setBlock(new BlockPos(i + 1, 64, 0), state(ores[i]), 3);
        Tunnel t = new Tunnel();
        t.length = length;
        setup.accept(t);
        t.carve(level);
        return level;
    }

    static Block at(ServerLevel level, int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z)).getBlock();
    }

    void carve(ServerLevel level) {
        TunnelTNTLogic.carveTunnel(level, START, dir, shape, width, height, length, lining, liningThickness, perSide,
                all, floor, ceiling, left, right, shell, shellBlock, shellThickness, endCaps, capStart, capEnd,
                lights, lightLeft, lightRight, lightFloor, lightCeiling, lightSpacing, lightLength, lightHeight, recess, placement, light,
                mining, preserve, allOres, oreType, customOres, pillars, pillar, pillarSpacing, pillarLength, pillarThickness,
                rails, powered, poweredSpacing, poweredRun, railTorches, "", "", railPlacement, track, breakBedrock,
                lateral, slope, slopeStep, slopeLength, stairs, "minecraft:stone_brick_stairs", "");
    }

    /** Starts the animated build. */
    void start(ServerLevel level) {
        TunnelTNTAnimatedTunnelEffect.start(level, START, dir, shape, width, height, length, lining, liningThickness, perSide,
                all, floor, ceiling, left, right, shell, shellBlock, shellThickness, endCaps, capStart, capEnd,
                lights, lightLeft, lightRight, lightFloor, lightCeiling, lightSpacing, lightLength, lightHeight, recess, placement, light,
                mining, preserve, allOres, oreType, customOres, pillars, pillar, pillarSpacing, pillarLength, pillarThickness,
                rails, powered, poweredSpacing, poweredRun, railTorches, "", "", railPlacement, track, breakBedrock,
                false, false, lateral, slope, slopeStep, slopeLength, stairs, "minecraft:stone_brick_stairs", "");
    }

    /** Starts the animated build and runs server ticks until it is done; returns the strongest rumble felt at START. */
    float animate(ServerLevel level) {
        start(level);
        String dimension = level.dimension().identifier().toString();
        float rumble = 0;
        for (int tick = 0; tick < 2000 && (tick == 0 || TunnelTNTAnimatedTunnelEffect.isTunnelBuildActive(dimension)); tick++) {
            level.tick();
            rumble = Math.max(rumble, TunnelTNTAnimatedTunnelEffect.getClientRumbleStrength(dimension, START, 32));
        }
        return rumble;
    }
}
