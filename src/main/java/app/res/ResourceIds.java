/*
 * Holds two kinds of integer data: int arrays named ATTRS_n, and int constants named
 * ATTRS_n_INDEX_k that give positions inside those arrays. A caller takes an array such as
 * ATTRS_25 and uses the matching ATTRS_25_INDEX_k constant to pick one of its elements, or one
 * slot of a result laid out in the same order as that array. An index constant is therefore
 * meaningful only together with the array named in its prefix. Nothing runs here beyond static
 * field initialization, no state is shared apart from the arrays themselves, and no call order is
 * required.
 */
package app.res;

/**
 * Declared final so it cannot be subclassed. Every member is static, so callers reach the data
 * through the class name and never need an instance.
 */
public final class ResourceIds {
    /**
     * In every index constant shown, the value equals the number after INDEX_, and the number
     * after ATTRS_ names the array it indexes. For example, ATTRS_25_INDEX_29 is 29 and selects
     * ATTRS_25[29], which is 0x7f0400c0. These are compile-time constants, so the compiler copies
     * their values into the calling code. Changing a value here has no effect on callers until
     * they are recompiled.
     */
    public static final int ATTRS_25_INDEX_29 = 29;
    /**
     * Index constants from different arrays can share a value, so mixing them compiles but reads
     * the wrong element. ATTRS_36_INDEX_5 and ATTRS_51_INDEX_5 are both 5, yet ATTRS_36[5] is
     * 0x7f040156 while ATTRS_51[5] is 0x7f04026a.
     */
    public static final int ATTRS_36_INDEX_5 = 5;
    public static final int ATTRS_51_INDEX_5 = 5;
    public static final int ATTRS_70_INDEX_8 = 8;
    public static final int ATTRS_80_INDEX_9 = 9;
    /**
     * ATTRS_81 has 50 elements, so 49 is its last valid position and this constant selects
     * 0x7f0402ab. Any higher index on that array would throw ArrayIndexOutOfBoundsException.
     */
    public static final int ATTRS_81_INDEX_49 = 49;
    public static final int ATTRS_25_INDEX_30 = 30;
    public static final int ATTRS_36_INDEX_6 = 6;
    public static final int ATTRS_51_INDEX_6 = 6;
    public static final int ATTRS_70_INDEX_9 = 9;
    public static final int ATTRS_80_INDEX_10 = 10;
    public static final int ATTRS_25_INDEX_31 = 31;
    public static final int ATTRS_36_INDEX_7 = 7;
    public static final int ATTRS_51_INDEX_7 = 7;
    public static final int ATTRS_80_INDEX_12 = 12;
    /**
     * Declarations for different arrays are interleaved rather than grouped by array. To see every
     * position named for one array, search by its ATTRS_n_INDEX_ prefix. Declaration order has no
     * effect, because each value is a plain literal with no dependence on any other field.
     */
    public static final int ATTRS_82_INDEX_0 = 0;
    public static final int ATTRS_19_INDEX_0 = 0;
    public static final int ATTRS_25_INDEX_32 = 32;
    public static final int ATTRS_36_INDEX_8 = 8;
    public static final int ATTRS_51_INDEX_8 = 8;
    public static final int ATTRS_80_INDEX_14 = 14;
    public static final int ATTRS_82_INDEX_1 = 1;
    public static final int ATTRS_19_INDEX_1 = 1;
    public static final int ATTRS_25_INDEX_33 = 33;
    public static final int ATTRS_36_INDEX_9 = 9;
    public static final int ATTRS_72_INDEX_0 = 0;
    public static final int ATTRS_82_INDEX_2 = 2;
    public static final int ATTRS_19_INDEX_2 = 2;
    public static final int ATTRS_25_INDEX_34 = 34;
    public static final int ATTRS_36_INDEX_10 = 10;
    public static final int ATTRS_52_INDEX_0 = 0;
    public static final int ATTRS_72_INDEX_1 = 1;
    public static final int ATTRS_81_INDEX_0 = 0;
    public static final int ATTRS_19_INDEX_3 = 3;
    public static final int ATTRS_25_INDEX_35 = 35;
    public static final int ATTRS_36_INDEX_11 = 11;
    public static final int ATTRS_52_INDEX_1 = 1;
    public static final int ATTRS_72_INDEX_2 = 2;
    public static final int ATTRS_81_INDEX_1 = 1;
    public static final int ATTRS_19_INDEX_4 = 4;
    public static final int ATTRS_25_INDEX_37 = 37;
    public static final int ATTRS_36_INDEX_14 = 14;
    public static final int ATTRS_52_INDEX_2 = 2;
    public static final int ATTRS_72_INDEX_3 = 3;
    public static final int ATTRS_81_INDEX_2 = 2;
    public static final int ATTRS_25_INDEX_38 = 38;
    public static final int ATTRS_36_INDEX_15 = 15;
    public static final int ATTRS_52_INDEX_3 = 3;
    public static final int ATTRS_72_INDEX_4 = 4;
    public static final int ATTRS_81_INDEX_3 = 3;
    /**
     * ATTRS_25 has 40 elements, so 39 is its last position, and this constant selects 0x7f0402fc.
     * Inserting a value into ATTRS_25 before that position would make this constant point one
     * element too early unless it is renumbered.
     */
    public static final int ATTRS_25_INDEX_39 = 39;
    public static final int ATTRS_52_INDEX_4 = 4;
    public static final int ATTRS_72_INDEX_5 = 5;
    public static final int ATTRS_81_INDEX_4 = 4;
    /**
     * ATTRS_37 holds a single element, so 0 is its only valid position. That element, 0x7f040057,
     * is also at position 0 of ATTRS_35, which is why ATTRS_35_INDEX_0 and this constant happen to
     * pick equal values from different arrays.
     */
    public static final int ATTRS_37_INDEX_0 = 0;
    public static final int ATTRS_52_INDEX_5 = 5;
    public static final int ATTRS_81_INDEX_5 = 5;
    /**
     * ATTRS_22 has 11 elements. The constants with this prefix run from 0 to 9, so position 10
     * (0x7f040291) is reached only by a raw index.
     */
    public static final int ATTRS_22_INDEX_0 = 0;
    public static final int ATTRS_26_INDEX_0 = 0;
    public static final int ATTRS_52_INDEX_6 = 6;
    public static final int ATTRS_81_INDEX_6 = 6;
    public static final int ATTRS_22_INDEX_1 = 1;
    public static final int ATTRS_26_INDEX_1 = 1;
    public static final int ATTRS_38_INDEX_0 = 0;
    public static final int ATTRS_52_INDEX_7 = 7;
    public static final int ATTRS_81_INDEX_7 = 7;
    public static final int ATTRS_22_INDEX_2 = 2;
    public static final int ATTRS_26_INDEX_2 = 2;
    public static final int ATTRS_38_INDEX_1 = 1;
    public static final int ATTRS_52_INDEX_8 = 8;
    public static final int ATTRS_81_INDEX_8 = 8;
    public static final int ATTRS_22_INDEX_3 = 3;
    public static final int ATTRS_26_INDEX_3 = 3;
    public static final int ATTRS_52_INDEX_9 = 9;
    public static final int ATTRS_81_INDEX_9 = 9;
    public static final int ATTRS_22_INDEX_4 = 4;
    public static final int ATTRS_26_INDEX_4 = 4;
    public static final int ATTRS_81_INDEX_10 = 10;
    public static final int ATTRS_22_INDEX_5 = 5;
    public static final int ATTRS_26_INDEX_5 = 5;
    public static final int ATTRS_81_INDEX_11 = 11;
    public static final int ATTRS_22_INDEX_6 = 6;
    /**
     * Every ATTRS_41 position from 0 to 2 has a constant, which covers the whole three-element
     * array.
     */
    public static final int ATTRS_41_INDEX_0 = 0;
    public static final int ATTRS_54_INDEX_0 = 0;
    public static final int ATTRS_79_INDEX_0 = 0;
    public static final int ATTRS_81_INDEX_12 = 12;
    public static final int ATTRS_22_INDEX_7 = 7;
    public static final int ATTRS_27_INDEX_0 = 0;
    public static final int ATTRS_41_INDEX_1 = 1;
    public static final int ATTRS_54_INDEX_1 = 1;
    public static final int ATTRS_79_INDEX_1 = 1;
    public static final int ATTRS_81_INDEX_13 = 13;
    public static final int ATTRS_22_INDEX_8 = 8;
    public static final int ATTRS_27_INDEX_1 = 1;
    public static final int ATTRS_41_INDEX_2 = 2;
    public static final int ATTRS_79_INDEX_2 = 2;
    public static final int ATTRS_81_INDEX_14 = 14;
    public static final int ATTRS_22_INDEX_9 = 9;
    public static final int ATTRS_27_INDEX_2 = 2;
    /**
     * ATTRS_55 has one element, so this is its only usable index. ATTRS_77 holds the same single
     * value but is a separate array object, so this constant should still be paired with ATTRS_55.
     */
    public static final int ATTRS_55_INDEX_0 = 0;
    public static final int ATTRS_79_INDEX_3 = 3;
    public static final int ATTRS_81_INDEX_15 = 15;
    public static final int ATTRS_27_INDEX_3 = 3;
    public static final int ATTRS_79_INDEX_4 = 4;
    public static final int ATTRS_81_INDEX_16 = 16;
    public static final int ATTRS_27_INDEX_4 = 4;
    public static final int ATTRS_56_INDEX_0 = 0;
    public static final int ATTRS_79_INDEX_5 = 5;
    public static final int ATTRS_81_INDEX_17 = 17;
    public static final int ATTRS_27_INDEX_5 = 5;
    public static final int ATTRS_56_INDEX_1 = 1;
    public static final int ATTRS_79_INDEX_6 = 6;
    public static final int ATTRS_81_INDEX_18 = 18;
    /**
     * Position 0 of ATTRS_25 holds 0x01010034. Because the array's values are in ascending order,
     * the 0x0101 values always come before the 0x7f04 values, and the low index constants land on
     * them.
     */
    public static final int ATTRS_25_INDEX_0 = 0;
    public static final int ATTRS_27_INDEX_6 = 6;
    public static final int ATTRS_79_INDEX_7 = 7;
    public static final int ATTRS_81_INDEX_19 = 19;
    public static final int ATTRS_25_INDEX_2 = 2;
    public static final int ATTRS_27_INDEX_7 = 7;
    public static final int ATTRS_57_INDEX_0 = 0;
    public static final int ATTRS_79_INDEX_8 = 8;
    public static final int ATTRS_81_INDEX_20 = 20;
    public static final int ATTRS_25_INDEX_3 = 3;
    public static final int ATTRS_27_INDEX_8 = 8;
    public static final int ATTRS_57_INDEX_1 = 1;
    public static final int ATTRS_79_INDEX_9 = 9;
    public static final int ATTRS_81_INDEX_21 = 21;
    public static final int ATTRS_25_INDEX_4 = 4;
    public static final int ATTRS_27_INDEX_9 = 9;
    public static final int ATTRS_79_INDEX_10 = 10;
    public static final int ATTRS_81_INDEX_22 = 22;
    public static final int ATTRS_25_INDEX_5 = 5;
    public static final int ATTRS_27_INDEX_10 = 10;
    /**
     * ATTRS_49 has 20 elements. Its constants cover positions 0 to 15 and then jump to 18 and 19,
     * so positions 16 and 17 are reached only by a raw index.
     */
    public static final int ATTRS_49_INDEX_0 = 0;
    public static final int ATTRS_58_INDEX_0 = 0;
    public static final int ATTRS_79_INDEX_11 = 11;
    public static final int ATTRS_81_INDEX_23 = 23;
    public static final int ATTRS_25_INDEX_6 = 6;
    public static final int ATTRS_27_INDEX_11 = 11;
    public static final int ATTRS_49_INDEX_1 = 1;
    public static final int ATTRS_58_INDEX_1 = 1;
    public static final int ATTRS_79_INDEX_12 = 12;
    public static final int ATTRS_81_INDEX_24 = 24;
    public static final int ATTRS_25_INDEX_7 = 7;
    public static final int ATTRS_27_INDEX_12 = 12;
    public static final int ATTRS_49_INDEX_2 = 2;
    public static final int ATTRS_58_INDEX_2 = 2;
    public static final int ATTRS_79_INDEX_13 = 13;
    public static final int ATTRS_81_INDEX_25 = 25;
    public static final int ATTRS_25_INDEX_8 = 8;
    public static final int ATTRS_27_INDEX_13 = 13;
    public static final int ATTRS_49_INDEX_3 = 3;
    public static final int ATTRS_79_INDEX_14 = 14;
    public static final int ATTRS_81_INDEX_26 = 26;
    public static final int ATTRS_25_INDEX_9 = 9;
    public static final int ATTRS_27_INDEX_14 = 14;
    public static final int ATTRS_49_INDEX_4 = 4;
    public static final int ATTRS_79_INDEX_15 = 15;
    public static final int ATTRS_81_INDEX_27 = 27;
    public static final int ATTRS_25_INDEX_10 = 10;
    public static final int ATTRS_27_INDEX_15 = 15;
    public static final int ATTRS_49_INDEX_5 = 5;
    public static final int ATTRS_79_INDEX_16 = 16;
    public static final int ATTRS_81_INDEX_28 = 28;
    public static final int ATTRS_25_INDEX_11 = 11;
    public static final int ATTRS_49_INDEX_6 = 6;
    public static final int ATTRS_79_INDEX_17 = 17;
    public static final int ATTRS_81_INDEX_29 = 29;
    public static final int ATTRS_25_INDEX_12 = 12;
    public static final int ATTRS_28_INDEX_0 = 0;
    public static final int ATTRS_49_INDEX_7 = 7;
    public static final int ATTRS_79_INDEX_18 = 18;
    public static final int ATTRS_81_INDEX_30 = 30;
    public static final int ATTRS_25_INDEX_13 = 13;
    public static final int ATTRS_28_INDEX_1 = 1;
    public static final int ATTRS_49_INDEX_8 = 8;
    public static final int ATTRS_79_INDEX_19 = 19;
    public static final int ATTRS_81_INDEX_31 = 31;
    /**
     * ATTRS_11 has eight elements, and the constants 0 to 7 name every one of them. Position 3 is
     * 0x7f040131, a value that also appears at other positions in other arrays, such as position
     * 12 of ATTRS_1.
     */
    public static final int ATTRS_11_INDEX_0 = 0;
    public static final int ATTRS_25_INDEX_14 = 14;
    public static final int ATTRS_49_INDEX_9 = 9;
    public static final int ATTRS_79_INDEX_20 = 20;
    public static final int ATTRS_81_INDEX_32 = 32;
    public static final int ATTRS_11_INDEX_1 = 1;
    public static final int ATTRS_25_INDEX_15 = 15;
    public static final int ATTRS_49_INDEX_10 = 10;
    public static final int ATTRS_79_INDEX_21 = 21;
    public static final int ATTRS_81_INDEX_33 = 33;
    public static final int ATTRS_11_INDEX_2 = 2;
    public static final int ATTRS_25_INDEX_16 = 16;
    public static final int ATTRS_49_INDEX_11 = 11;
    public static final int ATTRS_79_INDEX_22 = 22;
    public static final int ATTRS_81_INDEX_34 = 34;
    public static final int ATTRS_11_INDEX_3 = 3;
    public static final int ATTRS_25_INDEX_17 = 17;
    public static final int ATTRS_49_INDEX_12 = 12;
    public static final int ATTRS_79_INDEX_23 = 23;
    public static final int ATTRS_81_INDEX_35 = 35;
    public static final int ATTRS_11_INDEX_4 = 4;
    public static final int ATTRS_25_INDEX_18 = 18;
    public static final int ATTRS_49_INDEX_13 = 13;
    public static final int ATTRS_68_INDEX_0 = 0;
    public static final int ATTRS_79_INDEX_24 = 24;
    public static final int ATTRS_81_INDEX_36 = 36;
    public static final int ATTRS_11_INDEX_5 = 5;
    public static final int ATTRS_25_INDEX_19 = 19;
    public static final int ATTRS_49_INDEX_14 = 14;
    public static final int ATTRS_81_INDEX_37 = 37;
    public static final int ATTRS_11_INDEX_6 = 6;
    public static final int ATTRS_25_INDEX_20 = 20;
    public static final int ATTRS_49_INDEX_15 = 15;
    /**
     * ATTRS_80 has 16 elements. Its constants name positions 0 to 10, 12 and 14, while positions
     * 11, 13 and 15 are reached only by a raw index.
     */
    public static final int ATTRS_80_INDEX_0 = 0;
    public static final int ATTRS_81_INDEX_38 = 38;
    public static final int ATTRS_11_INDEX_7 = 7;
    public static final int ATTRS_25_INDEX_21 = 21;
    public static final int ATTRS_35_INDEX_0 = 0;
    /**
     * This jumps from 15 to 18 for ATTRS_49. Renumbering the array would require checking both
     * runs of constants, not just one contiguous range.
     */
    public static final int ATTRS_49_INDEX_18 = 18;
    public static final int ATTRS_70_INDEX_0 = 0;
    public static final int ATTRS_80_INDEX_1 = 1;
    public static final int ATTRS_81_INDEX_39 = 39;
    public static final int ATTRS_25_INDEX_22 = 22;
    public static final int ATTRS_35_INDEX_1 = 1;
    public static final int ATTRS_49_INDEX_19 = 19;
    public static final int ATTRS_70_INDEX_1 = 1;
    public static final int ATTRS_80_INDEX_2 = 2;
    public static final int ATTRS_81_INDEX_40 = 40;
    public static final int ATTRS_25_INDEX_23 = 23;
    public static final int ATTRS_70_INDEX_2 = 2;
    public static final int ATTRS_80_INDEX_3 = 3;
    public static final int ATTRS_81_INDEX_41 = 41;
    /**
     * ATTRS_13 has two elements, 0x7f0401f6 and 0x7f0401f7, named by index 0 and index 1.
     */
    public static final int ATTRS_13_INDEX_0 = 0;
    public static final int ATTRS_25_INDEX_24 = 24;
    public static final int ATTRS_36_INDEX_0 = 0;
    public static final int ATTRS_70_INDEX_3 = 3;
    public static final int ATTRS_80_INDEX_4 = 4;
    public static final int ATTRS_81_INDEX_42 = 42;
    public static final int ATTRS_13_INDEX_1 = 1;
    public static final int ATTRS_25_INDEX_25 = 25;
    public static final int ATTRS_36_INDEX_1 = 1;
    /**
     * ATTRS_51 constants start at 1, so its element at position 0, 0x0101020d, is reached only by
     * a raw index. The constants run up to 8, the last position of the nine-element array.
     */
    public static final int ATTRS_51_INDEX_1 = 1;
    public static final int ATTRS_70_INDEX_4 = 4;
    public static final int ATTRS_80_INDEX_5 = 5;
    /**
     * For ATTRS_81 this continues from 42 straight to 45, so positions 43 and 44 (0x7f04028e and
     * 0x7f040291) are reached only by a raw index.
     */
    public static final int ATTRS_81_INDEX_45 = 45;
    public static final int ATTRS_25_INDEX_26 = 26;
    public static final int ATTRS_36_INDEX_2 = 2;
    public static final int ATTRS_51_INDEX_2 = 2;
    public static final int ATTRS_70_INDEX_5 = 5;
    public static final int ATTRS_80_INDEX_6 = 6;
    public static final int ATTRS_81_INDEX_46 = 46;
    public static final int ATTRS_25_INDEX_27 = 27;
    public static final int ATTRS_36_INDEX_3 = 3;
    public static final int ATTRS_51_INDEX_3 = 3;
    public static final int ATTRS_70_INDEX_6 = 6;
    public static final int ATTRS_80_INDEX_7 = 7;
    public static final int ATTRS_81_INDEX_47 = 47;
    public static final int ATTRS_25_INDEX_28 = 28;
    public static final int ATTRS_36_INDEX_4 = 4;
    public static final int ATTRS_51_INDEX_4 = 4;
    public static final int ATTRS_70_INDEX_7 = 7;
    public static final int ATTRS_80_INDEX_8 = 8;
    public static final int ATTRS_81_INDEX_48 = 48;
    /**
     * Every array below holds its values in strictly ascending order with no repeats inside one
     * array. An index constant records a position, not a value, so adding or removing an element
     * shifts every later position, and the matching constants must be renumbered to keep selecting
     * the same values. ATTRS_1 holds 29 elements but has no index constants in this class.
     */
    public static final int[] ATTRS_1 = new int[]{0x7f040045, 0x7f04004c, 0x7f04004d, 0x7f0400e2, 0x7f0400e3, 0x7f0400e4, 0x7f0400e5, 0x7f0400e6, 0x7f0400e7, 0x7f040101, 0x7f04010e, 0x7f04010f, 0x7f040131, 0x7f040170, 0x7f040176, 0x7f04017c, 0x7f04017d, 0x7f04017f, 0x7f04018b, 0x7f040198, 0x7f04020d, 0x7f040243, 0x7f04025c, 0x7f040261, 0x7f040262, 0x7f0402ba, 0x7f0402bd, 0x7f040308, 0x7f040312};
    /**
     * This single value, 0x010100b3, is also the first element of ATTRS_32 and of ATTRS_45. Equal
     * values in different arrays do not make the arrays interchangeable.
     */
    public static final int[] ATTRS_2 = new int[]{0x010100b3};
    public static final int[] ATTRS_3 = new int[]{0x0101013f};
    /**
     * A zero-length array. Any index on it throws ArrayIndexOutOfBoundsException, while a loop
     * over it runs zero times and a length check returns 0.
     */
    public static final int[] ATTRS_4 = new int[]{};
    public static final int[] ATTRS_5 = new int[]{0x7f040045, 0x7f04004c, 0x7f0400c1, 0x7f040170, 0x7f0402bd, 0x7f040312};
    public static final int[] ATTRS_6 = new int[]{0x7f040146, 0x7f04018c};
    public static final int[] ATTRS_7 = new int[]{0x010100f2, 0x7f040078, 0x7f040079, 0x7f040201, 0x7f040202, 0x7f04023f, 0x7f040298, 0x7f04029a};
    /**
     * ATTRS_8 and ATTRS_74 hold the same six values in the same order, but they are two distinct
     * array objects. Comparing them with == is false, while java.util.Arrays.equals is true, and
     * writing an element of one does not change the other.
     */
    public static final int[] ATTRS_8 = new int[]{0x0101011c, 0x01010194, 0x01010195, 0x01010196, 0x0101030c, 0x0101030d};
    public static final int[] ATTRS_9 = new int[]{0x010100d0, 0x01010199};
    public static final int[] ATTRS_10 = new int[]{0x01010199, 0x01010449, 0x0101044a, 0x0101044b};
    public static final int[] ATTRS_11 = new int[]{0x010100d4, 0x0101048f, 0x01010540, 0x7f040131, 0x7f040147, 0x7f0401f9, 0x7f0401fa, 0x7f0402b3};
    public static final int[] ATTRS_12 = new int[]{0x7f0402ad, 0x7f0402ae, 0x7f0402b0, 0x7f0402b1};
    public static final int[] ATTRS_13 = new int[]{0x7f0401f6, 0x7f0401f7};
    public static final int[] ATTRS_14 = new int[]{0x01010119, 0x7f0402a4, 0x7f040306, 0x7f040307};
    public static final int[] ATTRS_15 = new int[]{0x01010142, 0x7f040303, 0x7f040304, 0x7f040305};
    public static final int[] ATTRS_16 = new int[]{0x01010034, 0x0101016d, 0x0101016e, 0x0101016f, 0x01010170, 0x01010392, 0x01010393};
    public static final int[] ATTRS_17 = new int[]{0x01010034, 0x7f040040, 0x7f040041, 0x7f040042, 0x7f040043, 0x7f040044, 0x7f040122, 0x7f040123, 0x7f040124, 0x7f040125, 0x7f040127, 0x7f040128, 0x7f040129, 0x7f04012a, 0x7f04015d, 0x7f040160, 0x7f040169, 0x7f0401ab, 0x7f0401fb, 0x7f0402df, 0x7f0402fa};
    /**
     * ATTRS_18 is the longest array here and keeps the same strict ascending order throughout. A
     * new value therefore belongs at its sorted position rather than at the end, and that
     * insertion shifts every later position.
     */
    public static final int[] ATTRS_18 = new int[]{0x01010057, 0x010100ae, 0x7f040001, 0x7f040002, 0x7f040003, 0x7f040004, 0x7f040005, 0x7f040006, 0x7f040007, 0x7f040008, 0x7f040009, 0x7f04000a, 0x7f04000b, 0x7f04000c, 0x7f04000d, 0x7f04000f, 0x7f040010, 0x7f040011, 0x7f040012, 0x7f040013, 0x7f040014, 0x7f040015, 0x7f040016, 0x7f040017, 0x7f040018, 0x7f040019, 0x7f04001a, 0x7f04001b, 0x7f04001c, 0x7f04001d, 0x7f04001e, 0x7f04001f, 0x7f040023, 0x7f040024, 0x7f040025, 0x7f040026, 0x7f040027, 0x7f04003f, 0x7f040062, 0x7f040071, 0x7f040072, 0x7f040073, 0x7f040074, 0x7f040075, 0x7f04007b, 0x7f04007c, 0x7f04008f, 0x7f040096, 0x7f0400c7, 0x7f0400c8, 0x7f0400c9, 0x7f0400ca, 0x7f0400cb, 0x7f0400cc, 0x7f0400cd, 0x7f0400d4, 0x7f0400d5, 0x7f0400dc, 0x7f0400ee, 0x7f04010b, 0x7f04010c, 0x7f04010d, 0x7f040110, 0x7f040112, 0x7f04012c, 0x7f04012d, 0x7f04012e, 0x7f04012f, 0x7f040130, 0x7f04017c, 0x7f04018a, 0x7f0401fd, 0x7f0401fe, 0x7f0401ff, 0x7f040200, 0x7f040203, 0x7f040204, 0x7f040205, 0x7f040206, 0x7f040207, 0x7f040208, 0x7f040209, 0x7f04020a, 0x7f04020b, 0x7f04024e, 0x7f04024f, 0x7f040250, 0x7f04025b, 0x7f04025d, 0x7f040269, 0x7f04026b, 0x7f04026c, 0x7f04026d, 0x7f040278, 0x7f040279, 0x7f04027a, 0x7f04027b, 0x7f0402a1, 0x7f0402a2, 0x7f0402c2, 0x7f0402ea, 0x7f0402ec, 0x7f0402ed, 0x7f0402ee, 0x7f0402f0, 0x7f0402f1, 0x7f0402f2, 0x7f0402f3, 0x7f0402f6, 0x7f0402f7, 0x7f040314, 0x7f040315, 0x7f040316, 0x7f040317, 0x7f040329, 0x7f04032b, 0x7f04032c, 0x7f04032d, 0x7f04032e, 0x7f04032f, 0x7f040330, 0x7f040331, 0x7f040332, 0x7f040333, 0x7f040334};
    public static final int[] ATTRS_19 = new int[]{0x7f040046, 0x7f040051, 0x7f040053, 0x7f040228, 0x7f040247};
    public static final int[] ATTRS_20 = new int[]{0x7f04004e, 0x7f040131, 0x7f040151, 0x7f040152, 0x7f040153, 0x7f040154, 0x7f040155, 0x7f040177};
    public static final int[] ATTRS_21 = new int[]{0x7f04004e, 0x7f040131, 0x7f040190, 0x7f040193, 0x7f040195, 0x7f040196, 0x7f040199, 0x7f0401a5, 0x7f0401a6, 0x7f0401a7, 0x7f0401aa, 0x7f04022c};
    public static final int[] ATTRS_22 = new int[]{0x01010440, 0x7f04004e, 0x7f040059, 0x7f04005a, 0x7f04005b, 0x7f04005c, 0x7f04005e, 0x7f04005f, 0x7f040060, 0x7f04028e, 0x7f040291};
    public static final int[] ATTRS_23 = new int[]{0x7f040028};
    public static final int[] ATTRS_24 = new int[]{0x0101013f, 0x01010140, 0x7f040086, 0x7f040087, 0x7f040088, 0x7f04008a, 0x7f04008b, 0x7f04008c, 0x7f0400e8, 0x7f0400e9, 0x7f0400ea, 0x7f0400eb, 0x7f0400ec};
    /**
     * Positions are per array: 0x7f04028e sits at position 35 here, at 12 in ATTRS_36, and at 43
     * in ATTRS_81. To locate a value, use the index constant of the array actually being read,
     * never one borrowed from another array.
     */
    public static final int[] ATTRS_25 = new int[]{0x01010034, 0x01010098, 0x010100ab, 0x0101011f, 0x0101014f, 0x010101e5, 0x7f040092, 0x7f040093, 0x7f040095, 0x7f040097, 0x7f040098, 0x7f040099, 0x7f04009b, 0x7f04009c, 0x7f04009d, 0x7f04009e, 0x7f04009f, 0x7f0400a0, 0x7f0400a1, 0x7f0400a6, 0x7f0400a7, 0x7f0400a8, 0x7f0400aa, 0x7f0400ba, 0x7f0400bb, 0x7f0400bc, 0x7f0400bd, 0x7f0400be, 0x7f0400bf, 0x7f0400c0, 0x7f04013d, 0x7f040175, 0x7f040180, 0x7f040184, 0x7f040270, 0x7f04028e, 0x7f040291, 0x7f040296, 0x7f0402f8, 0x7f0402fc};
    public static final int[] ATTRS_26 = new int[]{0x7f040091, 0x7f0400a2, 0x7f0400a3, 0x7f0400a4, 0x7f04029b, 0x7f04029c};
    public static final int[] ATTRS_27 = new int[]{0x7f0400c4, 0x7f0400c5, 0x7f0400ed, 0x7f040148, 0x7f040149, 0x7f04014a, 0x7f04014b, 0x7f04014c, 0x7f04014d, 0x7f04014e, 0x7f040273, 0x7f040275, 0x7f0402b4, 0x7f040308, 0x7f040309, 0x7f040313};
    public static final int[] ATTRS_28 = new int[]{0x7f0401b7, 0x7f0401b8};
    public static final int[] ATTRS_29 = new int[]{0x010101a5, 0x0101031f, 0x01010647, 0x7f040029, 0x7f0401a9};
    public static final int[] ATTRS_30 = new int[]{0x01010107, 0x7f040076, 0x7f04007d, 0x7f04007e};
    public static final int[] ATTRS_31 = new int[]{0x7f0401a8, 0x7f0402b2};
    public static final int[] ATTRS_32 = new int[]{0x010100b3, 0x7f0401b3, 0x7f0401b4, 0x7f0401b6, 0x7f0401e2, 0x7f0401ec, 0x7f0401ed};
    public static final int[] ATTRS_33 = new int[]{0x7f04003d, 0x7f04003e, 0x7f040054, 0x7f0400c6, 0x7f040126, 0x7f04016c, 0x7f0402a0, 0x7f0402ff};
    public static final int[] ATTRS_34 = new int[]{0x7f040131, 0x7f04014f, 0x7f040175, 0x7f040296, 0x7f040299};
    public static final int[] ATTRS_35 = new int[]{0x7f040057, 0x7f040058};
    /**
     * ATTRS_36 has 16 elements. Its constants name positions 0 to 11, 14 and 15, leaving 12 and 13
     * without a name.
     */
    public static final int[] ATTRS_36 = new int[]{0x7f04004e, 0x7f04004f, 0x7f040061, 0x7f040131, 0x7f04013d, 0x7f040156, 0x7f040157, 0x7f040175, 0x7f04017e, 0x7f040229, 0x7f040260, 0x7f040270, 0x7f04028e, 0x7f040291, 0x7f040296, 0x7f040326};
    /**
     * A one-element array whose value equals ATTRS_35[0], kept as a separate object with its own
     * index constant, ATTRS_37_INDEX_0.
     */
    public static final int[] ATTRS_37 = new int[]{0x7f040057};
    public static final int[] ATTRS_38 = new int[]{0x7f0401a1, 0x7f0401fc};
    public static final int[] ATTRS_39 = new int[]{0x7f040161, 0x7f040162, 0x7f040163, 0x7f040164, 0x7f040165, 0x7f040166, 0x7f040167};
    public static final int[] ATTRS_40 = new int[]{0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f04015f, 0x7f040168, 0x7f040169, 0x7f04016a, 0x7f04031c};
    public static final int[] ATTRS_41 = new int[]{0x01010109, 0x01010200, 0x7f04016b};
    public static final int[] ATTRS_42 = new int[]{0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513};
    public static final int[] ATTRS_43 = new int[]{0x010101a5, 0x01010514};
    public static final int[] ATTRS_44 = new int[]{0x010100af, 0x010100c4, 0x01010126, 0x01010127, 0x01010128, 0x7f04010f, 0x7f040111, 0x7f04022b, 0x7f040295};
    public static final int[] ATTRS_45 = new int[]{0x010100b3, 0x010100f4, 0x010100f5, 0x01010181};
    public static final int[] ATTRS_46 = new int[]{0x010102ac, 0x010102ad};
    public static final int[] ATTRS_47 = new int[]{0x7f040047, 0x7f040048, 0x7f040049, 0x7f04004a};
    public static final int[] ATTRS_48 = new int[]{0x7f040212, 0x7f040213, 0x7f040214, 0x7f040215, 0x7f040216};
    /**
     * ATTRS_49 begins with five 0x0101 values followed by fifteen 0x7f04 values, giving 20
     * elements, so ATTRS_49_INDEX_19 is its last valid index and selects 0x7f0402b6.
     */
    public static final int[] ATTRS_49 = new int[]{0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 0x010101e5, 0x7f04004e, 0x7f04004f, 0x7f0400f5, 0x7f040131, 0x7f04017f, 0x7f040181, 0x7f040182, 0x7f040183, 0x7f040185, 0x7f040186, 0x7f040270, 0x7f04028e, 0x7f040291, 0x7f0402b5, 0x7f0402b6};
    public static final int[] ATTRS_50 = new int[]{0x7f040090, 0x7f04029c};
    /**
     * ATTRS_51 has nine elements, and its constants 1 to 8 name all of them except the first.
     */
    public static final int[] ATTRS_51 = new int[]{0x0101020d, 0x7f040104, 0x7f040105, 0x7f040106, 0x7f040107, 0x7f04026a, 0x7f040335, 0x7f040336, 0x7f040337};
    public static final int[] ATTRS_52 = new int[]{0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 0x7f040191, 0x7f04019a, 0x7f04019b, 0x7f0401a2, 0x7f0401a3, 0x7f0401a7};
    public static final int[] ATTRS_53 = new int[]{0x010101e5, 0x7f040089, 0x7f040092, 0x7f040094, 0x7f040270, 0x7f04028e, 0x7f040291, 0x7f0402af, 0x7f0402b5, 0x7f0402b6};
    public static final int[] ATTRS_54 = new int[]{0x7f04007d, 0x7f040327};
    /**
     * ATTRS_55 and ATTRS_77 both contain only 0x7f040327, and ATTRS_54 ends with the same value at
     * position 1. Only ATTRS_55 has an index constant in this class.
     */
    public static final int[] ATTRS_55 = new int[]{0x7f040327};
    public static final int[] ATTRS_56 = new int[]{0x7f04028e, 0x7f040291};
    /**
     * ATTRS_57 and ATTRS_58 end with the same two values, but ATTRS_58 has an extra leading
     * element. The last value is therefore at position 1 in ATTRS_57 and at position 2 in
     * ATTRS_58, matching ATTRS_57_INDEX_1 and ATTRS_58_INDEX_2.
     */
    public static final int[] ATTRS_57 = new int[]{0x0101057f, 0x7f0401fb};
    public static final int[] ATTRS_58 = new int[]{0x01010034, 0x0101057f, 0x7f0401fb};
    public static final int[] ATTRS_59 = new int[]{0x0101000e, 0x010100d0, 0x01010194, 0x010101de, 0x010101df, 0x010101e0};
    public static final int[] ATTRS_60 = new int[]{0x01010002, 0x0101000e, 0x010100d0, 0x01010106, 0x01010194, 0x010101de, 0x010101df, 0x010101e1, 0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5, 0x0101026f, 0x7f04000e, 0x7f040020, 0x7f040022, 0x7f04002a, 0x7f0400e1, 0x7f040185, 0x7f040186, 0x7f040248, 0x7f040294, 0x7f040318};
    public static final int[] ATTRS_61 = new int[]{0x010100ae, 0x0101012c, 0x0101012d, 0x0101012e, 0x0101012f, 0x01010130, 0x01010131, 0x7f04025f, 0x7f0402b8};
    public static final int[] ATTRS_62 = new int[]{0x010100d4, 0x010100dd, 0x0101011f, 0x7f040131, 0x7f04016f, 0x7f040190, 0x7f040192, 0x7f040194, 0x7f040195, 0x7f040196, 0x7f040197, 0x7f04019a, 0x7f04019b, 0x7f04019c, 0x7f04019d, 0x7f04019e, 0x7f04019f, 0x7f0401a0, 0x7f0401a4, 0x7f0401a7, 0x7f04022c};
    public static final int[] ATTRS_63 = new int[]{0x01010176, 0x010102c9, 0x7f040249};
    public static final int[] ATTRS_64 = new int[]{0x7f0402ac};
    public static final int[] ATTRS_65 = new int[]{0x7f04024a, 0x7f04024d};
    public static final int[] ATTRS_66 = new int[]{0x010100c4, 0x010100eb, 0x010100f1, 0x7f040158, 0x7f040159, 0x7f04015a, 0x7f04015b, 0x7f04015c, 0x7f0401b2, 0x7f04026f, 0x7f04029f, 0x7f0402a5};
    public static final int[] ATTRS_67 = new int[]{0x7f04018d};
    public static final int[] ATTRS_68 = new int[]{0x7f04005d};
    public static final int[] ATTRS_69 = new int[]{0x010100da, 0x0101011f, 0x01010220, 0x01010264, 0x7f0400ba, 0x7f0400dd, 0x7f040109, 0x7f04016d, 0x7f040187, 0x7f0401b1, 0x7f040266, 0x7f040267, 0x7f040276, 0x7f040277, 0x7f0402b9, 0x7f0402bf, 0x7f04032a};
    /**
     * ATTRS_70 has ten elements, and the constants 0 to 9 name every one of them. Because the
     * array's values skip 0x7f0400f5, position 5 holds 0x7f0400f6.
     */
    public static final int[] ATTRS_70 = new int[]{0x7f0400f0, 0x7f0400f1, 0x7f0400f2, 0x7f0400f3, 0x7f0400f4, 0x7f0400f6, 0x7f0400f7, 0x7f0400f8, 0x7f0400f9, 0x7f0400fa};
    public static final int[] ATTRS_71 = new int[]{0x7f04029d, 0x7f04029e};
    /**
     * ATTRS_72 has six elements, and the constants 0 to 5 name every one. Position 0 is its only
     * 0x0101 value.
     */
    public static final int[] ATTRS_72 = new int[]{0x0101011f, 0x7f040021, 0x7f04002c, 0x7f04004b, 0x7f040131, 0x7f040226};
    public static final int[] ATTRS_73 = new int[]{0x010100b2, 0x01010176, 0x0101017b, 0x01010262, 0x7f04025c};
    /**
     * These contents are identical to ATTRS_8 but belong to a separate array object.
     */
    public static final int[] ATTRS_74 = new int[]{0x0101011c, 0x01010194, 0x01010195, 0x01010196, 0x0101030c, 0x0101030d};
    public static final int[] ATTRS_75 = new int[]{0x01010199};
    public static final int[] ATTRS_76 = new int[]{0x01010124, 0x01010125, 0x01010142, 0x7f040297, 0x7f0402a3, 0x7f0402c0, 0x7f0402c1, 0x7f0402c3, 0x7f040300, 0x7f040301, 0x7f040302, 0x7f040319, 0x7f04031a, 0x7f04031b};
    public static final int[] ATTRS_77 = new int[]{0x7f040327};
    public static final int[] ATTRS_78 = new int[]{0x01010002, 0x010100f2, 0x0101014f};
    /**
     * ATTRS_79 has 25 elements with constants for positions 0 to 24. Its values run consecutively
     * but skip 0x7f0402da, so from position 22 onward the element equals 0x7f0402c4 plus the index
     * plus one; for example, position 24 is 0x7f0402dd.
     */
    public static final int[] ATTRS_79 = new int[]{0x7f0402c4, 0x7f0402c5, 0x7f0402c6, 0x7f0402c7, 0x7f0402c8, 0x7f0402c9, 0x7f0402ca, 0x7f0402cb, 0x7f0402cc, 0x7f0402cd, 0x7f0402ce, 0x7f0402cf, 0x7f0402d0, 0x7f0402d1, 0x7f0402d2, 0x7f0402d3, 0x7f0402d4, 0x7f0402d5, 0x7f0402d6, 0x7f0402d7, 0x7f0402d8, 0x7f0402d9, 0x7f0402db, 0x7f0402dc, 0x7f0402dd};
    public static final int[] ATTRS_80 = new int[]{0x01010095, 0x01010096, 0x01010097, 0x01010098, 0x0101009a, 0x0101009b, 0x01010161, 0x01010162, 0x01010163, 0x01010164, 0x010103ac, 0x01010585, 0x7f040160, 0x7f040169, 0x7f0402df, 0x7f0402fa};
    /**
     * ATTRS_81 has 50 elements: two 0x0101 values and then 48 0x7f04 values. Its constants name
     * positions 0 to 42 and 45 to 49.
     */
    public static final int[] ATTRS_81 = new int[]{0x0101009a, 0x01010150, 0x7f040067, 0x7f040068, 0x7f040069, 0x7f04006a, 0x7f04006b, 0x7f04006c, 0x7f04006d, 0x7f04006e, 0x7f04006f, 0x7f040070, 0x7f0400fb, 0x7f0400fc, 0x7f0400fd, 0x7f0400fe, 0x7f0400ff, 0x7f040100, 0x7f040135, 0x7f040136, 0x7f040137, 0x7f040138, 0x7f040139, 0x7f04013a, 0x7f04013f, 0x7f040140, 0x7f040141, 0x7f040142, 0x7f040143, 0x7f040144, 0x7f040171, 0x7f040172, 0x7f040173, 0x7f040174, 0x7f040178, 0x7f040179, 0x7f04017a, 0x7f04017b, 0x7f040251, 0x7f040252, 0x7f040253, 0x7f040254, 0x7f040255, 0x7f04028e, 0x7f040291, 0x7f0402a7, 0x7f0402a8, 0x7f0402a9, 0x7f0402aa, 0x7f0402ab};
    /**
     * ATTRS_82 has three elements named by index constants 0 to 2, and its first value,
     * 0x01010034, is also the first element of ATTRS_16, ATTRS_17 and ATTRS_25.
     */
    public static final int[] ATTRS_82 = new int[]{0x01010034, 0x7f04013b, 0x7f04013c};
    public static final int[] ATTRS_83 = new int[]{0x010100af, 0x01010140, 0x7f040077, 0x7f0400c2, 0x7f0400c3, 0x7f0400e2, 0x7f0400e3, 0x7f0400e4, 0x7f0400e5, 0x7f0400e6, 0x7f0400e7, 0x7f04020d, 0x7f04020e, 0x7f040227, 0x7f04022c, 0x7f040241, 0x7f040242, 0x7f04025c, 0x7f0402ba, 0x7f0402bb, 0x7f0402bc, 0x7f040308, 0x7f04030a, 0x7f04030b, 0x7f04030c, 0x7f04030d, 0x7f04030e, 0x7f04030f, 0x7f040310, 0x7f040311};
    public static final int[] ATTRS_84 = new int[]{0x01010000, 0x010100da, 0x7f04024b, 0x7f04024c, 0x7f0402fd};
    public static final int[] ATTRS_85 = new int[]{0x010100d4, 0x7f04004e, 0x7f04004f};
    public static final int[] ATTRS_86 = new int[]{0x010100c4};
    /**
     * The arrays are built once, when the class is initialized. Reading an index constant does not
     * trigger that initialization, because it is a constant value. The final modifier fixes only
     * the array reference, not its elements, so a write to an element would be seen by every
     * reader of the same array.
     */
    public static final int[] ATTRS_87 = new int[]{0x010100d0, 0x010100f2, 0x010100f3};
}
