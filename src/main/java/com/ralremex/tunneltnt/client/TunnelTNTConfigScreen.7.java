package com.ralremex.tunneltnt.client;

import com.ralremex.tunneltnt.TunnelTNTBlockEntity;
import com.ralremex.tunneltnt.TunnelTNTBlockSettings;
import com.ralremex.tunneltnt.TunnelTNTConfig;
import com.ralremex.tunneltnt.network.SaveBlockSettingsPayload;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Settings screen for Tunnel TNT. Edits either the global config or, when a block
 * position is given, the settings of that single block.
 */
public class TunnelTNTConfigScreen extends Screen {
    /**
     * Holds a snapshot per block, keyed by blockCacheKey(level, pos). It is static, so edits
     * outlive this screen instance. ConcurrentHashMap allows access from more than one thread.
     */
    private static final Map<String, TunnelTNTProfiles.Snapshot> LOCAL_BLOCK_EDIT_CACHE = new ConcurrentHashMap<>();

    private int pendingWidth, pendingHeight, pendingLength;

    private TunnelTNTConfig.TunnelShape pendingShape;
    private TunnelTNTConfig.VerticalMode pendingVerticalMode;
    private TunnelTNTConfig.DiagonalMode pendingDiagonalMode;
    private TunnelTNTConfig.SlopeMode pendingSlopeMode;
    private int pendingSlopeStep, pendingSlopeLength;
    private boolean pendingSlopeStairsEnabled;
    private String pendingSlopeStairBlock, pendingCustomSlopeStairBlock;
    private boolean pendingBreakBedrock;
    private int pendingFuse;

    private boolean pendingLiningEnabled;
    private int pendingLiningThickness;
    private boolean pendingPerSide;

    private TunnelTNTConfig.LiningBlock pendingAll, pendingFloor, pendingCeiling, pendingLeft, pendingRight;

    private boolean pendingOuterShellEnabled;
    private TunnelTNTConfig.LiningBlock pendingOuterShellBlock;
    private int pendingOuterShellThickness;
    private TunnelTNTConfig.EndCapMode pendingEndCapMode;
    private TunnelTNTConfig.LiningBlock pendingEndCapStartBlock;
    private TunnelTNTConfig.LiningBlock pendingEndCapEndBlock;

    private String pendingCustomAll, pendingCustomFloor, pendingCustomCeiling, pendingCustomLeft, pendingCustomRight;
    private String pendingCustomOuterShell, pendingCustomEndCapStart, pendingCustomEndCapEnd;

    private boolean pendingLightsEnabled;
    private boolean pendingLightLeft, pendingLightRight, pendingLightFloor, pendingLightCeiling;
    private TunnelTNTConfig.LightBlock pendingLightBlock;
    private String pendingCustomLight;
    private int pendingLightSpacing, pendingLightLength, pendingLightHeight;
    private TunnelTNTConfig.LightGrouping pendingLightGrouping;
    private TunnelTNTConfig.TorchPlacement pendingTorchPlacement;

    private boolean pendingMiningEnabled;
    private TunnelTNTConfig.MiningPreserveMode pendingMiningPreserve;
    private boolean pendingMiningAllOres;
    private TunnelTNTConfig.OreType pendingMiningOreType;
    private String pendingCustomOre1, pendingCustomOre2, pendingCustomOre3, pendingCustomOre4;

    private boolean pendingPillarsEnabled;
    private TunnelTNTConfig.PillarBlock pendingPillarBlock;
    private int pendingPillarSpacing, pendingPillarLength, pendingPillarThickness;
    private String pendingCustomPillar;

    private boolean pendingRailsEnabled, pendingPoweredRailsEnabled;
    private int pendingPoweredRailSpacing, pendingPoweredRailRunLength;
    private boolean pendingRedstoneTorchesEnabled;
    private String pendingCustomRailBlock, pendingCustomPoweredRailBlock;
    private TunnelTNTConfig.RailPlacementMode pendingRailPlacementMode;
    private TunnelTNTConfig.RailTrackMode pendingRailTrackMode;

