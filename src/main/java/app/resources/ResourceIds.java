/*
 * Supplies fixed integer tables for reading styled attributes: 270 int constants, ID_1 to ID_270,
 * that serve as positions, and 128 int arrays, IDS_1 to IDS_128, whose elements those positions
 * select. There are no methods and no instance state, so callers reach every field statically, and
 * data flows one way, from these fields into the code that reads attribute values. An index has
 * meaning only relative to the array it is used with, because the same value sits at different
 * positions in different arrays. Any change to an array's contents or order therefore calls for
 * re-checking the index constants used with that array.
 */
package app.resources;

/**
 * Attribute indices and the attribute id arrays they index into, used when reading styled attributes.
 */
public final class ResourceIds {

  /**
   * Each ID_ field is a compile-time constant, so javac copies its value into each class that
   * reads it. Editing a value here does not reach callers that are already compiled until they are
   * recompiled as well. Because these fields are constant expressions, they can serve as switch
   * case labels and annotation elements, which the IDS_ arrays cannot.
   */
  public static final int ID_1 = 29;

  /**
   * Values repeat across fields: ID_2 and ID_17 both hold 8. The two therefore cannot appear as
   * case labels in the same switch, because javac rejects duplicate labels. Code that receives a
   * plain int and compares it with these constants also cannot tell them apart.
   */
  public static final int ID_2 = 8;

  public static final int ID_3 = 5;

  /**
   * A value of 0 selects the first element, and index 0 is in range for every array in this class
   * except IDS_4, which is empty. Many fields share it, such as ID_4, ID_18 and ID_19, so 0 is the
   * most repeated value here.
   */
  public static final int ID_4 = 0;

  public static final int ID_5 = 14;

  /**
   * ID_1, ID_6, ID_11, ID_15 and ID_21 hold 29, 30, 31, 32 and 33, one apart in declaration order.
   * An index must be strictly below the array's length, so values this high fit only the longer
   * arrays. IDS_26, for example, has 42 elements, which makes 0 to 41 valid there.
   */
  public static final int ID_6 = 30;

  public static final int ID_7 = 9;

  public static final int ID_8 = 6;

  public static final int ID_9 = 1;

  public static final int ID_10 = 15;

  public static final int ID_11 = 31;

  public static final int ID_12 = 10;

  public static final int ID_13 = 7;

  public static final int ID_14 = 16;

  public static final int ID_15 = 32;

  public static final int ID_16 = 11;

  public static final int ID_17 = 8;

  public static final int ID_18 = 0;

  public static final int ID_19 = 0;

  public static final int ID_20 = 17;

  public static final int ID_21 = 33;

  public static final int ID_22 = 12;

  public static final int ID_23 = 9;

  public static final int ID_24 = 1;

  public static final int ID_25 = 1;

  public static final int ID_26 = 18;

  public static final int ID_27 = 34;

  public static final int ID_28 = 13;

  public static final int ID_29 = 10;

  public static final int ID_30 = 2;

  public static final int ID_31 = 19;

  public static final int ID_32 = 35;

  public static final int ID_33 = 14;

  public static final int ID_34 = 11;

  public static final int ID_35 = 0;

  public static final int ID_36 = 3;

  public static final int ID_37 = 20;

  public static final int ID_38 = 0;

  public static final int ID_39 = 36;

  public static final int ID_40 = 15;

  public static final int ID_41 = 12;

  public static final int ID_42 = 1;

  public static final int ID_43 = 4;

  public static final int ID_44 = 21;

  public static final int ID_45 = 1;

  public static final int ID_46 = 37;

  public static final int ID_47 = 16;

  public static final int ID_48 = 13;

  public static final int ID_49 = 2;

  public static final int ID_50 = 5;

  public static final int ID_51 = 22;

  public static final int ID_52 = 2;

  /**
   * This field holds 39, while 38 first appears later, at ID_126. Java gives declaration order no
   * meaning, because callers refer to these fields only by name. Fields can therefore be reordered
   * here with no effect, but renaming one stops each caller that uses it from compiling.
   */
  public static final int ID_53 = 39;

  public static final int ID_54 = 17;

  public static final int ID_55 = 14;

  public static final int ID_56 = 6;

  public static final int ID_57 = 23;

  public static final int ID_58 = 3;

  public static final int ID_59 = 40;

  public static final int ID_60 = 18;

  public static final int ID_61 = 15;

  public static final int ID_62 = 0;

  public static final int ID_63 = 7;

  public static final int ID_64 = 24;

  public static final int ID_65 = 4;

  public static final int ID_66 = 41;

  public static final int ID_67 = 21;

  public static final int ID_68 = 16;

  public static final int ID_69 = 1;

  public static final int ID_70 = 25;

  public static final int ID_71 = 5;

  public static final int ID_72 = 22;

  public static final int ID_73 = 19;

  public static final int ID_74 = 2;

  public static final int ID_75 = 26;

  public static final int ID_76 = 6;

  public static final int ID_77 = 0;

  public static final int ID_78 = 20;

  public static final int ID_79 = 27;

  public static final int ID_80 = 7;

  public static final int ID_81 = 1;

  public static final int ID_82 = 0;

  public static final int ID_83 = 28;

  public static final int ID_84 = 8;

