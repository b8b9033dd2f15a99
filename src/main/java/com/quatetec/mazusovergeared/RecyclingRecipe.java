/*
 * Turns a scrappable piece in a charge furnace back into ingots and nuggets. match finds the first
 * charge slot holding any listed piece and works out its returns from the piece's units and
 * remaining durability. consume takes that single item and stamps the returns in DONE, which
 * result and byproduct then return. Without a stamp they preview from the furnace shared through
 * MoldCastingRecipe.TICKING, falling back to a plain ingot and an empty byproduct.
 */
package com.quatetec.mazusovergeared;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceBlockEntity;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceType;
import com.quatetec.mazusfurnaces.charge.ChargeRecipe;
import com.quatetec.mazusfurnaces.charge.SizedIngredient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;

import org.jetbrains.annotations.Nullable;

/**
 * Scrap-for-material: a piece goes into the charge and its units come back out as
 * ingots, with leftovers as nuggets. One piece at a time; damaged pieces give back
 * in proportion to their remaining durability.
 */
public class RecyclingRecipe extends ChargeRecipe {

	/**
	 * Nine units make one ingot; any remainder becomes nuggets.
	 */
	public static final int UNITS_PER_INGOT = 9;

	/** One scrappable piece: what it is and how many units it yields undamaged. */
	public record Piece(Ingredient ingredient, int units) {
		/**
		 * Data may give between 1 and 576 units per piece.
		 */
		static final Codec<Piece> CODEC = RecordCodecBuilder.create(instance -> instance.group(
				Ingredient.CODEC.fieldOf("ingredient").forGetter(Piece::ingredient),
				Codec.intRange(1, 576).fieldOf("units").forGetter(Piece::units))
				.apply(instance, Piece::new));
	}

	/** Ingots for the output and nuggets for the byproduct; without ingots the
	 *  nuggets take the output's place. */
	public record Output(ItemStack ingots, ItemStack nuggets) {}

	/** The output committed by consume() on this tick. */
	public static final ThreadLocal<Output> DONE = new ThreadLocal<>();

	private final List<Piece> pieces;
	private final ItemStackTemplate ingot;
	private final ItemStackTemplate nugget;

	public RecyclingRecipe(ChargeFurnaceType kind, List<Piece> pieces,
			ItemStackTemplate ingot, ItemStackTemplate nugget,
			float experience, int cookingTime, int minTemperature) {
		// Each piece goes to the base class as a count-one ingredient, with the ingot template as
		// the nominal result.
		super(kind,
				pieces.stream().map(piece -> new SizedIngredient(piece.ingredient(), 1)).toList(),
				Optional.empty(), ingot, Optional.empty(),
				experience, cookingTime, minTemperature);
		this.pieces = List.copyOf(pieces);
		this.ingot = ingot;
		this.nugget = nugget;
	}

	public List<Piece> pieces() {
		return pieces;
	}

	public ItemStack ingot() {
		return ingot.create();
	}

	public ItemStack nugget() {
		return nugget.create();
	}

	/** The charge slot holding the piece, and the returns it gives. */
	private record Match(int slot, Output output) {}

	/**
	 * First charge slot holding a recipe piece, and the returns its remaining
	 * durability earns (units weighted by remaining durability).
	 */
	private @Nullable Match match(List<ItemStack> charge) {
		for (int slot = 0; slot < charge.size(); slot++) {
			ItemStack stack = charge.get(slot);
			if (stack.isEmpty()) continue;
			for (Piece piece : pieces) {
				// Slots are scanned in order, and within a slot the pieces in list order. The
				// first hit wins, and only that slot is used.
				if (piece.ingredient().test(stack)) return new Match(slot, output(piece.units(), stack));
			}
		}
		return null;
	}

	private Output output(int units, ItemStack stack) {
		int remaining = units;
		if (stack.isDamageableItem() && stack.getMaxDamage() > 0) {
			int durability = stack.getMaxDamage() - stack.getDamageValue();
			// Multiplied as a long so units times durability cannot overflow int, then floored.
			// Example: 27 units, max damage 100, damage 40 gives 60 durability and 27*60/100 = 16.
			remaining = (int) ((long) units * Math.max(0, durability) / stack.getMaxDamage());
		}
		// Continuing the example, 16 units give 1 ingot and 7 nuggets; 5 units would give no
		// ingots and 5 nuggets.
		var ingots = remaining >= UNITS_PER_INGOT
				? ingot.create().copyWithCount(remaining / UNITS_PER_INGOT) : ItemStack.EMPTY;
		var nuggets = remaining % UNITS_PER_INGOT > 0
				? nugget.create().copyWithCount(remaining % UNITS_PER_INGOT) : ItemStack.EMPTY;
		// With no ingots the nuggets move into the output slot and the byproduct is empty. A piece
		// with no durability left gives an empty output and byproduct.
		return ingots.isEmpty() ? new Output(nuggets, ItemStack.EMPTY) : new Output(ingots, nuggets);
	}

	/** The match in the charge of the furnace ticking now, if it is of this recipe's kind. */
	private @Nullable Match currentMatch() {
		ChargeFurnaceBlockEntity be = MoldCastingRecipe.TICKING.get();
		// Unlike match alone, this checks the furnace kind, so a furnace of another kind previews
		// the fallbacks.
		return be == null || be.kind() != kind() || !(be instanceof MoldHolder holder) ? null : match(holder.mazusovergeared$charge());
	}

