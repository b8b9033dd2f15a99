/*
 * Stand-in for Minecraft's GuiGraphicsExtractor (host program, not served). There is no renderer:
 * each draw call is recorded in order, to be read back.
 */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    public record Call(String name, List<Object> args) {}

    private final List<Call> calls = new ArrayList<>();

    public List<Call> calls() {
        return calls;
    }

    public void fakeItem(ItemStack stack, int x, int y) {
        calls.add(new Call("fakeItem", List.of(stack, x, y)));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        calls.add(new Call("fill", List.of(x1, y1, x2, y2, color)));
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        calls.add(new Call("tooltip", List.of(text.getString(), x, y)));
    }
}
