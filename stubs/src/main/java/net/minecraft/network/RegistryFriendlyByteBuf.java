/*
 * Stand-in for Minecraft's RegistryFriendlyByteBuf (host program, not served): the buffer recipes
 * travel in from server to client.
 */
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
