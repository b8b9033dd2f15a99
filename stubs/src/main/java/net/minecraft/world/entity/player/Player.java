/*
 * Stand-in for Minecraft's Player (host program, not served): a player with an inventory and the
 * menu it has open.
 */
package net.minecraft.world.entity.player;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public class Player {
    private final Level level;
    private final Inventory inventory = new Inventory();
    public AbstractContainerMenu containerMenu;

    public Player(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
