/*
 * Turns a recipe's result or byproduct stack back into an ItemStackTemplate for encoding; both
 * recipe serializers call of for the required result and optional for the byproduct.
 */
package com.quatetec.mazusovergeared;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;

/**
 * Templating helpers. An ItemStackTemplate is built only from a non-empty stack,
 * so an empty stack becomes a barrier placeholder or an empty Optional.
 */
public final class Templates {
    /**
     * Returned by of for an empty stack, so the required result field always gets a value.
     */
    public static final ItemStackTemplate PLACEHOLDER = new ItemStackTemplate(Items.BARRIER);

    private Templates() {}

    public static ItemStackTemplate of(ItemStack stack) {
        return stack.isEmpty() ? PLACEHOLDER : ItemStackTemplate.fromNonEmptyStack(stack);
    }

    public static Optional<ItemStackTemplate> optional(ItemStack stack) {
        return stack.isEmpty() ? Optional.empty() : Optional.of(ItemStackTemplate.fromNonEmptyStack(stack));
    }
}
