/*
 * Client container screen for the tunnel TNT menu. It draws the vanilla crafting table texture,
 * paints over its recipe area, keeps one slot frame labelled as the primer slot, and adds a button
 * that opens the settings screen for the menu's block position.
 */
package com.ralremex.tunneltnt.client;

import com.ralremex.tunneltnt.TunnelTNTMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

public class TunnelTNTBlockScreen extends AbstractContainerScreen<TunnelTNTMenu> {

    private static final Identifier BG =
            Identifier.withDefaultNamespace("textures/gui/container/crafting_table.png");
    private Button settingsButton;

    public TunnelTNTBlockScreen(TunnelTNTMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        // The inventory label sits 72 pixels below the panel top, the same offset used when that
        // label is drawn by hand below.
        this.inventoryLabelY = 72;
    }

    @Override
    protected void init() {
        super.init();
        // Settings button: top-right corner of the panel
        int btnW = 84;
        int btnH = 18;
        // With the default 176-pixel panel width this gives bx = leftPos + 176 - 8 - 84 = leftPos
        // + 84.
        int bx = this.leftPos + this.imageWidth - 8 - btnW;  // 8px right margin
        int by = this.topPos + 4;                            // near the top edge
        // The config screen receives this screen and the block position taken from the menu, so
        // the settings refer to the block this menu was opened for.
        settingsButton = Button.builder(Component.literal("Tunnel Settings"),
                b -> minecraft.setScreen(
                        new TunnelTNTConfigScreen(this, this.menu.getBlockPos())))
                .bounds(bx, by, btnW, btnH)
                .tooltip(Tooltip.create(Component.literal("Open Tunnel TNT settings")))
                .build();
        addRenderableWidget(settingsButton);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // 1. Vanilla crafting table backdrop (wood + player inventory region).
        g.blit(RenderPipelines.GUI_TEXTURED, BG, leftPos, topPos, 0.0F, 0.0F, 176, 166, 256, 256);

        // 2. Cover vanilla's recipe grid and result slot with a light-gray rectangle.
        int coverX1 = leftPos;
        int coverY1 = topPos + 12;
        int coverX2 = leftPos + 123;
        int coverY2 = topPos + 78;
        // The fill spans panel x 0 to 123, so column 124 onward stays free for the slot frame
        // copied next.
        g.fill(coverX1, coverY1, coverX2, coverY2, 0xFFC6C6C6);

        // 3. Primer slot frame at x=124, y=35 copied from the crafting table texture.
        g.blit(RenderPipelines.GUI_TEXTURED, BG, leftPos + 124, topPos + 35, 124.0F, 35.0F, 18, 18, 256, 256);

        g.text(this.font, this.title, this.leftPos + 8, this.topPos + 6, 0xFF404040, false);
        // The label starts at x 124 - 44 = 80, left of the slot, and 6 pixels lower to sit beside
        // it.
        g.text(this.font, Component.literal("Primer:"), this.leftPos + 124 - 44, this.topPos + 35 + 6, 0xFF404040, false);
        g.text(this.font, this.playerInventoryTitle, this.leftPos + 8, this.topPos + 72, 0xFF404040, false);
        // The superclass runs last so slots, items and widgets draw over the backdrop.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }
}