  public static final int ID_85 = 2;

  public static final int ID_86 = 0;

  public static final int ID_87 = 0;

  public static final int ID_88 = 29;

  public static final int ID_89 = 9;

  public static final int ID_90 = 3;

  public static final int ID_91 = 0;

  public static final int ID_92 = 1;

  public static final int ID_93 = 30;

  public static final int ID_94 = 10;

  public static final int ID_95 = 4;

  public static final int ID_96 = 1;

  public static final int ID_97 = 2;

  public static final int ID_98 = 31;

  public static final int ID_99 = 11;

  public static final int ID_100 = 5;

  public static final int ID_101 = 0;

  public static final int ID_102 = 32;

  public static final int ID_103 = 6;

  public static final int ID_104 = 1;

  public static final int ID_105 = 33;

  public static final int ID_106 = 2;

  public static final int ID_107 = 34;

  public static final int ID_108 = 3;

  public static final int ID_109 = 0;

  public static final int ID_110 = 3;

  public static final int ID_111 = 35;

  public static final int ID_112 = 0;

  public static final int ID_113 = 1;

  public static final int ID_114 = 4;

  public static final int ID_115 = 0;

  public static final int ID_116 = 36;

  public static final int ID_117 = 0;

  public static final int ID_118 = 1;

  public static final int ID_119 = 2;

  public static final int ID_120 = 6;

  public static final int ID_121 = 1;

  public static final int ID_122 = 37;

  public static final int ID_123 = 1;

  public static final int ID_124 = 7;

  public static final int ID_125 = 2;

  public static final int ID_126 = 38;

  public static final int ID_127 = 2;

  public static final int ID_128 = 0;

  public static final int ID_129 = 8;

  public static final int ID_130 = 3;

  public static final int ID_131 = 39;

  public static final int ID_132 = 3;

  public static final int ID_133 = 1;

  public static final int ID_134 = 9;

  public static final int ID_135 = 4;

  public static final int ID_136 = 40;

  public static final int ID_137 = 4;

  public static final int ID_138 = 2;

  public static final int ID_139 = 5;

  public static final int ID_140 = 41;

  public static final int ID_141 = 5;

  public static final int ID_142 = 0;

  public static final int ID_143 = 6;

  public static final int ID_144 = 42;

  public static final int ID_145 = 6;

  public static final int ID_146 = 1;

  public static final int ID_147 = 7;

  public static final int ID_148 = 43;

  public static final int ID_149 = 7;

  public static final int ID_150 = 2;

  public static final int ID_151 = 8;

  public static final int ID_152 = 44;

  public static final int ID_153 = 8;

  public static final int ID_154 = 3;

  public static final int ID_155 = 9;

  public static final int ID_156 = 45;

  public static final int ID_157 = 9;

  public static final int ID_158 = 4;

  public static final int ID_159 = 0;

  public static final int ID_160 = 10;

  public static final int ID_161 = 46;

  public static final int ID_162 = 10;

  public static final int ID_163 = 5;

  public static final int ID_164 = 12;

  public static final int ID_165 = 47;

  public static final int ID_166 = 11;

  public static final int ID_167 = 6;

  public static final int ID_168 = 14;

  public static final int ID_169 = 48;

  public static final int ID_170 = 12;

  public static final int ID_171 = 7;

  public static final int ID_172 = 49;

  public static final int ID_173 = 13;

  public static final int ID_174 = 8;

  public static final int ID_175 = 0;

  public static final int ID_176 = 50;

  public static final int ID_177 = 0;

  public static final int ID_178 = 14;

  public static final int ID_179 = 9;

  public static final int ID_180 = 51;

  public static final int ID_181 = 1;

  public static final int ID_182 = 15;

  public static final int ID_183 = 0;

  public static final int ID_184 = 0;

  public static final int ID_185 = 52;

  public static final int ID_186 = 2;

  public static final int ID_187 = 16;

  public static final int ID_188 = 0;

  public static final int ID_189 = 0;

  public static final int ID_190 = 1;

  /**
   * Values climb to 52 at ID_185 and jump to 55 here, and no ID_ field holds 53 or 54. A skipped
   * value only means that no named field exists for that position; it changes nothing in the
   * arrays.
   */
  public static final int ID_191 = 55;

  public static final int ID_192 = 3;

  public static final int ID_193 = 17;

  public static final int ID_194 = 1;

  public static final int ID_195 = 1;

  public static final int ID_196 = 2;

  public static final int ID_197 = 56;

  public static final int ID_198 = 4;

  public static final int ID_199 = 18;

  public static final int ID_200 = 0;

  public static final int ID_201 = 2;

  public static final int ID_202 = 2;

  public static final int ID_203 = 0;

  public static final int ID_204 = 3;

  public static final int ID_205 = 57;

  public static final int ID_206 = 5;

  public static final int ID_207 = 19;

  public static final int ID_208 = 2;

  public static final int ID_209 = 3;

  public static final int ID_210 = 3;

  public static final int ID_211 = 1;

  public static final int ID_212 = 4;

  public static final int ID_213 = 58;

  public static final int ID_214 = 6;

  public static final int ID_215 = 20;

  public static final int ID_216 = 3;

  public static final int ID_217 = 4;

