/*
 * Defines a furnace charge recipe whose ingredients must sit in a fixed arrangement within the 3x3
 * charge, together with its JSON codec and network stream codec. The constructor counts each
 * symbol for the base class and builds every accepted orientation once as an Ingredient grid.
 * placement slides those grids over every window of the charge and returns the matched slots;
 * chargeHasIngredients tests that result and consume shrinks those slots. The JSON codec checks
 * symbols, pattern size and key coverage. The network codec writes fields in a fixed order that
 * fromNetwork reads back in the same order.
 */
package com.quatetec.mazusovergeared;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceType;
import com.quatetec.mazusfurnaces.charge.ChargeRecipe;
import com.quatetec.mazusfurnaces.charge.SizedIngredient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;

import org.jetbrains.annotations.Nullable;

/**
 * Charge recipe whose inputs are arranged in a pattern, like a vanilla
 * crafting grid: a 1-3 row pattern of one-character symbols (space is empty)
 * plus a key mapping symbols to ingredients. Matching is position-independent -
 * the pattern can be slid anywhere in the 3x3 charge - and, unless
 * {@code anyOrientation} is disabled, also rotated and mirrored.
 *
 * Every accepted orientation of the pattern is built once at construction time
 * as a grid of {@link Ingredient}s (null = gap), which {@link #placement} then
 * tries; {@link #layout} and {@link #gaps} describe the original orientation.
 */
public class ShapedChargeRecipe extends ChargeRecipe {
    /** Side length of the 3x3 charge. */
    private static final int SIZE = 3;

    /**
     * Immutable copy of the rows as given. Rows may differ in length, and this list is what both
     * codecs write back out.
     */
    private final List<String> pattern;
    /**
     * Each symbol is a one-character string, looked up from pattern characters through
     * String.valueOf.
     */
    private final Map<String, Ingredient> key;
    /**
     * When false, only the original orientation is ever tried.
     */
    private final boolean anyOrientation;

    /** Every accepted orientation of the pattern; the original comes first. */
    private final List<Ingredient[][]> shapes;

    public ShapedChargeRecipe(ChargeFurnaceType kind, List<String> pattern,
                              Map<String, Ingredient> key, boolean anyOrientation,
                              Optional<Ingredient> fuel, ItemStackTemplate result,
                              Optional<ItemStackTemplate> byproduct, float experience,
                              int cookingTime, int minTemperature) {
        // The ingredient list is derived from the pattern.
        super(kind, sizedIngredients(pattern, key), fuel, result, byproduct,
                experience, cookingTime, minTemperature);
        // List.copyOf and Map.copyOf give unmodifiable copies, so later changes to the caller's
        // collections cannot alter the recipe.
        this.pattern = List.copyOf(pattern);
        this.key = Map.copyOf(key);
        this.anyOrientation = anyOrientation;
        // Computed once here so placement never rebuilds grids on each call.
        this.shapes = shapes(pattern, key, anyOrientation);
    }

