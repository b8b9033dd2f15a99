/*
 * Defines a charge recipe with no ingredients of its own. Instead it borrows every smelting and
 * blasting recipe whose assembled result is a heated metal and offers each one as a Source.
 * Sources are built once per recipe map and excluded-namespace list, then cached. A match is the
 * first charge slot that any source accepts. Because one object stands for many sources, result,
 * temperature, cooking time and experience are resolved per call: either from the source recorded
 * by consume() in a thread-local, or from the charge of the furnace currently ticking. place()
 * turns a recipe book entry back into a one-ingredient recipe.
 */
package com.quatetec.mazusovergeared;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.quatetec.mazusfurnaces.ModRecipes;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceBlockEntity;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceMenu;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceType;
import com.quatetec.mazusfurnaces.charge.ChargeRecipe;
import com.quatetec.mazusfurnaces.charge.SizedIngredient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;

import org.jetbrains.annotations.Nullable;

/**
 * A charge recipe that runs any smelting or blasting recipe whose result is a heated metal,
 * taking one matching item from the charge and using a temperature looked up from the result's id.
 */
public class HeatedBridgeRecipe extends ChargeRecipe {
    /** Overgeared's tag of heated metal items. */
    public static final TagKey<Item> HEATED_METALS = TagKey.create(
            Registries.ITEM, Identifier.fromNamespaceAndPath("overgeared", "heated_metals"));

    /** Namespaces whose cooking recipes are skipped when a recipe sets no list of its own. */
    public static final List<String> DEFAULT_EXCLUDED = List.of("minecraft", "overgeared");

    /** One smelting or blasting recipe whose result is a heated metal. */
    public record Source(Identifier id, Ingredient ingredient, ItemStack result,
                         int cookingTime, float experience) {}

    /** The source taken by the last consume() on this thread; result() and experience() read it first. */
    public static final ThreadLocal<Source> DONE = new ThreadLocal<>();

    /**
     * An entry id is this prefix plus the source recipe's namespace and path, and place() splits
     * it again at the first slash after the prefix. For example, source a:b/c gives the path
     * heated_bridge/a/b/c, which is read back as namespace a and path b/c.
     */
    public static final String ENTRY_PREFIX = "heated_bridge/";

    /**
     * The outer map is weakly keyed on the recipe map, so its entry is dropped once that map is no
     * longer strongly held. The inner map is keyed by the excluded list, so bridges with equal
     * lists share one build.
     */
    private static final Map<ModRecipes.Recipes, Map<List<String>, List<Source>>> CACHE = new WeakHashMap<>();

    /**
     * Maps one word of a result's id path to a temperature, as used by temperatureFor().
     */
    private final Map<String, Integer> temperatures;
    private final int defaultTemperature;
    /** Namespaces whose cooking recipes are ignored. */
    private final List<String> excludeNamespaces;

    public HeatedBridgeRecipe(ChargeFurnaceType kind, Map<String, Integer> temperatures,
                              int defaultTemperature, List<String> excludeNamespaces) {
        // The parent receives no ingredients, a placeholder result and the default temperature.
        // The overrides below supply the real values. The 100-tick cooking time is seen only when
        // there is no current match.
        super(kind, List.of(), Optional.empty(), Templates.PLACEHOLDER, Optional.empty(),
                0.0F, 100, defaultTemperature);
        // Map.copyOf and List.copyOf make immutable copies that reject nulls, so a null key, value
        // or namespace fails construction.
        this.temperatures = Map.copyOf(temperatures);
        this.defaultTemperature = defaultTemperature;
        this.excludeNamespaces = List.copyOf(excludeNamespaces);
    }

    public Map<String, Integer> temperatures() {
        return temperatures;
    }

    public int defaultTemperature() {
        return defaultTemperature;
    }

    public List<String> excludeNamespaces() {
        return excludeNamespaces;
    }

    /** The charge slot holding a matching item and the source it matched. */
    private record Match(int slot, Source source) {}

    /** Sources from the server overworld's recipes, or none without a server. */
    private static List<Source> sources(List<String> excluded) {
        MinecraftServer server = Platform.server();
        // Recipes always come from the overworld, whichever level the furnace is in.
        return server == null ? List.of()
                : sources(ModRecipes.map(server.overworld()), server.registryAccess(), excluded);
    }

    /** Sources for the given recipes, cached per recipe map and excluded namespaces. */
    public static synchronized List<Source> sources(ModRecipes.Recipes recipes,
                                                    HolderLookup.Provider registries,
                                                    List<String> excluded) {
        // Synchronized because both cache maps are unsynchronized. The key is the list itself, so
        // the same namespaces in a different order produce a separate build. The Set copy serves
        // only for lookups during the build.
        return CACHE.computeIfAbsent(recipes, r -> new HashMap<>())
                .computeIfAbsent(excluded, ex -> build(registries, recipes, Set.copyOf(ex)));
    }

