/*
 * Stand-in for Minecraft's BlockEntityType (host program, not served): here it carries what the
 * block's server ticker would be, so the server level can tick its block entities.
 */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockEntityType<T extends BlockEntity> {
    private final BlockEntityTicker<T> serverTicker;

    public BlockEntityType(BlockEntityTicker<T> serverTicker) {
        this.serverTicker = serverTicker;
    }

    @SuppressWarnings("unchecked")
    public void tick(Level level, BlockEntity entity) {
        serverTicker.tick(level, entity.getBlockPos(), entity.getBlockState(), (T) entity);
    }

    public interface BlockEntityTicker<T extends BlockEntity> {
        void tick(Level level, BlockPos pos, BlockState state, T entity);
    }
}
