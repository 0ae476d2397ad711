// Stand-in for Minecraft (net.minecraft.sounds.SoundEvents): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final Holder.Reference<SoundEvent> GENERIC_EXPLODE = new Holder.Reference<>(create("entity.generic.explode"));
    public static final SoundEvent AMETHYST_BLOCK_CHIME = create("block.amethyst_block.chime");
    public static final SoundEvent ANVIL_HIT = create("block.anvil.hit");
    public static final SoundEvent ANVIL_LAND = create("block.anvil.land");
    public static final SoundEvent ANVIL_PLACE = create("block.anvil.place");
    public static final SoundEvent BASALT_BREAK = create("block.basalt.break");
    public static final SoundEvent BEACON_ACTIVATE = create("block.beacon.activate");
    public static final SoundEvent BEACON_POWER_SELECT = create("block.beacon.power_select");
    public static final SoundEvent CHAIN_PLACE = create("block.chain.place");
    public static final SoundEvent DEEPSLATE_BRICKS_PLACE = create("block.deepslate_bricks.place");
    public static final SoundEvent FIRECHARGE_USE = create("item.firecharge.use");
    public static final SoundEvent IRON_TRAPDOOR_CLOSE = create("block.iron_trapdoor.close");
    public static final SoundEvent METAL_PLACE = create("block.metal.place");
    public static final SoundEvent NETHER_BRICKS_PLACE = create("block.nether_bricks.place");
    public static final SoundEvent PISTON_EXTEND = create("block.piston.extend");
    public static final SoundEvent STONE_BREAK = create("block.stone.break");
    public static final SoundEvent TNT_PRIMED = create("entity.tnt.primed");
    public static final SoundEvent WARDEN_HEARTBEAT = create("entity.warden.heartbeat");
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = new Holder.Reference<>(create("ui.button.click"));
    public static final SoundEvent WOOD_PLACE = create("block.wood.place");

    private SoundEvents() {
    }

    /**
     * Only builds the event: unlike the game, which registers each sound in the built-in sound
     * event registry, nothing is registered here, so the two holders above also wrap unregistered
     * events.
     */
    private static SoundEvent create(String id) {
        return new SoundEvent(Identifier.withDefaultNamespace(id));
    }
}
