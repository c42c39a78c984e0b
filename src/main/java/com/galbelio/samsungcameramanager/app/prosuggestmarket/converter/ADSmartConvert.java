/*
 * Snaps an integer index to the nearest index that a given AEConverter.MODEL accepts, using
 * per-model tables in which a 1 marks an allowed index. Each public convertApprox method picks the
 * U table for EK_GN120 or the M2 table for SM_C115 and hands it to convertApproxValue. That method
 * scans down and up and takes the nearer enabled slot, or the lower one on a tie. Other models
 * give -1, except TV input above TV_CONV_THD, which takes a fixed remap for any model. AV input is
 * a value that is turned into an AV_LUT position and back again.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.converter;

import com.galbelio.samsungcameramanager.app.prosuggestmarket.Trace;

public class ADSmartConvert {

    /**
     * convertApproxTV sends inputs above this through a fixed remap of 103 to 107 instead of
     * through the enable tables.
     */
    public static final int TV_CONV_THD = 102;

    private static volatile ADSmartConvert instance = null;

    /**
     * Builds the shared instance on the first call; constructing it runs the initializer blocks
     * that fill every table below.
     */
    public static ADSmartConvert getInstance() {
        if (instance == null)
            instance = new ADSmartConvert();
        return instance;
    }

    /**
     * AV
     */
    int[] AV_LUT = new int[151];
    {
        // Maps positions 1 to 150 to strictly increasing values from 10 to 900, while position 0
        // is never assigned and stays 0. The AV enable tables are indexed by these same positions,
        // so all three tables stay 151 long.
        AV_LUT[1] = 10;
        AV_LUT[2] = 11;
        AV_LUT[3] = 12;
        AV_LUT[4] = 13;
        AV_LUT[5] = 14;
        AV_LUT[6] = 15;
        AV_LUT[7] = 16;
        AV_LUT[8] = 17;
        AV_LUT[9] = 18;
        AV_LUT[10] = 19;
        AV_LUT[11] = 20;
        AV_LUT[12] = 21;
        AV_LUT[13] = 22;
        AV_LUT[14] = 23;
        AV_LUT[15] = 24;
        AV_LUT[16] = 25;
        AV_LUT[17] = 26;
        AV_LUT[18] = 27;
        AV_LUT[19] = 28;
        AV_LUT[20] = 29;
        AV_LUT[21] = 30;
        AV_LUT[22] = 31;
        AV_LUT[23] = 32;
        AV_LUT[24] = 33;
        AV_LUT[25] = 34;
        AV_LUT[26] = 35;
        AV_LUT[27] = 36;
        AV_LUT[28] = 37;
        AV_LUT[29] = 38;
        AV_LUT[30] = 39;
        AV_LUT[31] = 40;
        AV_LUT[32] = 41;
        AV_LUT[33] = 42;
        AV_LUT[34] = 43;
        AV_LUT[35] = 44;
        AV_LUT[36] = 45;
        AV_LUT[37] = 46;
        AV_LUT[38] = 47;
        AV_LUT[39] = 48;
        AV_LUT[40] = 49;
        AV_LUT[41] = 50;
        AV_LUT[42] = 51;
        AV_LUT[43] = 52;
        AV_LUT[44] = 53;
        AV_LUT[45] = 54;
        AV_LUT[46] = 55;
        AV_LUT[47] = 56;
        AV_LUT[48] = 57;
        AV_LUT[49] = 58;
        AV_LUT[50] = 59;
        AV_LUT[51] = 60;
        AV_LUT[52] = 61;
        AV_LUT[53] = 62;
        AV_LUT[54] = 63;
        AV_LUT[55] = 64;
        AV_LUT[56] = 65;
        AV_LUT[57] = 66;
        AV_LUT[58] = 67;
        AV_LUT[59] = 68;
        AV_LUT[60] = 69;
        AV_LUT[61] = 70;
        AV_LUT[62] = 71;
        AV_LUT[63] = 72;
        AV_LUT[64] = 73;
        AV_LUT[65] = 74;
        AV_LUT[66] = 75;
        AV_LUT[67] = 76;
        AV_LUT[68] = 77;
        AV_LUT[69] = 78;
        AV_LUT[70] = 79;
        AV_LUT[71] = 80;
        AV_LUT[72] = 81;
        AV_LUT[73] = 82;
        AV_LUT[74] = 83;
        AV_LUT[75] = 84;
        AV_LUT[76] = 85;
        AV_LUT[77] = 86;
        AV_LUT[78] = 87;
        AV_LUT[79] = 88;
        AV_LUT[80] = 89;
        AV_LUT[81] = 90;
        AV_LUT[82] = 91;
        AV_LUT[83] = 92;
        AV_LUT[84] = 93;
        AV_LUT[85] = 94;
        AV_LUT[86] = 95;
        AV_LUT[87] = 96;
        AV_LUT[88] = 97;
        AV_LUT[89] = 98;
        AV_LUT[90] = 99;
        AV_LUT[91] = 100;
        AV_LUT[92] = 101;
        AV_LUT[93] = 102;
        AV_LUT[94] = 103;
        AV_LUT[95] = 104;
        AV_LUT[96] = 105;
        AV_LUT[97] = 106;
        AV_LUT[98] = 107;
        AV_LUT[99] = 108;
        AV_LUT[100] = 109;
        AV_LUT[101] = 110;
        AV_LUT[102] = 113;
        AV_LUT[103] = 116;
        AV_LUT[104] = 119;
        AV_LUT[105] = 120;
        AV_LUT[106] = 122;
        AV_LUT[107] = 124;
        AV_LUT[108] = 125;
        AV_LUT[109] = 127;
        AV_LUT[110] = 129;
        AV_LUT[111] = 130;
        AV_LUT[112] = 131;
        AV_LUT[113] = 134;
        AV_LUT[114] = 136;
        AV_LUT[115] = 139;
        AV_LUT[116] = 140;
        AV_LUT[117] = 142;
        AV_LUT[118] = 145;
        AV_LUT[119] = 148;
        AV_LUT[120] = 150;
        AV_LUT[121] = 152;
        AV_LUT[122] = 153;
        AV_LUT[123] = 156;
        AV_LUT[124] = 159;
        AV_LUT[125] = 160;
        AV_LUT[126] = 163;
        AV_LUT[127] = 164;
        AV_LUT[128] = 167;
        AV_LUT[129] = 170;
        AV_LUT[130] = 173;
        AV_LUT[131] = 176;
        AV_LUT[132] = 178;
        AV_LUT[133] = 179;
        AV_LUT[134] = 180;
        AV_LUT[135] = 182;
        AV_LUT[136] = 184;
        AV_LUT[137] = 200;
        AV_LUT[138] = 220;
        AV_LUT[139] = 250;
        AV_LUT[140] = 290;
        AV_LUT[141] = 320;
        AV_LUT[142] = 360;
        AV_LUT[143] = 400;
        AV_LUT[144] = 450;
        AV_LUT[145] = 500;
        AV_LUT[146] = 570;
        AV_LUT[147] = 640;
        AV_LUT[148] = 720;
        AV_LUT[149] = 800;
        AV_LUT[150] = 900;

    }


    /**
     * Enable table for EK_GN120 TV input. Its last set slot is 102, and convertApproxTV never
     * passes more than 102 here, so slots 103 to 107 are never returned.
     */
    int[] TV_SET_ENABLE_U = new int[108];
    {
        TV_SET_ENABLE_U[0] = 1;
        TV_SET_ENABLE_U[1] = 1;
        TV_SET_ENABLE_U[2] = 1;
        TV_SET_ENABLE_U[7] = 1;
        TV_SET_ENABLE_U[12] = 1;
        TV_SET_ENABLE_U[17] = 1;
        TV_SET_ENABLE_U[19] = 1;
        TV_SET_ENABLE_U[22] = 1;
        TV_SET_ENABLE_U[24] = 1;
        TV_SET_ENABLE_U[26] = 1;
        TV_SET_ENABLE_U[27] = 1;
        TV_SET_ENABLE_U[28] = 1;
        TV_SET_ENABLE_U[38] = 1;
        TV_SET_ENABLE_U[43] = 1;
        TV_SET_ENABLE_U[48] = 1;
        TV_SET_ENABLE_U[52] = 1;
        TV_SET_ENABLE_U[55] = 1;
        TV_SET_ENABLE_U[58] = 1;
        TV_SET_ENABLE_U[60] = 1;
        TV_SET_ENABLE_U[62] = 1;
        TV_SET_ENABLE_U[63] = 1;
        TV_SET_ENABLE_U[64] = 1;
        TV_SET_ENABLE_U[65] = 1;
        TV_SET_ENABLE_U[69] = 1;
        TV_SET_ENABLE_U[70] = 1;
        TV_SET_ENABLE_U[71] = 1;
        TV_SET_ENABLE_U[72] = 1;
        TV_SET_ENABLE_U[73] = 1;
        TV_SET_ENABLE_U[74] = 1;
        TV_SET_ENABLE_U[75] = 1;
        TV_SET_ENABLE_U[76] = 1;
        TV_SET_ENABLE_U[77] = 1;
        TV_SET_ENABLE_U[78] = 1;
        TV_SET_ENABLE_U[79] = 1;
        TV_SET_ENABLE_U[80] = 1;
        TV_SET_ENABLE_U[81] = 1;
        TV_SET_ENABLE_U[82] = 1;
        TV_SET_ENABLE_U[83] = 1;
        TV_SET_ENABLE_U[84] = 1;
        TV_SET_ENABLE_U[85] = 1;
        TV_SET_ENABLE_U[86] = 1;
        TV_SET_ENABLE_U[87] = 1;
        TV_SET_ENABLE_U[88] = 1;
        TV_SET_ENABLE_U[89] = 1;
        TV_SET_ENABLE_U[90] = 1;
        TV_SET_ENABLE_U[91] = 1;
        TV_SET_ENABLE_U[92] = 1;
        TV_SET_ENABLE_U[93] = 1;
        TV_SET_ENABLE_U[94] = 1;
        TV_SET_ENABLE_U[95] = 1;
        TV_SET_ENABLE_U[96] = 1;
        TV_SET_ENABLE_U[97] = 1;
        TV_SET_ENABLE_U[98] = 1;
        TV_SET_ENABLE_U[99] = 1;
        TV_SET_ENABLE_U[100] = 1;
        TV_SET_ENABLE_U[101] = 1;
        TV_SET_ENABLE_U[102] = 1;

    }

    /**
     * Enable table for SM_C115 TV input, the same 108 entries long as the U table.
     */
    int[] TV_SET_ENABLE_M2 = new int[108];
    {

        TV_SET_ENABLE_M2[0] = 1;
        TV_SET_ENABLE_M2[16] = 1;
        TV_SET_ENABLE_M2[17] = 1;
        TV_SET_ENABLE_M2[18] = 1;
        TV_SET_ENABLE_M2[19] = 1;
        TV_SET_ENABLE_M2[20] = 1;
        TV_SET_ENABLE_M2[21] = 1;
        TV_SET_ENABLE_M2[22] = 1;
        TV_SET_ENABLE_M2[24] = 1;
        TV_SET_ENABLE_M2[26] = 1;
        TV_SET_ENABLE_M2[28] = 1;
        TV_SET_ENABLE_M2[38] = 1;
        TV_SET_ENABLE_M2[48] = 1;
        TV_SET_ENABLE_M2[53] = 1;
        TV_SET_ENABLE_M2[58] = 1;
        TV_SET_ENABLE_M2[61] = 1;
        TV_SET_ENABLE_M2[63] = 1;
        TV_SET_ENABLE_M2[68] = 1;
        TV_SET_ENABLE_M2[69] = 1;
        TV_SET_ENABLE_M2[71] = 1;
        TV_SET_ENABLE_M2[72] = 1;
        TV_SET_ENABLE_M2[73] = 1;
        TV_SET_ENABLE_M2[75] = 1;
        TV_SET_ENABLE_M2[76] = 1;
        TV_SET_ENABLE_M2[78] = 1;
        TV_SET_ENABLE_M2[81] = 1;
        TV_SET_ENABLE_M2[84] = 1;
        TV_SET_ENABLE_M2[86] = 1;
        TV_SET_ENABLE_M2[88] = 1;
        TV_SET_ENABLE_M2[91] = 1;
        TV_SET_ENABLE_M2[94] = 1;
        TV_SET_ENABLE_M2[97] = 1;
        TV_SET_ENABLE_M2[103] = 1;

        // Slots above TV_CONV_THD are reached only by the upward scan: input 101 finds 97 four
        // steps down and 103 two steps up, so convertApproxTV returns 103.
        TV_SET_ENABLE_M2[104] = 1;
        TV_SET_ENABLE_M2[105] = 1;
        TV_SET_ENABLE_M2[106] = 1;
        TV_SET_ENABLE_M2[107] = 1;

    }


    /**
     * Allowed AV_LUT positions for EK_GN120. Value 150 sits at position 120, between enabled 101
     * (19 steps down) and 137 (17 steps up), so convertApproxAV snaps it to 137 and returns 200.
     */
    int[] AV_SET_ENABLE_U = new int[151];

    {
        AV_SET_ENABLE_U[0] = 1;
        AV_SET_ENABLE_U[1] = 1;
        AV_SET_ENABLE_U[2] = 1;
        AV_SET_ENABLE_U[3] = 1;
        AV_SET_ENABLE_U[4] = 1;
        AV_SET_ENABLE_U[5] = 1;
        AV_SET_ENABLE_U[6] = 1;
        AV_SET_ENABLE_U[7] = 1;
        AV_SET_ENABLE_U[8] = 1;
        AV_SET_ENABLE_U[9] = 1;
        AV_SET_ENABLE_U[10] = 1;
        AV_SET_ENABLE_U[11] = 1;
        AV_SET_ENABLE_U[12] = 1;
        AV_SET_ENABLE_U[13] = 1;
        AV_SET_ENABLE_U[14] = 1;
        AV_SET_ENABLE_U[15] = 1;
        AV_SET_ENABLE_U[16] = 1;
        AV_SET_ENABLE_U[17] = 1;
        AV_SET_ENABLE_U[18] = 1;
        AV_SET_ENABLE_U[19] = 1;
        AV_SET_ENABLE_U[20] = 1;
        AV_SET_ENABLE_U[21] = 1;
        AV_SET_ENABLE_U[22] = 1;
        AV_SET_ENABLE_U[23] = 1;
        AV_SET_ENABLE_U[24] = 1;
        AV_SET_ENABLE_U[25] = 1;
        AV_SET_ENABLE_U[26] = 1;
        AV_SET_ENABLE_U[27] = 1;
        AV_SET_ENABLE_U[28] = 1;
        AV_SET_ENABLE_U[29] = 1;
        AV_SET_ENABLE_U[30] = 1;
        AV_SET_ENABLE_U[31] = 1;
        AV_SET_ENABLE_U[32] = 1;
        AV_SET_ENABLE_U[33] = 1;
        AV_SET_ENABLE_U[34] = 1;
        AV_SET_ENABLE_U[35] = 1;
        AV_SET_ENABLE_U[36] = 1;
        AV_SET_ENABLE_U[37] = 1;
        AV_SET_ENABLE_U[38] = 1;
        AV_SET_ENABLE_U[39] = 1;
        AV_SET_ENABLE_U[40] = 1;
        AV_SET_ENABLE_U[41] = 1;
        AV_SET_ENABLE_U[42] = 1;
        AV_SET_ENABLE_U[43] = 1;
        AV_SET_ENABLE_U[44] = 1;
        AV_SET_ENABLE_U[45] = 1;
        AV_SET_ENABLE_U[46] = 1;
        AV_SET_ENABLE_U[47] = 1;
        AV_SET_ENABLE_U[48] = 1;
        AV_SET_ENABLE_U[49] = 1;
        AV_SET_ENABLE_U[50] = 1;
        AV_SET_ENABLE_U[51] = 1;
        AV_SET_ENABLE_U[52] = 1;
        AV_SET_ENABLE_U[53] = 1;
        AV_SET_ENABLE_U[54] = 1;
        AV_SET_ENABLE_U[55] = 1;
        AV_SET_ENABLE_U[56] = 1;
        AV_SET_ENABLE_U[57] = 1;
        AV_SET_ENABLE_U[58] = 1;
        AV_SET_ENABLE_U[59] = 1;
        AV_SET_ENABLE_U[60] = 1;
        AV_SET_ENABLE_U[61] = 1;
        AV_SET_ENABLE_U[62] = 1;
        AV_SET_ENABLE_U[63] = 1;
        AV_SET_ENABLE_U[64] = 1;
        AV_SET_ENABLE_U[65] = 1;
        AV_SET_ENABLE_U[66] = 1;
        AV_SET_ENABLE_U[67] = 1;
        AV_SET_ENABLE_U[68] = 1;
        AV_SET_ENABLE_U[69] = 1;
        AV_SET_ENABLE_U[70] = 1;
        AV_SET_ENABLE_U[71] = 1;
        AV_SET_ENABLE_U[72] = 1;
        AV_SET_ENABLE_U[73] = 1;
        AV_SET_ENABLE_U[74] = 1;
        AV_SET_ENABLE_U[75] = 1;
        AV_SET_ENABLE_U[76] = 1;
        AV_SET_ENABLE_U[77] = 1;
        AV_SET_ENABLE_U[78] = 1;
        AV_SET_ENABLE_U[79] = 1;
        AV_SET_ENABLE_U[80] = 1;
        AV_SET_ENABLE_U[81] = 1;
        AV_SET_ENABLE_U[82] = 1;
        AV_SET_ENABLE_U[83] = 1;
        AV_SET_ENABLE_U[84] = 1;
        AV_SET_ENABLE_U[85] = 1;
        AV_SET_ENABLE_U[86] = 1;
        AV_SET_ENABLE_U[87] = 1;
        AV_SET_ENABLE_U[88] = 1;
        AV_SET_ENABLE_U[89] = 1;
        AV_SET_ENABLE_U[90] = 1;
        AV_SET_ENABLE_U[91] = 1;
        AV_SET_ENABLE_U[101] = 1;
        AV_SET_ENABLE_U[137] = 1;
        AV_SET_ENABLE_U[138] = 1;
        AV_SET_ENABLE_U[139] = 1;
        AV_SET_ENABLE_U[140] = 1;
        AV_SET_ENABLE_U[141] = 1;
        AV_SET_ENABLE_U[142] = 1;
        AV_SET_ENABLE_U[143] = 1;
        AV_SET_ENABLE_U[144] = 1;
        AV_SET_ENABLE_U[145] = 1;
        AV_SET_ENABLE_U[146] = 1;
        AV_SET_ENABLE_U[147] = 1;
        AV_SET_ENABLE_U[148] = 1;
        AV_SET_ENABLE_U[149] = 1;
        AV_SET_ENABLE_U[150] = 1;

    }


    /**
     * Position 0 is enabled here, as in the U table, so input value 0, matched at the unassigned
     * position 0, comes back as 0.
     */
    int[] AV_SET_ENABLE_M2 = new int[151];
    {
        AV_SET_ENABLE_M2[0] = 1;
        AV_SET_ENABLE_M2[22] = 1;
        AV_SET_ENABLE_M2[24] = 1;
        AV_SET_ENABLE_M2[26] = 1;
        AV_SET_ENABLE_M2[28] = 1;
        AV_SET_ENABLE_M2[30] = 1;
        AV_SET_ENABLE_M2[35] = 1;
        AV_SET_ENABLE_M2[40] = 1;
        AV_SET_ENABLE_M2[45] = 1;
        AV_SET_ENABLE_M2[49] = 1;
        AV_SET_ENABLE_M2[54] = 1;
        AV_SET_ENABLE_M2[79] = 1;
        AV_SET_ENABLE_M2[84] = 1;
        AV_SET_ENABLE_M2[90] = 1;
        AV_SET_ENABLE_M2[96] = 1;
        AV_SET_ENABLE_M2[101] = 1;
        AV_SET_ENABLE_M2[102] = 1;
        AV_SET_ENABLE_M2[103] = 1;
        AV_SET_ENABLE_M2[104] = 1;
        AV_SET_ENABLE_M2[106] = 1;
        AV_SET_ENABLE_M2[108] = 1;
        AV_SET_ENABLE_M2[109] = 1;
        AV_SET_ENABLE_M2[110] = 1;

        AV_SET_ENABLE_M2[112] = 1;
        AV_SET_ENABLE_M2[113] = 1;
        AV_SET_ENABLE_M2[114] = 1;
        AV_SET_ENABLE_M2[117] = 1;
        AV_SET_ENABLE_M2[118] = 1;
        AV_SET_ENABLE_M2[119] = 1;
        AV_SET_ENABLE_M2[121] = 1;
        AV_SET_ENABLE_M2[123] = 1;
        AV_SET_ENABLE_M2[124] = 1;
        AV_SET_ENABLE_M2[126] = 1;
        AV_SET_ENABLE_M2[128] = 1;
        AV_SET_ENABLE_M2[130] = 1;
        AV_SET_ENABLE_M2[131] = 1;
        AV_SET_ENABLE_M2[133] = 1;
        AV_SET_ENABLE_M2[135] = 1;
        AV_SET_ENABLE_M2[136] = 1;

    }

    /**
     * Enable table for EK_GN120 EV input, allowing 19 indices from 20 to 80. Index 22 lies two
     * steps from both 20 and 24 and goes to 20. Indices below 20 go up to 20, and those above 80
     * go down to 80.
     */
    int[] EV_SET_ENABLE_U = new int[101];
    {
        EV_SET_ENABLE_U[20] = 1;
        EV_SET_ENABLE_U[24] = 1;
        EV_SET_ENABLE_U[27] = 1;
        EV_SET_ENABLE_U[30] = 1;
        EV_SET_ENABLE_U[34] = 1;
        EV_SET_ENABLE_U[37] = 1;
        EV_SET_ENABLE_U[40] = 1;
        EV_SET_ENABLE_U[44] = 1;
        EV_SET_ENABLE_U[47] = 1;
        EV_SET_ENABLE_U[50] = 1;
        EV_SET_ENABLE_U[53] = 1;
        EV_SET_ENABLE_U[56] = 1;
        EV_SET_ENABLE_U[60] = 1;
        EV_SET_ENABLE_U[63] = 1;
        EV_SET_ENABLE_U[66] = 1;
        EV_SET_ENABLE_U[70] = 1;
        EV_SET_ENABLE_U[73] = 1;
        EV_SET_ENABLE_U[76] = 1;
        EV_SET_ENABLE_U[80] = 1;


    }

    /**
     * Allows 30 to 70 for SM_C115; indices outside that span snap to the nearer end.
     */
    int[] EV_SET_ENABLE_M2 = new int[101];
    {
        EV_SET_ENABLE_M2[30] = 1;
        EV_SET_ENABLE_M2[33] = 1;
        EV_SET_ENABLE_M2[37] = 1;
        EV_SET_ENABLE_M2[40] = 1;
        EV_SET_ENABLE_M2[43] = 1;
        EV_SET_ENABLE_M2[47] = 1;
        EV_SET_ENABLE_M2[50] = 1;
        EV_SET_ENABLE_M2[53] = 1;
        EV_SET_ENABLE_M2[57] = 1;
        EV_SET_ENABLE_M2[60] = 1;
        EV_SET_ENABLE_M2[63] = 1;
        EV_SET_ENABLE_M2[67] = 1;
        EV_SET_ENABLE_M2[70] = 1;

    }

    /**
     * All 26 slots are set, so convertApproxSV returns any index from 0 to 25 unchanged.
     */
    int[] SV_SET_ENABLE_U = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};

    /**
     * Enable table for SM_C115 SV input: 0, 1 and every third index from 4 to 16. Index 6 returns
     * 7, because one step up beats two steps down, and indices 17 to 25 all return 16.
     */
    int[] SV_SET_ENABLE_M2 = new int[26];
    {
        SV_SET_ENABLE_M2[0] = 1;
        SV_SET_ENABLE_M2[1] = 1;
        SV_SET_ENABLE_M2[4] = 1;
        SV_SET_ENABLE_M2[7] = 1;
        SV_SET_ENABLE_M2[10] = 1;
        SV_SET_ENABLE_M2[13] = 1;
        SV_SET_ENABLE_M2[16] = 1;


    }

    /**
     * Returns the index nearest to commonindex whose dataset entry is 1. Callers pass the table
     * length as size, and commonindex must be a valid index into dataset. fstep and rstep hold the
     * distance to the nearest hit below and above. Example on TV_SET_ENABLE_U: index 4 finds 2 two
     * steps down and 7 three steps up, so it returns 2.
     */
    static int convertApproxValue(int[] dataset, int size, int commonindex) {
        //step1 :   search direction
        int fstep = 0, rstep = 0;
        int fstartpt = commonindex;
        int rstartpt = commonindex;

        // An enabled index is returned unchanged, with no scanning.
        if (dataset[commonindex] == 1) {
            return commonindex;
        } else // if not, search forward and scan full range
        {
            // Downward scan. When commonindex is 0 it never runs and fstep stays 0, which the
            // adjustment below reads as no lower candidate.
            for (; fstartpt > 0; ) {
                int value = dataset[--fstartpt];
                fstep++;
                // A hit one step below is taken before the upper side is checked, so enabled
                // neighbours on both sides resolve downward.
                if (value == 1 && fstep == 1)         // if found 1 at the first step -> set index
                {
                    commonindex -= fstep;
                    return commonindex;
                } else if (value == 1 && commonindex == size - 1) {
                    // At the last index nothing lies above, so the first hit below is returned at
                    // once.
                    commonindex -= fstep;
                    return commonindex;
                }

                if (value == 1) {
                    break;
                } else if (fstartpt == 0) {
                    // No hit down to index 0: size exceeds any real distance, so any hit above
                    // wins.
                    fstep = size;
                    break;
                }
            }

            //check rear direction
            for (; rstartpt < size - 1; ) {
                // Upward scan, skipped at the last index; a hit one step up returns at once.
                int value = dataset[++rstartpt];
                rstep++;
                if (value == 1 && rstep == 1) {
                    commonindex += rstep;
                    return commonindex;
                }
                if (value == 1) {
                    break;
                } else if (rstartpt == size - 1) {
                    // No hit up to the end, so any hit below wins.
                    rstep = size;
                    break;
                }
            }
            //adjust index
            if ((fstep != 0) && (fstep < rstep)) {
                // fstep != 0 excludes the case where no downward scan ran because commonindex was
                // 0.
                commonindex -= fstep;
            } else if (fstep == rstep) {
                // Equal distances resolve downward: in TV_SET_ENABLE_U, index 33 is five steps
                // from both 28 and 38 and returns 28.
                commonindex -= fstep;
            } else {
                // Reached when the upper hit is closer or no downward scan ran: EV_SET_ENABLE_U
                // index 0 goes up 20 steps to 20.
                commonindex += rstep;
            }
        }
        return commonindex;
    }

    /**
     * Returns the entry at position value, the inverse of searchValue; value must be a valid
     * position of lut.
     */
    static int searchIndex(int[] lut, int value) {
        int index = lut[value];
        return index;
    }

    // returns the position of the value in the lut, or size if it is not present
    static int searchValue(int[] lut, int size, int index) {
        // AV_LUT values are strictly increasing, so at most one position matches, and searching
        // for 0 matches the unassigned position 0.
        int value = 0;
        for (; value < size; value++) {
            if (lut[value] == index) {
                return value;
            }
        }
        return value;
    }

    /**
     * Snaps a TV index. Inputs 103 to 107 map to fixed indices whatever the model, and inputs
     * above 107 give -1. Inputs up to 102 go through the model's enable table, with -1 for a model
     * that has none.
     */
    public int convertApproxTV(int commonindex, AEConverter.MODEL mPro) {
        int result = -1;
        if (commonindex > TV_CONV_THD) {
            switch (commonindex) {
                case 103:
                    commonindex = 80;
                    break;
                case 104:
                    commonindex = 83;
                    break;
                case 105:
                    commonindex = 89;
                    break;
                case 106:
                    commonindex = 93;
                    break;
                case 107:
                    commonindex = 96;
                    break;
                default:
                    commonindex = -1;
                    break;
            }
            result = commonindex;
        } else {
            int[] arr;
            switch (mPro) {
                case EK_GN120:
                    arr = TV_SET_ENABLE_U;
                    break;
                case SM_C115:
                    arr = TV_SET_ENABLE_M2;
                    break;
                default:
                    return result;
            }

            int arr_size = arr.length;
            // Passing the full length of 108 lets the upward scan reach slots 103 to 107.
            result = convertApproxValue(arr, arr_size, commonindex);
        }
        return result;
    }

    /**
     * Snaps an AV value rather than an index. It finds the value's AV_LUT position, snaps that
     * position in the model's table and returns the AV_LUT value there. Unknown models and values
     * absent from AV_LUT give -1.
     */
    public int convertApproxAV(int commonindex, AEConverter.MODEL mPro) {
        int result = -1;
        int[] arr;
        switch (mPro) {
            case EK_GN120:
                arr = AV_SET_ENABLE_U;
                break;
            case SM_C115:
                arr = AV_SET_ENABLE_M2;
                break;
            default:
                return result;
        }
        //step1 :   filter  AV-lut index
        int arr_size = AV_LUT.length;
        result = searchValue(AV_LUT, arr_size, commonindex);
        // searchValue reports a miss as the table size; 111, for example, falls between the
        // entries 110 and 113.
        if (result == arr_size) {
            return -1;
        }
        //step2 :   search approx index
        arr_size = arr.length;
        // For EK_GN120, value 113 is at disabled position 102, and position 101 just below is
        // enabled, so approx_av becomes 101.
        int approx_av = convertApproxValue(arr, arr_size, result);
        //step3 :   AV-lut index mapping
        result = searchIndex(AV_LUT, approx_av);
        // AV_LUT[101] is 110, so 113 converts to 110.
        return result;
    }


    /**
     * Snaps an SV index directly in the model's 26-entry table, with no LUT step; unknown models
     * give -1.
     */
    public int convertApproxSV(int commonindex, AEConverter.MODEL mPro) {
        int result = -1;
        int[] arr;
        switch (mPro) {
            case EK_GN120:
                arr = SV_SET_ENABLE_U;
                break;
            case SM_C115:
                arr = SV_SET_ENABLE_M2;
                break;
            default:
                return result;
        }
        //step1 : search approx index
        int arr_size = arr.length;
        result = convertApproxValue(arr, arr_size, commonindex);
        return result;
    }

    /**
     * Snaps an EV index in the model's 101-entry table, calling Trace.d with the model, the input
     * and the result; unknown models give -1 after only the first call.
     */
    public int convertApproxEV(int commonindex, AEConverter.MODEL mPro) {
        int result = -1;
        Trace.d("[ADSmartConverter] Project=> " + mPro);
        int[] arr;
        switch (mPro) {
            case EK_GN120:
                arr = EV_SET_ENABLE_U;
                break;
            case SM_C115:
                arr = EV_SET_ENABLE_M2;
                break;
            default:
                return result;
        }
        Trace.d("[ADSmartConverter] [EV]=> " + commonindex);
        //step1 : search approx index
        int arr_size = arr.length;
        // For SM_C115, index 35 is two steps from both 33 and 37 and returns 33.
        result = convertApproxValue(arr, arr_size, commonindex);
        Trace.d("[ADSmartConverter] [Converted EV]=> " + result);
        return result;
    }
}
