/*
 * Stand-in for Minecraft's Inventory (host program, not served): the 36 slots of a player.
 */
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;

public class Inventory extends SimpleContainer {
    public Inventory() {
        super(36);
    }
}
