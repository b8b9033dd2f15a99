/*
 * Helpers that read charge-furnace recipe fields from JSON and carry them across the network
 * buffer. In JSON the furnace is chosen by its id(), but the buffer carries the enum name(). Each
 * write helper must therefore be paired with its matching read helper, in the same order.
 */
package com.quatetec.mazusovergeared;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.quatetec.mazusfurnaces.RecipeJson;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceType;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

final class CompatJson {
    private CompatJson() {
    }

    /**
     * Checks every type's id() in turn; a name that matches none, including one that differs only
     * in case, ends in JsonSyntaxException.
     */
    static ChargeFurnaceType furnace(JsonObject json) {
        String name = GsonHelper.m_13906_(json, "furnace");
        for (ChargeFurnaceType type : ChargeFurnaceType.values()) {
            if (type.id().equals(name)) {
                return type;
            }
        }
        throw new JsonSyntaxException("Unknown charge furnace: " + name);
    }

    static Optional<Ingredient> fuel(JsonObject json) {
        return json.has("fuel") ? Optional.of(Ingredient.m_43917_(json.get("fuel"))) : Optional.empty();
    }

    static ItemStack byproduct(JsonObject json) {
        // A missing byproduct key yields the empty stack rather than null.
        return json.has("byproduct") ? RecipeJson.itemStack(GsonHelper.m_13930_(json, "byproduct")) : ItemStack.f_41583_;
    }

    static void writeFurnace(FriendlyByteBuf buf, ChargeFurnaceType type) {
        buf.m_130070_(type.name());
    }

    static ChargeFurnaceType readFurnace(FriendlyByteBuf buf) {
        // valueOf throws IllegalArgumentException when the upper-cased string matches no constant.
        return ChargeFurnaceType.valueOf(buf.m_130277_().toUpperCase(Locale.ROOT));
    }

    static void writeFuel(FriendlyByteBuf buf, Optional<Ingredient> fuel) {
        // The presence flag is written first so readFuel knows whether an ingredient follows.
        buf.writeBoolean(fuel.isPresent());
        fuel.ifPresent(f -> f.m_43923_(buf));
    }

    static Optional<Ingredient> readFuel(FriendlyByteBuf buf) {
        return buf.readBoolean() ? Optional.of(Ingredient.m_43940_(buf)) : Optional.empty();
    }
}
