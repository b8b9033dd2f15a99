/*
 * Mod entry point. Each recipe serializer is built once when this class loads and wrapped in a
 * supplier. That way other classes, such as KilnDelegateRecipe.getSerializer, reach the same
 * instance that onInitialize registers under this mod's namespace. It also records the running
 * server in Platform for code that has no level, and adds a built-in resource pack.
 */
package com.quatetec.mazusovergeared;

import java.util.function.Supplier;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.RecipeSerializer;

public class MazusOvergeared implements ModInitializer {
    /**
     * Namespace for every id this mod creates through id().
     */
    public static final String MOD_ID = "mazusfurnaces_overgeared_compat";
    public static final Supplier<RecipeSerializer<KilnDelegateRecipe>> KILN_DELEGATE_SERIALIZER =
            serializer(new KilnDelegateRecipe.Serializer().toSerializer());

    public static final Supplier<RecipeSerializer<ShapedChargeRecipe>> SHAPED_CHARGE_SERIALIZER =
            serializer(new ShapedChargeRecipe.Serializer().toSerializer());

    public static final Supplier<RecipeSerializer<FallbackChargeRecipe>> FALLBACK_CHARGE_SERIALIZER =
            serializer(new FallbackChargeRecipe.Serializer().toSerializer());

    public static final Supplier<RecipeSerializer<SlottedChargeRecipe>> SLOTTED_CHARGE_SERIALIZER =
            serializer(new SlottedChargeRecipe.Serializer().toSerializer());

    public static final Supplier<RecipeSerializer<MoldCastingRecipe>> MOLD_CASTING_SERIALIZER =
            serializer(new MoldCastingRecipe.Serializer().toSerializer());

    public static final Supplier<RecipeSerializer<RecyclingRecipe>> RECYCLING_SERIALIZER =
            serializer(new RecyclingRecipe.Serializer().toSerializer());

    public static final Supplier<RecipeSerializer<HeatedBridgeRecipe>> HEATED_BRIDGE_SERIALIZER =
            serializer(new HeatedBridgeRecipe.Serializer().toSerializer());

    @Override
    public void onInitialize() {
        // Recipe JSON selects a serializer by these ids, for example
        // mazusfurnaces_overgeared_compat:kiln_delegate.
        register("kiln_delegate", KILN_DELEGATE_SERIALIZER.get());
        register("shaped_charge", SHAPED_CHARGE_SERIALIZER.get());
        register("fallback_charge", FALLBACK_CHARGE_SERIALIZER.get());
        register("slotted_charge", SLOTTED_CHARGE_SERIALIZER.get());
        register("mold_casting", MOLD_CASTING_SERIALIZER.get());
        register("recycling", RECYCLING_SERIALIZER.get());
        register("heated_bridge", HEATED_BRIDGE_SERIALIZER.get());

        // The server is set when it starts and cleared after it stops, so Platform.server() is
        // null outside a server's lifetime; KilnDelegateRecipe.assemble depends on this.
        ServerLifecycleEvents.SERVER_STARTING
                .register(Platform::setServer);
        ServerLifecycleEvents.SERVER_STOPPED
                .register(server -> Platform.setServer(null));

        // Built-in resource pack, always enabled.
        FabricLoader.getInstance().getModContainer(MOD_ID)
                .ifPresent(container -> ResourceManagerHelper.registerBuiltinResourcePack(
                        id("netherite_override"),
                        container,
                        ResourcePackActivationType.ALWAYS_ENABLED));
    }

    /**
     * The supplier returns the same captured instance on every call; nothing is created lazily.
     */
    private static <T extends RecipeSerializer<?>> Supplier<T> serializer(T serializer) {
        return () -> serializer;
    }

    private static void register(String name, RecipeSerializer<?> serializer) {
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, id(name), serializer);
    }

    /**
     * For example, id("recycling") gives mazusfurnaces_overgeared_compat:recycling.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
