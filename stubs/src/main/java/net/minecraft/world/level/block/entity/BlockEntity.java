/*
 * Stand-in for Minecraft's BlockEntity (host program, not served).
 */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    private final BlockState blockState;
    @Nullable
    protected Level level;
    private boolean changed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos;
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    @Nullable
    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** Marks the block entity as needing a save. */
    public void setChanged() {
        // Here this only sets a flag; in Minecraft, when the level is set, it marks the chunk as
        // needing a save and updates comparator output around the block.
        changed = true;
    }

    protected abstract void saveAdditional(ValueOutput output);

    protected abstract void loadAdditional(ValueInput input);

    public final ValueOutput saveWithoutMetadata() {
        ValueOutput output = new ValueOutput();
        saveAdditional(output);
        return output;
    }

    public final void loadWithComponents(ValueInput input) {
        loadAdditional(input);
    }
}