    /** One SizedIngredient per distinct pattern symbol, in first-appearance order,
     *  with the symbol's occurrence count as the size. */
    private static List<SizedIngredient> sizedIngredients(List<String> pattern, Map<String, Ingredient> key) {
        // LinkedHashMap keeps symbols in first-appearance order. For the pattern ["AA", " B"] the
        // counts are A=2 and B=1, which gives two SizedIngredients of sizes 2 and 1.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String row : pattern) {
            for (char c : row.toCharArray()) {
                // Space is the empty-cell marker and never becomes an ingredient.
                if (c != ' ') {
                    counts.merge(String.valueOf(c), 1, Integer::sum);
                }
            }
        }
        List<SizedIngredient> result = new ArrayList<>();
        // Sizes equal cell counts because consume takes exactly one item from each matched cell.
        counts.forEach((symbol, amount) -> result.add(new SizedIngredient(key.get(symbol), amount)));
        return result;
    }

    /** Every shape the matcher accepts, as grids (null = no ingredient). The
     *  original comes first; rotations and mirrors (only with
     *  {@code anyOrientation}) follow, deduplicated so symmetric patterns are
     *  not checked twice per window. */
    private static List<Ingredient[][]> shapes(List<String> pattern, Map<String, Ingredient> key,
                                               boolean anyOrientation) {
        int height = pattern.size();
        // Width is the longest row, so shorter rows leave trailing cells null, and the matcher
        // treats those like spaces. For ["AB", "C"] the grid is 2x2 and cell [1][1] is null.
        int width = pattern.stream().mapToInt(String::length).max().orElse(0);
        Ingredient[][] original = new Ingredient[height][width];
        for (int r = 0; r < height; r++) {
            String row = pattern.get(r);
            for (int c = 0; c < row.length(); c++) {
                char ch = row.charAt(c);
                original[r][c] = ch == ' ' ? null : key.get(String.valueOf(ch));
            }
        }

        List<Ingredient[][]> result = new ArrayList<>();
        // The original is always at index 0, because layout and gaps read that index to describe
        // the pattern as written.
        result.add(original);
        if (anyOrientation) {
            Ingredient[][] shape = original;
            // Visits the four rotations and the mirror of each, up to eight candidates. The first
            // addIfNew call repeats the original and is dropped as a duplicate. For a single-cell
            // pattern all eight are identical, so only one grid is kept.
            for (int rot = 0; rot < 4; rot++) {
                addIfNew(result, shape);
                addIfNew(result, mirror(shape));
                shape = rotate(shape);
            }
        }
        return result;
    }

    /** Rotates a shape 90 degrees clockwise. */
    private static Ingredient[][] rotate(Ingredient[][] shape) {
        // Reads shape[0], so the shape needs at least one row; the pattern codec requires one to
        // three.
        int height = shape.length, width = shape[0].length;
        Ingredient[][] result = new Ingredient[width][height];
        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                // Cell (r, c) moves to (c, height-1-r). A 1x3 row A B C therefore becomes a 3x1
                // column with A on top and C at the bottom.
                result[c][height - 1 - r] = shape[r][c];
            }
        }
        return result;
    }

    /** Mirrors a shape left to right. */
    private static Ingredient[][] mirror(Ingredient[][] shape) {
        int width = shape[0].length;
        Ingredient[][] result = new Ingredient[shape.length][width];
        for (int r = 0; r < shape.length; r++) {
            for (int c = 0; c < width; c++) {
                // Column c maps to width-1-c, so the row A B becomes B A; the number of rows is
                // unchanged.
                result[r][width - 1 - c] = shape[r][c];
            }
        }
        return result;
    }

    /**
     * Compares the new grid with every kept grid. There are at most eight grids of at most nine
     * cells, so this stays small. Arrays.deepEquals compares cells with equals, and a null gap
     * matches only another null gap.
     */
    private static void addIfNew(List<Ingredient[][]> shapes, Ingredient[][] shape) {
        for (Ingredient[][] existing : shapes) {
            if (Arrays.deepEquals(existing, shape)) {
                return;
            }
        }
        shapes.add(shape);
    }

    /** Flattens the original shape to nine row-major cells; gaps and unused cells stay null. */
    public Ingredient[] layout() {
        // Cell (r, c) lands at r*3 + c whatever the pattern width. A 2x2 pattern therefore fills
        // indices 0, 1, 3 and 4 and leaves the rest null.
        Ingredient[] result = new Ingredient[9];
        Ingredient[][] shape = shapes.get(0);
        for (int r = 0; r < shape.length; r++) {
            for (int c = 0; c < shape[r].length; c++) {
                result[r * SIZE + c] = shape[r][c];
            }
        }
        return result;
    }

    /** Flat positions (0..8, row-major) of the empty cells inside the original shape. */
    public List<Integer> gaps() {
        List<Integer> result = new ArrayList<>();
        Ingredient[][] shape = shapes.get(0);
        for (int r = 0; r < shape.length; r++) {
            for (int c = 0; c < shape[r].length; c++) {
                // Null covers both spaces and the padding of short rows, so ["AB", "C"] reports
                // gap 4. Cells outside the pattern's bounding box are never listed.
                if (shape[r][c] == null) {
                    result.add(r * SIZE + c);
                }
            }
        }
        return result;
    }

    /**
     * Finds a placement of the pattern anywhere in the charge.
     *
     * @return the charge slot of every pattern ingredient (one entry per
     *         ingredient, row-major order), or null if the charge does not
     *         match the recipe.
     */
    @Nullable
    public int[] placement(List<ItemStack> charge) {
        // Shapes are tried in list order and windows top-left first, row by row, and the first fit
        // wins. When several placements exist, the earliest orientation and window decide which
        // slots get consumed.
        for (Ingredient[][] shape : shapes) {
            int height = shape.length;
            int width = shape[0].length;
            // r and c are the window's top-left corner. A shape two wide and one high gets rows 0
            // to 2 and columns 0 to 1, six windows in all.
            for (int r = 0; r + height <= SIZE; r++) {
                for (int c = 0; c + width <= SIZE; c++) {
                    int[] result = fits(charge, shape, r, c);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /** Pattern ingredients matched at one window placement, in row-major order, or null if they don't fit. */
    @Nullable
    private static int[] fits(List<ItemStack> charge, Ingredient[][] shape, int r, int c) {
        // The charge list must hold at least nine entries, indexed row by row. Only non-null cells
        // are checked, so slots under gaps and slots outside the window are never inspected.
        List<Integer> slots = new ArrayList<>();
        for (int row = 0; row < shape.length; row++) {
            for (int col = 0; col < shape[row].length; col++) {
                Ingredient needed = shape[row][col];
                if (needed == null) {
                    continue;
                }
                // Window offset plus cell offset, row by row. A cell at (0, 1) in a window at (1,
                // 1) is slot (1+0)*3 + 1+1 = 5.
                int slot = (r + row) * SIZE + c + col;
                ItemStack stack = charge.get(slot);
                // Empty stacks are rejected before the ingredient test, and any single mismatch
                // abandons this window.
                if (stack.isEmpty() || !needed.test(stack)) {
                    return null;
                }
                slots.add(slot);
            }
        }
        // Slots follow the shape's row-by-row order, one per non-null cell, so their count equals
        // the sum of the SizedIngredient sizes.
        return slots.stream().mapToInt(Integer::intValue).toArray();
    }

    @Override
    public boolean chargeHasIngredients(List<ItemStack> charge) {
        return placement(charge) != null;
    }

    public void consume(List<ItemStack> charge) {
        // Placement is computed again from the current charge, so the charge must still match; if
        // it no longer does, nothing is shrunk.
        int[] slots = placement(charge);
        if (slots != null) {
            for (int slot : slots) {
                // One item per matched cell, however many items the stack holds.
                charge.get(slot).shrink(1);
            }
        }
    }

    public List<String> pattern() {
        return pattern;
    }

    public Map<String, Ingredient> key() {
        return key;
    }

    public boolean anyOrientation() {
        return anyOrientation;
    }

    @SuppressWarnings("unchecked")
    public RecipeSerializer<ChargeRecipe> getSerializer() {
        // The double cast through a wildcard returns the serializer typed for this subclass as the
        // base type's serializer, which needs the unchecked suppression.
        return (RecipeSerializer<ChargeRecipe>) (RecipeSerializer<?>) MazusOvergeared.SHAPED_CHARGE_SERIALIZER.get();
    }

    /**
     * Maps JSON furnace names to ChargeFurnaceType by each constant's id() and returns a
     * DataResult error for unknown names. SlottedChargeRecipe reuses this codec, while the network
     * path uses the enum name() instead.
     */
    static final Codec<ChargeFurnaceType> FURNACE_CODEC = Codec.STRING.comapFlatMap(
            name -> {
                for (ChargeFurnaceType type : ChargeFurnaceType.values()) {
                    if (type.id().equals(name)) {
                        return DataResult.success(type);
                    }
                }
                return DataResult.error(() -> "Unknown charge furnace: " + name);
            },
            ChargeFurnaceType::id);

    /**
     * A key must be exactly one character and not a space. A space in the pattern always means an
     * empty cell, and a longer key could never match a single pattern character.
     */
    private static final Codec<String> SYMBOL_CODEC = Codec.STRING.validate(s ->
            s.length() == 1 && !s.equals(" ")
                    ? DataResult.success(s)
                    : DataResult.error(() -> "Key symbols must be one non-space character: '" + s + "'"));

    /**
     * One to three rows of one to three characters each. Rows may differ in length; the grid
     * builder pads them with gaps.
     */
    private static final Codec<List<String>> PATTERN_CODEC = Codec.STRING.listOf(1, SIZE)
            .validate(rows -> {
                for (String row : rows) {
                    if (row.isEmpty() || row.length() > SIZE) {
                        return DataResult.error(() -> "Pattern rows must have 1 to " + SIZE + " characters");
                    }
                }
                return DataResult.success(rows);
            });

    /** Serializer registered as {@link MazusOvergeared#SHAPED_CHARGE_SERIALIZER}. */
    public static class Serializer {
        public RecipeSerializer<ShapedChargeRecipe> toSerializer() {
            // Bundles the JSON codec and the network codec into one serializer object.
            return new RecipeSerializer<>(codec(), streamCodec());
        }

        /**
         * Any_orientation defaults to true, experience to 0, cookingtime to 200 and
         * min_temperature to 0. The result and byproduct stacks are turned back into templates
         * through Templates when encoding.
         */
        private static final MapCodec<ShapedChargeRecipe> CODEC = RecordCodecBuilder.mapCodec(instance ->
                instance.group(
                        ShapedChargeRecipe.FURNACE_CODEC.fieldOf("furnace").forGetter(ChargeRecipe::kind),
                        PATTERN_CODEC.fieldOf("pattern").forGetter(ShapedChargeRecipe::pattern),
                        Codec.unboundedMap(SYMBOL_CODEC, Ingredient.CODEC).fieldOf("key")
                                .forGetter(ShapedChargeRecipe::key),
                        Codec.BOOL.optionalFieldOf("any_orientation", true)
                                .forGetter(ShapedChargeRecipe::anyOrientation),
                        Ingredient.CODEC.optionalFieldOf("fuel").forGetter(ChargeRecipe::fuel),
                        ItemStackTemplate.CODEC.fieldOf("result").forGetter(r -> Templates.of(r.result())),
                        ItemStackTemplate.CODEC.optionalFieldOf("byproduct").forGetter(r -> Templates.optional(r.byproduct())),
                        Codec.FLOAT.fieldOf("experience").orElse(0.0f).forGetter(ChargeRecipe::experience),
                        Codec.INT.fieldOf("cookingtime").orElse(200).forGetter(ChargeRecipe::cookingTime),
                        Codec.INT.fieldOf("min_temperature").orElse(0).forGetter(ChargeRecipe::minTemperature)
                ).apply(instance, ShapedChargeRecipe::new)
        ).validate(Serializer::checkKeys);

        /** Every non-space pattern character must have a key entry. */
        private static DataResult<ShapedChargeRecipe> checkKeys(ShapedChargeRecipe recipe) {
            // Runs on the fully built recipe after decoding. A pattern character with no key entry
            // becomes a codec error that names the symbol.
            for (String row : recipe.pattern) {
                for (char c : row.toCharArray()) {
                    if (c != ' ' && !recipe.key.containsKey(String.valueOf(c))) {
                        return DataResult.error(() -> "Pattern symbol '" + c + "' is missing from the key");
                    }
                }
            }
            return DataResult.success(recipe);
        }

        public MapCodec<ShapedChargeRecipe> codec() {
            return CODEC;
        }

        private static final StreamCodec<RegistryFriendlyByteBuf, ShapedChargeRecipe> STREAM_CODEC =
                StreamCodec.of(Serializer::toNetwork, Serializer::fromNetwork);

        public StreamCodec<RegistryFriendlyByteBuf, ShapedChargeRecipe> streamCodec() {
            return STREAM_CODEC;
        }

        private static ShapedChargeRecipe fromNetwork(RegistryFriendlyByteBuf buf) {
            // Fields must be read in exactly the order toNetwork writes them, because the buffer
            // carries no field names. The first field is the enum constant name, passed to
            // valueOf.
            ChargeFurnaceType kind = ChargeFurnaceType.valueOf(buf.readUtf().toUpperCase(Locale.ROOT));
            List<String> pattern = ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()).decode(buf);
            // Key entries arrive as a count followed by symbol and ingredient pairs, rebuilt in
            // the order sent.
            int keys = buf.readVarInt();
            Map<String, Ingredient> key = new LinkedHashMap<>();
            for (int i = 0; i < keys; i++) {
                key.put(buf.readUtf(), Ingredient.CONTENTS_STREAM_CODEC.decode(buf));
            }
            boolean anyOrientation = buf.readBoolean();
            Optional<Ingredient> fuel = Ingredient.CONTENTS_STREAM_CODEC.apply(ByteBufCodecs::optional).decode(buf);
            ItemStackTemplate result = ItemStackTemplate.STREAM_CODEC.decode(buf);
            Optional<ItemStackTemplate> byproduct =
                    ByteBufCodecs.optional(ItemStackTemplate.STREAM_CODEC).decode(buf);
            float experience = buf.readFloat();
            int cookingTime = buf.readVarInt();
            int minTemperature = buf.readVarInt();
            // Goes through the normal constructor, so the receiving side derives the sizes and
            // orientation grids itself rather than reading them from the buffer.
            return new ShapedChargeRecipe(kind, pattern, key, anyOrientation, fuel, result,
                    byproduct, experience, cookingTime, minTemperature);
        }

        private static void toNetwork(RegistryFriendlyByteBuf buf, ShapedChargeRecipe recipe) {
            // Writes the enum name, not the id used by the JSON codec.
            buf.writeUtf(recipe.kind().name());
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()).encode(buf, recipe.pattern);
            // The size prefix tells fromNetwork how many symbol and ingredient pairs follow.
            buf.writeVarInt(recipe.key.size());
            recipe.key.forEach((symbol, ingredient) -> {
                buf.writeUtf(symbol);
                Ingredient.CONTENTS_STREAM_CODEC.encode(buf, ingredient);
            });
            buf.writeBoolean(recipe.anyOrientation);
            Ingredient.CONTENTS_STREAM_CODEC.apply(ByteBufCodecs::optional).encode(buf, recipe.fuel());
            ItemStackTemplate.STREAM_CODEC.encode(buf, Templates.of(recipe.result()));
            ByteBufCodecs.optional(ItemStackTemplate.STREAM_CODEC).encode(buf, Templates.optional(recipe.byproduct()));
            buf.writeFloat(recipe.experience());
            buf.writeVarInt(recipe.cookingTime());
            buf.writeVarInt(recipe.minTemperature());
        }
    }
}
