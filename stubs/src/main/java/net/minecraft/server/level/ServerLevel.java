/*
 * Stand-in for Minecraft's ServerLevel (host program, not served): the level a server runs, with
 * its block entities ticked once per game tick.
 */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<BlockEntity> blockEntities = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    @Override
    public RecipeManager recipeAccess() {
        return server.getRecipeManager();
    }

    public void setBlockEntity(BlockEntity entity) {
        entity.setLevel(this);
        blockEntities.add(entity);
    }

    /** One game tick: the time advances, then every block entity ticks. */
    public void tick() {
        gameTime++;
        for (BlockEntity entity : List.copyOf(blockEntities)) {
            entity.getType().tick(this, entity);
        }
    }
}