  public static final int ID_218 = 2;

  public static final int ID_219 = 5;

  public static final int ID_220 = 59;

  public static final int ID_221 = 7;

  public static final int ID_222 = 21;

  public static final int ID_223 = 4;

  public static final int ID_224 = 5;

  public static final int ID_225 = 3;

  public static final int ID_226 = 6;

  public static final int ID_227 = 60;

  public static final int ID_228 = 22;

  public static final int ID_229 = 5;

  public static final int ID_230 = 0;

  public static final int ID_231 = 6;

  public static final int ID_232 = 4;

  public static final int ID_233 = 7;

  public static final int ID_234 = 61;

  public static final int ID_235 = 23;

  public static final int ID_236 = 10;

  public static final int ID_237 = 5;

  public static final int ID_238 = 8;

  /**
   * At 62 this is the largest value held by any ID_ field, so it is in range only for arrays of 63
   * or more elements. IDS_118 has exactly 63 elements, so index 62 selects its last element,
   * 2130903825. Index 63 would throw ArrayIndexOutOfBoundsException for it.
   */
  public static final int ID_239 = 62;

  public static final int ID_240 = 0;

  public static final int ID_241 = 24;

  public static final int ID_242 = 0;

  public static final int ID_243 = 0;

  public static final int ID_244 = 11;

  public static final int ID_245 = 6;

  public static final int ID_246 = 9;

  public static final int ID_247 = 1;

  public static final int ID_248 = 25;

  public static final int ID_249 = 1;

  public static final int ID_250 = 1;

  public static final int ID_251 = 7;

  public static final int ID_252 = 10;

  public static final int ID_253 = 0;

  public static final int ID_254 = 26;

  public static final int ID_255 = 2;

  public static final int ID_256 = 0;

  public static final int ID_257 = 8;

  public static final int ID_258 = 11;

  public static final int ID_259 = 1;

  public static final int ID_260 = 27;

  public static final int ID_261 = 1;

  public static final int ID_262 = 3;

  public static final int ID_263 = 1;

  public static final int ID_264 = 9;

  public static final int ID_265 = 12;

  public static final int ID_266 = 2;

  public static final int ID_267 = 28;

  public static final int ID_268 = 7;

  public static final int ID_269 = 4;

  /**
   * The last index constant, 13, is valid only for arrays of at least 14 elements. IDS_17, with 21
   * elements, qualifies, while the two-element arrays do not. Using any ID_ value at or beyond an
   * array's length throws at run time rather than at compile time.
   */
  public static final int ID_270 = 13;

  /**
   * Values here run in ascending numeric order. An element's index is its position in this
   * literal, so inserting or removing a value shifts every later element by one. Positions are not
   * shared between arrays: 2130903444 is IDS_1[13] but IDS_5[3], so an index constant must not be
   * reused with another array on the strength of a matching value.
   */
  public static final int[] IDS_1 = new int[] { 2130903103, 2130903110, 2130903111, 2130903269, 2130903270, 2130903271, 2130903272, 2130903273, 2130903274, 2130903312, 2130903332, 2130903333, 2130903358, 2130903444, 2130903451, 2130903457, 2130903458, 2130903461, 2130903474, 2130903492, 2130903604, 2130903682, 2130903731, 2130903738, 2130903739, 2130903819, 2130903822, 2130903913, 2130903923 };

  /**
   * This array has one element, so only index 0 is in range. Its value, 16842931, is also the
   * first element of IDS_40 and IDS_62.
   */
  public static final int[] IDS_2 = new int[] { 16842931 };

  /**
   * final fixes only the array reference. The elements of this array, and of each IDS_ array, can
   * still be overwritten at run time, and since each field is one shared instance, such a write is
   * seen by all readers. The value 16843071 is index 0 here and in IDS_25, but index 11 in IDS_35.
   */
  public static final int[] IDS_3 = new int[] { 16843071 };

  /**
   * This array is empty: its length is 0, so no index, not even 0, is in range, and a loop over it
   * runs zero times.
   */
  public static final int[] IDS_4 = new int[] { };

  public static final int[] IDS_5 = new int[] { 2130903103, 2130903110, 2130903218, 2130903444, 2130903822, 2130903923 };

  public static final int[] IDS_6 = new int[] { 2130903379, 2130903480 };

  public static final int[] IDS_7 = new int[] { 16842994, 2130903157, 2130903158, 2130903593, 2130903594, 2130903677, 2130903782, 2130903784 };

  /**
   * IDS_8 and IDS_109 hold the same six values in the same order, but they are two distinct array
   * objects. == between them yields false while java.util.Arrays.equals yields true, and a write
   * into one leaves the other unchanged.
   */
  public static final int[] IDS_8 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

  /**
   * 16843161 is index 1 here, index 0 in IDS_10, and the only element of IDS_110. This shows again
   * that one value takes a different position in each array that contains it.
   */
  public static final int[] IDS_9 = new int[] { 16842960, 16843161 };

  public static final int[] IDS_10 = new int[] { 16843161, 16843849, 16843850, 16843851 };

  public static final int[] IDS_11 = new int[] { 16842964, 16843919, 16844096, 2130903358, 2130903380, 2130903583, 2130903584, 2130903813 };

