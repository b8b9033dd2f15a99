/*
 * Runs Overgeared casting inside a charge furnace, reaching the furnace through the thread-local
 * TICKING entry rather than through recipe input. Every query (chargeHasIngredients, result,
 * minTemperature, cookingTime, experience) rebuilds a Match from the ticking furnace's charge and
 * mold slot, so the answers follow the mold and charge as they change. consume rebuilds it once
 * more, removes the material, wears or replaces the mold, and stamps output and experience into
 * DONE. While DONE is set, result and experience return what was actually made. With no ticking
 * furnace, or on the client, they fall back to defaults and a clay cast.
 */
package com.quatetec.mazusovergeared;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.quatetec.mazusfurnaces.ModRecipes;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceBlockEntity;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceType;
import com.quatetec.mazusfurnaces.charge.ChargeRecipe;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;
import net.stirdrem.overgeared.components.CastData;
import net.stirdrem.overgeared.components.ModComponents;
import net.stirdrem.overgeared.item.custom.ToolCastItem;
import net.stirdrem.overgeared.recipe.CastSmeltingRecipe;
import net.stirdrem.overgeared.recipe.CastingRecipe;
import net.stirdrem.overgeared.recipe.ModRecipeTypes;
import net.stirdrem.overgeared.util.ConfigHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Overgeared mold casting as a charge-furnace {@link ChargeRecipe}: material goes in
 * the charge, the matching casting recipe's output comes out of the mold.
 * <ul>
 *   <li>castability, quantity and output come from Overgeared's casting and cast smelting recipes,</li>
 *   <li>temperatures come from the {@code temperatures} map below.</li>
 * </ul>
 * The furnace is reached through {@link MoldHolder}: slot 0 of its mold container is the mold.
 */
public class MoldCastingRecipe extends ChargeRecipe {

	/** The furnace currently ticking this recipe on this thread. */
	public static final ThreadLocal<ChargeFurnaceBlockEntity> TICKING = new ThreadLocal<>();

	/** Output and experience stamped by consume(), read back by result() and experience(). */
	public static final ThreadLocal<Done> DONE = new ThreadLocal<>();

	public record Done(ItemStack output, float experience) {}

	/** A castable pairing: which material to consume and how many, and the output,
	 *  temperature, cooking time and experience it gives. */
	private record Match(ItemStack material, int consume,
	                     ItemStack output, int minTemperature, int cookingTime, float experience,
	                     @Nullable ItemStack moldAfter) {

		/** Non-null only for a filled cast, which is replaced by this stack. */
		public @Nullable ItemStack moldAfter() {
			return moldAfter;
		}
	}

	/** Material + mold, in that order. */
	private record CastingInput(ItemStack material, ItemStack mold) implements RecipeInput {
		@Override
		public ItemStack getItem(int index) {
			// Index 0 is the material carrying the summed charge count and index 1 the mold; any
			// other index reads as empty.
			return switch (index) {
				case 0 -> material;
				case 1 -> mold;
				default -> ItemStack.EMPTY;
			};
		}

		@Override
		public int size() {
			return 2;
		}
	}

	private final Map<String, Integer> temperatures;
	private final int defaultTemperature;

	public MoldCastingRecipe(ChargeFurnaceType kind, Map<String, Integer> temperatures, int defaultTemperature) {
		// The super fields are placeholders: no ingredients, a placeholder template, zero
		// experience, a base cooking time of 200 and the default temperature. The overrides below
		// compute the real values per tick from the mold.
		super(kind, List.of(), Optional.empty(), Templates.PLACEHOLDER, Optional.empty(), 0f, 200, defaultTemperature);
		this.temperatures = Map.copyOf(temperatures);
		this.defaultTemperature = defaultTemperature;
	}

	public Map<String, Integer> temperatures() {
		return temperatures;
	}

	public int defaultTemperature() {
		return defaultTemperature;
	}

	/** The pairing castable from this charge and the ticking furnace's mold: which
	 *  material stack, how many to pull, and what they give. */
	@Nullable
	private Match match(List<ItemStack> charge) {
		ChargeFurnaceBlockEntity be = TICKING.get();
		// Without a furnace ticking on this thread, or with one of another kind, nothing matches,
		// and that sends every override to its fallback.
		if (be == null || be.kind() != kind()) return null;
		if (!(be instanceof MoldHolder holder)) return null;
		Level level = be.getLevel();
		ItemStack mold = holder.mazusovergeared$mold().getItem(0);
		// Client-side levels never match, so previews there always show the fallbacks.
		if (level == null || level.isClientSide() || mold.isEmpty()) return null;

		// A filled cast is handled by its smelting recipe; an empty one selects a
		// casting recipe from the charge.
		CastData filled = mold.get(ModComponents.CAST_DATA.get());
		if (filled != null && !filled.materials().isEmpty()) {
			return filledMatch(level, mold);
		}

		// Charge slots are tried in order; the first valid material whose casting recipe matches
		// wins.
		for (ItemStack stack : charge) {
			if (stack.isEmpty() || !ConfigHelper.isValidMaterial(stack)) continue;
			// The probe carries the total of identical stacks across all slots; for example, 5 and
			// 3 of the same ingot in two slots give a material of count 8.
			ItemStack material = stack.copyWithCount(count(charge, stack));
			CastingInput input = new CastingInput(material, mold);
			Optional<RecipeHolder<CastingRecipe>> recipe = ModRecipes.byType(level, ModRecipeTypes.CASTING.get())
					.stream().filter(h -> h.value().matches(input, level)).findFirst();
			if (recipe.isEmpty()) continue;
			CastingRecipe casting = recipe.get().value();
			ItemStack output = casting.assemble(input);
			// A recipe that assembles nothing is skipped, and the next charge stack is tried.
			if (output.isEmpty()) continue;
			// The single-count copy serves only as the template that consume compares against. A
			// moldAfter of null marks an empty cast that takes wear.
			return new Match(stack.copyWithCount(1), itemsToConsume(casting, material),
					output, minTemperature(casting.getRequiredMaterials()),
					casting.getCookingTime(), casting.getExperience(), null);
		}
		return null;
	}