    /** This bridge's sources for the given recipes. */
    public List<Source> sourcesIn(ModRecipes.Recipes recipes,
                                  HolderLookup.Provider registries) {
        return sources(recipes, registries, excludeNamespaces);
    }

    /** Sources none of whose items is an ingredient of another ingredient-bearing recipe of this furnace kind. */
    public List<Source> bookSources(ModRecipes.Recipes recipes,
                                    HolderLookup.Provider registries) {
        // Only recipes with ingredients are compared, which leaves out bridges like this one,
        // whose ingredient list is empty.
        List<ChargeRecipe> others = recipes.byType(kind().recipeType()).stream()
                .map(RecipeHolder::value).filter(r -> !r.ingredients().isEmpty()).toList();
        // A source is dropped if any item its ingredient accepts is an ingredient of another
        // recipe, so the book never shows a bridge entry for an input a dedicated recipe already
        // uses.
        return sourcesIn(recipes, registries).stream().filter(source -> source.ingredient().items()
                .map(ItemStack::new)
                .noneMatch(stack -> others.stream().anyMatch(other -> other.isIngredient(stack))))
                .toList();
    }

    /** Recipe book entry id for one source. */
    public static Identifier entryId(Source source) {
        return MazusOvergeared.id(ENTRY_PREFIX + source.id().getNamespace() + "/" + source.id().getPath());
    }

    /** Places a heated bridge book entry in the open charge furnace menu; returns whether the id is such an entry. */
    public static boolean place(Player player, Identifier id, boolean all) {
        // false means the id is not a bridge entry. Every later exit returns true, so the caller
        // stops looking even when nothing is placed.
        if (!id.getNamespace().equals(MazusOvergeared.MOD_ID) || !id.getPath().startsWith(ENTRY_PREFIX)) {
            return false;
        }
        String rest = id.getPath().substring(ENTRY_PREFIX.length());
        int slash = rest.indexOf('/');
        // slash <= 0 rejects an entry with no namespace part, such as heated_bridge/x (index -1)
        // or heated_bridge//x (index 0).
        if (slash <= 0 || !(player.containerMenu instanceof ChargeFurnaceMenu menu)) {
            return true;
        }
        Identifier sourceId = Identifier.fromNamespaceAndPath(rest.substring(0, slash), rest.substring(slash + 1));
        ModRecipes.Recipes recipes = ModRecipes.map(player.level());
        // Searching through bookSources means only entries the book could have shown can be
        // placed. The first bridge of the menu's kind that offers the source is used.
        for (RecipeHolder<ChargeRecipe> holder
                : recipes.byType(menu.kind().recipeType())) {
            if (holder.value() instanceof HeatedBridgeRecipe bridge) {
                for (Source source : bridge.bookSources(recipes, player.level().registryAccess())) {
                    if (source.id().equals(sourceId)) {
                        // Place a single-ingredient recipe built from this source.
                        ChargeRecipe single = new ChargeRecipe(menu.kind(),
                                List.of(new SizedIngredient(source.ingredient(), 1)), Optional.empty(),
                                Templates.of(source.result()), Optional.empty(), source.experience(),
                                source.cookingTime(), bridge.temperatureFor(source.result().getItem()));
                        // The placed recipe takes the source's cooking time and experience, and
                        // takes its temperature from the bridge's word table for the result item.
                        menu.placeRecipe(player, id, single, all);
                        return true;
                    }
                }
            }
        }
        return true; // our entry, but no matching source
    }

    /** Smelting sources first, then blasting sources whose result no smelting source makes. */
    private static List<Source> build(HolderLookup.Provider registries,
                                      ModRecipes.Recipes recipes, Set<String> excluded) {
        List<Source> smelting = new ArrayList<>();
        List<Source> blasting = new ArrayList<>();
        // Blasting sources get timeFactor 2, so a 100-tick blasting recipe becomes a 200-tick
        // source. Smelting times are kept as they are.
        collect(recipes.byType(RecipeType.SMELTING), registries, excluded, smelting, 1);
        collect(recipes.byType(RecipeType.BLASTING), registries, excluded, blasting, 2);
        Set<Item> fromSmelting = new HashSet<>();
        smelting.forEach(source -> fromSmelting.add(source.result().getItem()));
        List<Source> all = new ArrayList<>(smelting);
        for (Source source : blasting) {
            // Duplicates are judged by result item alone: a blasting source is dropped whenever
            // any smelting source makes the same item, even from a different input.
            if (!fromSmelting.contains(source.result().getItem())) {
                all.add(source);
            }
        }
        // This immutable list is what the cache stores and what every caller shares.
        return List.copyOf(all);
    }