  public static final int[] IDS_12 = new int[] { 2130903807, 2130903808, 2130903810, 2130903811 };

  public static final int[] IDS_13 = new int[] { 2130903580, 2130903581 };

  public static final int[] IDS_14 = new int[] { 16843033, 2130903797, 2130903911, 2130903912 };

  public static final int[] IDS_15 = new int[] { 16843074, 2130903907, 2130903908, 2130903909 };

  public static final int[] IDS_16 = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };

  public static final int[] IDS_17 = new int[] { 16842804, 2130903097, 2130903098, 2130903099, 2130903100, 2130903101, 2130903341, 2130903342, 2130903343, 2130903344, 2130903346, 2130903347, 2130903348, 2130903349, 2130903403, 2130903425, 2130903433, 2130903514, 2130903586, 2130903863, 2130903891 };

  /**
   * With 125 elements, this is the longest array here, so indices 0 to 124 are valid. Its first
   * two values are the small ones, 16842839 and 16842926, which puts the first large value,
   * 2130903041, at index 2.
   */
  public static final int[] IDS_18 = new int[] { 16842839, 16842926, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903075, 2130903079, 2130903080, 2130903081, 2130903082, 2130903096, 2130903133, 2130903150, 2130903151, 2130903152, 2130903153, 2130903154, 2130903160, 2130903161, 2130903173, 2130903182, 2130903226, 2130903227, 2130903228, 2130903229, 2130903230, 2130903231, 2130903232, 2130903239, 2130903240, 2130903247, 2130903284, 2130903329, 2130903330, 2130903331, 2130903334, 2130903336, 2130903352, 2130903353, 2130903355, 2130903356, 2130903357, 2130903457, 2130903472, 2130903589, 2130903590, 2130903591, 2130903592, 2130903595, 2130903596, 2130903597, 2130903598, 2130903599, 2130903600, 2130903601, 2130903602, 2130903603, 2130903705, 2130903706, 2130903707, 2130903730, 2130903732, 2130903742, 2130903744, 2130903745, 2130903746, 2130903764, 2130903765, 2130903766, 2130903767, 2130903794, 2130903795, 2130903829, 2130903874, 2130903876, 2130903877, 2130903878, 2130903880, 2130903881, 2130903882, 2130903883, 2130903886, 2130903887, 2130903925, 2130903926, 2130903927, 2130903928, 2130903957, 2130903966, 2130903967, 2130903968, 2130903969, 2130903970, 2130903971, 2130903972, 2130903973, 2130903974, 2130903975 };

  public static final int[] IDS_19 = new int[] { 2130903104, 2130903114, 2130903116, 2130903459, 2130903637, 2130903687, 2130903956 };

  public static final int[] IDS_20 = new int[] { 16843065, 2130903449, 2130903475, 2130903649, 2130903775, 2130903777, 2130903935, 2130903938, 2130903940 };

  public static final int[] IDS_21 = new int[] { 2130903112, 2130903358, 2130903391, 2130903392, 2130903393, 2130903394, 2130903395, 2130903452, 2130903699, 2130903701, 2130903702 };

  public static final int[] IDS_22 = new int[] { 2130903112, 2130903358, 2130903484, 2130903487, 2130903489, 2130903490, 2130903493, 2130903505, 2130903506, 2130903507, 2130903513, 2130903644 };

  public static final int[] IDS_23 = new int[] { 16843840, 2130903112, 2130903123, 2130903124, 2130903125, 2130903126, 2130903127, 2130903129, 2130903130, 2130903131, 2130903438, 2130903770, 2130903773 };

  public static final int[] IDS_24 = new int[] { 2130903083 };

  public static final int[] IDS_25 = new int[] { 16843071, 16843072, 2130903164, 2130903165, 2130903166, 2130903168, 2130903169, 2130903170, 2130903275, 2130903276, 2130903278, 2130903279, 2130903281 };

  /**
   * This array has 42 elements. The pair 2130903770 and 2130903773 sits at indices 37 and 38 here,
   * while the same pair is at 0 and 1 in IDS_75 and at 53 and 54 in IDS_118.
   */
  public static final int[] IDS_26 = new int[] { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903176, 2130903177, 2130903180, 2130903181, 2130903183, 2130903184, 2130903185, 2130903187, 2130903188, 2130903189, 2130903190, 2130903191, 2130903192, 2130903193, 2130903198, 2130903199, 2130903200, 2130903202, 2130903211, 2130903212, 2130903213, 2130903214, 2130903215, 2130903216, 2130903217, 2130903369, 2130903450, 2130903462, 2130903466, 2130903754, 2130903770, 2130903773, 2130903779, 2130903888, 2130903892 };

  public static final int[] IDS_27 = new int[] { 2130903175, 2130903194, 2130903195, 2130903196, 2130903768, 2130903785, 2130903786 };

  public static final int[] IDS_28 = new int[] { 2130903476, 2130903478, 2130903479 };

  public static final int[] IDS_29 = new int[] { 2130903207, 2130903210 };

  public static final int[] IDS_30 = new int[] { 2130903208, 2130903629, 2130903769 };

  public static final int[] IDS_31 = new int[] { 2130903222, 2130903223, 2130903282, 2130903382, 2130903383, 2130903384, 2130903385, 2130903386, 2130903387, 2130903388, 2130903640, 2130903759, 2130903761, 2130903814, 2130903913, 2130903914, 2130903924 };

  public static final int[] IDS_32 = new int[] { 2130903523, 2130903524 };

  public static final int[] IDS_33 = new int[] { 16843173, 16843551, 2130903084 };

  public static final int[] IDS_34 = new int[] { 16843015, 2130903155, 2130903162, 2130903163 };

  public static final int[] IDS_35 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903087, 2130903118, 2130903119, 2130903120, 2130903172, 2130903264, 2130903265, 2130903340, 2130903405, 2130903406, 2130903407, 2130903408, 2130903409, 2130903410, 2130903411, 2130903412, 2130903413, 2130903414, 2130903415, 2130903416, 2130903417, 2130903419, 2130903420, 2130903421, 2130903422, 2130903423, 2130903525, 2130903526, 2130903527, 2130903528, 2130903529, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903541, 2130903542, 2130903543, 2130903544, 2130903545, 2130903546, 2130903547, 2130903548, 2130903549, 2130903550, 2130903551, 2130903552, 2130903553, 2130903554, 2130903555, 2130903556, 2130903557, 2130903558, 2130903559, 2130903560, 2130903561, 2130903562, 2130903563, 2130903564, 2130903565, 2130903566, 2130903568, 2130903569, 2130903570, 2130903571, 2130903572, 2130903573, 2130903574, 2130903575, 2130903662, 2130903663, 2130903713, 2130903720, 2130903944, 2130903946, 2130903958 };

  /**
   * This array shares much of IDS_35's content but inserts 16842965 to 16842969 near the start. So
   * index 1 here gives 16842965, while IDS_35[1] is 16842960, and every shared value further on
   * sits at a different index than in IDS_35.
   */
  public static final int[] IDS_36 = new int[] { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130903118, 2130903119, 2130903120, 2130903172, 2130903261, 2130903264, 2130903265, 2130903405, 2130903406, 2130903407, 2130903408, 2130903409, 2130903410, 2130903411, 2130903412, 2130903413, 2130903414, 2130903415, 2130903416, 2130903417, 2130903419, 2130903420, 2130903421, 2130903422, 2130903423, 2130903517, 2130903525, 2130903526, 2130903527, 2130903528, 2130903529, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903541, 2130903542, 2130903543, 2130903544, 2130903545, 2130903546, 2130903547, 2130903548, 2130903549, 2130903550, 2130903551, 2130903552, 2130903553, 2130903554, 2130903555, 2130903556, 2130903557, 2130903558, 2130903559, 2130903560, 2130903561, 2130903562, 2130903563, 2130903564, 2130903565, 2130903566, 2130903568, 2130903569, 2130903570, 2130903571, 2130903572, 2130903573, 2130903574, 2130903575, 2130903579 };

  public static final int[] IDS_37 = new int[] { 2130903267, 2130903724 };

  /**
   * This array matches IDS_35 up to index 12 and then inserts 16843189 and 16843190. From there on
   * its positions run two ahead: 16843551 is IDS_35[13] but IDS_38[15]. Indices written for one of
   * the two arrays therefore select different values in the other.
   */
  public static final int[] IDS_38 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903087, 2130903118, 2130903119, 2130903120, 2130903172, 2130903264, 2130903265, 2130903327, 2130903340, 2130903405, 2130903406, 2130903407, 2130903408, 2130903409, 2130903410, 2130903411, 2130903412, 2130903413, 2130903414, 2130903415, 2130903416, 2130903417, 2130903419, 2130903420, 2130903421, 2130903422, 2130903423, 2130903525, 2130903526, 2130903527, 2130903528, 2130903529, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903541, 2130903542, 2130903543, 2130903544, 2130903545, 2130903546, 2130903547, 2130903548, 2130903549, 2130903550, 2130903551, 2130903552, 2130903553, 2130903554, 2130903555, 2130903556, 2130903557, 2130903558, 2130903559, 2130903560, 2130903561, 2130903562, 2130903563, 2130903564, 2130903565, 2130903566, 2130903568, 2130903569, 2130903570, 2130903571, 2130903572, 2130903573, 2130903574, 2130903575, 2130903662, 2130903663, 2130903713, 2130903720, 2130903944, 2130903946 };

  public static final int[] IDS_39 = new int[] { 2130903510, 2130903812 };

  public static final int[] IDS_40 = new int[] { 16842931, 2130903520, 2130903521, 2130903522, 2130903567, 2130903577, 2130903578 };

  public static final int[] IDS_41 = new int[] { 2130903095, 2130903306, 2130903307, 2130903308, 2130903309, 2130903310, 2130903311, 2130903313, 2130903314 };

  public static final int[] IDS_42 = new int[] { 2130903093, 2130903094, 2130903117, 2130903225, 2130903345, 2130903437, 2130903793, 2130903895 };

  public static final int[] IDS_43 = new int[] { 2130903221, 2130903358, 2130903389, 2130903450, 2130903779, 2130903783 };

  public static final int[] IDS_44 = new int[] { 2130903121, 2130903122 };

  public static final int[] IDS_45 = new int[] { 16842754, 16842766, 16843105, 16843106, 16843107, 16843108, 16843173, 2130903112, 2130903113, 2130903132, 2130903358, 2130903369, 2130903396, 2130903397, 2130903450, 2130903460, 2130903639, 2130903737, 2130903754, 2130903770, 2130903773, 2130903779, 2130903953 };

  /**
   * This one-element array holds 2130903121, which is also IDS_44[0]. Index 0 selects the same
   * value in both, but index 1 exists only in IDS_44.
   */
  public static final int[] IDS_46 = new int[] { 2130903121 };

  public static final int[] IDS_47 = new int[] { 2130903501, 2130903587 };

  public static final int[] IDS_48 = new int[] { 2130903426, 2130903427, 2130903428, 2130903429, 2130903430, 2130903431 };

  public static final int[] IDS_49 = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903424, 2130903432, 2130903433, 2130903434, 2130903951 };

  public static final int[] IDS_50 = new int[] { 16843017, 16843264, 2130903435 };

  public static final int[] IDS_51 = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

  public static final int[] IDS_52 = new int[] { 16843173, 16844052 };

  public static final int[] IDS_53 = new int[] { 2130903086, 2130903149, 2130903283, 2130903303, 2130903697, 2130903755, 2130903756, 2130903757, 2130903960 };

  /**
   * These three values equal IDS_21's last three, so IDS_54[i] is IDS_21[i + 8] for i from 0 to 2.
   * For example, IDS_54[0] and IDS_21[8] are both 2130903699.
   */
  public static final int[] IDS_54 = new int[] { 2130903699, 2130903701, 2130903702 };

  public static final int[] IDS_55 = new int[] { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903305, 2130903436, 2130903662, 2130903664, 2130903944, 2130903946 };

  /**
   * This array lacks IDS_55's 16843552 and 16843553, so 16843554 is at index 1 here but at index 3
   * in IDS_55. The array has 20 elements, 0 to 19.
   */
  public static final int[] IDS_56 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903305, 2130903436, 2130903662, 2130903664, 2130903944, 2130903946, 2130903962, 2130903963, 2130903964, 2130903965 };

  public static final int[] IDS_57 = new int[] { 2130903305, 2130903340, 2130903436, 2130903508, 2130903664, 2130903713, 2130903715, 2130903716, 2130903717, 2130903718, 2130903787, 2130903944 };

  /**
   * This array agrees with IDS_56 for its first 16 elements and then differs. It starts its tail
   * at 2130903961, which moves 2130903962 from IDS_56[16] to IDS_58[17]. Its length is still 20.
   */
  public static final int[] IDS_58 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903305, 2130903436, 2130903662, 2130903664, 2130903944, 2130903946, 2130903961, 2130903962, 2130903963, 2130903964 };

  public static final int[] IDS_59 = new int[] { 2130903436, 2130903664, 2130903665, 2130903666, 2130903690, 2130903692, 2130903693, 2130903948, 2130903949, 2130903950 };

  /**
   * This array has 68 elements, so indices 0 to 67 are valid. It is one of the few arrays long
   * enough for the largest ID_ values, which reach 62.
   */
  public static final int[] IDS_60 = new int[] { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130903118, 2130903119, 2130903120, 2130903172, 2130903264, 2130903265, 2130903525, 2130903526, 2130903527, 2130903528, 2130903529, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903541, 2130903542, 2130903543, 2130903544, 2130903545, 2130903546, 2130903547, 2130903548, 2130903549, 2130903550, 2130903551, 2130903552, 2130903553, 2130903554, 2130903555, 2130903557, 2130903558, 2130903559, 2130903560, 2130903561, 2130903562, 2130903563, 2130903564, 2130903565, 2130903566, 2130903568, 2130903569, 2130903570, 2130903571, 2130903572, 2130903573, 2130903574, 2130903575, 2130903638, 2130903642, 2130903648, 2130903652 };

  public static final int[] IDS_61 = new int[] { 16842927, 16842948, 16843046, 16843047, 16843048, 2130903333, 2130903335, 2130903643, 2130903778 };

  public static final int[] IDS_62 = new int[] { 16842931, 16842996, 16842997, 16843137 };

  public static final int[] IDS_63 = new int[] { 2130903473, 2130903477 };

  public static final int[] IDS_64 = new int[] { 16843436, 16843437 };

  public static final int[] IDS_65 = new int[] { 2130903105, 2130903106, 2130903107, 2130903108 };

  public static final int[] IDS_66 = new int[] { 2130903606, 2130903607, 2130903608, 2130903609, 2130903610 };

  /**
   * Its single value, 16843296, is index 0 here and index 2 in IDS_101.
   */
  public static final int[] IDS_67 = new int[] { 16843296 };

  public static final int[] IDS_68 = new int[] { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903112, 2130903113, 2130903291, 2130903358, 2130903461, 2130903463, 2130903464, 2130903465, 2130903467, 2130903468, 2130903754, 2130903770, 2130903773, 2130903815, 2130903816 };

  public static final int[] IDS_69 = new int[] { 2130903174, 2130903768, 2130903786 };

  public static final int[] IDS_70 = new int[] { 16843277, 2130903317, 2130903318, 2130903319, 2130903320, 2130903685, 2130903743, 2130903976, 2130903977, 2130903978 };

  public static final int[] IDS_71 = new int[] { 16843191, 16843192, 16843193, 16843194, 2130903485, 2130903494, 2130903495, 2130903502, 2130903503, 2130903507 };

  public static final int[] IDS_72 = new int[] { 16843237, 2130903167, 2130903176, 2130903178, 2130903179, 2130903180, 2130903754, 2130903770, 2130903773, 2130903809, 2130903815, 2130903816 };

  /**
   * IDS_73 and IDS_74 have identical contents but are separate objects, so a write to one does not
   * show in the other. Their second value, 2130903954, is also the only element of IDS_113, and
   * their first, 2130903162, is IDS_34[2].
   */
  public static final int[] IDS_73 = new int[] { 2130903162, 2130903954 };

  public static final int[] IDS_74 = new int[] { 2130903162, 2130903954 };

  /**
   * 2130903770 and 2130903773 appear in many arrays at different positions, for instance IDS_23,
   * IDS_26, IDS_45, IDS_68, IDS_89 and IDS_118. Here they are at 0 and 1.
   */
  public static final int[] IDS_75 = new int[] { 2130903770, 2130903773 };

  /**
   * IDS_76 and IDS_77 differ only at index 0 (16843958 versus 16842804). Indices 1 and 2 select
   * 16844159 and 2130903586 in either array.
   */
  public static final int[] IDS_76 = new int[] { 16843958, 16844159, 2130903586 };

  public static final int[] IDS_77 = new int[] { 16842804, 16844159, 2130903586 };

  public static final int[] IDS_78 = new int[] { 2130903209, 2130903509 };

  public static final int[] IDS_79 = new int[] { 2130903681 };

  public static final int[] IDS_80 = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };

  public static final int[] IDS_81 = new int[] { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903054, 2130903072, 2130903074, 2130903085, 2130903268, 2130903467, 2130903468, 2130903689, 2130903776, 2130903930 };

  public static final int[] IDS_82 = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903736, 2130903817 };

  public static final int[] IDS_83 = new int[] { 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658 };

  public static final int[] IDS_84 = new int[] { 2130903087, 2130903340, 2130903661, 2130903663, 2130903713, 2130903944 };

  public static final int[] IDS_85 = new int[] { 2130903691, 2130903694 };

  public static final int[] IDS_86 = new int[] { 2130903090, 2130903304, 2130903517, 2130903659, 2130903662, 2130903780 };

  public static final int[] IDS_87 = new int[] { 2130903321, 2130903518 };

  public static final int[] IDS_88 = new int[] { 2130903860, 2130903861, 2130903862 };

  public static final int[] IDS_89 = new int[] { 16842964, 16842973, 16843039, 2130903358, 2130903443, 2130903484, 2130903486, 2130903488, 2130903489, 2130903490, 2130903491, 2130903494, 2130903495, 2130903496, 2130903497, 2130903498, 2130903499, 2130903500, 2130903504, 2130903507, 2130903644, 2130903770, 2130903773 };

  public static final int[] IDS_90 = new int[] { 2130903206, 2130903858 };

  public static final int[] IDS_91 = new int[] { 2130903337, 2130903338, 2130903339, 2130903585, 2130903634, 2130903641, 2130903667, 2130903684, 2130903695, 2130903931, 2130903932, 2130903933 };

  public static final int[] IDS_92 = new int[] { 16843126, 16843465, 2130903696 };

  public static final int[] IDS_93 = new int[] { 2130903806 };

  public static final int[] IDS_94 = new int[] { 16842972, 16843551, 2130903556, 2130903662, 2130903958 };

  public static final int[] IDS_95 = new int[] { 2130903629 };

  public static final int[] IDS_96 = new int[] { 2130903650, 2130903955 };

  public static final int[] IDS_97 = new int[] { 2130903698, 2130903704 };

  public static final int[] IDS_98 = new int[] { 16842948, 16842987, 16842993, 2130903398, 2130903399, 2130903400, 2130903401, 2130903402, 2130903519, 2130903752, 2130903792, 2130903798 };

  public static final int[] IDS_99 = new int[] { 2130903481 };

  public static final int[] IDS_100 = new int[] { 2130903128 };

  public static final int[] IDS_101 = new int[] { 16842970, 16843039, 16843296, 16843364, 2130903211, 2130903260, 2130903323, 2130903439, 2130903469, 2130903516, 2130903740, 2130903741, 2130903762, 2130903763, 2130903818, 2130903826, 2130903959 };

  public static final int[] IDS_102 = new int[] { 2130903286, 2130903287, 2130903288, 2130903289, 2130903290, 2130903292, 2130903293, 2130903294, 2130903295, 2130903296 };

  public static final int[] IDS_103 = new int[] { 2130903275, 2130903276, 2130903277, 2130903278, 2130903279, 2130903280, 2130903281, 2130903770, 2130903773, 2130903815, 2130903816 };

  public static final int[] IDS_104 = new int[] { 16842766, 16842788, 16843078, 16843486, 16843487, 2130903441, 2130903442, 2130903511, 2130903512, 2130903896, 2130903897, 2130903898, 2130903899, 2130903900, 2130903904, 2130903905, 2130903906, 2130903910, 2130903935, 2130903936, 2130903937, 2130903939 };

  public static final int[] IDS_105 = new int[] { 2130903789, 2130903790, 2130903791 };

  public static final int[] IDS_106 = new int[] { 16843039, 2130903073, 2130903088, 2130903109, 2130903112, 2130903113, 2130903358, 2130903635 };

  public static final int[] IDS_107 = new int[] { 16842930, 16843126, 16843131, 16843362, 2130903731 };

  public static final int[] IDS_108 = new int[] { 16842960, 2130903266 };

  /**
   * This array is an element-for-element duplicate of IDS_8, so any index gives the same value in
   * both. Index 4, for example, gives 16843532 from each.
   */
  public static final int[] IDS_109 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

  public static final int[] IDS_110 = new int[] { 16843161 };

  public static final int[] IDS_111 = new int[] { 2130903324 };

  public static final int[] IDS_112 = new int[] { 16843044, 16843045, 16843074, 2130903781, 2130903796, 2130903827, 2130903828, 2130903830, 2130903901, 2130903902, 2130903903, 2130903934, 2130903941, 2130903942 };

  public static final int[] IDS_113 = new int[] { 2130903954 };

  public static final int[] IDS_114 = new int[] { 16842754, 16842994, 16843087 };

  /**
   * This array has 26 elements, 2130903831 upward with 2130903854 absent. Up to index 22 the
   * element equals 2130903831 plus the index, but from index 23 on it equals 2130903832 plus the
   * index: index 23 gives 2130903855, not 2130903854. An index therefore cannot be derived
   * arithmetically from a value.
   */
  public static final int[] IDS_115 = new int[] { 2130903831, 2130903832, 2130903833, 2130903834, 2130903835, 2130903836, 2130903837, 2130903838, 2130903839, 2130903840, 2130903841, 2130903842, 2130903843, 2130903844, 2130903845, 2130903846, 2130903847, 2130903848, 2130903849, 2130903850, 2130903851, 2130903852, 2130903853, 2130903855, 2130903856, 2130903857 };

  public static final int[] IDS_116 = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903425, 2130903433, 2130903863, 2130903891 };

  public static final int[] IDS_117 = new int[] { 2130903889 };

  /**
   * This array has 63 elements. 2130903770 and 2130903773 sit at 53 and 54, and its last element,
   * 2130903825, is at index 62.
   */
  public static final int[] IDS_118 = new int[] { 16842766, 16842906, 16843088, 2130903138, 2130903139, 2130903140, 2130903141, 2130903142, 2130903143, 2130903144, 2130903145, 2130903146, 2130903147, 2130903148, 2130903297, 2130903298, 2130903299, 2130903300, 2130903301, 2130903302, 2130903361, 2130903362, 2130903363, 2130903364, 2130903365, 2130903366, 2130903371, 2130903372, 2130903373, 2130903374, 2130903375, 2130903376, 2130903377, 2130903381, 2130903445, 2130903446, 2130903447, 2130903448, 2130903453, 2130903454, 2130903455, 2130903456, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903721, 2130903722, 2130903723, 2130903733, 2130903734, 2130903735, 2130903770, 2130903773, 2130903801, 2130903802, 2130903803, 2130903804, 2130903805, 2130903823, 2130903824, 2130903825 };

  public static final int[] IDS_119 = new int[] { 16842804, 2130903367, 2130903368 };

  public static final int[] IDS_120 = new int[] { 16842927, 16843072, 2130903156, 2130903219, 2130903220, 2130903269, 2130903270, 2130903271, 2130903272, 2130903273, 2130903274, 2130903604, 2130903605, 2130903636, 2130903644, 2130903679, 2130903680, 2130903731, 2130903819, 2130903820, 2130903821, 2130903913, 2130903915, 2130903916, 2130903917, 2130903918, 2130903919, 2130903920, 2130903921, 2130903922 };

  public static final int[] IDS_121 = new int[] { 16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903112 };

  /**
   * These 11 values equal IDS_55[1] to IDS_55[11], so IDS_122[i] is IDS_55[i + 1]. For example,
   * 16843552 is index 0 here and index 1 in IDS_55.
   */
  public static final int[] IDS_122 = new int[] { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840 };

  public static final int[] IDS_123 = new int[] { 16842960, 2130903102, 2130903262, 2130903263, 2130903354, 2130903518, 2130903660, 2130903713, 2130903799, 2130903943, 2130903945 };

  public static final int[] IDS_124 = new int[] { 2130903266, 2130903748, 2130903749, 2130903750, 2130903751 };

  public static final int[] IDS_125 = new int[] { 16842752, 16842970, 2130903700, 2130903703, 2130903893 };

  public static final int[] IDS_126 = new int[] { 16842964, 2130903112, 2130903113 };

  /**
   * 16842948 is the only element here. It is also index 0 of IDS_35, IDS_36, IDS_38, IDS_60 and
   * IDS_98, but index 1 of IDS_61.
   */
  public static final int[] IDS_127 = new int[] { 16842948 };

  /**
   * The final array has three elements, indices 0 to 2. 16842994 is at index 1 here, the same
   * position it holds in IDS_114.
   */
  public static final int[] IDS_128 = new int[] { 16842960, 16842994, 16842995 };
}