    private boolean pendingCreatorMode;

    private boolean pendingExplosionSound, pendingTunnelBuildingSounds, pendingTunnelEffect, pendingStartFromBlock;
    private String pendingDisguiseBlock;

    private final Screen parent;

    private final BlockPos editingBlockPos;

    /**
     * Static, so the tab last open when saving is the one shown the next time any settings screen
     * opens.
     */
    private static Tab LAST_OPENED_TAB = Tab.GENERAL;

    private Tab tab = LAST_OPENED_TAB;

    private Button tabGeneralBtn, tabLiningBtn, cancelBtn;

    /**
     * Read-only text row with a fixed 520x20 area. It is set inactive so it never takes clicks or
     * focus, and "enabled" only switches its colour between light and dim grey. It adds nothing to
     * narration.
     */
    private static final class TextLabelWidget extends AbstractWidget {
        private final Font font;
        private boolean enabled;

        public TextLabelWidget(int x, int y, String text, Font font, boolean enabled) {
            super(x, y, 520, 20, Component.literal(text));
            this.font = font;
            this.enabled = enabled;
            this.active = false;
            this.visible = true;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
            gg.text(font, this.getMessage(), this.getX(), this.getY(), enabled ? 0xFFE0E0E0 : 0xFF808080);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narration) {}
    }