    private static <R extends AbstractCookingRecipe> void collect(
            Collection<RecipeHolder<R>> holders, HolderLookup.Provider registries,
            Set<String> excluded, List<Source> into, int timeFactor) {
        for (RecipeHolder<R> holder : holders) {
            // Exclusion checks the recipe id's namespace, not the namespace of its input or result
            // items.
            if (excluded.contains(holder.id().identifier().getNamespace())) {
                continue;
            }
            AbstractCookingRecipe recipe = holder.value();
            try {
                // Assemble from the first item of the input to see what the recipe makes.
                ItemStack sample = recipe.input().items().findFirst().map(ItemStack::new).orElse(ItemStack.EMPTY);
                ItemStack result = sample.isEmpty() ? ItemStack.EMPTY : recipe.assemble(new SingleRecipeInput(sample));
                if (!result.isEmpty() && isHeated(result)) {
                    into.add(new Source(holder.id().identifier(), recipe.input(), result.copy(),
                            Math.max(1, recipe.cookingTime() * timeFactor), recipe.experience()));
                }
            } catch (RuntimeException broken) {
                // Skip recipes that fail to assemble.
            }
        }
    }

    /** Whether the stack is in Overgeared's heated metals tag or its id path starts with "heated_". */
    public static boolean isHeated(ItemStack stack) {
        // The id check also catches untagged items; for example, an item with path
        // heated_copper_ingot counts even if it is outside the tag.
        return stack.is(HEATED_METALS)
                || BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().startsWith("heated_");
    }

    @Nullable
    private Match match(List<ItemStack> charge) {
        // Sources come from the cache, so repeated calls during a tick cost only the slot and
        // ingredient tests.
        List<Source> sources = sources(excludeNamespaces);
        if (sources.isEmpty()) {
            return null;
        }
        // The first non-empty slot that any source accepts.
        for (int slot = 0; slot < charge.size(); slot++) {
            ItemStack stack = charge.get(slot);
            if (!stack.isEmpty()) {
                // Within a slot the earliest source in build order wins, so smelting sources take
                // precedence over blasting ones.
                for (Source source : sources) {
                    if (source.ingredient().test(stack)) {
                        return new Match(slot, source);
                    }
                }
            }
        }
        return null;
    }

    /** Match against the charge of the furnace currently ticking, if it is of this kind. */
    @Nullable
    private Match currentMatch() {
        // Relies on MoldCastingRecipe.TICKING holding the furnace being ticked, and on that
        // furnace being a MoldHolder. Otherwise every per-source getter falls back to its default.
        ChargeFurnaceBlockEntity furnace = MoldCastingRecipe.TICKING.get();
        return furnace != null && furnace.kind() == kind() && furnace instanceof MoldHolder holder
                ? match(holder.mazusovergeared$charge()) : null;
    }

    /** Temperature of the first word of the item's id path that has one, else the default. */
    public int temperatureFor(Item item) {
        // Words are tried in path order. For heated_iron_ingot with temperatures {iron: 1200}, the
        // word heated misses and iron gives 1200. Keys must be lower case, because only the path
        // is lowered.
        String path = BuiltInRegistries.ITEM.getKey(item).getPath().toLowerCase(Locale.ROOT);
        for (String word : path.split("_")) {
            Integer matched = temperatures.get(word);
            if (matched != null) {
                return matched;
            }
        }
        return defaultTemperature;
    }

    /** The item's temperature if some source makes it, else 0. */
    public int temperatureIfMakes(Item item) {
        // Returns 0 rather than the default when no source makes the item, so callers can tell a
        // non-bridge result from a real temperature.
        for (Source source : sources(excludeNamespaces)) {
            if (source.result().is(item)) {
                return temperatureFor(item);
            }
        }
        return 0;
    }

    @Override
    public boolean chargeHasIngredients(List<ItemStack> charge) {
        return match(charge) != null;
    }

    /**
     * Runs match() again, so it takes from the slot chargeHasIngredients accepted only if the
     * charge is unchanged in between. DONE is set only when an item is taken.
     */
    public void consume(List<ItemStack> charge) { // one item from the matched slot only
        Match match = match(charge);
        if (match != null) {
            // Exactly one item is taken from the matched slot, whatever the source's ingredient,
            // and other slots are left alone.
            charge.get(match.slot()).shrink(1);
            DONE.set(match.source()); // later reads report the taken source
        }
    }