	@Override
	public boolean chargeHasIngredients(List<ItemStack> charge) {
		return match(charge) != null;
	}

	/** Take a single piece and remember its outputs in DONE. */
	public void consume(List<ItemStack> charge) {
		Match match = match(charge);
		if (match == null) return;
		// Only one item leaves the matched slot, even when that slot holds a larger stack.
		charge.get(match.slot()).shrink(1);
		DONE.set(match.output());
	}

	/** The ingots committed this tick, otherwise a live preview, or a plain ingot
	 *  when nothing matches. */
	@Override
	public ItemStack result() {
		Output commit = DONE.get();
		if (commit != null) return commit.ingots();
		Match match = currentMatch();
		// With nothing matching, the preview shows one plain ingot.
		return match != null ? match.output().ingots() : ingot.create();
	}

	/** The nuggets committed this tick, otherwise a live preview. */
	@Override
	public ItemStack byproduct() {
		Output commit = DONE.get();
		if (commit != null) return commit.nuggets();
		Match match = currentMatch();
		return match != null ? match.output().nuggets() : ItemStack.EMPTY;
	}

	@Override
	@SuppressWarnings("unchecked")
	public RecipeSerializer<ChargeRecipe> getSerializer() {
		return (RecipeSerializer<ChargeRecipe>) (RecipeSerializer<?>) MazusOvergeared.RECYCLING_SERIALIZER.get();
	}

	public static class Serializer {
		public RecipeSerializer<RecyclingRecipe> toSerializer() {
			return new RecipeSerializer<>(this.codec(), this.streamCodec());
		}

		/**
		 * Furnace, pieces and both templates are required; experience, cookingtime and
		 * min_temperature default to 0, 200 and 0.
		 */
		private static final MapCodec<RecyclingRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i
				.group(ShapedChargeRecipe.FURNACE_CODEC.fieldOf("furnace").forGetter(ChargeRecipe::kind),
						Piece.CODEC.listOf().fieldOf("pieces").forGetter(RecyclingRecipe::pieces),
						ItemStackTemplate.CODEC.fieldOf("ingot").forGetter(r -> r.ingot),
						ItemStackTemplate.CODEC.fieldOf("nugget").forGetter(r -> r.nugget),
						Codec.FLOAT.fieldOf("experience").orElse(0f).forGetter(ChargeRecipe::experience),
						Codec.INT.fieldOf("cookingtime").orElse(200).forGetter(ChargeRecipe::cookingTime),
						Codec.INT.fieldOf("min_temperature").orElse(0).forGetter(ChargeRecipe::minTemperature))
				.apply(i, RecyclingRecipe::new));

		private static final StreamCodec<RegistryFriendlyByteBuf, RecyclingRecipe> STREAM_CODEC = StreamCodec.of(
				Serializer::toNetwork, Serializer::fromNetwork);

		public MapCodec<RecyclingRecipe> codec() {
			return CODEC;
		}

		public StreamCodec<RegistryFriendlyByteBuf, RecyclingRecipe> streamCodec() {
			return STREAM_CODEC;
		}

		private static RecyclingRecipe fromNetwork(RegistryFriendlyByteBuf buffer) {
			// Reads fields in exactly the order toNetwork writes them: kind name, piece count,
			// then ingredient and units pairs, both templates, experience, cooking time, minimum
			// temperature.
			ChargeFurnaceType kind = ChargeFurnaceType.valueOf(buffer.readUtf().toUpperCase(Locale.ROOT));
			int count = buffer.readVarInt();
			List<Piece> pieces = new ArrayList<>(count);
			for (int i = 0; i < count; i++) {
				pieces.add(new Piece(Ingredient.CONTENTS_STREAM_CODEC.decode(buffer), buffer.readVarInt()));
			}
			ItemStackTemplate ingot = ItemStackTemplate.STREAM_CODEC.decode(buffer);
			ItemStackTemplate nugget = ItemStackTemplate.STREAM_CODEC.decode(buffer);
			float experience = buffer.readFloat();
			int cookingTime = buffer.readVarInt();
			int minTemperature = buffer.readVarInt();
			return new RecyclingRecipe(kind, pieces, ingot, nugget, experience, cookingTime, minTemperature);
		}

		private static void toNetwork(RegistryFriendlyByteBuf buffer, RecyclingRecipe recipe) {
			buffer.writeUtf(recipe.kind().name());
			buffer.writeVarInt(recipe.pieces.size());
			for (Piece piece : recipe.pieces) {
				Ingredient.CONTENTS_STREAM_CODEC.encode(buffer, piece.ingredient());
				buffer.writeVarInt(piece.units());
			}
			ItemStackTemplate.STREAM_CODEC.encode(buffer, recipe.ingot);
			ItemStackTemplate.STREAM_CODEC.encode(buffer, recipe.nugget);
			buffer.writeFloat(recipe.experience());
			buffer.writeVarInt(recipe.cookingTime());
			buffer.writeVarInt(recipe.minTemperature());
		}

	}
}