	@Nullable
	private Match filledMatch(Level level, ItemStack mold) {
		// Each check and assembly gets its own copy, so the held cast itself is not handed to the
		// recipe.
		SingleRecipeInput input = new SingleRecipeInput(mold.copy());
		for (RecipeHolder<SmeltingRecipe> holder : ModRecipes.byType(level, RecipeType.SMELTING)) {
			if (!(holder.value() instanceof CastSmeltingRecipe recipe) || !recipe.matches(input, level)) continue;
			ItemStack assembled = recipe.assemble(new SingleRecipeInput(mold.copy()));
			CastData out = assembled.get(ModComponents.CAST_DATA.get());
			ItemStack result;
			ItemStack after;
			// A tool cast that knows its output yields that output and stays behind as a copy with
			// cleared cast data and no heated flag.
			if (assembled.getItem() instanceof ToolCastItem && out != null && out.hasOutput()) {
				result = out.output().copy();
				after = assembled.copy();
				after.set(ModComponents.CAST_DATA.get(), out.cleared());
				after.remove(ModComponents.HEATED_COMPONENT.get());
			} else {
				// Any other assembled stack is the product itself. The slot is emptied with EMPTY
				// rather than null, so consume replaces the mold instead of wearing it.
				result = assembled;
				after = ItemStack.EMPTY;
			}
			if (result.isEmpty()) continue;
			result.set(ModComponents.HEATED_COMPONENT.get(), true);
			// No material and a count of zero, so consume leaves the charge untouched and only
			// swaps the mold.
			return new Match(ItemStack.EMPTY, 0, result, minTemperature(recipe.getRequiredMaterials()),
					recipe.cookingTime(), recipe.experience(), after);
		}
		return null;
	}

	private static int count(List<ItemStack> charge, ItemStack like) {
		int total = 0;
		for (ItemStack s : charge) {
			if (ItemStack.isSameItemSameComponents(s, like)) total += s.getCount();
		}
		return total;
	}

	/** How many material items cover every required amount; unknown units count as one per item. */
	private static int itemsToConsume(CastingRecipe recipe, ItemStack material) {
		Map<String, Integer> units = ConfigHelper.getMaterialValuesForItem(material);
		// Starting at one means a recipe with no required materials still takes one item.
		int items = 1;
		for (Map.Entry<String, Integer> need : recipe.getRequiredMaterials().entrySet()) {
			// Keys are lowercased for the lookup, and a zero or missing unit value counts as one,
			// so the division below never divides by zero.
			int perItem = Math.max(1, units.getOrDefault(need.getKey().toLowerCase(Locale.ROOT), 1));
			// Rounds up per material and keeps the largest: needing 27 at 9 units per item gives
			// 3, and needing 10 at 9 gives 2.
			items = Math.max(items, (int) Math.ceil(need.getValue() / (double) perItem));
		}
		return items;
	}

	/** The hottest temperature among the required materials, or the default when that
	 *  comes to zero. */
	private int minTemperature(Map<String, Integer> required) {
		int min = 0;
		for (String material : required.keySet()) {
			min = Math.max(min, temperatures.getOrDefault(material.toLowerCase(Locale.ROOT), defaultTemperature));
		}
		// Example: iron at 1200 and gold at 900 gives 1200. With no required materials the loop
		// leaves 0, and the default is returned.
		return min == 0 ? defaultTemperature : min;
	}

	@Nullable
	private Match currentMatch() {
		ChargeFurnaceBlockEntity be = TICKING.get();
		return be instanceof MoldHolder h ? match(h.mazusovergeared$charge()) : null;
	}

	@Override
	public boolean chargeHasIngredients(List<ItemStack> charge) {
		return match(charge) != null;
	}

