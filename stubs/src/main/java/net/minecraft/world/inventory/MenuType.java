/*
 * Stand-in for Minecraft's MenuType (host program, not served). Menus are opened directly in the
 * stand-in, so a type only names the kind of a menu.
 */
package net.minecraft.world.inventory;

public final class MenuType<T extends AbstractContainerMenu> {
}
