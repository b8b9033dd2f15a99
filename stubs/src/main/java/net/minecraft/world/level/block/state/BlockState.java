/*
 * Stand-in for Minecraft's BlockState (host program, not served). No block behaviour is simulated,
 * so a state only stands for the block a block entity sits in.
 */
package net.minecraft.world.level.block.state;

public final class BlockState {
}