	public void consume(List<ItemStack> charge) {
		// Recomputed rather than cached, so it reflects the charge and mold as they are when
		// consume runs.
		Match match = match(charge);
		ChargeFurnaceBlockEntity be = TICKING.get();
		if (match == null || !(be instanceof MoldHolder holder)) return;

		int remaining = match.consume();
		// Draws from slots in order until the count is met, shrinking each matching stack in
		// place.
		for (ItemStack s : charge) {
			if (remaining <= 0) break;
			if (!ItemStack.isSameItemSameComponents(s, match.material())) continue;
			int take = Math.min(remaining, s.getCount());
			s.shrink(take);
			remaining -= take;
		}

		Container mold = holder.mazusovergeared$mold();
		ItemStack held = mold.getItem(0);
		// A filled cast is replaced by its cleared form; an empty one takes a point
		// of wear and breaks at its limit.
		if (match.moldAfter() != null) {
			mold.setItem(0, match.moldAfter());
		} else if (held.isDamageableItem()) {
			// Example: a cast at 9 of 10 damage goes to 10 here and is removed.
			held.setDamageValue(held.getDamageValue() + 1);
			if (held.getDamageValue() >= held.getMaxDamage()) mold.setItem(0, ItemStack.EMPTY);
		}
		mold.setChanged();
		// Stamped last, after the charge and mold are updated, so result and experience report
		// this output.
		DONE.set(new Done(match.output(), match.experience()));
	}

	/** The output stamped by consume on this tick, otherwise a live preview. */
	@Override
	public ItemStack result() {
		Done done = DONE.get();
		if (done != null) return done.output();
		Match preview = currentMatch();
		// With nothing matching, the result shows a clay tool cast.
		return preview != null ? preview.output() : new ItemStack(clayCast());
	}

	public static Item clayCast() {
		return BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("overgeared", "clay_tool_cast"));
	}

	@Override
	public int minTemperature() {
		Match preview = currentMatch();
		return preview != null ? preview.minTemperature() : defaultTemperature;
	}

	@Override
	public int cookingTime() {
		Match preview = currentMatch();
		// Falls back to the base cooking time given to the super constructor.
		return preview != null ? preview.cookingTime() : super.cookingTime();
	}

	/** The stamped experience on the same tick, else a live preview. */
	@Override
	public float experience() {
		Done done = DONE.get();
		if (done != null) return done.experience();
		Match preview = currentMatch();
		return preview != null ? preview.experience() : 0f;
	}

	/** Which items are materials depends on the mold, so no single item counts as an ingredient. */
	@Override
	public boolean isIngredient(ItemStack stack) {
		return false;
	}

	@Override
	@SuppressWarnings("unchecked")
	public RecipeSerializer<ChargeRecipe> getSerializer() {
		// Double cast through a wildcard, because the serializer is typed for MoldCastingRecipe
		// while this override must return the ChargeRecipe type.
		return (RecipeSerializer<ChargeRecipe>) (RecipeSerializer<?>) MazusOvergeared.MOLD_CASTING_SERIALIZER.get();
	}

	public static class Serializer {
		public RecipeSerializer<MoldCastingRecipe> toSerializer() {
			return new RecipeSerializer<>(this.codec(), this.streamCodec());
		}

		/**
		 * The temperatures map is optional and defaults to empty; default_temperature is required.
		 */
		private static final MapCodec<MoldCastingRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
				.group(ShapedChargeRecipe.FURNACE_CODEC.fieldOf("furnace").forGetter(ChargeRecipe::kind),
						Codec.unboundedMap(Codec.STRING, Codec.INT)
								.optionalFieldOf("temperatures", Map.of())
								.forGetter(MoldCastingRecipe::temperatures),
						Codec.INT.fieldOf("default_temperature")
								.forGetter(MoldCastingRecipe::defaultTemperature))
				.apply(instance, MoldCastingRecipe::new));

		private static final StreamCodec<RegistryFriendlyByteBuf, MoldCastingRecipe> STREAM_CODEC =
				StreamCodec.of(Serializer::toNetwork, Serializer::fromNetwork);

		public MapCodec<MoldCastingRecipe> codec() {
			return CODEC;
		}

		public StreamCodec<RegistryFriendlyByteBuf, MoldCastingRecipe> streamCodec() {
			return STREAM_CODEC;
		}

		private static MoldCastingRecipe fromNetwork(RegistryFriendlyByteBuf buffer) {
			// The kind travels as its name and is read back uppercased. Both sides must keep the
			// order kind, temperatures, default temperature.
			ChargeFurnaceType kind = ChargeFurnaceType.valueOf(buffer.readUtf().toUpperCase(Locale.ROOT));
			Map<String, Integer> temperatures = ByteBufCodecs.map(HashMap::new,
					ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT).decode(buffer);
			int defaultTemperature = buffer.readVarInt();
			return new MoldCastingRecipe(kind, temperatures, defaultTemperature);
		}

		private static void toNetwork(RegistryFriendlyByteBuf buffer, MoldCastingRecipe recipe) {
			buffer.writeUtf(recipe.kind().name());
			ByteBufCodecs.map(HashMap::new,
					ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT).encode(buffer, new HashMap<>(recipe.temperatures));
			buffer.writeVarInt(recipe.defaultTemperature);
		}
	}
}