    private void onSaveAndClose() {
        // Copies the current widget values into the pending fields first. Both save paths below
        // read only the pending fields.
        snapshotWidgetsToPending();

        if (editingBlockPos != null) {
            TunnelTNTProfiles.Snapshot snap = buildSnapshotFromPending();
            var mc = Minecraft.getInstance();
            if (mc.level != null) {
                // One copy is shared by the client block entity, the server task and the payload.
                // The cache is given its own copySnapshot result instead of that instance.
                TunnelTNTProfiles.Snapshot copy = TunnelTNTBlockSettings.copySnapshot(snap);
                LOCAL_BLOCK_EDIT_CACHE.put(blockCacheKey(mc.level, editingBlockPos), TunnelTNTBlockSettings.copySnapshot(copy));
                BlockEntity be = mc.level.getBlockEntity(editingBlockPos);
                // Updates the client-side block entity right away, without waiting for the server
                // to send it back.
                if (be instanceof TunnelTNTBlockEntity tbe) {
                    tbe.setSettingsSnapshot(copy, mc.level.registryAccess());
                }
                // In singleplayer the integrated server is reachable directly, so no packet is
                // needed. A dedicated server gets the settings through SaveBlockSettingsPayload
                // instead.
                IntegratedServer server = mc.getSingleplayerServer();
                if (server != null) {
                    ResourceKey<Level> dim = mc.level.dimension();
                    try {
                        // The change runs on the server thread, and join() blocks the client until
                        // it finishes. Any exception is swallowed, and the screen still closes
                        // with the client block and the cache already updated.
                        server.submit(() -> {
                            ServerLevel serverLevel = server.getLevel(dim);
                            // Does nothing when the dimension cannot be found or the position is
                            // not loaded, so the task never reaches into an unloaded chunk.
                            if (serverLevel == null || !serverLevel.isLoaded(editingBlockPos)) {
                                return null;
                            }
                            BlockEntity serverBe = serverLevel.getBlockEntity(editingBlockPos);
                            if (serverBe instanceof TunnelTNTBlockEntity tbeServer) {
                                tbeServer.setSettingsSnapshot(copy, serverLevel.registryAccess());
                                // Passes the same state as old and new. The block stays unchanged,
                                // but its block entity data is resent to clients.
                                serverLevel.sendBlockUpdated(editingBlockPos, serverLevel.getBlockState(editingBlockPos), serverLevel.getBlockState(editingBlockPos), net.minecraft.world.level.block.Block.UPDATE_ALL);
                                // Without this the chunk might not be written out, and the new
                                // settings would not survive a reload.
                                serverLevel.getChunkAt(editingBlockPos).markUnsaved();
                            }
                            return null;
                        }).join();
                    } catch (Exception ignored) {
                    }
                } else {
                    ClientPacketDistributor.sendToServer(new SaveBlockSettingsPayload(editingBlockPos, TunnelTNTBlockSettings.toTag(copy, mc.level.registryAccess())));
                }
            }
            // Per-block edits return here and leave the global TunnelTNTConfig values unchanged.
            LAST_OPENED_TAB = tab;
            Minecraft.getInstance().setScreen(parent);
            return;
        }

        // Width and height are adjusted for the selected shape and bounded to 1..525 before they
        // are stored.
        int widthFinal = normalizeWidthValueForShape(pendingShape, pendingWidth, 1, 525);
        int heightFinal = normalizeHeightValueForShape(pendingShape, pendingHeight, 1, 525);

        TunnelTNTConfig.TUNNEL_WIDTH.set(widthFinal);
        TunnelTNTConfig.TUNNEL_HEIGHT.set(heightFinal);
        // Every numeric value below is clamped to its allowed range before saving. For example, a
        // length of 5000 is stored as 4096 and 0 as 1.
        TunnelTNTConfig.TUNNEL_LENGTH.set(Mth.clamp(pendingLength, 1, 4096));

        TunnelTNTConfig.TUNNEL_SHAPE.set(pendingShape);
        TunnelTNTConfig.VERTICAL_MODE.set(pendingVerticalMode);
        TunnelTNTConfig.DIAGONAL_MODE.set(pendingDiagonalMode);
        TunnelTNTConfig.SLOPE_MODE.set(pendingSlopeMode);
        TunnelTNTConfig.SLOPE_STEP.set(Mth.clamp(pendingSlopeStep, 1, 4));
        TunnelTNTConfig.SLOPE_LENGTH.set(Mth.clamp(pendingSlopeLength, 1, 100));
        TunnelTNTConfig.SLOPE_STAIRS_ENABLED.set(pendingSlopeStairsEnabled);
        // A null or empty stair block falls back to minecraft:stone_brick_stairs. The custom stair
        // field, by contrast, is stored as an empty string.
        TunnelTNTConfig.SLOPE_STAIR_BLOCK.set(nullToEmpty(pendingSlopeStairBlock).isEmpty() ? "minecraft:stone_brick_stairs" : pendingSlopeStairBlock);
        TunnelTNTConfig.CUSTOM_SLOPE_STAIR_BLOCK.set(nullToEmpty(pendingCustomSlopeStairBlock));

        TunnelTNTConfig.BREAK_BEDROCK.set(pendingBreakBedrock);
        TunnelTNTConfig.FUSE_TICKS.set(Mth.clamp(pendingFuse, 1, 1000));

        TunnelTNTConfig.ENABLE_LINING.set(pendingLiningEnabled);
        TunnelTNTConfig.LINING_THICKNESS.set(Mth.clamp(pendingLiningThickness, 1, 16));
        TunnelTNTConfig.PER_SIDE_LINING.set(pendingPerSide);

        TunnelTNTConfig.LINING_ALL.set(pendingAll);
        TunnelTNTConfig.LINING_FLOOR.set(pendingFloor);
        TunnelTNTConfig.LINING_CEILING.set(pendingCeiling);
        TunnelTNTConfig.LINING_LEFT.set(pendingLeft);
        TunnelTNTConfig.LINING_RIGHT.set(pendingRight);

        TunnelTNTConfig.OUTER_SHELL_ENABLED.set(pendingOuterShellEnabled);
        TunnelTNTConfig.OUTER_SHELL_THICKNESS.set(Mth.clamp(pendingOuterShellThickness, 1, 16));
        TunnelTNTConfig.OUTER_SHELL_BLOCK.set(pendingOuterShellBlock);
        TunnelTNTConfig.END_CAP_MODE.set(pendingEndCapMode);
        TunnelTNTConfig.END_CAP_START_BLOCK.set(pendingEndCapStartBlock);
        TunnelTNTConfig.END_CAP_END_BLOCK.set(pendingEndCapEndBlock);

        // Custom block ids are stored as an empty string rather than null.
        TunnelTNTConfig.CUSTOM_ALL.set(nullToEmpty(pendingCustomAll));
        TunnelTNTConfig.CUSTOM_FLOOR.set(nullToEmpty(pendingCustomFloor));
        TunnelTNTConfig.CUSTOM_CEILING.set(nullToEmpty(pendingCustomCeiling));
        TunnelTNTConfig.CUSTOM_LEFT.set(nullToEmpty(pendingCustomLeft));
        TunnelTNTConfig.CUSTOM_RIGHT.set(nullToEmpty(pendingCustomRight));
        TunnelTNTConfig.CUSTOM_OUTER_SHELL.set(nullToEmpty(pendingCustomOuterShell));
        TunnelTNTConfig.CUSTOM_END_CAP_START.set(nullToEmpty(pendingCustomEndCapStart));
        TunnelTNTConfig.CUSTOM_END_CAP_END.set(nullToEmpty(pendingCustomEndCapEnd));

        TunnelTNTConfig.LIGHTS_ENABLED.set(pendingLightsEnabled);
        TunnelTNTConfig.LIGHT_ON_LEFT.set(pendingLightLeft);
        TunnelTNTConfig.LIGHT_ON_RIGHT.set(pendingLightRight);
        TunnelTNTConfig.LIGHT_ON_FLOOR.set(pendingLightFloor);
        TunnelTNTConfig.LIGHT_ON_CEILING.set(pendingLightCeiling);

        TunnelTNTConfig.LIGHT_BLOCK.set(pendingLightBlock);
        TunnelTNTConfig.CUSTOM_LIGHT.set(nullToEmpty(pendingCustomLight));
        TunnelTNTConfig.LIGHT_SPACING.set(Mth.clamp(pendingLightSpacing, 1, 256));
        TunnelTNTConfig.LIGHT_LENGTH.set(Mth.clamp(pendingLightLength, 1, 5));
        TunnelTNTConfig.LIGHT_HEIGHT.set(Mth.clamp(pendingLightHeight, 1, 5));

        TunnelTNTConfig.LIGHT_GROUPING.set(pendingLightGrouping);
        TunnelTNTConfig.TORCH_PLACEMENT.set(pendingTorchPlacement);

        TunnelTNTConfig.MINING_ENABLED.set(pendingMiningEnabled);
        TunnelTNTConfig.MINING_PRESERVE_MODE.set(pendingMiningPreserve);
        TunnelTNTConfig.MINING_ALL_ORES.set(pendingMiningAllOres);
        TunnelTNTConfig.MINING_ORE_TYPE.set(pendingMiningOreType);
        TunnelTNTConfig.CUSTOM_ORE_1.set(nullToEmpty(pendingCustomOre1));
        TunnelTNTConfig.CUSTOM_ORE_2.set(nullToEmpty(pendingCustomOre2));
        TunnelTNTConfig.CUSTOM_ORE_3.set(nullToEmpty(pendingCustomOre3));
        TunnelTNTConfig.CUSTOM_ORE_4.set(nullToEmpty(pendingCustomOre4));

        TunnelTNTConfig.PILLARS_ENABLED.set(pendingPillarsEnabled);
        TunnelTNTConfig.PILLAR_BLOCK.set(pendingPillarBlock);
        // Pillar spacing has a minimum of 2, unlike the other spacings, which allow 1.
        TunnelTNTConfig.PILLAR_SPACING.set(Mth.clamp(pendingPillarSpacing, 2, 256));
        TunnelTNTConfig.PILLAR_LENGTH.set(Mth.clamp(pendingPillarLength, 1, 4));
        TunnelTNTConfig.PILLAR_THICKNESS.set(Mth.clamp(pendingPillarThickness, 1, 4));
        TunnelTNTConfig.CUSTOM_PILLAR_BLOCK.set(nullToEmpty(pendingCustomPillar));

        TunnelTNTConfig.RAILS_ENABLED.set(pendingRailsEnabled);
        TunnelTNTConfig.POWERED_RAILS_ENABLED.set(pendingPoweredRailsEnabled);
        TunnelTNTConfig.POWERED_RAIL_SPACING.set(Mth.clamp(pendingPoweredRailSpacing, 1, 256));
        TunnelTNTConfig.POWERED_RAIL_RUN_LENGTH.set(Mth.clamp(pendingPoweredRailRunLength, 1, 9));
        TunnelTNTConfig.REDSTONE_TORCHES_ENABLED.set(pendingRedstoneTorchesEnabled);
        TunnelTNTConfig.CUSTOM_RAIL_BLOCK.set(nullToEmpty(pendingCustomRailBlock));
        TunnelTNTConfig.CUSTOM_POWERED_RAIL_BLOCK.set(nullToEmpty(pendingCustomPoweredRailBlock));
        // A null rail mode is stored as NORMAL, and a null track mode as SINGLE.
        TunnelTNTConfig.RAIL_PLACEMENT_MODE.set(pendingRailPlacementMode == null ? TunnelTNTConfig.RailPlacementMode.NORMAL : pendingRailPlacementMode);
        TunnelTNTConfig.RAIL_TRACK_MODE.set(pendingRailTrackMode == null ? TunnelTNTConfig.RailTrackMode.SINGLE : pendingRailTrackMode);

        TunnelTNTConfig.CREATOR_MODE.set(pendingCreatorMode);

        TunnelTNTConfig.EXPLOSION_SOUND.set(pendingExplosionSound);
        TunnelTNTConfig.TUNNEL_BUILDING_SOUNDS.set(pendingTunnelBuildingSounds);
        TunnelTNTConfig.TUNNEL_EFFECT_ENABLED.set(pendingTunnelEffect);
        TunnelTNTConfig.START_FROM_BLOCK.set(pendingStartFromBlock);
        // Saving from this screen always sets smart continuation to OFF, whatever its value was
        // before.
        TunnelTNTConfig.SMART_CONTINUATION_MODE.set(TunnelTNTConfig.SmartContinuationMode.OFF);
        TunnelTNTConfig.CREATOR_DISGUISE_BLOCK.set(nullToEmpty(pendingDisguiseBlock));

        // The tab is recorded before the spec is written, so it is remembered even if that write
        // does not succeed.
        LAST_OPENED_TAB = tab;
        saveSpecBestEffort(TunnelTNTConfig.SPEC);
        Minecraft.getInstance().setScreen(parent);
    }