    @Override
    public ItemStack result() {
        // After consume(), report the taken source.
        Source done = DONE.get();
        if (done != null) {
            return done.result().copy();
        }
        // With no source recorded by consume() on this thread, the result comes from the ticking
        // furnace's charge, and outside a furnace tick it is EMPTY.
        Match match = currentMatch();
        return match != null ? match.source().result().copy() : ItemStack.EMPTY;
    }

    @Override
    public int minTemperature() {
        // With no match, the default temperature is required, which is the same value passed to
        // the parent.
        Match match = currentMatch();
        return match != null ? temperatureFor(match.source().result().getItem()) : defaultTemperature;
    }

    @Override
    public int cookingTime() {
        Match match = currentMatch();
        // super.cookingTime() here is the 100 passed to the parent constructor.
        return match != null ? match.source().cookingTime() : super.cookingTime();
    }

    @Override
    public float experience() {
        // As in result(), the taken source comes before the ticking furnace's charge, so
        // experience matches the item actually consumed.
        Source done = DONE.get();
        if (done != null) {
            return done.experience();
        }
        Match match = currentMatch();
        return match != null ? match.source().experience() : 0.0F;
    }

    @Override
    public boolean isIngredient(ItemStack stack) {
        // Any item that some source accepts counts, whether or not it is in a charge.
        for (Source source : sources(excludeNamespaces)) {
            if (source.ingredient().test(stack)) {
                return true;
            }
        }
        return false;
    }

    public RecipeSerializer<ChargeRecipe> getSerializer() {
        // The raw-type cast returns the registered HeatedBridgeRecipe serializer as the
        // ChargeRecipe serializer the parent declares.
        return (RecipeSerializer<ChargeRecipe>) (RecipeSerializer) MazusOvergeared.HEATED_BRIDGE_SERIALIZER.get();
    }

    public static class Serializer {
        public RecipeSerializer<HeatedBridgeRecipe> toSerializer() {
            return new RecipeSerializer<>(this.codec(), this.streamCodec());
        }

        /**
         * temperatures may be omitted and then defaults to no words; exclude_namespaces defaults
         * to DEFAULT_EXCLUDED; default_temperature is required. An explicit empty exclude list
         * therefore excludes nothing.
         */
        private static final MapCodec<HeatedBridgeRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                ShapedChargeRecipe.FURNACE_CODEC.fieldOf("furnace").forGetter(ChargeRecipe::kind),
                Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("temperatures", Map.of())
                        .forGetter(HeatedBridgeRecipe::temperatures),
                Codec.INT.fieldOf("default_temperature").forGetter(HeatedBridgeRecipe::defaultTemperature),
                Codec.STRING.listOf().optionalFieldOf("exclude_namespaces", DEFAULT_EXCLUDED)
                        .forGetter(HeatedBridgeRecipe::excludeNamespaces)
        ).apply(instance, HeatedBridgeRecipe::new));

        public MapCodec<HeatedBridgeRecipe> codec() {
            return CODEC;
        }

        private static final StreamCodec<RegistryFriendlyByteBuf, HeatedBridgeRecipe> STREAM_CODEC =
                StreamCodec.of(Serializer::toNetwork, Serializer::fromNetwork);

        public StreamCodec<RegistryFriendlyByteBuf, HeatedBridgeRecipe> streamCodec() {
            return STREAM_CODEC;
        }

        private static HeatedBridgeRecipe fromNetwork(RegistryFriendlyByteBuf buf) {
            // Reads in the order toNetwork writes: kind name, word temperatures, default
            // temperature, then excluded namespaces.
            ChargeFurnaceType kind = ChargeFurnaceType.valueOf(buf.readUtf().toUpperCase(Locale.ROOT));
            Map<String, Integer> temperatures = ByteBufCodecs.map(
                    HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT).decode(buf);
            int defaultTemperature = buf.readVarInt();
            List<String> excluded = ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()).decode(buf);
            return new HeatedBridgeRecipe(kind, temperatures, defaultTemperature, excluded);
        }

        private static void toNetwork(RegistryFriendlyByteBuf buf, HeatedBridgeRecipe recipe) {
            buf.writeUtf(recipe.kind().name());
            // The map codec is typed on HashMap, so the stored immutable map is copied into one
            // before encoding.
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT)
                    .encode(buf, new HashMap<>(recipe.temperatures));
            buf.writeVarInt(recipe.defaultTemperature);
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()).encode(buf, recipe.excludeNamespaces);
        }
    }
}
