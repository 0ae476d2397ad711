// Stand-in for Minecraft (net.minecraft.world.level.block.Blocks): the vanilla blocks the mod names, the
// vanilla ores, each registered in BuiltInRegistries.BLOCK under its vanilla id, and their tags:
// minecraft:logs, minecraft:wither_immune, minecraft:<kind>_ores and c:ores (the game's data has no
// leaves among these blocks).
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class Blocks {
    /**
     * Minecraft makes the three airs AirBlock instances; here they are plain Blocks marked as air
     * only through their properties.
     */
    public static final Block AIR = register("air", new Block(Properties.of().air().noCollision().replaceable()));
    public static final Block CAVE_AIR = register("cave_air", new Block(Properties.of().air().noCollision().replaceable()));
    public static final Block VOID_AIR = register("void_air", new Block(Properties.of().air().noCollision().replaceable()));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F)), BlockTags.WITHER_IMMUNE);
    public static final Block BARRIER = register("barrier", new Block(Properties.of().strength(-1.0F).noOcclusion()), BlockTags.WITHER_IMMUNE);
    public static final Block END_PORTAL_FRAME = register("end_portal_frame", new Block(Properties.of().strength(-1.0F)), BlockTags.WITHER_IMMUNE);
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F)));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(Properties.of().strength(1.5F)));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", new Block(Properties.of().strength(1.5F)));
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", new Block(Properties.of().strength(1.5F)));
    public static final Block BRICKS = register("bricks", new Block(Properties.of().strength(1.5F)));
    /**
     * Minecraft gives dirt strength 0.5; here it gets 1.5 like the other building blocks.
     */
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(1.5F)));
    public static final Block MUD = register("mud", new Block(Properties.of().strength(1.5F)));
    public static final Block POLISHED_ANDESITE = register("polished_andesite", new Block(Properties.of().strength(1.5F)));
    public static final Block POLISHED_DIORITE = register("polished_diorite", new Block(Properties.of().strength(1.5F)));
    public static final Block POLISHED_GRANITE = register("polished_granite", new Block(Properties.of().strength(1.5F)));
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks", new Block(Properties.of().strength(1.5F)));
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate", new Block(Properties.of().strength(1.5F)));
    /**
     * Minecraft gives its plain, cut and chiseled sandstones strength 0.8, not 1.5.
     */
    public static final Block SANDSTONE = register("sandstone", new Block(Properties.of().strength(1.5F)));
    public static final Block CUT_SANDSTONE = register("cut_sandstone", new Block(Properties.of().strength(1.5F)));
    public static final Block SMOOTH_SANDSTONE = register("smooth_sandstone", new Block(Properties.of().strength(1.5F)));
    public static final Block CHISELED_SANDSTONE = register("chiseled_sandstone", new Block(Properties.of().strength(1.5F)));
    public static final Block RED_SANDSTONE = register("red_sandstone", new Block(Properties.of().strength(1.5F)));
    public static final Block CUT_RED_SANDSTONE = register("cut_red_sandstone", new Block(Properties.of().strength(1.5F)));
    public static final Block SMOOTH_RED_SANDSTONE = register("smooth_red_sandstone", new Block(Properties.of().strength(1.5F)));
    public static final Block CHISELED_RED_SANDSTONE = register("chiseled_red_sandstone", new Block(Properties.of().strength(1.5F)));
    public static final Block QUARTZ_BLOCK = register("quartz_block", new Block(Properties.of().strength(1.5F)));
    public static final Block SMOOTH_QUARTZ = register("smooth_quartz", new Block(Properties.of().strength(1.5F)));
    public static final Block QUARTZ_BRICKS = register("quartz_bricks", new Block(Properties.of().strength(1.5F)));
    /**
     * Minecraft gives end stone hardness 3, not 1.5.
     */
    public static final Block END_STONE = register("end_stone", new Block(Properties.of().strength(1.5F)));
    public static final Block END_STONE_BRICKS = register("end_stone_bricks", new Block(Properties.of().strength(1.5F)));
    /**
     * Minecraft's netherrack has strength 0.4, not 1.5.
     */
    public static final Block NETHERRACK = register("netherrack", new Block(Properties.of().strength(1.5F)));
    public static final Block NETHER_BRICKS = register("nether_bricks", new Block(Properties.of().strength(1.5F)));
    public static final Block CRACKED_NETHER_BRICKS = register("cracked_nether_bricks", new Block(Properties.of().strength(1.5F)));
    public static final Block RED_NETHER_BRICKS = register("red_nether_bricks", new Block(Properties.of().strength(1.5F)));
    public static final Block PRISMARINE = register("prismarine", new Block(Properties.of().strength(1.5F)));
    public static final Block PRISMARINE_BRICKS = register("prismarine_bricks", new Block(Properties.of().strength(1.5F)));
    /**
     * Minecraft gives sea lantern and glowstone strength 0.3, not 1.5.
     */
    public static final Block SEA_LANTERN = register("sea_lantern", new Block(Properties.of().strength(1.5F)));
    public static final Block GLOWSTONE = register("glowstone", new Block(Properties.of().strength(1.5F)));
    /**
     * Minecraft gives iron, diamond and emerald blocks hardness 5 and the netherite block 50; here
     * they break like stone.
     */
    public static final Block IRON_BLOCK = register("iron_block", new Block(Properties.of().strength(1.5F)));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(Properties.of().strength(1.5F)));
    public static final Block DIAMOND_BLOCK = register("diamond_block", new Block(Properties.of().strength(1.5F)));
    public static final Block EMERALD_BLOCK = register("emerald_block", new Block(Properties.of().strength(1.5F)));
    /**
     * A plain Block here with no signal override, whereas Minecraft's redstone block is a powered
     * block that gives a full-strength signal.
     */
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(Properties.of().strength(1.5F)));
    public static final Block LAPIS_BLOCK = register("lapis_block", new Block(Properties.of().strength(1.5F)));
    public static final Block NETHERITE_BLOCK = register("netherite_block", new Block(Properties.of().strength(1.5F)));
    /**
     * Minecraft makes obsidian far tougher, with hardness 50 and blast resistance 1200; here it
     * shares strength 1.5 with stone.
     */
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().strength(1.5F)));
    /**
     * Minecraft's unwaxed copper blocks oxidise over time through random ticks; these plain Blocks
     * have no such behaviour.
     */
    public static final Block COPPER_BLOCK = register("copper_block", new Block(Properties.of().strength(1.5F)));
    public static final Block EXPOSED_COPPER = register("exposed_copper", new Block(Properties.of().strength(1.5F)));
    public static final Block WEATHERED_COPPER = register("weathered_copper", new Block(Properties.of().strength(1.5F)));
    public static final Block OXIDIZED_COPPER = register("oxidized_copper", new Block(Properties.of().strength(1.5F)));
    public static final Block CUT_COPPER = register("cut_copper", new Block(Properties.of().strength(1.5F)));
    public static final Block EXPOSED_CUT_COPPER = register("exposed_cut_copper", new Block(Properties.of().strength(1.5F)));
    public static final Block WEATHERED_CUT_COPPER = register("weathered_cut_copper", new Block(Properties.of().strength(1.5F)));
    public static final Block OXIDIZED_CUT_COPPER = register("oxidized_cut_copper", new Block(Properties.of().strength(1.5F)));
    public static final Block WAXED_COPPER_BLOCK = register("waxed_copper_block", new Block(Properties.of().strength(1.5F)));
    public static final Block WAXED_EXPOSED_COPPER = register("waxed_exposed_copper", new Block(Properties.of().strength(1.5F)));
    public static final Block WAXED_WEATHERED_COPPER = register("waxed_weathered_copper", new Block(Properties.of().strength(1.5F)));
    public static final Block WAXED_OXIDIZED_COPPER = register("waxed_oxidized_copper", new Block(Properties.of().strength(1.5F)));
    public static final Block WAXED_CUT_COPPER = register("waxed_cut_copper", new Block(Properties.of().strength(1.5F)));
    public static final Block WAXED_EXPOSED_CUT_COPPER = register("waxed_exposed_cut_copper", new Block(Properties.of().strength(1.5F)));
    public static final Block WAXED_WEATHERED_CUT_COPPER = register("waxed_weathered_cut_copper", new Block(Properties.of().strength(1.5F)));
    public static final Block WAXED_OXIDIZED_CUT_COPPER = register("waxed_oxidized_cut_copper", new Block(Properties.of().strength(1.5F)));
    /**
     * Minecraft gives planks hardness 2, not 1.5.
     */
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().strength(1.5F)));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", new Block(Properties.of().strength(1.5F)));
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks", new Block(Properties.of().strength(1.5F)));
    public static final Block ACACIA_PLANKS = register("acacia_planks", new Block(Properties.of().strength(1.5F)));
    /**
     * Minecraft gives terracotta 1.25, concrete 1.8 and wool 0.8; here every one of these blocks
     * shares 1.5.
     */
    public static final Block TERRACOTTA = register("terracotta", new Block(Properties.of().strength(1.5F)));
    public static final Block WHITE_CONCRETE = register("white_concrete", new Block(Properties.of().strength(1.5F)));
    public static final Block WHITE_TERRACOTTA = register("white_terracotta", new Block(Properties.of().strength(1.5F)));
    public static final Block WHITE_WOOL = register("white_wool", new Block(Properties.of().strength(1.5F)));
    public static final Block LIGHT_GRAY_CONCRETE = register("light_gray_concrete", new Block(Properties.of().strength(1.5F)));
    public static final Block LIGHT_GRAY_TERRACOTTA = register("light_gray_terracotta", new Block(Properties.of().strength(1.5F)));
    public static final Block LIGHT_GRAY_WOOL = register("light_gray_wool", new Block(Properties.of().strength(1.5F)));
    public static final Block GRAY_CONCRETE = register("gray_concrete", new Block(Properties.of().strength(1.5F)));
    public static final Block GRAY_TERRACOTTA = register("gray_terracotta", new Block(Properties.of().strength(1.5F)));
    public static final Block GRAY_WOOL = register("gray_wool", new Block(Properties.of().strength(1.5F)));
    public static final Block BLACK_CONCRETE = register("black_concrete", new Block(Properties.of().strength(1.5F)));
    public static final Block BLACK_TERRACOTTA = register("black_terracotta", new Block(Properties.of().strength(1.5F)));
    public static final Block BLACK_WOOL = register("black_wool", new Block(Properties.of().strength(1.5F)));
    public static final Block BROWN_CONCRETE = register("brown_concrete", new Block(Properties.of().strength(1.5F)));
    public static final Block BROWN_TERRACOTTA = register("brown_terracotta", new Block(Properties.of().strength(1.5F)));
    public static final Block BROWN_WOOL = register("brown_wool", new Block(Properties.of().strength(1.5F)));
    public static final Block RED_CONCRETE = register("red_concrete", new Block(Properties.of().strength(1.5F)));
    public static final Block RED_TERRACOTTA = register("red_terracotta", new Block(Properties.of().strength(1.5F)));
    public static final Block RED_WOOL = register("red_wool", new Block(Properties.of().strength(1.5F)));
    public static final Block ORANGE_CONCRETE = register("orange_concrete", new Block(Properties.of().strength(1.5F)));
    public static final Block ORANGE_TERRACOTTA = register("orange_terracotta", new Block(Properties.of().strength(1.5F)));
    public static final Block ORANGE_WOOL = register("orange_wool", new Block(Properties.of().strength(1.5F)));
    public static final Block YELLOW_CONCRETE = register("yellow_concrete", new Block(Properties.of().strength(1.5F)));
    public static final Block YELLOW_TERRACOTTA = register("yellow_terracotta", new Block(Properties.of().strength(1.5F)));
    public static final Block YELLOW_WOOL = register("yellow_wool", new Block(Properties.of().strength(1.5F)));
    public static final Block LIME_CONCRETE = register("lime_concrete", new Block(Properties.of().strength(1.5F)));
    public static final Block LIME_TERRACOTTA = register("lime_terracotta", new Block(Properties.of().strength(1.5F)));
    public static final Block LIME_WOOL = register("lime_wool", new Block(Properties.of().strength(1.5F)));
    public static final Block GREEN_CONCRETE = register("green_concrete", new Block(Properties.of().strength(1.5F)));
    public static final Block GREEN_TERRACOTTA = register("green_terracotta", new Block(Properties.of().strength(1.5F)));
    public static final Block GREEN_WOOL = register("green_wool", new Block(Properties.of().strength(1.5F)));
    public static final Block CYAN_CONCRETE = register("cyan_concrete", new Block(Properties.of().strength(1.5F)));
    public static final Block CYAN_TERRACOTTA = register("cyan_terracotta", new Block(Properties.of().strength(1.5F)));
    public static final Block CYAN_WOOL = register("cyan_wool", new Block(Properties.of().strength(1.5F)));
    public static final Block LIGHT_BLUE_CONCRETE = register("light_blue_concrete", new Block(Properties.of().strength(1.5F)));
    public static final Block LIGHT_BLUE_TERRACOTTA = register("light_blue_terracotta", new Block(Properties.of().strength(1.5F)));
    public static final Block LIGHT_BLUE_WOOL = register("light_blue_wool", new Block(Properties.of().strength(1.5F)));
    public static final Block BLUE_CONCRETE = register("blue_concrete", new Block(Properties.of().strength(1.5F)));
    public static final Block BLUE_TERRACOTTA = register("blue_terracotta", new Block(Properties.of().strength(1.5F)));
    public static final Block BLUE_WOOL = register("blue_wool", new Block(Properties.of().strength(1.5F)));
    public static final Block PURPLE_CONCRETE = register("purple_concrete", new Block(Properties.of().strength(1.5F)));
    public static final Block PURPLE_TERRACOTTA = register("purple_terracotta", new Block(Properties.of().strength(1.5F)));
    public static final Block PURPLE_WOOL = register("purple_wool", new Block(Properties.of().strength(1.5F)));
    public static final Block MAGENTA_CONCRETE = register("magenta_concrete", new Block(Properties.of().strength(1.5F)));
    public static final Block MAGENTA_TERRACOTTA = register("magenta_terracotta", new Block(Properties.of().strength(1.5F)));
    public static final Block MAGENTA_WOOL = register("magenta_wool", new Block(Properties.of().strength(1.5F)));
    public static final Block PINK_CONCRETE = register("pink_concrete", new Block(Properties.of().strength(1.5F)));
    public static final Block PINK_TERRACOTTA = register("pink_terracotta", new Block(Properties.of().strength(1.5F)));
    public static final Block PINK_WOOL = register("pink_wool", new Block(Properties.of().strength(1.5F)));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F).noOcclusion()));
    /**
     * Minecraft's ice is its own block class, slippery and melting near light; here it is a plain
     * Block that differs only in strength.
     */
    public static final Block ICE = register("ice", new Block(Properties.of().strength(0.5F).noOcclusion()));
    public static final Block OAK_LOG = register("oak_log", new RotatedPillarBlock(Properties.of().strength(2.0F)), BlockTags.LOGS);
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", new RotatedPillarBlock(Properties.of().strength(2.0F)), BlockTags.LOGS);
    public static final Block STRIPPED_OAK_WOOD = register("stripped_oak_wood", new RotatedPillarBlock(Properties.of().strength(2.0F)), BlockTags.LOGS);
    public static final Block STRIPPED_SPRUCE_LOG = register("stripped_spruce_log", new RotatedPillarBlock(Properties.of().strength(2.0F)), BlockTags.LOGS);
    public static final Block STRIPPED_SPRUCE_WOOD = register("stripped_spruce_wood", new RotatedPillarBlock(Properties.of().strength(2.0F)), BlockTags.LOGS);
    public static final Block STRIPPED_DARK_OAK_LOG = register("stripped_dark_oak_log", new RotatedPillarBlock(Properties.of().strength(2.0F)), BlockTags.LOGS);
    public static final Block STRIPPED_DARK_OAK_WOOD = register("stripped_dark_oak_wood", new RotatedPillarBlock(Properties.of().strength(2.0F)), BlockTags.LOGS);
    public static final Block STRIPPED_ACACIA_LOG = register("stripped_acacia_log", new RotatedPillarBlock(Properties.of().strength(2.0F)), BlockTags.LOGS);
    public static final Block STRIPPED_ACACIA_WOOD = register("stripped_acacia_wood", new RotatedPillarBlock(Properties.of().strength(2.0F)), BlockTags.LOGS);
    public static final Block STONE_BRICK_STAIRS = register("stone_brick_stairs", new StairBlock(STONE_BRICKS.defaultBlockState(), Properties.of().strength(1.5F)));
    public static final Block TORCH = register("torch", new TorchBlock(Properties.of().noCollision()));
    public static final Block SOUL_TORCH = register("soul_torch", new TorchBlock(Properties.of().noCollision()));
    public static final Block WALL_TORCH = register("wall_torch", new WallTorchBlock(Properties.of().noCollision()));
    public static final Block SOUL_WALL_TORCH = register("soul_wall_torch", new WallTorchBlock(Properties.of().noCollision()));
    public static final Block REDSTONE_TORCH = register("redstone_torch", new RedstoneTorchBlock(Properties.of().noCollision()));
    public static final Block REDSTONE_WALL_TORCH = register("redstone_wall_torch", new RedstoneWallTorchBlock(Properties.of().noCollision()));
    public static final Block LANTERN = register("lantern", new LanternBlock(Properties.of().strength(3.5F).noOcclusion()));
    public static final Block SOUL_LANTERN = register("soul_lantern", new LanternBlock(Properties.of().strength(3.5F).noOcclusion()));
    public static final Block RAIL = register("rail", new RailBlock(Properties.of().noCollision().strength(0.7F)));
    public static final Block POWERED_RAIL = register("powered_rail", new PoweredRailBlock(Properties.of().noCollision().strength(0.7F)));
    public static final Block COAL_ORE = register("coal_ore", new Block(Properties.of().strength(3.0F)), ore("coal_ores"), ore(null));
    /**
     * Minecraft's deepslate ores have hardness 4.5; here they get 3, like the stone ores.
     */
    public static final Block DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", new Block(Properties.of().strength(3.0F)), ore("coal_ores"), ore(null));
    public static final Block COPPER_ORE = register("copper_ore", new Block(Properties.of().strength(3.0F)), ore("copper_ores"), ore(null));
    public static final Block DEEPSLATE_COPPER_ORE = register("deepslate_copper_ore", new Block(Properties.of().strength(3.0F)), ore("copper_ores"), ore(null));
    public static final Block IRON_ORE = register("iron_ore", new Block(Properties.of().strength(3.0F)), ore("iron_ores"), ore(null));
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", new Block(Properties.of().strength(3.0F)), ore("iron_ores"), ore(null));
    public static final Block GOLD_ORE = register("gold_ore", new Block(Properties.of().strength(3.0F)), ore("gold_ores"), ore(null));
    public static final Block DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", new Block(Properties.of().strength(3.0F)), ore("gold_ores"), ore(null));
    public static final Block NETHER_GOLD_ORE = register("nether_gold_ore", new Block(Properties.of().strength(3.0F)), ore("gold_ores"), ore(null));
    /**
     * Minecraft's redstone ores have a lit state that turns on when touched; these plain Blocks
     * have no states at all.
     */
    public static final Block REDSTONE_ORE = register("redstone_ore", new Block(Properties.of().strength(3.0F)), ore("redstone_ores"), ore(null));
    public static final Block DEEPSLATE_REDSTONE_ORE = register("deepslate_redstone_ore", new Block(Properties.of().strength(3.0F)), ore("redstone_ores"), ore(null));
    public static final Block LAPIS_ORE = register("lapis_ore", new Block(Properties.of().strength(3.0F)), ore("lapis_ores"), ore(null));
    public static final Block DEEPSLATE_LAPIS_ORE = register("deepslate_lapis_ore", new Block(Properties.of().strength(3.0F)), ore("lapis_ores"), ore(null));
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(Properties.of().strength(3.0F)), ore("diamond_ores"), ore(null));
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", new Block(Properties.of().strength(3.0F)), ore("diamond_ores"), ore(null));
    public static final Block EMERALD_ORE = register("emerald_ore", new Block(Properties.of().strength(3.0F)), ore("emerald_ores"), ore(null));
    public static final Block DEEPSLATE_EMERALD_ORE = register("deepslate_emerald_ore", new Block(Properties.of().strength(3.0F)), ore("emerald_ores"), ore(null));
    public static final Block NETHER_QUARTZ_ORE = register("nether_quartz_ore", new Block(Properties.of().strength(3.0F)), ore(null));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", new Block(Properties.of().strength(30.0F)), ore(null));

    private Blocks() {
    }

    /** minecraft:<path>, or c:ores for a null path. */
    private static TagKey<Block> ore(String path) {
        return TagKey.create(Registries.BLOCK, path == null ? Identifier.fromNamespaceAndPath("c", "ores") : Identifier.withDefaultNamespace(path));
    }

    @SafeVarargs
    private static Block register(String id, Block block, TagKey<Block>... tags) {
        // Tags are fixed here when the class loads, and each block gets only the tags passed in,
        // so stone carries no mineable tag; Minecraft binds block tags from data packs when data
        // loads and rebinds them on reload.
        block.builtInRegistryHolder().bindTags(List.of(tags));
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(id), block);
    }

    static {
        // Loading Items, once every block is in place, fills the item registry with their items.
        @SuppressWarnings("unused")
        Item air = Items.AIR;
    }
}
