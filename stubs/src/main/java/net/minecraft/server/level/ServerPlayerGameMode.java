// Stand-in for Minecraft (net.minecraft.server.level.ServerPlayerGameMode): what happens when a player
// uses an item on a block: the block reacts first, then (TRY_WITH_EMPTY_HAND, main hand) as if
// used with an empty hand, and last the item acts (a block item places its block).
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult) {
        BlockState state = level.getBlockState(hitResult.getBlockPos());
        InteractionResult result = state.useItemOn(stack, level, player, hand, hitResult);
        if (result.consumesAction()) return result;
        if (result == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
            InteractionResult emptyHand = state.useWithoutItem(level, player, hitResult);
            if (emptyHand.consumesAction()) return emptyHand;
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        return stack.useOn(new UseOnContext(player, hand, hitResult));
    }
}