    /**
     * Null widgets are ignored. Edit boxes are made non-editable as well as inactive.
     */
    private void setLocked(AbstractWidget w, boolean locked) {
        if (w == null) return;
        w.active = !locked;
        if (w instanceof EditBox eb) eb.setEditable(!locked);
    }

    /**
     * Null labels are ignored. Locking only dims the label text.
     */
    private void setLabelLocked(TextLabelWidget label, boolean locked) {
        if (label == null) return;
        label.setEnabled(!locked);
    }

    // Re-adds the tab and action buttons so they are drawn above the other widgets.
    private void promoteOverlayWidgets() {
        if (tabGeneralBtn != null) { removeWidget(tabGeneralBtn); addRenderableWidget(tabGeneralBtn); }
        if (tabLiningBtn !=null) { removeWidget(tabLiningBtn);  addRenderableWidget(tabLiningBtn); }
        if (tabLightingBtn != null) { removeWidget(tabLightingBtn); addRenderableWidget(tabLightingBtn); }
        if (tabMiningBtn != null) { removeWidget(tabMiningBtn); addRenderableWidget(tabMiningBtn); }
        if (defaultsBtn != null) { removeWidget(defaultsBtn); addRenderableWidget(defaultsBtn); }
        if (cancelBtn != null) { removeWidget(cancelBtn); addRenderableWidget(cancelBtn); }
        if (saveCloseBtn != null) { removeWidget(saveCloseBtn); addRenderableWidget(saveCloseBtn); }
    }
}
