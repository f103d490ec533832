/*
 * Runs one month of play on a single canvas: the home menu, planning four week slots, study, work
 * and rest animations that change stats day by day, the Sunday stores, visits and minigames,
 * festival contests, exams, saving and the ending. changeMode loads what a numbered state needs
 * and assigns super.state last. paint draws by that state, handleKey reacts to keys, and update
 * advances the timed states. Nearly all data sits in static fields shared by these methods. Talk
 * text passes from loadTalkText through section cutting, parseDialog and loadNpcFaces to
 * resetTalkCursor and drawDialog. advanceWeek steps through the weekPlans rows, and after the
 * fourth it writes money and stats back to GameData and saves.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared constants and game state. Every static field belongs to the class, so all instances read
 * and write the same values. Only currentBackground, backgroundFillColor and SHOP_SLOT are kept separately by
 * each instance.
 */
public class TalkScreen extends BaseCanvas
{
    /**
     * The SCENE_, ACTION_ID_, EVENT_ID_, DIR_, TILE_KIND_ and SLOT_ constants are plain int names.
     * changeMode, paint and handleKey in this class switch on numeric literals and on
     * STATE_UNLOCK_EVENT and STATE_SUNDAY_MENU, so changing one of these values does not change
     * which case runs there.
     */
    public static final int SCENE_TITLE = 0;
    public static final int SCENE_MAP_FIRST = 4;
    public static final int SCENE_MAP_SECOND = 5;
    public static final int MENU_BACKDROP_ID = 83;
    public static final int SCENE_SHOP = 6;
    public static final int SCENE_INVENTORY = 7;
    public static final int SCENE_RESULT_A = 'u';
    public static final int SCENE_RESULT_B = 'v';
    public static final int SCENE_ENDING = 'y';
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int SCENE_ITEM_DETAIL = 9;
    public static final int SCENE_SAVE = 10;
    public static final int SCENE_LOAD = 11;
    public static final int SCENE_OPTIONS = 12;
    public static final int SCENE_HELP = 13;
    public static final int SCENE_STATUS = 14;
    public static final int SCENE_BATTLE_A = 15;
    public static final int SCENE_BATTLE_B = 18;
    public static final int SCENE_BATTLE_C = 19;
    public static final int SCENE_TRAINING = 20;
    public static final int SCENE_EVENT_A = 23;
    public static final int SCENE_EVENT_B = 25;
    public static final int SCENE_EVENT_C = 26;
    public static final int SCENE_CREDITS = 142;
    public static final int SCENE_DIALOG_A = 27;
    public static final int SCENE_DIALOG_B = 28;
    public static final int SCENE_DIALOG_C = 29;
    public static final int SCENE_DIALOG_D = 30;
    public static final int SCENE_RECORD = 32;
    public static final int SCENE_CHOICE_A = 33;
    public static final int SCENE_CHOICE_B = 34;
    public static final int SCENE_CHOICE_C = 35;
    public static final int SCENE_CHOICE_D = 36;
    public static final int SCENE_CHOICE_E = 37;
    public static final int SCENE_CHOICE_F = 38;
    public static final int SCENE_TRAVEL = 44;
    public static final int SCENE_MARKET = 45;
    public static final int SCENE_TAVERN = 46;
    public static final int ACTION_ID_A = 50;
    public static final int ACTION_ID_B = 51;
    public static final int ACTION_ID_C = 52;
    public static final int ACTION_ID_D = 150;
    public static final int ACTION_ID_E = 151;
    public static final int ACTION_ID_F = 53;
    public static final int ACTION_ID_G = 54;
    public static final int ACTION_ID_H = 55;
    public static final int ACTION_ID_I = 56;
    public static final int ACTION_ID_J = 57;
    public static final int ACTION_ID_K = 58;
    public static final int ACTION_ID_L = 59;
    public static final int ACTION_ID_M = 61;
    public static final int ACTION_ID_N = 131;
    public static final int ACTION_ID_O = 62;
    public static final int ACTION_ID_P = 63;
    public static final int ACTION_ID_Q = 64;
    public static final int ACTION_ID_R = 65;
    public static final int ACTION_ID_S = 66;
    public static final int ACTION_ID_T = 67;
    public static final int ACTION_ID_U = 68;
    public static final int ACTION_ID_V = 69;
    public static final int ACTION_ID_W = 70;
    public static final int ACTION_ID_X = 71;
    public static final int ACTION_ID_Y = 72;
    public static final int ACTION_ID_Z = 73;
    public static final int ACTION_ID_AA = 76;
    public static final int ACTION_ID_AB = 77;
    public static final int ACTION_ID_AC = 79;
    public static final int ACTION_ID_AD = 80;
    public static final int EVENT_ID_A = 101;
    public static final int EVENT_ID_B = 116;
    public static final int EVENT_ID_C = 120;
    public static final int EVENT_ID_D = 110;
    public static final int EVENT_ID_E = 111;
    public static final int EVENT_ID_F = 140;
    public static final int EVENT_ID_G = 141;
    public static final int DIR_UP = 0;
    public static final int DIR_RIGHT = 1;
    public static final int DIR_DOWN = 2;
    public static final int DIR_LEFT = 3;
    public static final int DIR_NONE_A = 4;
    public static final int TILE_KIND_A = 5;
    public static final int TILE_KIND_B = 6;
    public static final int TILE_KIND_C = 7;
    public static final int TILE_KIND_D = 8;
    public static final int TILE_KIND_E = 9;
    public static final int TILE_KIND_F = 10;
    public static final int TILE_KIND_G = 11;
    public static final int TILE_KIND_H = 12;
    public static final int TILE_KIND_I = 13;
    public static final int SLOT_ZERO = 0;
    public static final int SLOT_ONE = 1;
    public static final int SLOT_TWO = 2;
    public static final int SLOT_THREE = 3;
    public static final int SLOT_FOUR = 4;
    public static final int SLOT_FIVE = 5;
    public static final int SLOT_SIX = 6;
    public static final int SLOT_SEVEN = 7;
    public static final int SLOT_EIGHT = 8;
    public static final int SLOT_NINE = 9;
    public static final int SLOT_TEN = 10;
    public static final int SLOT_ELEVEN = 11;
    /**
     * computeScore adds statValues at each of these seven indexes. Together they cover stats 0 to
     * 6 once each, so their order does not change the total.
     */
    public static final int[] SCORED_STAT_INDEXES = { 0, 1, 3, 2, 5, 4, 6 };
    /**
     * Parallel to ITEM_PRICES and ITEM_EFFECTS: all three hold 14 entries, one per item index. Add
     * or remove items in all three together.
     */
    public static final String[] ITEM_NAMES = { "\u8bd7\u96c6", "\u9b54\u6cd5\u94a2\u7b14", "\u82b1\u675f", "\u5b9e\u9a8c\u9053\u5177", "\u6c34\u6676\u7403",
            "\u86cb\u7cd5", "\u6d77\u4e4b\u8bb0\u5fc6", "\u70e7\u70e4", "\u7f8e\u5473\u7096\u8089", "\u666e\u901a\u8863\u670d", "\u8fd0\u52a8\u670d", "\u6d3e\u961f\u8863\u670d",
            "\u7f8e\u56fd\u88d9\u5b50", "\u9b54\u5973\u670d" };
    /**
     * Index 9 is 0 here, and at the same index ITEM_EFFECTS holds the single-element row {-1}.
     * Sales refund half the price.
     */
    public static final short[] ITEM_PRICES = { 40, 40, 40, 40, 300, 30, 80, 60, 300, 0, 90, 250, 330, 500 };
    /**
     * Each row is a flat run of (stat index, amount) pairs. For example, row 5 {9, 1, 7, -40, 6,
     * 10} adds 1 to stat 9, -40 to stat 7 and 10 to stat 6. Buying at store 0, selling, equipping
     * in state 83, the meal in state 131 and the hero-birthday gifts all walk a row two entries at
     * a time, so every row other than the {-1} marker needs an even length.
     */
    public static final short[][] ITEM_EFFECTS = { { 4, 10 }, { 5, 10 }, { 7, -50 }, { 2, 10 }, { 3, 50 }, { 9, 1, 7, -40, 6, 10 }, { 9, 2, 7, -80, 6, 20 },
            { 9, 3, 6, 30 }, { 9, 1, 7, -999, 1, 50 }, { -1 }, { 2, 25 }, { 4, 40, 3, 40 }, { 1, 60 }, { 3, 45, 1, 45, 0, 45 } };
    /**
     * Parallel to CONTEST_PRIZE_PRIDE by index: the prize money and pride for first, second and
     * third place in a festival contest.
     */
    public static final int[] CONTEST_PRIZE_MONEY = { 1000, 500, 300 };
    /**
     * changeMode reads both prize arrays at contestPlace - 1. Place 1 therefore adds 1000 to money
     * and 10 to statValues[11], and place 3 adds 300 and 2.
     */
    public static final int[] CONTEST_PRIZE_PRIDE = { 10, 5, 2 };
    /**
     * Eight entries, one per Sunday menu cell. Paint case 18 titles the menu with
     * PLACE_NAMES[sundayCursor], and handleKey state 18 uses the same index to pick a store (0 to
     * 2), self-study (3), an outing (4), a friend visit (5) or one of the two minigames (6 and 7).
     */
    public static final String[] PLACE_NAMES = { "\u9b54\u6cd5\u5546\u5e97", "\u670d\u88c5\u5e97", "\u9910\u9986", "\u81ea\u4e60", "\u5916\u51fa\u6e38\u73a9",
            "\u62dc\u8bbf\u670b\u53cb", "\u8d5a\u94b1 1", "\u8d5a\u94b1 2" };
    /**
     * One row per storeIndex 0 to 2, holding the item indexes that store lists, in display order.
     * paintShop, the list length given to moveCursor and the buy code all read the row for
     * storeIndex, and shopItemId is taken from it at cursor. Row 0 has five entries and rows 1 and
     * 2 have four.
     */
    public static final byte[][] SHOP_ITEM_INDEXES = { { 0, 1, 2, 3, 4 }, { 10, 11, 12, 13 }, { 5, 6, 7, 8 } };
    /**
     * The gift item for each friend: friend 0 gets item 1, friend 1 item 0, friend 2 item 3 and
     * friend 3 item 2.
     */
    public static final byte[] GIFT_ITEM_INDEXES = { 1, 0, 3, 2 };
    /**
     * clampStats walks these two rows. Stats 0 to 7 form group 0 and stats 10 and 11 form group 1,
     * so statValues[8] and statValues[9] are never clamped.
     */
    public static final byte[][] CLAMPED_STAT_GROUPS = { { 0, 1, 2, 3, 4, 5, 6, 7 }, { 10, 11 } };
    /**
     * Indexed by stat index 0 to 9, the first value of each STUDY_STAT_GAINS, WORK_STAT_CHANGES
     * and ITEM_EFFECTS pair. Paint looks labels up this way and compares them with the literal
     * "疲劳" to pick colours and arrow images.
     */
    public static final String[] ATTRIBUTE_NAMES = { "\u77e5\u8bc6", "\u9b54\u529b", "\u719f\u7ec3\u5ea6", "\u6f5c\u529b", "\u611f\u53d7\u529b", "\u5e38\u8bc6", "\u4f53\u529b",
            "\u75b2\u52b3", "\u8eab\u9ad8", "\u4f53\u91cd" };
    /**
     * Indexed by activityResult 0 to 2. changeMode case 14 appends the entry to the after-work
     * talk label, so reordering these names changes which section of the talk file loads.
     */
    public static final String[] RESULT_NAMES = { "\u6210\u529f", "\u5931\u8d25", "\u666e\u901a" };
    /**
     * Indexed by stageOf's 0 or 1. It is used in the schedule cell text and in the work talk
     * labels built in changeMode cases 9 and 14.
     */
    public static final String[] TRAINING_NAMES = { "\u4fee\u4e60", "\u7ecf\u5386" };
    /**
     * Indexed by tierFor's 0 to 2 when paint case 2 describes a study cell.
     */
    public static final String[] LEVEL_NAMES = { "\u521d\u7ea7", "\u4e2d\u7ea7", "\u9ad8\u7ea7" };
    /**
     * Indexed by alignmentTier 0 to 4, which updateAlignmentTier derives from GameData.stats[10].
     */
    public static final String[] ALIGNMENT_NAMES = { "\u6076\u9b54", "\u6076\u515a", "\u5e73\u51e1", "\u5584\u826f", "\u5723\u4eba" };
    /**
     * Indexed by prideTier 0 to 4, which updatePrideTier derives from a pride value.
     */
    public static final String[] PERSONALITY_NAMES = { "\u81ea\u5351", "\u8c28\u614e", "\u666e\u901a", "\u9a84\u50b2", "\u516c\u4e3b\u75c5" };
    /**
     * Indexed by the activity value in weekPlans[slot][1]. Values 0 to 3 are study subjects, 4 to
     * 6 are jobs and 7 to 9 are rest kinds. Grid cell 7 stores 7 + restCellOffset, which is how
     * entry 9 is reached. Self-study in state 69 reads the first four entries by cursor.
     */
    public static final String[] ACTIVITY_NAMES = { "\u9b54\u6cd5\u7406\u8bba", "\u5b9e\u6218\u9b54\u6cd5", "\u70bc\u91d1\u672f", "\u5360\u661f\u672f", "\u9b54\u6cd5\u5546\u5e97",
            "\u5b9e\u9a8c\u52a9\u624b", "\u9b54\u5973\u519c\u573a", "\u4f11\u606f", "\u5916\u51fa\u6e38\u73a9", "\u7597\u517b" };
    /**
     * findSpeakerIndex returns 100 plus the index of a matching entry, so this order fixes face
     * codes 100 to 107. Entries 0 to 3 also name the four friends whose GameData.affection is
     * tracked. rankContest uses the ids in CONTEST_RIVAL_SCORES as indexes into this array.
     */
    public static final String[] CHARACTER_NAMES = { "\u8d5b\u5229\u65af", "\u9648\u82e5\u90ce", "\u666e\u6d1b\u62c9", "\u5361\u897f\u4e9a", "\u7f57\u6cfd",
            "\u7f57\u8d1d\u5229\u4e9a", "\u7f57\u5179\u739b\u4e3d", "\u91cc\u8d1d\u5361" };
    /**
     * Options of the state 7 menu. menuChoice 0 returns home, 1 opens the save slots (state 117)
     * and 2 the load slots (state 118).
     */
    public static final String[] MENU_OPTION_NAMES = { "1.\u7ee7\u7eed", "2.\u50a8\u5b58", "3.\u8bfb\u53d6" };
    /**
     * Twelve rows, one per subject * 3 + tier. Each row lists {stat index, gain} pairs. For
     * example, subject 1 at tier 2 is row 5: +5 to stat 1, +2 to stat 6 and +5 to stat 7.
     * applyChoiceResult sizes statChanges and dailyStatGains from the number of pairs in the row.
     */
    public static final byte[][][] STUDY_STAT_GAINS = { { { 0, 5 }, { 7, 1 } }, { { 0, 6 }, { 7, 1 } }, { { 0, 6 }, { 1, 1 }, { 7, 2 } }, { { 1, 5 }, { 7, 3 } },
            { { 1, 5 }, { 6, 1 }, { 7, 4 } }, { { 1, 5 }, { 6, 2 }, { 7, 5 } }, { { 2, 4 }, { 7, 1 } }, { { 2, 5 }, { 7, 2 } }, { { 2, 6 }, { 7, 3 } },
            { { 3, 5 }, { 7, 1 } }, { { 3, 6 }, { 7, 1 } }, { { 3, 7 }, { 7, 1 } } };
    /**
     * As in STUDY_STAT_GAINS, the last pair of each entry starts with 7. The second bytes can be
     * negative, which is why this is a signed byte table.
     */
    public static final byte[][][] WORK_STAT_CHANGES = { { { 5, 3 }, { 0, -1 }, { 7, 6 } }, { { 5, 5 }, { 0, -2 }, { 7, 6 } }, { { 2, 3 }, { 3, -1 }, { 7, 7 } },
            { { 2, 4 }, { 3, -2 }, { 7, 7 } }, { { 4, 4 }, { 6, 2 }, { 1, -2 }, { 7, 9 } }, { { 4, 6 }, { 6, 3 }, { 1, -3 }, { 7, 9 } } };
    /**
     * Parallel to the WORK_STAT_CHANGES rows (job * 2 + stage). Each row holds two {stat index,
     * minimum} pairs, and rollOutcome compares them with statValues. Both met, both missed and one
     * of each give different odds. For example, row 0 needs stat 3 at 55 and stat 6 at 80.
     */
    public static final int[][][] WORK_STAT_REQUIREMENTS = { { { 3, 55 }, { 6, 80 } }, { { 3, 200 }, { 6, 230 } }, { { 0, 100 }, { 1, 50 } },
            { { 0, 250 }, { 1, 200 } }, { { 4, 50 }, { 2, 60 } }, { { 4, 80 }, { 2, 250 } } };
    /**
     * Indexed by rest value - 7, for values 7 to 9. The rest code in handleKey, advanceWeek and
     * update case 13 adds this amount to stat 7 each time but stops it at 0.
     */
    public static final byte[] REST_FATIGUE_CHANGES = { -5, -15, -30 };
    /**
     * changeMode case 77 reads only entry 0, taking up to 15 off stat 7 for an outing.
     */
    public static final byte[] OUTING_FATIGUE_CHANGES = { -15, -30 };
    /**
     * Parallel to STUDY_STAT_GAINS, the fee for row subject * 3 + tier. applyChoiceResult charges
     * it once, and update case 11 charges it again for each later day, while the affordability
     * checks in handleKey state 3 and advanceWeek compare money with it.
     */
    public static final byte[] STUDY_FEES = { 6, 10, 14, 7, 11, 15, 5, 9, 13, 6, 9, 12 };
    /**
     * Parallel to the WORK_STAT_CHANGES rows. applyChoiceResult turns the entry into dailyWage
     * using activityResult, and update case 12 pays dailyWage for each further day.
     */
    public static final byte[] WORK_WAGES = { 8, 12, 8, 12, 10, 15 };
    /**
     * update case 13 reads this at rest value - 7, while changeMode case 13 reads it at restKind,
     * which folds value 9 back to index 0.
     */
    public static final byte[] REST_COSTS = { 0, 5, 15 };
    /**
     * Four blocks of four, read at tier * 4 + rival. tier is 0 to 3 from the exam date in
     * changeMode cases 30 and 52, and MMain.randomInt(10) is added to each entry there.
     */
    public static final int[] EXAM_RIVAL_SCORES = { 180, 140, 153, 165, 310, 264, 280, 298, 440, 361, 388, 400, 570, 442, 477, 489 };
    /**
     * Three blocks of twelve, one per festivalContest. Each block holds four triples of {character
     * id, score for the first year checked, score for the second}. rankContest and
     * showFestivalStart read index festivalContest * 12 + i * 3, plus 1 or 2 for a score. For
     * example, contest 1 rival 2 starts at index 18: id 2 with scores 250 and 620.
     */
    public static final int[] CONTEST_RIVAL_SCORES = { 2, 330, 660, 0, 280, 560, 1, 230, 360, 3, 180, 460, 0, 350, 700, 3, 300, 540, 2, 250, 620, 1, 200, 460, 3, 280,
            550, 0, 240, 480, 2, 200, 350, 1, 160, 400 };
    public static final int COUNT_FOUR = 4;
    /**
     * Indexed by study subject in changeMode case 11 to choose res/ani_study/back_N.mbm. For
     * example, subject 0 loads back_3. The exam animation in cases 29 and 51 names back_3
     * directly.
     */
    public static final int[] STUDY_BACKDROP_INDEXES = { 3, 2, 0, 2, 2 };
    public static final int COUNT_TWENTY = 20;
    /**
     * Eighty rows of {image index, x, y}, in four blocks of 20 for study subjects 0 to 3. Each row
     * places one sprite inside the animation box for one frame.
     */
    public static final int[][] STUDY_ANIM_FRAMES = { { 1, 20, 1 }, { 0, 19, 1 }, { 1, 20, 1 }, { 0, 19, 1 }, { 2, 12, 6 }, { 0, 19, 1 }, { 2, 12, 6 }, { 3, 19, 1 }, { 3, 19, 0 }, { 1, 20, 1 }, { 0, 75, 1 }, { 1, 83, 2 }, { 0, 75, 1 }, { 1, 83, 2 }, { 0, 75, 1 },
            { 1, 83, 2 }, { 0, 75, 1 }, { 1, 83, 2 }, { 0, 75, 1 }, { 1, 83, 2 }, { 0, 18, 1 }, { 0, 18, 1 }, { 0, 18, 1 }, { 1, 17, 0 }, { 1, 17, 0 },
            { 0, 18, 1 }, { 0, 18, 1 }, { 0, 18, 1 }, { 1, 17, 0 }, { 1, 17, 0 }, { 0, 81, 1 }, { 0, 81, 1 }, { 1, 80, 0 }, { 1, 80, 0 }, { 0, 81, 1 },
            { 0, 81, 1 }, { 1, 80, 0 }, { 1, 80, 0 }, { 0, 81, 1 }, { 0, 81, 1 }, { 0, 44, 2 }, { 1, 48, 1 }, { 0, 44, 2 }, { 1, 48, 1 }, { 0, 44, 2 },
            { 1, 48, 1 }, { 0, 44, 2 }, { 1, 48, 1 }, { 0, 44, 2 }, { 1, 48, 1 }, { 0, 77, 0 }, { 1, 76, 0 }, { 0, 77, 0 }, { 1, 76, 0 }, { 0, 77, 0 },
            { 1, 76, 0 }, { 0, 77, 0 }, { 0, 77, 0 }, { 1, 76, 0 }, { 1, 76, 0 }, { 0, 27, 3 }, { 1, 27, 3 }, { 0, 27, 3 }, { 1, 27, 3 }, { 0, 27, 3 },
            { 1, 27, 3 }, { 0, 27, 3 }, { 1, 27, 3 }, { 0, 27, 3 }, { 1, 27, 3 }, { 0, 64, 1 }, { 1, 63, 0 }, { 0, 64, 1 }, { 1, 63, 0 }, { 0, 64, 1 },
            { 1, 63, 0 }, { 0, 64, 1 }, { 1, 63, 0 }, { 0, 64, 1 }, { 1, 63, 0 } };
    /**
     * A single row read in pairs (animFrames index, y offset) at (frameCounter * 2) % 20, so its
     * ten pairs repeat every ten frames. For example, frameCounter 3 reads positions 6 and 7 and
     * draws animFrames[1] two pixels below the box top. The image values stay 0 to 3, matching the
     * four frames loadAnimation reads for variant 4.
     */
    public static final int[][] EXAM_ANIM_FRAMES = { { 0, 1, 1, 2, 0, 1, 1, 2, 2, 2, 0, 1, 2, 2, 3, 0, 3, 1, 0, 2 } };
    /**
     * GRID_STEPS is a plain table of four step sizes.
     */
    public static final int[] GRID_STEPS = { 0, 1, 2, 4 };
    /**
     * One block per job 0 to 2 of {x, y} offsets inside the animation box, read at frameCounter %
     * 3 + workFrameOffset, which spans 0 to 5. Job 1 has three more rows, 6 to 8, that
     * drawWorkProps reads at 6 + frameCounter % 3 to place the brush prop.
     */
    public static final int[][][] WORK_ANIM_POSITIONS = { { { 25, 3 }, { 77, 2 }, { 68, 2 }, { 25, 3 }, { 61, 2 }, { 61, 2 } },
            { { 26, 5 }, { 54, 1 }, { 45, 1 }, { 26, 5 }, { 82, 1 }, { 82, 1 }, { -1, -1 }, { 38, 27 }, { 29, 27 } },
            { { 40, 1 }, { 40, 0 }, { 40, 0 }, { 40, 1 }, { 85, 6 }, { 85, 6 } } };
    /**
     * The first row is new int[9], which Java fills with nine zeros. All three rows have nine
     * entries, matching WORK_POSE_FRAMES.
     */
    public static final int[][] WORK_POSE_OFFSETS = { new int[9], { 0, 0, 0, 3, 3, 3, 3, 3, 3 }, { 0, 0, 0, 0, 0, 0, 3, 3, 3 } };
    /**
     * Maps a pose index to one of the three hero images that loadAnimation kind 1 loads into
     * animFrames, so every entry must stay 0 to 2.
     */
    public static final int[] WORK_POSE_FRAMES = { 0, 1, 1, 0, 2, 2, 0, 1, 2 };
    /**
     * Three hero file suffixes per job. loadAnimation kind 1 loads ani_work/hero_<suffix> for each
     * into animFrames 0 to 2.
     */
    public static final int[][] WORK_HERO_SUFFIXES = { { 0, 1, 3 }, { 0, 1, 3 }, { 0, 1, 2 } };
    /**
     * Block 0 is read by the rest animation when z is 0 and holds only {x, y}. Block 1 holds
     * sixteen {image, x, y} rows and is read both by rest with z 1 and by the outing in state 77.
     */
    public static final int[][][] REST_ANIM_FRAMES = { { { 30, 2 }, { 29, 2 } },
            { { 0, 3, 0 }, { 1, 13, 1 }, { 0, 25, 0 }, { 1, 40, 1 }, { 0, 52, 0 }, { 1, 68, 1 }, { 0, 78, 0 }, { 1, 94, 1 }, { -1 }, { -1 }, { 0, 3, 24 },
            { 1, 26, 26 }, { 0, 52, 25 }, { 1, 83, 26 }, { 0, 103, 24 }, { -1 } } };
    /**
     * Pairs per study animation variant 0 to 4. Entry variant * 2 sizes animFrames and entry
     * variant * 2 + 1 sizes animSecondFrames in loadAnimation kind 0.
     */
    public static final int[] FRAME_COUNTS = { 4, 2, 2, 2, 2, 2, 2, 2, 4, 2 };
    /**
     * Sizes animFrames for rest animation variants 0 to 2 in loadAnimation kind 2.
     */
    public static final int[] REST_FRAME_COUNTS = { 2, 2, 2 };
    /**
     * Drawn under each yes/no prompt. The handlers treat Canvas.KEY_NUM1 as the first option and
     * KEY_NUM2 as the second, so the labels and keys stay in this order.
     */
    public static final String[] yesNoOptions = { "(1)\u662f", "(2)\u5426" };
    /**
     * Only PLAYER_LEVEL, minigameRound, FLAG_BUSY, mainMenuIndex, dialogCount, restCellOffset and
     * FLAG_AUTOSAVE get explicit starting values here. The other numeric fields start at 0, the
     * booleans at false and the references at null.
     */
    public static int PLAYER_LEVEL = 3;
    /**
     * Set once in onEnter to 2 or 3. paint case 2 draws this many icon rows and sizes its window
     * and frame from it.
     */
    public static int activityGridRows;
    public static int alignmentTier;
    public static int prideTier;
    public static int wageEarned;
    /**
     * Tier of the slot applied last: 0 to 2 from tierFor for study or 0 to 1 from stageOf for
     * work. applyChoiceResult sets it, and paint, update and the fee checks in handleKey state 3
     * and advanceWeek read whatever value it holds when they run.
     */
    public static int activityTier;
    /**
     * Number of valid leading entries in ownedItemIds after collectOwnedIndices. paint cases 4 and
     * 5 and moveCursor use it as the list length.
     */
    public static int ownedItemCount;
    public static int[] ownedItemIds;
    /**
     * 0 to 4, set in changeMode case 52 from the averaged stats. showEndingStart appends the "#R"
     * section with this number.
     */
    public static int graduationGrade;
    /**
     * endingType is 1 to 5 and endingVariant 0 to 2, both from chooseEnding. computeScore reads
     * them for the ending bonus.
     */
    public static int endingType;
    public static int endingVariant;
    /**
     * totalScore accumulates in computeScore and is shown with finalRank in paint case 150.
     */
    public static int totalScore;
    /**
     * ceremonyPassed picks the image in state 151 and the text in paint case 150. endingPending
     * lets state 150 start the ending talk only once.
     */
    public static boolean ceremonyPassed;
    public static boolean endingPending;
    public static String finalRank;
    /**
     * 0 to 2, chosen in state 32. It picks the festival talk files, the scoring formula in
     * changeMode cases 34, 37 and 45, and the CONTEST_RIVAL_SCORES block.
     */
    public static int festivalContest;
    /**
     * The item being sold, taken from sellItemIds, or bought, taken from SHOP_ITEM_INDEXES, in the
     * store states.
     */
    public static int shopItemId;
    /**
     * One flag per item index 0 to 13, allocated on the first Sunday menu and kept afterwards. A
     * true flag stops state 55 from offering that item again.
     */
    public static boolean[] purchasedItems;
    /**
     * Lines of the current store's talk file, loaded by loadStoreTalk and set to null by
     * advanceWeek.
     */
    public static String[] storeTalkLines;
    /**
     * barPosition moves by barVelocity on every tick of update case 79 while a round runs. barHits
     * counts presses that landed on the target over all rounds.
     */
    public static int barPosition;
    public static int barVelocity;
    public static int barHits;
    /**
     * Counts down from 10 in the bar game (state 79) and up from 0 in the arrow game (state 80),
     * so what it means depends on the state. paintPanel prints it.
     */
    public static int minigameRound = 0;
    public static int ANIM_FRAME;
    /**
     * Drops by one every 800 ms in update case 80 while a round is active. At 0 the round ends as
     * a miss.
     */
    public static int arrowTimeLeft;
    public static int SCREEN_X;
    /**
     * arrowCount is the length of the current arrow sequence, 4 in the first round and one more
     * each round. arrowsMatched counts correct presses so far.
     */
    public static int arrowCount;
    public static int arrowsMatched;
    /**
     * 0 while a round runs, 1 on a hit, 2 on a miss and 3 for a full bar game. paint cases 79 and
     * 80 choose their images from it.
     */
    public static int roundResult;
    /**
     * Presses count only while this is true. The key handler or update clears it when a round
     * resolves.
     */
    public static boolean roundActive;
    public static boolean FLAG_PAUSED;
    public static boolean FLAG_BUSY = false;
    /**
     * Selected home menu cell, 0 to 4, wrapped by handleKey state 0 and reset only when the menu
     * images reload.
     */
    public static short mainMenuIndex = 0;
    /**
     * Working copy of the player's money for the month. initStats loads it from
     * GameData.savedMoney, and advanceWeek writes it back after the fourth slot.
     */
    public static int money;
    /**
     * Set from sundayCursor in state 18. Values 0 to 2 choose the store talk file, shopkeeper face
     * and SHOP_ITEM_INDEXES row.
     */
    public static int storeIndex;
    public static int prevCursor;
    /**
     * Shared cursor used by every grid and list state, so each state that opens a list resets it.
     * prevCursor keeps the value before the last move, and paint case 2 draws its grid only while
     * prevCursor is at least 0.
     */
    public static int cursor;
    /**
     * How many of the four weekPlans rows the player has filled while planning in state 2.
     */
    public static int filledSlotCount;
    /**
     * Inputs and result of computeTier. fatigueLevel 0 to 3, or 4 carried over from GameData,
     * steers rollOutcome, the home face and the rest cell.
     */
    public static int staminaLimit;
    public static int fatigueLevel;
    public static int fatigueValue;
    /**
     * The occupied save slot waiting for the overwrite answer in state 121.
     */
    public static int overwriteSlot;
    /**
     * The player's place from rankContest: 1 to 3, or 0 outside the top three.
     */
    public static int contestPlace;
    /**
     * The score for the current exam or contest. loadEndTalk, chooseEnding, rankContest and
     * formatText's %d all read it.
     */
    public static int playerScore;
    /**
     * 0 normally and 2 while fatigueLevel is 4. It is added to grid cell 7 so that cell stores
     * rest value 9 instead of 7.
     */
    public static int restCellOffset = 0;
    /**
     * Index 0 to 3 of the friend whose birthday it is, set by offerBirthdayGift.
     */
    public static int birthdayFriend;
    /**
     * Row of weekPlans and weekDays being played, 0 to 3. handleKey state 3 sets it to 0 and
     * advanceWeek increments it.
     */
    public static int currentSlot;
    /**
     * Kind of the grid cell just confirmed in state 2: 0 study, 1 work, 2 rest.
     */
    public static int activityKind;
    public static int HIT_COUNT;
    /**
     * Outcome from rollOutcome for the current slot, 0 to 2. It halves study gains, changes wages
     * and picks RESULT_NAMES for the after-work talk.
     */
    public static int activityResult;
    /**
     * Rewritten on every paint of case 12 from WORK_POSE_OFFSETS.
     */
    public static int workFrameOffset;
    /**
     * Number of lines parseDialog has filled. parseDialog writes from this index onward, so every
     * caller sets it to 0 before loading a new talk.
     */
    public static int dialogCount = 0;
    /**
     * dialogIndex is the scriptLines entry being shown, and textScroll the first of its wrapped
     * lines on screen.
     */
    public static int dialogIndex;
    public static int textScroll;
    /**
     * Set by drawDialog when it used the six-line box, so the next confirm skips six wrapped lines
     * instead of two.
     */
    public static boolean sixLineBoxShown;
    /**
     * Wrapped prompt shown by paint case 9, dropped when state 9 is left.
     */
    public static String[] activityPromptLines;
    /**
     * The current line, wrapped for display. The confirm handlers compare textScroll with its
     * length to decide when to move to the next line.
     */
    public static String[] dialogLines;
    /**
     * faceImageIndex is the dialogFaceImages slot for the current line. drawDialog copies it to
     * drawnFaceIndex, and the confirm handlers advance faceImageIndex only once the current slot
     * has been drawn.
     */
    public static int faceImageIndex;
    public static int drawnFaceIndex;
    /**
     * Scratch string for building one message before it is wrapped or shown.
     */
    public static String scratchText;
    /**
     * statusPageCount is the number of pages in state 6, and statusPage is the page on screen.
     */
    public static int statusPageCount;
    public static int statusPage;
    public static boolean FLAG_AUTOSAVE = false;
    public static int sellItemCount;
    public static int[] sellItemIds;
    /**
     * Frame counter shared by every animated state. Each changeMode case that starts an animation
     * sets it to 0.
     */
    public static int frameCounter;
    /**
     * Raw text of the current schedule talk file, kept until clearCache.
     */
    public static String scheduleTalkText;
    /**
     * Selected option 0 to 2 of the state 7 menu. drawSaveLoadSlots also reads it to choose its
     * title.
     */
    public static int menuChoice;
    /**
     * Fatigue change shown after rest or an outing. The rest code keeps it as a negative sum, and
     * the outing stores the positive amount taken.
     */
    public static int fatigueChange;
    /**
     * Position in unlockEventIds of the event whose talk state 110 shows.
     */
    public static int unlockedEventIndex;
    /**
     * Wage paid for each further day in update case 12, set by applyChoiceResult.
     */
    public static int dailyWage;
    /**
     * While true, checkEvents does nothing. It is set when an activity resumes after an event, so
     * the same day's event is not raised again.
     */
    public static boolean skipEventCheck;
    /**
     * Background id last requested for this instance. paintBackground uses it to choose the strip
     * colour.
     */
    public int currentBackground;
    public int backgroundFillColor;
    /**
     * Per-subject lesson counts while the plan is built in state 2, copied from
     * GameData.lessonCounts in changeMode case 2.
     */
    public static int[] plannedLessonCounts;
    /**
     * The 128 by 50 animation box, centred in onEnter, that every animation paints inside.
     */
    public static int animBoxX;
    public static int animBoxY;
    public static int animBoxWidth;
    public static int animBoxHeight;
    /**
     * BONUS_B, BONUS_C and REWARD_A are all set in onEnter from the screen size.
     */
    public static int BONUS_B;
    public static int BONUS_C;
    /**
     * Width of the schedule frame, set to 90 in onEnter.
     */
    public static int scheduleFrameWidth;
    public static int REWARD_A;
    /**
     * Minigame panel position and size, set by loadMinigameImages.
     */
    public static int panelX;
    public static int panelY;
    public static int minigamePanelHeight;
    public static int panelWidth;
    /**
     * Four rival scores for the current exam, each a table value plus MMain.randomInt(10).
     * formatText's %u takes them in order.
     */
    public static int[] rivalScores;
    /**
     * Five rows of {character id, score} for the contest, sorted highest first by rankContest. The
     * player is id -1.
     */
    public static int[][] contestRanking;
    /**
     * Lines of txt/item_info.txt, loaded once when an item list opens.
     */
    public static String[] itemDescriptions;
    /**
     * Parsed talk lines and their face codes, 50 entries each, filled by parseDialog.
     */
    public static String[] scriptLines;
    public static int[] speakerCodes;
    /**
     * statChanges is the running change for each row of the applied stat table, shown in paint
     * case 15. dailyStatGains is the study gain added on each day.
     */
    public static int[] statChanges;
    public static int[] dailyStatGains;
    /**
     * Three entries, all -1 except the unlocked event. It is null when claimUnlock found nothing.
     */
    public static byte[] unlockEventIds;
    /**
     * Names for first, second and third place, filled by rankContest and consumed by %c in
     * formatText.
     */
    public static String[] podiumNames = new String[3];
    /**
     * arrowDirections holds 0 to 3, or -1 for unused slots. arrowKeyCodes holds the key code the
     * player must press for each slot.
     */
    public static int[] arrowDirections = new int[8];
    public static byte[] arrowKeyCodes = new byte[8];
    /**
     * Four rows of {kind, activity value}: kind 0 study, 1 work, 2 rest. The value indexes
     * ACTIVITY_NAMES.
     */
    public static int[][] weekPlans = new int[4][2];
    /**
     * One mood per friend, 0 to 2. Group talks leave out friends at 0 and add a section for the
     * others.
     */
    public static byte[] friendMoods = new byte[4];
    /**
     * Four rows of {current day, last activity day, Sunday}. The current day advances as the
     * activity plays and stops at the second entry.
     */
    public static int[][] weekDays = new int[4][3];
    /**
     * Working copy of GameData.stats for the month, indexed like ATTRIBUTE_NAMES plus 10 and 11.
     * advanceWeek copies it back after the fourth slot.
     */
    public static short[] statValues = new short[12];
    /**
     * Sunday menu cell 0 to 7, two rows of four.
     */
    public static int sundayCursor;
    /**
     * rankingBarFrames is how many frames the ranking bars grow, the top score divided by 10.
     * rankingBarsDone is set afterwards and lets the player leave the ranking.
     */
    public static int rankingBarFrames;
    public static boolean rankingBarsDone;
    public static int SHOP_INDEX;
    public int SHOP_SLOT;
    /**
     * Most image fields below are loaded by changeMode, loadAnimation or loadMinigameImages and
     * set back to null by releaseImages or releaseExtraImages. paint may therefore draw one only
     * in the states that load it.
     */
    public static Image[] selfStudyIcons;
    public static Image[] minigameBackdrops;
    public static Image guestImage;
    public static Image[] magicRoundImages;
    public static Image[] minigameHeroImages;
    public static Image goodImage;
    public static Image perfectImage;
    public static Image missImage;
    public static Image[] spellArrowImages;
    public static Image chanceIcon;
    public static Image moneyIcon;
    public static Image[] sundayMenuIcons;
    public static Image scheduleBarImage;
    public static Image[] mainMenuTextImages;
    public static Image menuDateImage;
    public static Image dressFaceImage;
    public static Image heroSickFaceImage;
    public static Image[] dialogFaceImages;
    public static Image[] scheduleIcons;
    public static Image checkBarImage;
    public static Image okMarkImage;
    public static Image[] scheduleEventIcons;
    public static Image shopkeeperFaceImage;
    public static Image gameEndImage;
    public static Image[] sceneBackgroundImages;
    public static Image[] monthDigitImages;
    public static Image[] dayDigitImages;
    public static Image[] digitImages;
    public static Image[] statArrowImages;
    public static Image IMAGE_ICON_K;
    public static Image[] animBackdrops;
    public static Image[] animFrames;
    public static Image practicalMagicPropImage;
    public static Image[] animSecondFrames;
    public static Image magicShopImage;
    public static Image workFlowerImage;
    public static Image workBottleImage;
    public static Image workBrushImage;
    public static Image IMAGE_ICON_Q;
    public static Image magicShopFailImage;
    public static Image workWaterImage;
    public static Image workZzzImage;
    public static Image[] outingOverlayFrames;
    public static Image astrologyPropImage;
    public static Image IMAGE_ICON_V;
    // 加载 talk_spirit_day 对话，按年份与属性值追加段落
    public void loadSpiritDayTalk() {
        // loadTalkText has already replaced the % placeholders across the whole file before any
        // section is cut.
        String text = loadTalkText("txt/talk_spirit_day.txt");
        int mark=0; int start=0; int end=0;
        // A section runs from just after the first "$" that follows its marker to the first "---"
        // after the marker. "#1回" is used only when date[0] equals the year tested here, and every
        // other year uses "#2回".
        mark = text.indexOf(GameData.date[0]!=2005?"#2回":"#1回");
        start = text.indexOf("$", mark)+1;
        end = text.indexOf("---", mark);
        textBuffer.setLength(0); textBuffer.append(text.substring(start, end));
        // Appends one bonus section when statValues[4] reaches 60 or 200 in the matching year.
        // changeMode case 19 applies the statValues[6] bonus under the same tests just before
        // calling this.
        if (GameData.date[0]==2005&&statValues[4]>=60) { mark=text.indexOf("#150"); start=text.indexOf("$",mark)+1; end=text.indexOf("---",mark); textBuffer.append(text.substring(start,end)); }
        else if (GameData.date[0]==2006&&statValues[4]>=200) { mark=text.indexOf("#300"); start=text.indexOf("$",mark)+1; end=text.indexOf("---",mark); textBuffer.append(text.substring(start,end)); }
        // The lines are appended at dialogCount, which case 19 sets to 0 first. loadNpcFaces must
        // come after parsing because it sizes its array from dialogCount.
        parseDialog(textBuffer.toString()); loadNpcFaces(); text=null; System.gc();
    }
    // 按数值区间更新四人的标志
    public void updateMoodLevels() {
        // Affection from 1 to 60 gives 1, from 61 to 100 gives 2, and anything else gives 0. A
        // mood of 0 leaves that friend out of the start talk.
        for (int i=0;i<4;i++) { if(GameData.affection[i]>0&&GameData.affection[i]<=60)friendMoods[i]=1; else if(60<GameData.affection[i]&&GameData.affection[i]<=100)friendMoods[i]=2; else friendMoods[i]=0; }
    }
    // 加载 SR 开始对话
    public void loadStartTalk() {
        // Builds the talk before the exam: the "#Start" section, then one "&i" section for each
        // friend whose mood is non-zero, in friend order 0 to 3.
        String text = loadTalkText("txt/talk_SR_start.txt");
        int mark=0; int start=0; int end=0;
        mark=text.indexOf("#Start"); start=text.indexOf("$",mark)+1; end=text.indexOf("---",mark);
        textBuffer.setLength(0); textBuffer.append(text.substring(start,end));
        // friendMoods must be current, which is why changeMode case 28 calls updateMoodLevels
        // before this.
        for(int i=0;i<friendMoods.length;i++) if(friendMoods[i]!=0){ mark=text.indexOf("&"+i); start=text.indexOf("$",mark)+1; end=text.indexOf("---",mark); textBuffer.append(text.substring(start,end)); }
        parseDialog(textBuffer.toString()); loadNpcFaces(); text=null; System.gc();
    }
    // 加载 SR 结束对话，分数不足时追加 #flunk 段落
    public void loadEndTalk() {
        // Builds the talk after the exam from "#Start", one win or loss section per included
        // friend, "#End", and sometimes "#flunk".
        String text = loadTalkText("txt/talk_SR_end.txt");
        int mark=0; int start=0; int end=0;
        mark=text.indexOf("#Start"); start=text.indexOf("$",mark)+1; end=text.indexOf("---",mark);
        textBuffer.setLength(0); textBuffer.append(text.substring(start,end));
        // rivalScores must be filled first; changeMode case 30 does that just before calling this.
        for(int i=0;i<friendMoods.length;i++) if(friendMoods[i]>0){
            // "&S" is used only when playerScore is strictly greater than rivalScores[i]. A tie
            // uses "&F".
            if(playerScore>rivalScores[i]) mark=text.indexOf("&S"+i); else mark=text.indexOf("&F"+i);
            start=text.indexOf("$",mark)+1; end=text.indexOf("---",mark); textBuffer.append(text.substring(start,end));
        }
        // "#End" always follows the friend sections, whichever friends were included.
        mark=text.indexOf("#End"); start=text.indexOf("$",mark)+1; end=text.indexOf("---",mark); textBuffer.append(text.substring(start,end));
        // "#flunk" is added when playerScore is below 100, 150 or 200 at the three exam dates
        // named here. Other dates never add it.
        if((GameData.date[0]==2005&&GameData.date[1]==9&&playerScore<100)||(GameData.date[0]==2006&&GameData.date[1]==2&&playerScore<150)||(GameData.date[0]==2006&&GameData.date[1]==9&&playerScore<200)){
            mark=text.indexOf("#flunk"); start=text.indexOf("$",mark)+1; end=text.indexOf("---",mark); textBuffer.append(text.substring(start,end));
        }
        parseDialog(textBuffer.toString()); loadNpcFaces(); text=null; System.gc();
    }
    // 按回数与标签加载对话段落
    public void loadTalkSection(String text, int round, String label) {
        // The key ends up as "<round>回<label>" without the '#' when the marked form exists, or
        // "#<label>" otherwise. For example, round 3 with label 前 checks for "#3回前" and then uses
        // "3回前" if it is present, otherwise "#前".
        String key=null;
        if(text.indexOf("#"+round+"回"+label)>=0) key=round+"回"+label; else key="#"+label;
        int mark=text.indexOf(key);
        // start is the "$" itself, hence the + 1 below. A missing "$" or "---" gives -1 and
        // substring throws.
        int start=text.indexOf("$",mark); int end=text.indexOf("---",mark);
        parseDialog(text.substring(start+1, end));
        // Only the local reference is cleared. The caller's scheduleTalkText still holds the file
        // until clearCache.
        loadNpcFaces(); text=null; System.gc();
    }
    // 解析对话文本为 scriptLines，解码发言者索引
    public static void parseDialog(String script) {
        // lastSpeaker starts at -1, so lines before the first named speaker get -1, which means no
        // face.
        int pos=0; int lastSpeaker=-1;
        System.out.println("1");
        // Fresh arrays of 50 replace the old ones on every call, while writing starts at
        // dialogCount. A non-zero dialogCount therefore leaves the leading entries null, and one
        // talk can hold at most 50 lines.
        scriptLines=new String[50]; speakerCodes=new int[50];
        // Each pass consumes one line that ends in "$". The loop stops once pos reaches the last
        // character of the script.
        while(pos<script.length()-1){
            System.out.println("1.5");
            // The assignment inside the call moves pos to the "$" ending this line before
            // substring reads it. Text after the last "$" with no terminator makes indexOf return
            // -1, and substring then throws.
            scriptLines[dialogCount]=script.substring(pos, pos=script.indexOf("$",pos)).trim();
            System.out.println("1.5.1");
            // charAt(0) needs a non-empty line after trimming. A leading "[name]" marks a speaker,
            // and findSpeakerIndex gives 100 to 107, or -1 for an unknown name.
            if(scriptLines[dialogCount].charAt(0)=='['){
                speakerCodes[dialogCount]=findSpeakerIndex(scriptLines[dialogCount]);
                System.out.println("studyDialogCharac["+dialogCount+"] == "+speakerCodes[dialogCount]);
            } else speakerCodes[dialogCount]=-1;
            // Lines without a known speaker reuse the last known one, so narration after a
            // "[name]" line keeps that face code.
            if(speakerCodes[dialogCount]==-1) speakerCodes[dialogCount]=lastSpeaker;
            // lastSpeaker is updated before the '_' override below, so an explicit code applies to
            // its own line only.
            if(speakerCodes[dialogCount]>=0) lastSpeaker=speakerCodes[dialogCount];
            // "_NN..." sets the code from the two digits and strips all three characters. For
            // example, "_05hello" gives code 5 and text "hello". Non-digits there make parseInt
            // throw.
            if(scriptLines[dialogCount].charAt(0)=='_'){
                speakerCodes[dialogCount]=Integer.parseInt(scriptLines[dialogCount].substring(1,3)); scriptLines[dialogCount]=scriptLines[dialogCount].substring(3);
            }
            // pos++ steps over the "$". dialogCount ends one past the last written line.
            pos++; dialogCount++;
        }
        System.out.println("2");
    }
    // 根据 [名字] 查找角色索引
    public static int findSpeakerIndex(String line){
        // The name is everything between the first character and the first ']'. A line without ']'
        // makes indexOf return -1, and substring throws.
        String name=line.substring(1, line.indexOf("]"));
        // For example, a line starting with the name at CHARACTER_NAMES[2] in brackets returns
        // 102. The loop returns on the first match.
        for(int i=0;i<CHARACTER_NAMES.length;i++) if(name.equals(CHARACTER_NAMES[i])) return 100+i;
        return -1;
    }
    // 结算当前选项对属性值的增减与金钱变化
    public void applyChoiceResult() {
        // Kind 0 applies a study slot and kind 1 a work slot. Rest slots (kind 2) change nothing
        // here.
        if(weekPlans[currentSlot][0]==0){
            // The lesson count was incremented before the slot started, so count 8 is the first
            // lesson at tier 1.
            activityTier=tierFor(weekPlans[currentSlot][1],GameData.lessonCounts[weekPlans[currentSlot][1]]);
            // statChanges and dailyStatGains start at zero with one entry per pair in the chosen
            // row.
            statChanges=new int[STUDY_STAT_GAINS[weekPlans[currentSlot][1]*3+activityTier].length];
            dailyStatGains=new int[STUDY_STAT_GAINS[weekPlans[currentSlot][1]*3+activityTier].length];
            // idx is the same row index that the surrounding lines spell out in full.
            int idx=weekPlans[currentSlot][1]*3+activityTier;
            // A nonzero activityResult halves each gain with integer division, so 15 becomes 7.
            if(activityResult==0) for(int i=0;i<dailyStatGains.length;i++) dailyStatGains[i]+=STUDY_STAT_GAINS[idx][i][1];
            else for(int i=0;i<dailyStatGains.length;i++) dailyStatGains[i]+=STUDY_STAT_GAINS[idx][i][1]/2;
            // A stat already at 999 or more gets neither the gain nor a statChanges entry. Nothing
            // here caps the sum; update case 11 calls clampStats after later days.
            for(int i=0;i<statChanges.length;i++) if(statValues[STUDY_STAT_GAINS[weekPlans[currentSlot][1]*3+activityTier][i][0]]<999){ statChanges[i]+=dailyStatGains[i]; statValues[STUDY_STAT_GAINS[weekPlans[currentSlot][1]*3+activityTier][i][0]]+=dailyStatGains[i]; }
            // This charge covers the first day. update case 11 charges the same fee again for each
            // later day.
            money-=STUDY_FEES[weekPlans[currentSlot][1]*3+activityTier];
            // The subject index doubles as the friend index. Lesson counts 2, 7 and 9 add 5
            // affection to that friend, and count 15 adds 10.
            if(GameData.lessonCounts[weekPlans[currentSlot][1]]==2||GameData.lessonCounts[weekPlans[currentSlot][1]]==7||GameData.lessonCounts[weekPlans[currentSlot][1]]==9) GameData.affection[weekPlans[currentSlot][1]]+=5;
            else if(GameData.lessonCounts[weekPlans[currentSlot][1]]==15) GameData.affection[weekPlans[currentSlot][1]]+=10;
            // The mood is recomputed with the same bands as updateMoodLevels, so the change shows
            // in later group talks.
            if(GameData.affection[weekPlans[currentSlot][1]]>0&&GameData.affection[weekPlans[currentSlot][1]]<=60) friendMoods[weekPlans[currentSlot][1]]=1;
            else if(60<GameData.affection[weekPlans[currentSlot][1]]&&GameData.affection[weekPlans[currentSlot][1]]<=100) friendMoods[weekPlans[currentSlot][1]]=2;
            else friendMoods[weekPlans[currentSlot][1]]=0;
        } else if(weekPlans[currentSlot][0]==1){
            // Work values 4 to 6 become jobs 0 to 2. The job stays at stage 0 until its progress
            // passes 5.
            activityTier=stageOf(weekPlans[currentSlot][1]-4);
            // idx picks the WORK_STAT_CHANGES row. For example, job 1 at stage 1 gives row 3.
            int offset=weekPlans[currentSlot][1]-4; int idx=offset*2+activityTier;
            // statChanges starts at zero for each pair, and only the amounts actually applied are
            // added to it.
            statChanges=new int[WORK_STAT_CHANGES[idx].length];
            // A positive delta applies in full. A negative delta stops the stat at 0, and
            // statChanges records only what was removed: stat 3 with delta -5 ends at 0 and records
            // -3.
            for(int i=0;i<WORK_STAT_CHANGES[idx].length;i++) if(statValues[WORK_STAT_CHANGES[(weekPlans[currentSlot][1]-4)*2+activityTier][i][0]]<999){
                if(WORK_STAT_CHANGES[idx][i][1]>0){ statValues[WORK_STAT_CHANGES[idx][i][0]]+=WORK_STAT_CHANGES[idx][i][1]; statChanges[i]+=WORK_STAT_CHANGES[idx][i][1]; }
                else if(statValues[WORK_STAT_CHANGES[idx][i][0]]>=-WORK_STAT_CHANGES[idx][i][1]){ statValues[WORK_STAT_CHANGES[idx][i][0]]+=WORK_STAT_CHANGES[idx][i][1]; statChanges[i]+=WORK_STAT_CHANGES[idx][i][1]; }
                else if(statValues[WORK_STAT_CHANGES[idx][i][0]]<-WORK_STAT_CHANGES[idx][i][1]){ statChanges[i]-=statValues[WORK_STAT_CHANGES[idx][i][0]]; statValues[WORK_STAT_CHANGES[idx][i][0]]=0; }
                else { statValues[WORK_STAT_CHANGES[idx][i][0]]=0; }
            }
            // The base wage comes from the same row index, and activityResult then adjusts it.
            dailyWage=WORK_WAGES[offset*2+activityTier];
            // With WORK_WAGES value 12, activityResult 0 earns 18, activityResult 1 earns 6, and any other
            // value earns 12.
            if(activityResult==0) dailyWage+=WORK_WAGES[offset*2+activityTier]/2; else if(activityResult==1) dailyWage=WORK_WAGES[offset*2+activityTier]/2;
            // wageEarned starts at the first day's wage, and update case 12 adds each later day's.
            money+=dailyWage; wageEarned=dailyWage;
        }
        // MMain.logStep records progress markers; the numbers passed throughout this class only
        // label steps.
        MMain.logStep(35555);
    }
    // 初始化时间槽，并从 GameData 复制金钱与属性值
    public void initStats() {
        // The day of the month from GameData is the first day of week 0.
        int slot=GameData.date[2];
        // Each week gets three days, its current day, last lesson day and Sunday: base, base+5 and
        // base+6, and the base moves up by 7 each week. Base 1 gives {1,6,7}, then {8,13,14}.
        for(int i=0;i<4;i++){ weekDays[i][0]=slot; weekDays[i][1]=slot+5; weekDays[i][2]=slot+6; slot+=7; }
        // Working copies: money and statValues change throughout the month and are only written
        // back by advanceWeek.
        money=GameData.savedMoney;
        for(int i=0;i<statValues.length;i++) statValues[i]=0;
        // The copy overwrites all 12 entries, so GameData.stats must hold at least 12 values.
        System.arraycopy(GameData.stats, 0, statValues, 0, statValues.length);
    }
    // 根据数值与上限计算等级，并写回 GameData
    public static void computeTier(int value,int limit){
        // Both inputs are kept in fields before comparing. With limit 100, value 19 gives 0, 40
        // gives 1 (below 50), 80 gives 2 and 100 or more gives 3.
        fatigueValue=value; staminaLimit=limit;
        // Below 20 the level is 0 whatever the limit is.
        if(fatigueValue<20) fatigueLevel=0;
        else if(fatigueValue<staminaLimit/2) fatigueLevel=1;
        else if(fatigueValue<staminaLimit*100/51&&fatigueValue<staminaLimit) fatigueLevel=2;
        else if(fatigueValue>=staminaLimit) fatigueLevel=3;
        else { fatigueLevel=4; restCellOffset=2; }
        // The level is also written to GameData, where changeMode case 0 and advanceWeek read it
        // back.
        GameData.fatigueLevel=fatigueLevel;
    }
    // 按模式、等级与属性阈值随机得出结果：0、1 或 2
    public static int rollOutcome(int kind, int level){
        // Result 0 is the default. Kind 2 (rest) keeps it.
        int result=0;
        // Study: level 2 gives 1 with a 20% chance, level 3 with 40% and level 4 with 80%. Levels
        // 0 and 1 always give 0.
        if(kind==0){
            if(level==2){ if(MMain.randomInt(100)<20) result=1; else result=0; }
            else if(level==3){ if(MMain.randomInt(100)<40) result=1; else result=0; }
            else if(level==4){ if(MMain.randomInt(100)<80) result=1; else result=0; }
        } else if(kind==1){
            // The stage comes from stageOf rather than activityTier, because applyChoiceResult
            // only sets activityTier later, in mode 12.
            int offset=weekPlans[currentSlot][1]-4, idx=offset*2+stageOf(offset);
            if(level==2){ if(MMain.randomInt(100)<50) result=1; else result=0; }
            // Missing both requirements gives 1 at any level.
            if(statValues[WORK_STAT_REQUIREMENTS[idx][0][0]]<WORK_STAT_REQUIREMENTS[idx][0][1]&&statValues[WORK_STAT_REQUIREMENTS[idx][1][0]]<WORK_STAT_REQUIREMENTS[idx][1][1]) result=1;
            else if(statValues[WORK_STAT_REQUIREMENTS[idx][0][0]]>=WORK_STAT_REQUIREMENTS[idx][0][1]&&statValues[WORK_STAT_REQUIREMENTS[idx][1][0]]>=WORK_STAT_REQUIREMENTS[idx][1][1]){
                // Both stats met: 0 comes with a 30% chance (50% at level 0), otherwise 2.
                int chance=30; if(level==0) chance+=20;
                // For example, with both met at level 1 the chance is 30, so the result is 0 with
                // 30% and 2 otherwise.
                if(MMain.randomInt(100)<chance) result=0; else result=2;
            } else {
                // One requirement met: 0 with a 15% chance, or 30% at level 0, otherwise 2.
                int chance=15; if(level==0) chance+=15;
                if(MMain.randomInt(100)<chance) result=0; else result=2;
            }
            // Levels 3 and 4 override every branch above, so a tired hero always gets 1 at work.
            if(level==3||level==4) result=1;
        }
        return result;
    }
    // 替换文本中的占位符：%i、%d、%u、%c
    static String formatText(String text, int unused){
        // %c fills podiumNames[2], then [1], then [0], so at most three %c may appear. %u takes
        // rivalScores in order.
        StringBuffer textBuffer=new StringBuffer(text); int valueIndex=0; int nameIndex=2; int pos=-1;
        // Finds each '%' from pos + 1. After each replacement text is rebuilt from the buffer, so
        // later positions refer to the edited string. Letters after '%' other than i, d, u and c
        // are left in place. A '%' as the final character makes charAt(pos + 1) throw.
        while((pos=text.indexOf('%',pos+1))>=0){
            // The character after '%' picks the replacement.
            switch(text.charAt(pos+1)){
                // %i inserts GameData.playerName. When 是 follows it, the three characters are
                // replaced with the name followed by 是.
                case'i':
                    if(text.charAt(pos+2)=='是'){ textBuffer.delete(pos,pos+3); textBuffer.insert(pos, GameData.playerName+'是'); text=textBuffer.toString(); }
                    else { textBuffer.delete(pos,pos+2); textBuffer.insert(pos, GameData.playerName); text=textBuffer.toString(); }
                    // Only this case needs a break, since every case ends with its own.
                    break;
                // %d inserts playerScore as it stands when the text is loaded, so the score must
                // be computed before the talk file is read.
                case'd': textBuffer.delete(pos,pos+2); textBuffer.insert(pos, playerScore); text=textBuffer.toString(); break;
                // valueIndex is local, so each call starts again at rivalScores[0]. A fifth %u, or
                // a null rivalScores, throws.
                case'u': textBuffer.delete(pos,pos+2); textBuffer.insert(pos, rivalScores[valueIndex++]); text=textBuffer.toString(); break;
                // %c takes names from third place up to first, one per occurrence.
                case'c': textBuffer.delete(pos,pos+2); textBuffer.insert(pos, podiumNames[nameIndex--]); text=textBuffer.toString(); break;
            }
        }
        // Returns the edited string. The buffer is only a working copy.
        textBuffer.setLength(0); System.gc(); return text;
    }
    // 加载对应编号的场景背景图
    public void loadBackground(int backgroundId) {
        // The id is stored even when no images are loaded below, so paintBackground's strip colour
        // can change while the earlier images stay on screen.
        currentBackground=backgroundId;
        // Images load only while sceneBackgroundImages is null, so it must be cleared before another
        // backgroundId can show.
        if(sceneBackgroundImages==null){
            sceneBackgroundImages=new Image[4];
            // Loads four images from res/BACK_IMG/IMG_BACK_<id>.mbm. paintBackground stacks them
            // 57 px apart.
            MMain.loadImageSeries(sceneBackgroundImages,sceneBackgroundImages.length,"res/BACK_IMG/IMG_BACK_"+backgroundId+".mbm");
        }
    }
    // 加载菜单日期相关图像
    public void loadMenuImages() {
        // menuDateImage guards all four loads, so the digit arrays are treated as present whenever
        // it is non-null.
        if(menuDateImage==null){
            menuDateImage=MMain.loadImage("MImg/IMG_MENU_DATE");
            digitImages=new Image[10];
            MMain.loadImageSeries(digitImages,digitImages.length,"res/MImg/sNum.mbm");
            monthDigitImages=new Image[10];
            MMain.loadImageSeries(monthDigitImages,monthDigitImages.length,"res/MImg/month.mbm");
            dayDigitImages=new Image[10];
            MMain.loadImageSeries(dayDigitImages,dayDigitImages.length,"res/MImg/day.mbm");
        }
    }
    // 在一行的左右两侧各绘制一张图像
    public static void drawSoftKeys(Graphics g,int y,int leftIndex,int rightIndex){
        // The left image is drawn at x 0 rather than originX. Both images sit 2 px above y.
        GraphicsUtil.drawImageAt(g,BaseCanvas.softKeyImages[leftIndex],0,y-2);
        // The right image's right edge sits at originX + screenWidth.
        GraphicsUtil.drawImageAt(g,BaseCanvas.softKeyImages[rightIndex],BaseCanvas.originX+MMain.screenWidth-BaseCanvas.softKeyImages[rightIndex].getWidth(),y-2);
    }
    // 加载角色对话框头像
    public void loadFaceImage(int faceIndex){
        // Index 0 to 2 picks npc_06, npc_04 or npc_02 as shopkeeperFaceImage. Any other index
        // throws.
        int faceIds[]={6,4,2}; shopkeeperFaceImage=MMain.loadImage("FACE_IMG/npc_0"+faceIds[faceIndex]); faceIds=null;
    }
    // 收集数量大于 0 的下标（mode=0 取 0~4，否则取 9~13）
    public void collectOwnedIndices(int mode){
        // ownedItemCount ends as the number of entries found. Slots past it in ownedItemIds stay
        // 0.
        ownedItemCount=0;
        // Mode 0 scans items 0 to 4, which changeMode case 5 lists. Case 4 uses the other range.
        if(mode==0){
            ownedItemIds=new int[5];
            for(int i=0;i<5;i++) if(GameData.itemCounts[i]>0){ ownedItemIds[ownedItemCount]=i; ownedItemCount++; }
        } else {
            ownedItemIds=new int[5];
            // Items 9 to 13 are five indexes, so the 5-entry array is exactly large enough.
            for(int i=9;i<14;i++) if(GameData.itemCounts[i]>0){ ownedItemIds[ownedItemCount]=i; ownedItemCount++; }
        }
    }
    // 重置对话光标到起始位置
    public void resetTalkCursor() {
        dialogIndex=0; dialogLines=wrapText(scriptLines[dialogIndex],viewWidth-8,2); textScroll=0; faceImageIndex=0; drawnFaceIndex=-1;
        // drawDialog draws dressFaceImage beside spoken lines, so it is loaded here before the
        // first paint.
        loadDressFace();
    }
    // 加载商店对话文件
    public void loadStoreTalk(){
        System.out.println("load shop start");
        // Line counts per store file for storeIndex 0 to 2. The store states read fixed positions
        // and the last two lines, so each file must have exactly its count.
        int lineCounts[]={11,7,11};
        storeTalkLines=new String[lineCounts[storeIndex]]; System.out.println("store_talk == "+storeTalkLines.length);
        // Reads txt/talk_sun_store_<storeIndex>.txt into the array.
        MMain.resourceLoader.loadLines(storeTalkLines, "txt/talk_sun_store_"+storeIndex+".txt", true);
        System.out.println("load shop over");
    }

  // Switches the screen to the given mode and loads what that mode needs.
  private void changeMode(int mode)
  {
    System.out.println(new StringBuffer().append("change mode").append(mode).toString());
    System.gc();
    // current keeps the requested mode for the shared cases below that branch on it.
    int current = mode;
    switch (mode)
    {
    // Home screen: works out the fatigue level, reloads the menu images if needed and chooses the
    // music.
    case 0:
      MMain.logStep(80);

      // In phase 4, stats[7] of at least 20 forces fatigueLevel 4 with restCellOffset 2. Every other
      // path goes through computeTier.
      if (GameData.fatigueLevel != 4)
        computeTier(GameData.stats[7], GameData.stats[6]);
      else if (GameData.stats[7] >= 20) {
        fatigueLevel = 4;
        restCellOffset = 2;
      }
      else {
        computeTier(GameData.stats[7], GameData.stats[6]);
      }

      // restCellOffset stays non-zero only while fatigueLevel is 4.
      if (fatigueLevel != 4)
        restCellOffset = 0;
      MMain.logStep(81);
      // The shared menu images are loaded only while sceneBackgroundImages is null.
      if (sceneBackgroundImages == null) {
        MMain.activeCanvas.setProgress(0);
        MMain.activeCanvas.setProgress(1);

        // The images are null here, so this call really loads background 0.
        loadBackground(0);
        MMain.logStep(83);

        scheduleBarImage = MMain.loadImage("MImg/IMG_SCHDULE_BAR");

        MMain.logStep(84);

        MMain.activeCanvas.setProgress(2);
        MMain.activeCanvas.setProgress(3);

        // Five text images, one per mainMenuIndex 0 to 4.
        mainMenuTextImages = new Image[5];
        MMain.loadImageSeries(mainMenuTextImages, mainMenuTextImages.length, "res/MImg/mainTxt.mbm");

        MMain.logStep(86);
        MMain.activeCanvas.setProgress(4);
        MMain.activeCanvas.setProgress(5);

        // The selection returns to 0 only when the images had to reload. Otherwise the last menu
        // index stays.
        mainMenuIndex = 0;
        loadMenuImages();

        MMain.logStep(87);
        MMain.activeCanvas.setProgress(5);
        // The home screen draws dressFaceImage, so it is reloaded together with the menu images.
        loadDressFace();
      }
      MMain.logStep(88);
      // fatigueLevel 4 switches to the hero face and the story track instead of the start menu
      // track.
      if (fatigueLevel == 4) {
        // Loaded on every entry while fatigueLevel is 4. paint case 0 draws it over dressFaceImage
        // while it is non-null.
        heroSickFaceImage = MMain.loadImage("FACE_IMG/hero_face_cf");

        MMain.logStep(89);
      }
      if (fatigueLevel != 4)
        BaseCanvas.playSound("start_menu", true);
      else {
        BaseCanvas.playSound("story", true);
      }
      BaseCanvas.needsRedraw = false;
      break;
    // Schedule planning on the 3 by 3 grid.
    case 2:
      MMain.logStep(5555);

      // Copies the four lesson counts.
      plannedLessonCounts = new int[4];
      for (int index = 0; index < plannedLessonCounts.length; index++) {
        plannedLessonCounts[index] = GameData.lessonCounts[index];
      }
      MMain.logStep(5556);
      MMain.activeCanvas.setProgress(0);
      BaseCanvas.needsLayout = false;

      MMain.logStep(5557);
      // Nine icons fill the 3 by 3 grid. paint case 2 skips any cell past the end of the array.
      scheduleIcons = new Image[9];
      MMain.loadImageSeries(scheduleIcons, scheduleIcons.length, "res/schdule_icon/icon.mbm");

      MMain.logStep(5558);
      okMarkImage = MMain.loadImage("schdule_icon/okImg");

      MMain.logStep(5559);
      checkBarImage = MMain.loadImage("schdule_icon/check_bar");
      MMain.logStep(5560);

      // Clears the kind, the filled slot count and the grid cursor so planning starts empty.
      activityKind = (filledSlotCount = TalkScreen.cursor = 0);

      break;
    // Confirmation view of the four planned slots.
    case 3:
      MMain.activeCanvas.setProgress(0);
      MMain.logStep(4555);

      // handleKey state 2 calls releaseImages just before entering this mode, so background 1
      // really loads.
      loadBackground(1);
      MMain.logStep(4556);

      MMain.activeCanvas.setProgress(1);

      MMain.activeCanvas.setProgress(2);
      // Four event icons drawn beside the slot rows in paint case 3.
      scheduleEventIcons = new Image[4];
      MMain.loadImageSeries(scheduleEventIcons, scheduleEventIcons.length, "res/schdule_icon/event.mbm");
      MMain.logStep(4559);
      MMain.activeCanvas.setProgress(3);

      BaseCanvas.needsRedraw = false;
      break;
    // Item lists: case 5 lists items 0 to 4 and case 4 lists items 9 to 13.
    case 4:
    case 5:
      MMain.activeCanvas.setProgress(0);
      BaseCanvas.needsLayout = false;

      if (current == 5)
        collectOwnedIndices(0);
      else {
        collectOwnedIndices(1);
      }
      cursor = 0;

      // Loaded once and kept until the list is left with -7. The nine lines are indexed by item id
      // below 9.
      if (itemDescriptions == null) {
        itemDescriptions = new String[9];
        MMain.resourceLoader.loadLines(itemDescriptions, "txt/item_info.txt");
      }

      break;
    // Status screen with three pages, starting at page 0.
    case 6:
      statusPage = 0;
      statusPageCount = 3;
      break;
    case 7:
      TalkScreen.cursor = 0;
      break;
    // Prompt shown before a study or work slot.
    case 9:
      MMain.logStep(34444);
      // Cleared so day events can fire during this activity.
      skipEventCheck = false;
      // The sentence depends on the slot kind. scratchText is only scratch: it is wrapped into
      // activityPromptLines and then dropped.
      if (weekPlans[currentSlot][0] == 0) {
        // prefixWithParticle adds a marker before the name, then the activity name and fixed words
        // follow.
        scratchText = new StringBuffer().append(prefixWithParticle(GameData.playerName, '让')).append("进行")
            .append(prefixWithParticle(ACTIVITY_NAMES[weekPlans[currentSlot][1]], '的')).append(" 学习").toString();
      }
      else if (weekPlans[currentSlot][0] == 1) {
        scratchText = new StringBuffer().append(prefixWithParticle(GameData.playerName, '让')).append(" ")
            .append(ACTIVITY_NAMES[weekPlans[currentSlot][1]]).append("做事").toString();
      }
      activityPromptLines = BaseCanvas.wrapText(scratchText, BaseCanvas.viewWidth - 12, 2);
      scratchText = null;
      // The result is rolled before the talk, from the fatigue level at this point.
      // applyChoiceResult and the after-activity talk in case 14 both read it.
      activityResult = rollOutcome(weekPlans[currentSlot][0], fatigueLevel);
      MMain.logStep(1);
      MMain.activeCanvas.setProgress(10);
      loadDressFace();
      MMain.logStep(2);
      MMain.activeCanvas.setProgress(30);
      // loadTalkSection appends at dialogCount, so it starts from 0.
      dialogCount = 0;
      // txt/talk_schdule_<value>.txt holds every talk section for this activity value, before and
      // after.
      scheduleTalkText = loadTalkText(new StringBuffer().append("txt/talk_schdule_").append(weekPlans[currentSlot][1]).append(".txt").toString());
      MMain.logStep(3);
      MMain.activeCanvas.setProgress(50);
      if (weekPlans[currentSlot][0] == 0) {
        loadBackground(1);
        MMain.logStep(4);
        MMain.activeCanvas.setProgress(70);
        // The study talk before the lesson is keyed by the subject's lesson count with the label
        // "前".
        loadTalkSection(scheduleTalkText, GameData.lessonCounts[weekPlans[currentSlot][1]], "前");
        MMain.logStep(5);
        MMain.activeCanvas.setProgress(90);
      }
      else if (weekPlans[currentSlot][0] == 1) {
        loadBackground(2);
        MMain.logStep(4);
        MMain.activeCanvas.setProgress(70);
        String tag;
        // Jobs are 0 to 2, so the job index is never 3 here. Progress 1, 2, 6 and 7 use the plain
        // "前" label, and any other progress gets the stage name in front of it.
        if (GameData.progress[weekPlans[currentSlot][1] - 4] != 1 && GameData.progress[weekPlans[currentSlot][1] - 4] != 2
            && GameData.progress[weekPlans[currentSlot][1] - 4] != 7
            && (GameData.progress[weekPlans[currentSlot][1] - 4] != 6 || weekPlans[currentSlot][1] - 4 == 3)) {
          tag = new StringBuffer().append(TRAINING_NAMES[stageOf(weekPlans[currentSlot][1] - 4)]).append("前").toString();
        }
        else {
          tag = "前";
        }
        // The work talk is keyed by the job's progress count.
        loadTalkSection(scheduleTalkText, GameData.progress[weekPlans[currentSlot][1] - 4], tag);
        MMain.logStep(5);
        MMain.activeCanvas.setProgress(90);
      }
      resetTalkCursor();
      MMain.logStep(6);
      MMain.activeCanvas.setProgress(100);
      BaseCanvas.selection = -1;
      if (weekPlans[currentSlot][0] == 0)
        BaseCanvas.playSound("study", true);
      else if (weekPlans[currentSlot][0] == 1) {
        BaseCanvas.playSound("work", true);
      }
      MMain.logStep(7);
      break;
    // Study animation for the current subject.
    case 11:
      MMain.logStep(10);
      MMain.activeCanvas.setProgress(0);
      BaseCanvas.needsLayout = false;
      loadMenuImages();
      MMain.logStep(11);
      loadBackground(1);
      MMain.logStep(12);
      // The backdrop file is chosen per subject through STUDY_BACKDROP_INDEXES.
      animBackdrops = new Image[2];
      MMain.loadImageSeries(animBackdrops, animBackdrops.length,
          new StringBuffer().append("res/ani_study/back_").append(STUDY_BACKDROP_INDEXES[weekPlans[currentSlot][1]]).append(".mbm").toString());
      // Loads the subject's frames. paint case 11 reads the 20-row block of STUDY_ANIM_FRAMES for
      // the same subject.
      loadAnimation(0, weekPlans[currentSlot][1]);
      frameCounter = 0;
      HIT_COUNT = 0;
      // Applies the first day's gains and fee now. update case 11 repeats the gains and fee for
      // each later day.
      applyChoiceResult();
      BaseCanvas.playSound("study", true);
      break;
    // Work animation for job value - 4.
    case 12:
      MMain.activeCanvas.setProgress(0);
      loadMenuImages();
      loadBackground(2);
      // loadAnimation kind 1 also replaces animBackdrops with the job's own backdrop.
      loadAnimation(1, weekPlans[currentSlot][1] - 4);
      frameCounter = 0;
      HIT_COUNT = 0;
      // Applies the first day's stat changes and sets dailyWage for the later days.
      applyChoiceResult();
      BaseCanvas.playSound("work", true);
      break;
    case 13:
      {
        MMain.activeCanvas.setProgress(0);
        // restKind is 0 to 2 for rest values 7 to 9.
        int restKind = weekPlans[currentSlot][1] - 7;
        MMain.logStep(10);
        // Value 9 folds to 0 and shares background 0 with value 7. Value 8 uses background 2.
        if (restKind != 1) {
          if (restKind == 2)
            restKind = 0;
          loadBackground(0);
        }
        else {
          loadBackground(2);
        }
        MMain.logStep(11);
        loadMenuImages();
        MMain.logStep(143);
        // The first day's cost uses the folded restKind, so value 9 is charged REST_COSTS[0] here.
        // update case 13 uses value - 7 for the later days.
        money -= REST_COSTS[restKind];
        // Reads back_<restKind> and ani_<restKind>. animFrames gets REST_FRAME_COUNTS[restKind]
        // frames.
        loadAnimation(2, restKind);
        frameCounter = 0;
        BaseCanvas.playSound("rest", true);
        break;
      }
    // Talk after the activity, from the schedule talk file loaded again here.
    case 14:
      dialogCount = 0;
      loadDressFace();
      if (weekPlans[currentSlot][0] == 0) {
        loadBackground(1);
        MMain.logStep(4);
      }
      else if (weekPlans[currentSlot][0] == 1) {
        loadBackground(2);
        MMain.logStep(4);
      }
      scheduleTalkText = loadTalkText(new StringBuffer().append("txt/talk_schdule_").append(weekPlans[currentSlot][1]).append(".txt").toString());
      if (weekPlans[currentSlot][0] == 0) {
        // The study after-talk is keyed by lesson count with the label "后".
        loadTalkSection(scheduleTalkText, GameData.lessonCounts[weekPlans[currentSlot][1]], "后");
      }
      else if (weekPlans[currentSlot][0] == 1) {
        // The work label is the stage name, then "后", then RESULT_NAMES[activityResult].
        // Reordering RESULT_NAMES changes which section loads.
        String tag = new StringBuffer().append(TRAINING_NAMES[stageOf(weekPlans[currentSlot][1] - 4)]).append("后")
            .append(RESULT_NAMES[activityResult]).toString();
        loadTalkSection(scheduleTalkText, GameData.progress[weekPlans[currentSlot][1] - 4], tag);
      }
      resetTalkCursor();
      break;
    // Result panel after an activity.
    case 15:
      MMain.logStep(55566);
      // Four arrow images. paint case 15 uses 0 and 1 for ordinary stats and 2 and 3 for the "疲劳"
      // row, chosen by the sign of the change.
      statArrowImages = new Image[4];
      MMain.loadImageSeries(statArrowImages, statArrowImages.length, "res/MImg/abil_cur.mbm");
      MMain.logStep(55577);
      loadMenuImages();
      // After the exam and festival talks the images are already released.
      loadBackground(currentBackground);
      break;
    // Spirit day, reached from state 3 or 10 when the month is 5 and the slot's current day is 1.
    case 19:
      MMain.activeCanvas.setProgress(0);
      loadBackground(2);
      // These bonus tests match the ones loadSpiritDayTalk uses to add its extra section.
      if (GameData.date[0] == 2005 && statValues[4] >= 60)
        statValues[6] += 20;
      else if (GameData.date[0] == 2006 && statValues[4] >= 200) {
        statValues[6] += 30;
      }
      dialogCount = 0;
      loadSpiritDayTalk();
      resetTalkCursor();
      break;
    // Birthday talks: 27 for a friend after a gift, 23 for the hero.
    case 23:
    case 27:
      MMain.logStep(68);
      MMain.activeCanvas.setProgress(0);
      loadBackground(2);
      dialogCount = 0;
      // current tells the shared case which talk to build.
      if (current == 27)
        showNpcBirthday();
      else if (current == 23) {
        showHeroBirthday();
      }
      resetTalkCursor();
      MMain.logStep(69);
      break;
    // Gift question on a friend's birthday, drawn by paint case 25.
    case 25:
      BaseCanvas.playSound("event", true);
      loadBackground(2);
      break;
    // Exam talks: 28 before and 30 after the exam animation.
    case 28:
    case 30:
      MMain.activeCanvas.setProgress(0);
      loadBackground(1);
      dialogCount = 0;
      updateMoodLevels();
      if (current == 28) {
        loadStartTalk();
      }
      else if (current == 30) {
        // The divisor is 4 only when date[0] equals the year literal here, otherwise 3. For
        // example, stats 300, 200, 100 and 0 with divisor 3 give 200.
        int divisor = GameData.date[0] != 2007 ? 3 : 4;
        playerScore = (statValues[0] + statValues[1] + statValues[2] + statValues[3]) / divisor;

        int tier = 0;

        // tier picks the EXAM_RIVAL_SCORES block for each of the four exam dates. Any other date
        // keeps tier 0.
        if ((GameData.date[0] == 2005) && (GameData.date[1] == 9)) {
          tier = 0;
        }
        else if (GameData.date[0] == 2006) {
          if (GameData.date[1] == 2)
            tier = 1;
          else if (GameData.date[1] == 9) {
            tier = 2;
          }
        }
        else if ((GameData.date[0] == 2007) && (GameData.date[1] == 2)) {
          tier = 3;
        }

        rivalScores = new int[4];

        // Each rival gets its table score plus MMain.randomInt(10).
        for (int slot = 0; slot < 4; slot++)
          rivalScores[slot] = (EXAM_RIVAL_SCORES[(tier * 4 + slot)] + MMain.randomInt(10));

        // loadEndTalk compares playerScore with these scores, and formatText's %u prints them.
        loadEndTalk();
      }
      resetTalkCursor();
      break;
    // Festival contest choice. handleKey state 32 turns the selected index into festivalContest.
    case 32:
      {
        loadBackground(2);
        // The option order matches festivalContest 0, 1 and 2 in handleKey state 32.
        String[] options = { "选美比赛", "魔女选拔赛", "大会" };
        showChoiceBox(options, options.length);
        options = null;
        BaseCanvas.menuOpen = true;
        break;
      }
    // Festival start talk for the contest chosen in state 32.
    case 33:
    case 36:
    case 44:
      dialogCount = 0;

      showFestivalStart();
      resetTalkCursor();
      break;
    case 34:
    case 37:
    case 45:
      // Contest scoring and ranking for festivalContest.
      loadBackground(2);

      // An unlisted festivalContest leaves playerScore as it was. For index 0, stats of 100, 50
      // and 60 give 210 / 2 = 105.
      if (festivalContest == 0) {
        playerScore = (statValues[0] + statValues[6] + statValues[1]) / 2;
      }
      else if (festivalContest == 1)
        playerScore = (statValues[3] + statValues[2]) / 2;
      else if (festivalContest == 2) {
        playerScore = statValues[4] + statValues[5];
      }

      // rankContest adds a random amount to playerScore, sorts the field and sets contestPlace, so
      // the prize below uses the final place.
      rankContest();

      // contestPlace 0 awards nothing. Values 1 to 3 select the prize row.
      if (contestPlace != 0) {
        money += CONTEST_PRIZE_MONEY[(contestPlace - 1)];
        statValues[11] += CONTEST_PRIZE_PRIDE[(contestPlace - 1)];
      }
      // paint draws the scores with digitImages once the bars have finished growing.
      digitImages = new Image[10];
      MMain.loadImageSeries(digitImages, digitImages.length, "res/MImg/sNum.mbm");
      frameCounter = 0;
      // handleKey ignores these states until update sets the flag.
      rankingBarsDone = false;
      break;
    // Festival end talk. These states lead to the result panel.
    case 35:
    case 38:
    case 46:
      // Moves the week's current day on by 3 on each entry to these modes.
      weekDays[currentSlot][0] += 3;
      sixLineBoxShown = false;
      dialogCount = 0;
      loadBackground(2);
      showFestivalEnd();
      resetTalkCursor();
      break;
    // Witch ceremony talk, followed by the animation in state 51.
    case 50:
      BaseCanvas.playSound("event", true);
      MMain.activeCanvas.setProgress(0);
      loadBackground(1);
      dialogCount = 0;
      updateMoodLevels();
      showWitchCeremony();
      resetTalkCursor();
      break;
    case 52:
      {
        // Graduation scoring and the start of the ending.
        MMain.activeCanvas.setProgress(0);

        // Integer average of the first four stats. For example, 1800 / 4 = 450 gives graduationGrade 1.
        playerScore = (statValues[0] + statValues[1] + statValues[2] + statValues[3]) / 4;

        // Boundaries: below 400 gives 0, 400 to 450 gives 1, 451 to 525 gives 2, 526 to 600 gives
        // 3 and above 600 gives 4.
        if (playerScore < 400)
          graduationGrade = 0;
        else if ((400 <= playerScore) && (playerScore <= 450))
          graduationGrade = 1;
        else if ((450 < playerScore) && (playerScore <= 525))
          graduationGrade = 2;
        else if ((525 < playerScore) && (playerScore <= 600))
          graduationGrade = 3;
        else {
          graduationGrade = 4;
        }

        // The rival scores are built the same way as in case 30.
        int tier = 0;

        if ((GameData.date[0] == 2005) && (GameData.date[1] == 9)) {
          tier = 0;
        }
        else if (GameData.date[0] == 2006) {
          if (GameData.date[1] == 2)
            tier = 1;
          else if (GameData.date[1] == 9) {
            tier = 2;
          }
        }
        else if ((GameData.date[0] == 2007) && (GameData.date[1] == 2)) {
          tier = 3;
        }

        rivalScores = new int[4];

        for (int slot = 0; slot < 4; slot++)
          rivalScores[slot] = (EXAM_RIVAL_SCORES[(tier * 4 + slot)] + MMain.randomInt(10));

        dialogCount = 0;
        // showEndingStart needs current moods and graduationGrade.
        updateMoodLevels();
        showEndingStart();
        resetTalkCursor();
        // The background is requested after parsing. The images load only if they were released
        // earlier.
        loadBackground(1);
        break;
      }
    // Ending talk from chooseEnding.
    case 53:
      MMain.activeCanvas.setProgress(0);
      loadBackground(2);
      dialogCount = 0;
      chooseEnding();
      resetTalkCursor();
      break;
    case 54:
      // The store greeting is the first line of the store file.
      dialogLines = BaseCanvas.wrapText(storeTalkLines[0], BaseCanvas.viewWidth - 8, 2);
      textScroll = 0;
      break;
    // Store item list, drawn by paintShop.
    case 55:
      MMain.activeCanvas.setProgress(0);
      loadBackground(2);
      TalkScreen.cursor = 0;
      break;
    case 56:
      {
        int cursorIndex = cursor;
        int offset;
        // storeIndex 0 reads its lines from offset 4. Any other value reads from offset 1.
        if (storeIndex != 0)
          offset = 1;
        else
          offset = 4;
        // For example, store 0 with cursor 2 shows storeTalkLines[6].
        dialogLines = BaseCanvas.wrapText(storeTalkLines[(cursorIndex + offset)], BaseCanvas.viewWidth - 8, 2);
        textScroll = 0;
        break;
      }
    case 57:
      {
        // Store 2's first option has a different label, but the handler treats index 0 as buying
        // for every store.
        String[] options = { storeIndex != 2 ? "购买" : "食用", "放弃", "离开" };
        showChoiceBox(options, options.length);

        options = null;
        BaseCanvas.menuOpen = true;
        break;
      }
    case 58:
      // The second-to-last line is shown after a purchase.
      dialogLines = BaseCanvas.wrapText(storeTalkLines[(storeTalkLines.length - 2)], BaseCanvas.viewWidth - 8, 2);
      textScroll = 0;
      break;
    case 59:
      // The last line is shown after giving up.
      dialogLines = BaseCanvas.wrapText(storeTalkLines[(storeTalkLines.length - 1)], BaseCanvas.viewWidth - 8, 2);
      textScroll = 0;
      break;
    // Store 2 meal talk.
    case 61:
      {
        MMain.activeCanvas.setProgress(0);
        loadFaceImage(storeIndex);
        // prideTier is refreshed from GameData.stats[11] before the text is built.
        updatePrideTier(GameData.stats[11]);

        dialogCount = 0;

        String text = storeTalkLines[5];
        text = new StringBuffer().append(text).append("$").append(storeTalkLines[(6 + TalkScreen.cursor)]).append("$").toString();
        // formatText runs here because these lines come from storeTalkLines rather than
        // loadTalkText.
        text = formatText(text, text.length());
        System.out.println("shop error1");
        parseDialog(text);
        // dialogCount was set to 0 above, so the faces match these two lines only.
        loadNpcFaces();

        text = null;
        resetTalkCursor();
        System.out.println("shop error2");
        break;
      }
    case 62:
      {
        // Store 0 menu: buy, sell or leave.
        String[] options = { "购买物品", "出售物品", "离开商店" };
        showChoiceBox(options, options.length);
        options = null;
        BaseCanvas.menuOpen = true;
        break;
      }
    case 63:
      dialogLines = BaseCanvas.wrapText(storeTalkLines[3], BaseCanvas.viewWidth - 8, 2);
      textScroll = 0;
      break;
    case 71:
    case 64:
      {
        String text = null;
        // Mode 71 reports the +10 self-study gain for the subject at cursor. Mode 64 says there is
        // nothing to sell.
        if (mode == 71)
          text = new StringBuffer().append(prefixWithParticle(ATTRIBUTE_NAMES[TalkScreen.cursor], ' ')).append(" 上升了10 ").toString();
        else if (mode == 64)
          text = "没有物品需要出售.";
        dialogLines = BaseCanvas.wrapText(text, BaseCanvas.viewWidth - 12, 2);
        break;
      }
    case 65:
      {
        int index = GameData.progress[0] > 0 ? 2 : 1;
        dialogLines = BaseCanvas.wrapText(storeTalkLines[index], BaseCanvas.viewWidth - 8, 2);
        textScroll = 0;
        break;
      }
    case 67:
      {
        // Sell confirmation: sell, give up or leave.
        String[] options = new String[] { "出售物品", "放弃", "离开商店" };
        showChoiceBox(options, options.length);
        options = null;
        BaseCanvas.menuOpen = true;
        break;
      }
    case 66:
      MMain.activeCanvas.setProgress(0);
      loadBackground(2);
      TalkScreen.cursor = 0;
      sellItemCount = 0;
      // Thirteen slots fit the thirteen sellable indexes, all but 9.
      sellItemIds = new int[13];

      // sellItemIds collects owned item indices, skipping index 9. sellItemCount ends as their
      // count, at most 13.
      for (int index = 0; index < 14; index++)
        if ((index != 9) && (GameData.itemCounts[index] > 0))
        {
          sellItemIds[sellItemCount] = index;
          sellItemCount += 1;
        }
      break;
    case 68:
      // The price shown is half the list price, matching what handleKey state 68 pays.
      dialogLines = BaseCanvas.wrapText(new StringBuffer().append("[格来格] ").append(ITEM_NAMES[shopItemId]).append("的 价值是 ").append(ITEM_PRICES[shopItemId] / 2).append("G啊！").toString(), BaseCanvas.viewWidth - 8, 2);

      textScroll = 0;
      break;
    case 69:
      TalkScreen.cursor = 0;
      MMain.activeCanvas.setProgress(0);
      // Icons load only once. A later entry keeps the existing array.
      if (selfStudyIcons != null)
        break;
      // The first four images of icon.mbm, one per subject 0 to 3.
      selfStudyIcons = new Image[4];
      // A failed load is ignored and leaves null entries.
      try {
        MMain.loadImageSeries(selfStudyIcons, selfStudyIcons.length, "res/schdule_icon/icon.mbm");
      }
      catch (Exception ex)
      {
      }
      break;
    case 70:
      {
        // Confirm or cancel self-study.
        String[] options = { "开始自习", "取消" };
        showChoiceBox(options, options.length);
        options = null;
        BaseCanvas.menuOpen = true;
        break;
      }
    case 73:
      TalkScreen.cursor = 0;
      break;
    // Outing animation using the rest animation variant 1.
    case 77:
      MMain.activeCanvas.setProgress(0);
      fatigueChange = 0;
      loadAnimation(2, 1);

      // Takes 15 off stat 7 but not below 0. fatigueChange holds the positive amount taken, which
      // state 140 prints.
      if (statValues[7] >= -OUTING_FATIGUE_CHANGES[0]) {
        fatigueChange = -OUTING_FATIGUE_CHANGES[0];
        statValues[7] += OUTING_FATIGUE_CHANGES[0];
      }
      else {
        fatigueChange = statValues[7];
        statValues[7] = 0;
      }

      frameCounter = 0;
      BaseCanvas.playSound("rest", true);

      break;
    case 79:
      // Bar game: ten rounds counted down from 10, starting at speed 4.
      barVelocity = 4;
      barPosition = 0;
      minigameRound = 10;
      barHits = 0;
      frameCounter = 0;
      roundResult = 0;
      roundActive = true;
      MMain.activeCanvas.setProgress(0);
      loadMinigameImages();
      magicRoundImages = new Image[2];
      MMain.loadImageSeries(magicRoundImages, magicRoundImages.length, "res/sun/magic_round.mbm");
      BaseCanvas.playSound("work", true);
      break;
    case 80:
      MMain.activeCanvas.setProgress(0);
      // Arrow game: four arrows and five timer steps in the first round.
      arrowCount = 4;
      arrowsMatched = 0;
      arrowTimeLeft = 5;
      minigameRound = 0;
      frameCounter = 0;
      roundResult = 0;
      roundActive = true;
      // The sequence only needs arrowCount, so it is rolled before the images load.
      rollArrowSequence();
      loadMinigameImages();
      spellArrowImages = new Image[8];
      MMain.loadImageSeries(spellArrowImages, spellArrowImages.length, "res/sun/spell_Arrow.mbm");
      BaseCanvas.playSound("work", true);
      break;
    case 76:
      dialogCount = 0;
      BaseCanvas.playSound("event", true);
      System.out.println(new StringBuffer().append("schdulesel.setstata = ").append(TalkScreen.cursor).toString());
      // showFriendVisit picks the talk for the friend at cursor.
      showFriendVisit(TalkScreen.cursor);

      resetTalkCursor();
      break;
    case 72:
      MMain.activeCanvas.setProgress(0);
      loadBackground(0);
      dialogCount = 0;
      // showHomeStudy uses the subject at cursor.
      showHomeStudy(TalkScreen.cursor);
      resetTalkCursor();
      break;
    // Exam or ceremony animation: study variant 4 with backdrop back_3.
    case 29:
    case 51:
      setProgress(0);
      loadBackground(1);

      animBackdrops = new Image[2];
      MMain.loadImageSeries(animBackdrops, animBackdrops.length, "res/ani_study/back_3.mbm");
      loadAnimation(0, 4);

      frameCounter = 0;
      break;
    case STATE_SUNDAY_MENU:
      MMain.logStep(7000);
      setProgress(0);

      // Allocated on the first Sunday only. After that the purchase flags persist.
      if (purchasedItems == null) {
        purchasedItems = new boolean[14];
        for (int index = 0; index < purchasedItems.length; index++)
          purchasedItems[index] = false;
      }
      MMain.logStep(7001);
      setProgress(1);
      loadBackground(2);
      MMain.logStep(7002);
      setProgress(2);
      loadMenuImages();
      MMain.logStep(7003);
      setProgress(7);
      sundayCursor = 0;
      MMain.logStep(7004);
      setProgress(8);
      sundayMenuIcons = new Image[8];
      // Eight icons, one per Sunday menu cell.
      MMain.loadImageSeries(sundayMenuIcons, sundayMenuIcons.length, "res/sun/sun_menu.mbm");
      MMain.logStep(7005);
      break;
    // Gift list for a friend's birthday.
    case 142:
      MMain.activeCanvas.setProgress(0);
      loadBackground(2);
      TalkScreen.cursor = 0;
      MMain.activeCanvas.setProgress(2);
      break;
    case STATE_UNLOCK_EVENT:
      BaseCanvas.playSound("event", true);
      MMain.activeCanvas.setProgress(0);
      loadBackground(2);
      dialogCount = 0;
      // claimUnlock left the event id at unlockedEventIndex, and the other entries are -1.
      showEventTalk(unlockEventIds[unlockedEventIndex]);
      resetTalkCursor();
      break;
    case 111:
      // These changes go to GameData.stats because advanceWeek copied statValues back just before
      // entering this mode.
      if (statValues[9] >= 80) {
        GameData.stats[6] -= 100;
        GameData.stats[9] -= 32;
      }

      MMain.activeCanvas.setProgress(2);
      loadBackground(0);
      MMain.activeCanvas.setProgress(3);
      // The lines were parsed by showEtcEventTalk in advanceWeek.
      resetTalkCursor();
      MMain.activeCanvas.setProgress(4);
      break;
    case 116:
      MMain.activeCanvas.setProgress(0);

      loadBackground(2);
      // The talk was parsed by checkWorkEvent before this mode started.
      resetTalkCursor();
      break;
    case 101:
      MMain.activeCanvas.setProgress(0);
      loadBackground(0);
      dialogCount = 0;
      // The subject index picks the section. The subject is then marked unlocked and gains 30.
      showWitchFestivalTalk(weekPlans[currentSlot][1]);
      GameData.unlocked[weekPlans[currentSlot][1]] = true;
      statValues[weekPlans[currentSlot][1]] += 30;
      resetTalkCursor();
      break;
    case 150:
      MMain.activeCanvas.setProgress(0);
      // Scores of 399 or less fail. paint case 150 uses the same boundary.
      if (playerScore <= 399) {
        BaseCanvas.playSound("mini_f", false);
        ceremonyPassed = false;
      } else {
        BaseCanvas.playSound("bt_s", false);
        // Zeroed before computeScore so the total starts fresh; chooseEnding first sets the ending
        // that the score's bonus reads.
        totalScore = 0;
        chooseEnding();
        computeScore();
        ceremonyPassed = true;
        endingPending = true;
      }
      break;
    case 151:
      MMain.activeCanvas.setProgress(0);

      // Loads MImg/end or MImg/gameOver depending on ceremonyPassed.
      gameEndImage = MMain.loadImage(new StringBuffer().append("MImg/").append(ceremonyPassed ? "end" : "gameOver").toString());
      break;
    default:
      break;
    }
    // These flags are reset for every mode, and state is assigned last, after all loading has
    // finished.
    BaseCanvas.needsRedraw = false;
    BaseCanvas.needsLayout = false;
    BaseCanvas.selection = -1;
    super.state = mode;
  }

    public void showChoiceBox(String[] options, int count) {
        // Replaces any previous menu. The callers set BaseCanvas.menuOpen afterwards.
        itemMenu = new ItemMenu(options, count, frameCornerImages, icons[3]);
    }

    public void drawDialog(Graphics graphics, int bottomY) {
        // Nothing is drawn once dialogIndex reaches dialogCount.
        if (dialogIndex < dialogCount) {
            // Every entry of scriptLines up to dialogCount must be non-empty, because its first
            // character picks the branch. A leading '[' marks a spoken line with a face.
            if (scriptLines[dialogIndex].charAt(0) == '[') {
                System.out.println("a1");
                // Face codes below 200, including 0 to 199, also draw dressFaceImage at the left.
                // That image is only loaded by loadDressFace, so call that first.
                if (speakerCodes[dialogIndex] < 200) {
                    GraphicsUtil.drawImageAt(graphics, dressFaceImage, originX - 25, originY + viewHeight - 155);
                }
                System.out.println("a12");
                // A code of -1 or lower means no face. dialogFaceImages is then not touched and drawnFaceIndex
                // keeps its old value.
                if (-1 < speakerCodes[dialogIndex]) {
                    if (200 <= speakerCodes[dialogIndex]) {
                        System.out.println("a12_friend");
                        // dialogFaceImages is packed by loadNpcFaces with one image per run of equal face
                        // codes. faceImageIndex must therefore count runs, not dialog steps.
                        GraphicsUtil.drawImageAt(graphics, dialogFaceImages[faceImageIndex], originX, bottomY - 112);
                    } else {
                        // This right-aligns the face against the box: x = originX + viewWidth +
                        // 9 - image width.
                        GraphicsUtil.drawImageAt(graphics, dialogFaceImages[faceImageIndex], (originX + viewWidth) + 9 - dialogFaceImages[faceImageIndex].getWidth(), originY + viewHeight - 62 - dialogFaceImages[faceImageIndex].getHeight());
                    }
                    drawnFaceIndex = faceImageIndex;
                }
                System.out.println("a13");
                // The 62-pixel panel ends at y = bottomY. It shows two lines from textScroll, 18 pixels
                // apart.
                GraphicsUtil.drawPanel(graphics, originX, bottomY - 62, viewWidth, 62);
                // Two wrapped lines are drawn from textScroll. Each confirm in the handlers adds
                // 2.
                int lineIndex = textScroll;
                while (lineIndex < dialogLines.length && lineIndex < textScroll + 2) {
                    GraphicsUtil.drawText(graphics, dialogLines[lineIndex], originX + 8, ((bottomY - 62) + 3) + 8 + ((lineIndex - textScroll) * 18), 16777215);
                    lineIndex++;
                }
            } else if (scriptLines[dialogIndex].startsWith("MENU")) {
                // A "MENU" line shows its text after the first five characters in a yes/no box.
                // drawTextBox rewraps dialogLines on every paint.
                drawTextBox(graphics, scriptLines[dialogIndex].substring(5), yesNoOptions, 130, 80);
            } else if ((state != 53) && (state != 52)) {
                if (scriptLines[dialogIndex].equals("魔女仪式的那天")) {
                    System.out.println("a4");
                    GraphicsUtil.drawImageBorder(graphics, frameCornerImages, originX, (MMain.screenHeight - 20) / 2, viewWidth, 50);
                    // The banner text is centred as if it were 78 px wide.
                    GraphicsUtil.drawText(graphics, scriptLines[dialogIndex], (MMain.screenWidth - 78) / 2, ((MMain.screenHeight - 20) / 2) + 9, 16776960);
                } else {
                    System.out.println("a5");
                    // Every wrapped line is passed, so this box shows the whole line at once.
                    GraphicsUtil.drawDialogBox(graphics, frameCornerImages, icons[3], dialogLines, originX, originY, 16776960, dialogLines.length);
                }
            } else {
                System.out.println("a3");
                // Tells the confirm handler to advance six lines instead of two.
                sixLineBoxShown = true;
                int i3 = 102;
                // A 102 px block centred vertically in the view.
                GraphicsUtil.drawImageBorder(graphics, frameCornerImages, originX, (originY + (viewHeight / 2)) - (i3 / 2), viewWidth, i3 + 6);
                int lineIndex = textScroll;
                int row = 0;
                // Up to six wrapped lines from textScroll, 18 px apart.
                while (lineIndex < dialogLines.length && lineIndex < textScroll + 6) {
                    GraphicsUtil.drawText(graphics, dialogLines[lineIndex], originX + 8, ((originY + (viewHeight / 2)) - (i3 / 2)) + 10 + (row * 18), 16776960);
                    lineIndex++;
                    row++;
                }
            }
        }
    }

    // Face codes: below 100 an NPC, below 200 a heroine face, otherwise a visiting friend.
    private static void loadNpcFaces() {
        // Run only after parsing, since the face list is built from dialogCount, speakerCodes
        // and scriptLines as parsed.
        System.out.println(new StringBuffer().append("studyDialogNb==").append(dialogCount).toString());
        // One slot per line is only an upper bound. Runs of speakers fill the slots from the
        // start.
        dialogFaceImages = new Image[dialogCount];
        int i = 0;
        System.out.println(new StringBuffer().append("studyDialogCharac[").append(0).append("].start == ").append(speakerCodes[0]).toString());
        for (int step = 0; step < dialogFaceImages.length; step++) {
            // Negative codes get no slot.
            if (-1 < speakerCodes[step]) {
                System.out.println(new StringBuffer().append("studyDialogCharac[").append(step).append("] == ").append(speakerCodes[step]).toString());
                System.out.println("NPC_1");
                // Steps with a null line or a negative code take no slot in dialogFaceImages.
                if (scriptLines[step] != null) {
                    System.out.println("NPC_2");
                    // An image is loaded only where the code differs from the next step, so each
                    // run of equal codes shares one slot. For example, codes 3, 3, 105 give
                    // dialogFaceImages[0] = npc_03 and dialogFaceImages[1] = IMG_F_05.
                    if (speakerCodes[step] != speakerCodes[step + 1]) {
                        System.out.println(new StringBuffer().append("读取NPC的代码是").append(speakerCodes[step]).toString());
                        // Codes below 100 load npc_0<code>, 100 to 199 load IMG_F_0<code - 100>,
                        // and 200 or more load npc_0<code - 200>.
                        if (speakerCodes[step] < 100) {
                            dialogFaceImages[i] = MMain.loadImage(new StringBuffer().append("FACE_IMG/npc_0").append(speakerCodes[step]).toString());
                        } else if (speakerCodes[step] < 200) {
                            dialogFaceImages[i] = MMain.loadImage(new StringBuffer().append("FACE_IMG/IMG_F_0").append(speakerCodes[step] - 100).toString());
                        } else {
                            dialogFaceImages[i] = MMain.loadImage(new StringBuffer().append("FACE_IMG/npc_0").append(speakerCodes[step] - 200).toString());
                        }
                        // i counts runs, the same count that faceImageIndex advances through in
                        // the handlers.
                        i++;
                    }
                }
            }
        }
    }

    private void loadMinigameImages() {
        // A 120 by 95 panel centred on the screen. paintPanel and paint cases 79 and 80 draw
        // relative to it.
        panelWidth = 120;
        minigamePanelHeight = 95;
        panelX = (MMain.screenWidth - panelWidth) / 2;
        panelY = (MMain.screenHeight - minigamePanelHeight) / 2;
        minigameBackdrops = new Image[2];
        // The backdrop and digits are reloaded, because handleKey released the images before
        // entering either minigame.
        MMain.loadImageSeries(minigameBackdrops, minigameBackdrops.length, "res/ani_rest/back_1.mbm");
        digitImages = new Image[10];
        MMain.loadImageSeries(digitImages, digitImages.length, "res/MImg/sNum.mbm");
        guestImage = MMain.loadImage("sun/guest");
        chanceIcon = MMain.loadImage("sun/chance");
        moneyIcon = MMain.loadImage("sun/money");
        missImage = MMain.loadImage("MImg/miss");
        perfectImage = MMain.loadImage("MImg/perfect");
        goodImage = MMain.loadImage("MImg/good");
        minigameHeroImages = new Image[2];
        MMain.loadImageSeries(minigameHeroImages, minigameHeroImages.length, "res/sun/hero.mbm");
    }

    // Used slots get a random direction (0..3, pressed with key codes -1, -4, -2, -3); unused slots are set to -1.
    private void rollArrowSequence() {
        // Both arrays are cleared first, so nothing from the previous round survives.
        for (int i = 0; i < arrowKeyCodes.length; i++) {
            arrowKeyCodes[i] = 0;
        }
        for (int i = 0; i < arrowDirections.length; i++) {
            arrowDirections[i] = 0;
        }
        // Slots below arrowCount are in use. A arrowCount of 8 or more fills every slot.
        for (int i = 0; i < arrowDirections.length; i++) {
            if (i < arrowCount) {
                // Directions map to key codes 0 to -1, 1 to -4, 2 to -2 and 3 to -3, which the key
                // handler compares with presses.
                arrowDirections[i] = MMain.randomInt(4);
                if (arrowDirections[i] == 0) {
                    arrowKeyCodes[i] = -1;
                } else if (arrowDirections[i] == 1) {
                    arrowKeyCodes[i] = -4;
                } else if (arrowDirections[i] == 2) {
                    arrowKeyCodes[i] = -2;
                } else if (arrowDirections[i] == 3) {
                    arrowKeyCodes[i] = -3;
                }
            } else {
                arrowDirections[i] = -1;
                arrowKeyCodes[i] = -1;
            }
        }
    }

    public void loadAnimation(int kind, int variant) {
        if (kind == 0) {
            // FRAME_COUNTS holds one pair per study animation, so variant must be 0 to 4. For example, variant = 4
            // reads 4 frames into animFrames and 2 into animSecondFrames.
            int frameCountIndex = variant * 2;
            try {
                MMain.logStep(145);
                animFrames = new Image[FRAME_COUNTS[frameCountIndex]];
                // Animations 0 and 4 take their animFrames frames from the shared hero file. 1 to 3
                // take them from their own ani file.
                if (variant == 0 || variant == 4) {
                    MMain.resourceLoader.open("res/ani_study/study_hero.mbm");
                    for (int i = 0; i < animFrames.length; i++) {
                        if (variant == 0 && i == 2) {
                            // skip passes over one image in the file. Variant 0 therefore reads
                            // file images 0, 1, 3 and 4, and variant 4 reads 0, 1, 2 and 4.
                            MMain.resourceLoader.skip();
                        } else if (variant != 4) {
                        } else {
                            if (i == 3) {
                                MMain.resourceLoader.skip();
                            }
                        }
                        animFrames[i] = MMain.resourceLoader.nextImage();
                    }
                    MMain.resourceLoader.close();
                }
                StringBuffer append = new StringBuffer();
                // Variants 0 and 4 open their own ani file only for the second frames and the
                // extras.
                MMain.resourceLoader.open(append.append("res/ani_study/ani_").append(variant).append(".mbm").toString());
                // The ani file is read strictly in order: animFrames for 1 to 3, then animSecondFrames, then
                // the extra icons. Changing the order or any count shifts every later image.
                if (variant > 0 && variant < 4) {
                    for (int i = 0; i < animFrames.length; i++) {
                        animFrames[i] = MMain.resourceLoader.nextImage();
                    }
                }
                MMain.logStep(146);
                MMain.logStep(147);
                animSecondFrames = new Image[FRAME_COUNTS[frameCountIndex + 1]];
                for (int i = 0; i < animSecondFrames.length; i++) {
                    animSecondFrames[i] = MMain.resourceLoader.nextImage();
                }
                MMain.logStep(148);
                MMain.logStep(149);
                // Variants 1 and 3 read their prop images right after animSecondFrames, in this
                // order.
                if (variant == 1) {
                    practicalMagicPropImage = MMain.resourceLoader.nextImage();
                } else if (variant == 3) {
                    astrologyPropImage = MMain.resourceLoader.nextImage();
                    IMAGE_ICON_V = MMain.resourceLoader.nextImage();
                }
                MMain.logStep(150);
                // Any exception is swallowed, leaving later images null.
                MMain.resourceLoader.close();
            } catch (Exception e) {
            }
        } else if (kind == 1) {
            try {
                // Three hero frames for the job.
                animFrames = new Image[3];
                for (int i = 0; i < animFrames.length; i++) {
                    // WORK_HERO_SUFFIXES picks the hero file suffixes, so variant must be 0 to 2. For
                    // example, variant = 2 loads hero_0, hero_1 and hero_2.
                    animFrames[i] = MMain.loadImage(new StringBuffer().append("ani_work/hero_").append(WORK_HERO_SUFFIXES[variant][i]).toString());
                }
                if (variant == 0) {
                    // ani_0.mbm holds two backdrops and then the two prop images, read in that
                    // order.
                    MMain.resourceLoader.open("res/ani_work/ani_0.mbm");
                    animBackdrops = new Image[2];
                    animBackdrops[0] = MMain.resourceLoader.nextImage();
                    animBackdrops[1] = MMain.resourceLoader.nextImage();
                    magicShopImage = MMain.resourceLoader.nextImage();
                    magicShopFailImage = MMain.resourceLoader.nextImage();
                    MMain.resourceLoader.close();
                } else if (variant == 1) {
                    animBackdrops = new Image[2];
                    // Job 1 reuses the study backdrop file back_0.
                    MMain.loadImageSeries(animBackdrops, animBackdrops.length, "res/ani_study/back_0.mbm");
                    workBottleImage = MMain.loadImage("ani_work/work_bottle");
                    workBrushImage = MMain.loadImage("ani_work/work_brush");
                } else if (variant == 2) {
                    animBackdrops = new Image[2];
                    // Job 2 reuses the rest backdrop file back_1.
                    MMain.loadImageSeries(animBackdrops, animBackdrops.length, "res/ani_rest/back_1.mbm");
                    workFlowerImage = MMain.loadImage("ani_work/work_flower");
                    workWaterImage = MMain.loadImage("ani_work/work_water");
                    workZzzImage = MMain.loadImage("ani_work/work_zzz");
                }
            } catch (Exception e2) {
            }
        } else if (kind == 2) {
            try {
                animBackdrops = new Image[2];
                // The rest backdrop is back_<variant>.
                MMain.loadImageSeries(animBackdrops, animBackdrops.length, new StringBuffer().append("res/ani_rest/back_").append(variant).append(".mbm").toString());
                StringBuffer append2 = new StringBuffer();
                MMain.resourceLoader.open(append2.append("res/ani_rest/ani_").append(variant).append(".mbm").toString());
                MMain.logStep(144);
                MMain.logStep(145);
                // REST_FRAME_COUNTS limits variant to 0 to 2. Only variant = 1 reads the two extra outingOverlayFrames
                // frames after animFrames.
                animFrames = new Image[REST_FRAME_COUNTS[variant]];
                for (int i = 0; i < animFrames.length; i++) {
                    animFrames[i] = MMain.resourceLoader.nextImage();
                }
                MMain.logStep(146);
                if (variant == 1) {
                    outingOverlayFrames = new Image[2];
                    for (int i = 0; i < outingOverlayFrames.length; i++) {
                        outingOverlayFrames[i] = MMain.resourceLoader.nextImage();
                    }
                }
                MMain.logStep(147);
                MMain.resourceLoader.close();
            } catch (Exception e3) {
            }
        }
    }

    public void showFriendVisit(int friendIndex) {
        String text = loadTalkText(new StringBuffer().append("txt/Friend_Visit_").append(friendIndex).append(".txt").toString());
        // friendVisits was just incremented in state 73, so 1 means the first visit and uses
        // "#初次". Later visits use "#" plus MMain.randomInt(2).
        int indexOf = GameData.friendVisits[friendIndex] == 1 ? text.indexOf("#初次") : text.indexOf(new StringBuffer().append("#").append(MMain.randomInt(2)).toString());
        // parseDialog appends at dialogCount, which changeMode case 76 sets to 0.
        parseDialog(text.substring(text.indexOf("$", indexOf) + 1, text.indexOf("---", indexOf)));
        loadNpcFaces();
        System.gc();
    }

    public void showHomeStudy(int subjectIndex) {
        String text = loadTalkText("txt/talk_sun_homestudy.txt");
        // The section marker is "#SEL_<subject>".
        int indexOf = text.indexOf(new StringBuffer().append("#SEL_").append(subjectIndex).toString());
        parseDialog(text.substring(text.indexOf("$", indexOf) + 1, text.indexOf("---", indexOf)));
        loadNpcFaces();
        System.gc();
    }

    public void loadDressFace() {
        MMain.logStep(50);
        System.gc();
        // Loaded once and kept until releaseImages clears it.
        if (dressFaceImage == null) {
            dressFaceImage = MMain.loadImage("FACE_IMG/hero_dress");
        }
    }

    public void drawTextBox(Graphics graphics, String message, String[] options, int boxWidth, int boxHeight) {
        // The box is centred on the screen.
        int boxX = (MMain.screenWidth - boxWidth) / 2;
        int boxY = (MMain.screenHeight - boxHeight) / 2;
        // dialogLines is rewritten on every paint, so after a MENU line is drawn it holds the
        // wrapped question.
        dialogLines = BaseCanvas.wrapText(message, boxWidth - 8, 2);
        GraphicsUtil.drawImageBorder(graphics, frameCornerImages, boxX, boxY, boxWidth, boxHeight);
        for (int line = 0; line < dialogLines.length; line++) {
            GraphicsUtil.drawText(graphics, dialogLines[line], boxX + 8, boxY + 8 + (line * 18), 16777215);
        }
        // The loop runs over yesNoOptions' length but draws options, so options needs at least two
        // entries. Options sit 50 px apart.
        for (int option = 0; option < yesNoOptions.length; option++) {
            GraphicsUtil.drawText(graphics, options[option], boxX + 8 + (option * 50), boxY + 50, 16777215);
        }
    }

    public void drawMenu(Graphics graphics) {
        // A 57 by 112 area centred on the screen, with rows 35 px apart.
        int menuX = (MMain.screenWidth - 57) / 2;
        int menuY = (MMain.screenHeight - 112) / 2;
        paintBackground(graphics, sceneBackgroundImages, currentBackground);
        for (int option = 0; option < MENU_OPTION_NAMES.length; option++) {
            GraphicsUtil.drawText(graphics, MENU_OPTION_NAMES[option], menuX, menuY + (option * 35), 16777215);
        }
        graphics.setColor(255, 255, 128);
        // menuChoice must be 0 to 2. The chosen row gets a 60 by 19 highlight and is redrawn in
        // black over it.
        GraphicsUtil.fillRectangle(graphics, menuX - 3, (menuY - 1) + (menuChoice * 35), 60, 19);
        GraphicsUtil.drawText(graphics, MENU_OPTION_NAMES[menuChoice], menuX, menuY + (menuChoice * 35), 0);
        drawSoftKeys(graphics, originY + viewHeight - 10, 4, 0);
    }

    public void drawSaveLoadSlots(Graphics graphics) {
        // Three slot boxes, 55 px apart, below the title.
        int slotX = (MMain.screenWidth - 102) / 2;
        int topY = (MMain.screenHeight - 180) / 2;
        paintBackground(graphics, sceneBackgroundImages, currentBackground);
        graphics.setColor(255, 255, 128);
        GraphicsUtil.fillRectangle(graphics, ((MMain.screenWidth - 46) / 2) - 3, topY - 1, 48, 19);
        // menuChoice 1 shows one title. Any other value shows the other.
        GraphicsUtil.drawText(graphics, menuChoice == 1 ? "存档" : "读取", (MMain.screenWidth - 46) / 2, topY, 0);
        int nextSlot = 0;
        // The loop draws slots 0 to 2, and on the fourth pass it draws the highlight and returns.
        while (true) {
            int slot = nextSlot;
            if (slot < 3) {
                graphics.setColor(0);
                GraphicsUtil.drawRectOutline(graphics, slotX, topY + 32 + (slot * 55), 110, 38);
                // An empty name marks an unused slot.
                if (SaveSlots.slotNames[slot].equals("")) {
                    GraphicsUtil.drawText(graphics, "未存档", slotX + 8, topY + 35 + (slot * 55), 16777215);
                } else {
                    GraphicsUtil.drawText(graphics, SaveSlots.slotNames[slot], slotX + 8, topY + 35 + (slot * 55), 16777215);
                    GraphicsUtil.drawText(graphics, new StringBuffer().append(SaveSlots.slotGold[slot]).append("G").toString(), slotX + 60, topY + 35 + (slot * 55), 16777215);
                    GraphicsUtil.drawText(graphics, SaveSlots.slotInfo[slot], slotX + 8, topY + 50 + (slot * 55), 16777215);
                }
                nextSlot = slot + 1;
            } else {
                graphics.setColor(255, 255, 128);
                // cursor 0 to 2 selects the highlighted slot.
                GraphicsUtil.drawRectOutline(graphics, slotX, topY + 32 + (cursor * 55), 110, 38);
                drawSoftKeys(graphics, originY + viewHeight - 10, 4, 0);
                return;
            }
        }
    }

    /**
     * Columns of the schedule grid in paint case 2. handleKey state 2 moves the cursor by 3 for up
     * and down, which matches this value.
     */
    public static int gridColumns = 3;


    /**
     * Paints the screen for the current state. States without a case draw nothing. Some cases also
     * write fields (workFrameOffset, needsRedraw), so repaint order matters. It holds the
     * screen's lock, as update and the keys do, so no mode is painted while it changes.
     */
    @Override
    public synchronized void paint(Graphics graphics) {
        System.out.println("game state"+state);
        switch (state) {


            // Home screen.
            case 0: {
                int drawX = (MMain.screenWidth - 116) / 2;


                paintBackground(graphics, sceneBackgroundImages, currentBackground);
                GraphicsUtil.drawImageAt(graphics, menuDateImage, originX, originY);
                paintDateAndMoney(graphics, GameData.date[1], GameData.date[2], GameData.savedMoney);


                // The dress face stands 50 px above the view bottom, in a 116 px area centred on
                // the screen.
                GraphicsUtil.drawImageAt(graphics, dressFaceImage, drawX, originY + viewHeight - (50 + dressFaceImage.getHeight()));

                if (heroSickFaceImage != null) {
                    // The optional icon is placed relative to dressFaceImage, 54 px right and 24 px
                    // below its top.
                    GraphicsUtil.drawImageAt(graphics, heroSickFaceImage, drawX + 54, originY + viewHeight - (50 + dressFaceImage.getHeight()) + 24);
                }

                // scheduleBarImage's bottom sits 21 px above the view bottom.
                GraphicsUtil.drawImageAt(graphics, scheduleBarImage, originX, originY + viewHeight - (scheduleBarImage.getHeight() + 10 + 11));


                // Each menu cell is 33 px wide. For example, mainMenuIndex 2 gives offsetJob 66
                // and an inner frame at originX + 68.
                int offsetJob = 33 * mainMenuIndex;

                graphics.setColor(0, 255, 0);
                GraphicsUtil.drawRectOutline(graphics, originX + 2 + offsetJob, originY + viewHeight - 58, 34, 35);
                GraphicsUtil.drawRectOutline(graphics, originX + 1 + offsetJob, originY + viewHeight - 59, 36, 37);

                // The text image moves 2 px left per index to sit over its cell.
                GraphicsUtil.drawImageAt(graphics, mainMenuTextImages[mainMenuIndex],
                        originX + offsetJob - mainMenuIndex * 2,
                        originY + viewHeight - (scheduleBarImage.getHeight() + mainMenuTextImages[0].getHeight() + 10));


                drawSoftKeys(graphics, originY + viewHeight - 10, 4, 6);
                break;
            }

            case 1: { // 本月活动日程
                int middleX = (MMain.screenWidth - 150) / 2;
                GraphicsUtil.drawImageBorder(graphics, frameCornerImages, originX, originY, viewWidth, viewHeight);
                // The month title is followed by fixed strings for that month's events. Months
                // without a case show only the title.
                GraphicsUtil.drawText(graphics, GameData.date[1] + "月大会", middleX + 60, originY + 15, 0xffff00);
                switch (GameData.date[1]) {
                    case 2:
                        GraphicsUtil.drawText(graphics, "    2日 陈若郎生日", middleX, originY + 50, 0xffffff);
                        // In month 2 the second line depends on date[0].
                        if (GameData.date[0] == 2007) {
                            GraphicsUtil.drawText(graphics, "27-28日 魔女仪式", middleX, originY + 70, 0xffffff);
                            break;
                        } else if (GameData.date[0] == 2006) {
                            GraphicsUtil.drawText(graphics, "27-28日 学业评定", middleX, originY + 70, 0xffffff);
                            break;
                        } else {
                            break;
                        }
                    case 5:
                        GraphicsUtil.drawText(graphics, " 1日 精灵之日", middleX, originY + 50, 0xffffff);
                        GraphicsUtil.drawText(graphics, "26日 卡西亚生日", middleX, originY + 70, 0xffffff);
                        break;
                    case 6:
                        GraphicsUtil.drawText(graphics, "12日 " + GameData.playerName + " 生日", middleX, originY + 50, 0xffffff);
                        break;
                    case 8:
                        GraphicsUtil.drawText(graphics, "15日 赛利斯生日", middleX, originY + 50, 0xffffff);
                        break;
                    case 9:
                        GraphicsUtil.drawText(graphics, "18-20日 庆典", middleX, originY + 50, 0xffffff);
                        GraphicsUtil.drawText(graphics, "   27日 学业评定", middleX, originY + 70, 0xffffff);
                        break;
                    case 10:
                        GraphicsUtil.drawText(graphics, "16日 普洛拉生日", middleX, originY + 50, 0xffffff);
                        break;
                    default:
                        break;
                }

                drawSoftKeys(graphics, originY + viewHeight - 10, 4, 0);
                break;
            }

            case 2: {

                // The window is 91 wide and 140 or 115 high, limited to the screen size.
                int windowWidth = Math.min(91, MMain.screenWidth);
                int windowHeight = Math.min(activityGridRows != 2 ? 140 : 115, MMain.screenHeight);

                int windowX = (MMain.screenWidth - windowWidth) / 2;
                int windowY = (MMain.screenHeight - windowHeight) / 2;

                // The whole screen is cleared to black first.
                GraphicsUtil.fillScreen(graphics, 0);
                GraphicsUtil.drawImageAt(graphics, checkBarImage, windowX, windowY);

                // The frame is 90 or 62 high to match activityGridRows.
                GraphicsUtil.drawColorFrame(graphics, windowX, windowY + 13, scheduleFrameWidth, activityGridRows != 2 ? 90 : 62);


                GraphicsUtil.drawImageBorder(graphics, frameCornerImages, originX, originY + viewHeight - 67, viewWidth, 57);


                if (filledSlotCount > 0) {
                    for (int n = 0; n < filledSlotCount; n++) {
                        // One mark per filled slot, 20 px apart.
                        GraphicsUtil.drawImageAt(graphics, okMarkImage, windowX + 7 + n * 20, windowY + 4);
                    }
                }
                if (prevCursor >= 0) {
                    // Icons sit on a 28 px grid of activityGridRows rows and gridColumns columns.
                    for (int i = 0; i < activityGridRows; i++) {
                        for (int j = 0; j < gridColumns; j++) {
                            // Cells past the end of scheduleIcons are skipped, so a partly filled last
                            // row does not overrun the array.
                            if (j + i * gridColumns < scheduleIcons.length) {
                                GraphicsUtil.drawImageAt(graphics, scheduleIcons[j + i * gridColumns], windowX + 4 + 28 * j, windowY + 17 + 28 * i);
                            }
                        }
                    }


                    graphics.setColor(0, 255, 0);
                    // The highlight uses the icons' gridColumns and 28 px cells. Example: cursor 5
                    // is column 2, row 1.
                    GraphicsUtil.drawRectOutline(graphics, windowX + 4 + 28 * (cursor % gridColumns) - 1, windowY + 17 + 28 * (cursor / gridColumns) - 1, 28, 28);
                    GraphicsUtil.drawRectOutline(graphics, windowX + 4 + 28 * (cursor % gridColumns), windowY + 17 + 28 * (cursor / gridColumns), 26, 26);

                    textBuffer.setLength(0);
                    if (cursor == 7) {
                        // At cursor 7 the name and the daily cost are both offset by restCellOffset.
                        // REST_COSTS has three entries, so restCellOffset must be 0..2.
                        textBuffer.append(ACTIVITY_NAMES[cursor + restCellOffset]);
                    } else {
                        textBuffer.append(ACTIVITY_NAMES[cursor]);
                    }


                    // Cells below 4 are study, 4 to 6 are work and the rest are rest.
                    if (cursor < 4) {
                        textBuffer.append("学习 ");
                    } else if (cursor < 7) {
                        textBuffer.append("工作 ");
                    } else {
                        textBuffer.append('日');
                        textBuffer.append("  ");
                    }
                    if (cursor < 4) {
                        // STUDY_FEES holds 4 study subjects by 3 tiers, read at cursor * 3 +
                        // tier, and the tier also indexes LEVEL_NAMES. So tierFor must return
                        // 0..2. Example: cursor 2, tier 1 gives index 7, which is 9G.
                        textBuffer.append("(").append(LEVEL_NAMES[tierFor(cursor, plannedLessonCounts[cursor])]);
                        textBuffer.append(STUDY_FEES[cursor * 3 + tierFor(cursor, plannedLessonCounts[cursor])]).append("G/天)");
                    } else if (cursor < 7) {
                        // WORK_WAGES holds 3 jobs by 2 stages, read at (cursor - 4) * 2 + stage.
                        // Example: cursor 5, stage 1 gives index 3, which is 12G.
                        textBuffer.append("(").append(TRAINING_NAMES[stageOf(cursor - 4)]);
                        textBuffer.append(WORK_WAGES[(cursor - 4) * 2 + stageOf(cursor - 4)]).append("G/天)");
                    } else if (cursor == 7) {
                        textBuffer.append("(").append(REST_COSTS[(cursor - 7) + restCellOffset]).append("G/天)");
                    } else {
                        textBuffer.append("(").append(REST_COSTS[cursor - 7]).append("G/天)");
                    }
                    // The text is split at "(" into a name line and a cost line.
                    String text = textBuffer.toString();
                    textBuffer.setLength(0);
                    GraphicsUtil.drawText(graphics, text.substring(0, text.indexOf("(")),
                            originX + 10,
                            originY + viewHeight - 57, 0xffffff);
                    GraphicsUtil.drawText(graphics, text.substring(text.indexOf("(")),
                            originX + 10,
                            originY + viewHeight - 38, 0xffffff);

                }


                // icons[6] is centred at the bottom edge.
                GraphicsUtil.drawImageAt(graphics, icons[6], (MMain.screenWidth - icons[6].getWidth()) / 2,
                        originY + viewHeight - 10);
                drawSoftKeys(graphics, originY + viewHeight - 10, 4, 0);
                break;
            }

            // Overview of the four planned slots.
            case 3: {
                int animW = Math.min(90, MMain.screenWidth);
                int animH = Math.min(118, MMain.screenHeight);

                int animX = (MMain.screenWidth - animW) / 2;
                int animY = (MMain.screenHeight - animH) / 2;

                paintBackground(graphics, sceneBackgroundImages, currentBackground);

                GraphicsUtil.drawColorFrame(graphics, animX, animY, animW, animH);

                int currentY = 0;

                // One row per slot, 28 px tall, with its number drawn in a shaded box.
                for (int i = 0; i < 4; i++) {

                    graphics.setColor(255, 211, 211);
                    GraphicsUtil.fillRectangle(graphics, animX + 4, animY + 4 + currentY, 26, 26);
                    graphics.setColor(204, 90, 90);
                    GraphicsUtil.fillRectangle(graphics, animX + 5, animY + 5 + currentY, 25, 25);
                    graphics.setColor(228, 154, 154);
                    GraphicsUtil.fillRectangle(graphics, animX + 5, animY + 5 + currentY, 24, 24);
                    GraphicsUtil.drawText(graphics, "" + (i + 1), animX + 14, animY + 11 + currentY, 0);
                    int ii = 0;
                    // Activity value 9 reuses the image two entries back. Example: 9 draws
                    // scheduleIcons[7], the same image as value 7.
                    if (weekPlans[i][1] - 7 == 2) {
                        ii = 2;
                    }
                    // Icons are indexed by activity value.
                    GraphicsUtil.drawImageAt(graphics, scheduleIcons[weekPlans[i][1] - ii], animX + 32, animY + 4 + currentY);

                    for (int j = 0; j < 4; j++) {
                        GraphicsUtil.drawImageAt(graphics, scheduleEventIcons[0], animX + 60, animY + 4 + i * 28);
                    }

                    // Event icons depend on the month. Their y offsets 4, 32, 60 and 88 match slot
                    // rows 0 to 3.
                    switch (GameData.date[1]) {
                        case 2:
                            GraphicsUtil.drawImageAt(graphics, scheduleEventIcons[1], animX + 60, animY + 4);
                            GraphicsUtil.drawImageAt(graphics, scheduleEventIcons[2], animX + 60, animY + 88);
                            break;
                        case 5:
                            GraphicsUtil.drawImageAt(graphics, scheduleEventIcons[3], animX + 60, animY + 4);
                            GraphicsUtil.drawImageAt(graphics, scheduleEventIcons[1], animX + 60, animY + 88);
                            break;
                        case 6:
                            GraphicsUtil.drawImageAt(graphics, scheduleEventIcons[1], animX + 60, animY + 32);
                            break;
                        case 8:
                            GraphicsUtil.drawImageAt(graphics, scheduleEventIcons[1], animX + 60, animY + 60);
                            break;
                        case 9:
                            GraphicsUtil.drawImageAt(graphics, scheduleEventIcons[3], animX + 60, animY + 60);
                            GraphicsUtil.drawImageAt(graphics, scheduleEventIcons[2], animX + 60, animY + 88);
                            break;
                        case 10:
                            GraphicsUtil.drawImageAt(graphics, scheduleEventIcons[1], animX + 60, animY + 32);
                            GraphicsUtil.drawImageAt(graphics, scheduleEventIcons[3], animX + 60, animY + 88);
                            break;
                        default:
                            break;
                    }

                    currentY += 28;
                }

                drawSoftKeys(graphics, originY + viewHeight - 10, 4, 6);

                // The execute/cancel box opened by handleKey state 3 is drawn on top.
                if (itemMenu != null) {
                    itemMenu.paint(graphics);
                    itemMenu.paintItems(graphics);
                }
                break;
            }

            case 4:
            case 5: {
                int titleW = 120;
                int titleH = 110;
                int titleX = (MMain.screenWidth - titleW) / 2;
                // Centred with 40 px extra for the panel below.
                int titleY = (MMain.screenHeight - (titleH + 40)) / 2;


                paintBackground(graphics, sceneBackgroundImages, currentBackground);
                GraphicsUtil.drawColorFrame(graphics, titleX, titleY, titleW, titleH);
                if (state == 4) {
                    // 持有的物品，已装备的另加标记
                    for (int i = 0; i < ownedItemCount; i++) {
                        // Items whose count has dropped to 0 are skipped, but their row stays
                        // empty.
                        if (GameData.itemCounts[ownedItemIds[i]] > 0) {
                            GraphicsUtil.drawText(graphics, ITEM_NAMES[ownedItemIds[i]], titleX + 8, titleY + 9 + i * 20, 0xffffff);
                            if (GameData.equippedItem == ownedItemIds[i]) {
                                GraphicsUtil.drawText(graphics, "装备", titleX + 84, titleY + 9 + i * 20, 65280);
                            }
                        }
                    }
                } else if (state == 5) {
                    for (int i = 0; i < ownedItemCount; i++) {
                        if (GameData.itemCounts[ownedItemIds[i]] > 0) {
                            GraphicsUtil.drawText(graphics, ITEM_NAMES[ownedItemIds[i]], titleX + 8, titleY + 9 + i * 20, 0xffffff);
                        }
                    }
                }

                graphics.setColor(255, 255, 128);
                // The highlight is painted after the list and covers the cursor row. The name is
                // then repainted in black on top. cursor must be below ownedItemCount.
                GraphicsUtil.fillRectangle(graphics, titleX + 6, (titleY + 8) + cursor * 20, 75, 20);
                // With no owned items this draws item 0, the default entry of ownedItemIds.
                GraphicsUtil.drawText(graphics, ITEM_NAMES[ownedItemIds[cursor]], titleX + 8, (titleY + 9) + cursor * 20, 0);


                GraphicsUtil.drawPanel(graphics, originX, originY + viewHeight - 64, viewWidth, 54);
                // Count and list price of the highlighted item.
                GraphicsUtil.drawText(graphics, "数量: " + GameData.itemCounts[ownedItemIds[cursor]], originX + 12, originY + viewHeight - 56, 0xffffff);
                GraphicsUtil.drawText(graphics, "价格: " + ITEM_PRICES[ownedItemIds[cursor]] + "G", originX + 12, originY + viewHeight - 40, 0xffffff);


                GraphicsUtil.drawImageAt(graphics, icons[6], (MMain.screenWidth - icons[6].getWidth()) / 2,
                        originY + viewHeight - 10);

                drawSoftKeys(graphics, originY + viewHeight - 10, 4, 0);
                break;
            }


            case 6: {
                int menuW = Math.min(102, MMain.screenWidth);
                int menuH = Math.min(230, MMain.screenHeight);

                int menuX = (MMain.screenWidth - menuW) / 2;
                int menuY = (MMain.screenHeight - menuH) / 2;

                paintBackground(graphics, sceneBackgroundImages, currentBackground);
                // icons[0] and icons[1] frame the footer text.
                GraphicsUtil.drawImageAt(graphics, icons[0], (MMain.screenWidth - 89) / 2, originY + viewHeight - 20);
                GraphicsUtil.drawText(graphics, "其他信息", (MMain.screenWidth - 89) / 2 + 13, originY + viewHeight - 26, 0xff8040);
                GraphicsUtil.drawImageAt(graphics, icons[1], (MMain.screenWidth - 89) / 2 + 77, originY + viewHeight - 20);
                // statusPage acts as the page number here. A page is drawn only while it is
                // below statusPageCount.
                if (statusPage < statusPageCount) {
                    int statY = 10;
                    // Rows are 16 px apart on screens at least 140 px tall, otherwise 12.
                    int statSpacing = MMain.screenHeight >= 140 ? 16 : 12;
                    if (statusPage < 1) { // 第一页：属性
                        for (int i = 0; i < 8; i++) {

                            // Page 0 shows stats 0 to 7 with bars out of 600.
                            drawLabeledValue(graphics, ATTRIBUTE_NAMES[i], GameData.stats[i] + "",
                                    menuX - 14,
                                    menuX + 32, menuY + statY - 3);

                            drawValueBar(graphics, menuX + 60, menuY + statY, 45, GameData.stats[i], 600);

                            statY += statSpacing + 5;
                        }
                    } else if (statusPage == 1) { // 第二页：人物
                        for (int i = 0; i < 4; i++) {

                            drawLabeledValue(graphics, CHARACTER_NAMES[i], GameData.affection[i] + "",
                                    menuX - 12,
                                    menuX + 32, menuY + statY - 3);

                            // Page 1 shows the affection of friends 0 to 3 with bars out of 100.
                            drawValueBar(graphics, menuX + 60, menuY + statY, 45, GameData.affection[i], 100);
                            statY += statSpacing + 20;
                        }
                    } else if (statusPage == 2) {
                        for (int i = 0; i < 5; i++) {
                            // Page 2 shows the five text lines from drawStatLine.
                            drawStatLine(graphics, i, menuX - 8, menuX + 50, menuY + statY);
                            statY += statSpacing + 20;
                        }
                    }
                }
                drawSoftKeys(graphics, originY + viewHeight - 10, 6, 0);
                break;
            }

            case 7:
                drawMenu(graphics);
                break;

            case 9: {
                int promptH = 60;
                int promptY = (MMain.screenHeight - promptH) / 2;

                paintBackground(graphics, sceneBackgroundImages, currentBackground);

                GraphicsUtil.drawImageBorder(graphics, frameCornerImages, originX, promptY, viewWidth, promptH);

                for (int i = 0; i < activityPromptLines.length; i++) {
                    GraphicsUtil.drawText(graphics, activityPromptLines[i], originX + 20, promptY + 12 + i * 18, 0xffffff);
                }

                break;
            }

            // All talk states share drawDialog.
            case 10:
            case 14:
            case 20:
            case 23:
            case 27:
            case 28:
            case 30:
            case 33:
            case 35:
            case 36:
            case 38:
            case 44:
            case 46:
            case 50:
            case 52:
            case 53:
            case 61:
            case 72:
            case 76:
            case 101:
            case STATE_UNLOCK_EVENT:
            case 111:
            case 116:
                MMain.logStep(8);
                paintBackground(graphics, sceneBackgroundImages, currentBackground);
                // bottomY is the view's bottom edge.
                drawDialog(graphics, originY + viewHeight);
                break;

            case 11: {
                int newY = originY + (viewHeight - 64);


                MMain.logStep(10000001);


                paintBackground(graphics, sceneBackgroundImages, currentBackground);
                graphics.setColor(255, 255, 255);
                // A white 1 px border around the animation box.
                GraphicsUtil.fillRectangle(graphics, animBoxX - 1, animBoxY - 1, animBoxWidth + 2, animBoxHeight + 2);

                MMain.logStep(100000015);
                // Backdrop images are stacked 25 px apart.
                for (int i = 0; i < (animBackdrops).length; i++) {
                    GraphicsUtil.drawImageAt(graphics, animBackdrops[i], animBoxX, animBoxY + i * 25);
                }

                GraphicsUtil.drawImageAt(graphics, menuDateImage, originX, originY);
                paintDateAndMoney(graphics, GameData.date[1], weekDays[currentSlot][0], money);
                // Subjects 1 and 3 draw their prop image inside the box.
                if (weekPlans[currentSlot][1] == 1) {
                    GraphicsUtil.drawImageAt(graphics, practicalMagicPropImage, animBoxX + 25, animBoxY + 26);
                } else if (weekPlans[currentSlot][1] == 3) {
                    GraphicsUtil.drawImageAt(graphics, astrologyPropImage, animBoxX + 64, animBoxY + 23);
                }
                MMain.logStep(10000002);

                paintDateAndMoney(graphics, GameData.date[1], weekDays[currentSlot][0], money);
                // STUDY_ANIM_FRAMES has a block of 20 rows per activity value. The first 10 rows drive
                // the animFrames sprite and the next 10 the animSecondFrames sprite, so frameCounter must
                // stay 0..9. Example: value 2, frame 3 uses rows 43 and 53.
                int srcOffset = weekPlans[currentSlot][1] * 20;

                MMain.logStep(10000021);

                GraphicsUtil.drawImageAt(graphics, animFrames[STUDY_ANIM_FRAMES[srcOffset + frameCounter][0]], animBoxX + STUDY_ANIM_FRAMES[srcOffset + frameCounter][1], animBoxY + STUDY_ANIM_FRAMES[srcOffset + frameCounter][2]);

                MMain.logStep(10000022);

                GraphicsUtil.drawImageAt(graphics, animSecondFrames[STUDY_ANIM_FRAMES[srcOffset + 10 + frameCounter][0]],
                        animBoxX + STUDY_ANIM_FRAMES[srcOffset + 10 + frameCounter][1],
                        animBoxY + STUDY_ANIM_FRAMES[srcOffset + 10 + frameCounter][2]);

                MMain.logStep(10000023);
                MMain.logStep(10000003);

                // STUDY_STAT_GAINS row = activity value * 3 + activityTier, so activityTier must
                // be 0..2. Example: value 1, tier 2 gives row 5.
                int gainRow = weekPlans[currentSlot][1] * 3 + activityTier;
                // A dark panel with two outlines under the animation.
                graphics.setColor(73, 0, 0);
                graphics.fillRect(originX, newY, viewWidth, 54);
                graphics.setColor(138, 118, 9);
                GraphicsUtil.drawRectOutline(graphics, originX + 1, newY + 1, viewWidth - 2, 52);
                graphics.setColor(128, 64, 0);
                GraphicsUtil.drawRectOutline(graphics, originX + 2, newY + 2, viewWidth - 4, 50);
                for (int i = 0; i < statChanges.length; i++) {
                    // Two pairs per row, 75 px apart. The third pair starts a new row 20 px lower.
                    if (i == 2) newY += 20;
                    GraphicsUtil.drawText(graphics, ATTRIBUTE_NAMES[STUDY_STAT_GAINS[gainRow][i][0]],
                            animBoxX - 2 + (i % 2) * 75, newY + 10, 0xffffff);

                    // Red for the "疲劳" name and green for every other stat.
                    int color =
                            ((ATTRIBUTE_NAMES[STUDY_STAT_GAINS[gainRow][i][0]] == "疲劳") ? 16711680 : 65280);


                    // The value shown is the stat's current value, not the change.
                    GraphicsUtil.drawText(graphics, "" + statValues[STUDY_STAT_GAINS[gainRow][i][0]],
                            animBoxX + 4 + 45 + (i % 2) * 75, newY + 10, color);
                }
                drawSoftKeys(graphics, originY + viewHeight - 10, 6, 7);

                break;
            }

            case 12: {
                int barY = originY + (viewHeight - 64);


                paintBackground(graphics, sceneBackgroundImages, currentBackground);
                graphics.setColor(255, 255, 255);
                GraphicsUtil.fillRectangle(graphics, animBoxX - 1, animBoxY - 1, animBoxWidth + 2, animBoxHeight + 2);

                for (int i = 0; i < (animBackdrops).length; i++) {
                    GraphicsUtil.drawImageAt(graphics, animBackdrops[i], animBoxX, animBoxY + i * 25);
                }

                GraphicsUtil.drawImageAt(graphics, menuDateImage, originX, originY);
                paintDateAndMoney(graphics, GameData.date[1], weekDays[currentSlot][0], money);


                // WORK_STAT_CHANGES row = (activity value - 4) * 2 + activityTier, so for work
                // activities activityTier must be 0..1. Example: value 5, tier 1 gives row 3.
                int j = (weekPlans[currentSlot][1] - 4) * 2 + activityTier;
                // k is the job, 0 to 2.
                int k = weekPlans[currentSlot][1] - 4;
                int l = k != 3 ? frameCounter : frameCounter + 6;
                // workFrameOffset is rewritten on every paint from
                // WORK_POSE_OFFSETS[activityResult][frameCounter]. That needs activityResult 0..2 and
                // frameCounter 0..8, and gives 0 or 3, so frameCounter % 3 + workFrameOffset stays in
                // 0..5. Example: activityResult 1, frameCounter 4 gives workFrameOffset 3 and index 4.
                workFrameOffset = WORK_POSE_OFFSETS[activityResult][frameCounter];
                if (k == 2) {
                    GraphicsUtil.drawImageAt(graphics, workFlowerImage, animBoxX + 12, animBoxY + 30);
                }

                // The hero frame and its offset both use frameCounter % 3 + workFrameOffset. For
                // jobs 0 to 2, l equals frameCounter.
                GraphicsUtil.drawImageAt(graphics, animFrames[WORK_POSE_FRAMES[l % 3 + workFrameOffset]], animBoxX + WORK_ANIM_POSITIONS[k][frameCounter % 3 + workFrameOffset][0], animBoxY + WORK_ANIM_POSITIONS[k][frameCounter % 3 + workFrameOffset][1]);

                // Draws the job's prop for the same pose.
                drawWorkProps(graphics, k, frameCounter % 3 + workFrameOffset);

                graphics.setColor(73, 0, 0);
                graphics.fillRect(originX, barY, viewWidth, 54);
                graphics.setColor(138, 118, 9);
                GraphicsUtil.drawRectOutline(graphics, originX + 1, barY + 1, viewWidth - 2, 52);
                graphics.setColor(128, 64, 0);
                GraphicsUtil.drawRectOutline(graphics, originX + 2, barY + 2, viewWidth - 4, 50);
                for (int i = 0; i < statChanges.length; i++) {
                    if (i == 2) barY += 20;
                    // Same two-per-row layout as case 11.
                    GraphicsUtil.drawText(graphics, ATTRIBUTE_NAMES[WORK_STAT_CHANGES[j][i][0]], animBoxX - 2 + (i % 2) * 75, barY + 10, 0xffffff);
                    int color = ((ATTRIBUTE_NAMES[WORK_STAT_CHANGES[j][i][0]] == "疲劳") ? 16711680 : 65280);
                    GraphicsUtil.drawText(graphics, "" + statValues[WORK_STAT_CHANGES[j][i][0]],
                            animBoxX + 4 + 45 + (i % 2) * 75, barY + 10, color);
                }
                drawSoftKeys(graphics, originY + viewHeight - 10, 6, 7);
                break;
            }

            case 13: {
                int barY = originY + (viewHeight - 64);

                paintBackground(graphics, sceneBackgroundImages, currentBackground);


                // Value 9 is folded onto z = 0, so it animates like value 7. REST_ANIM_FRAMES is used
                // only with z 0 or 1.
                int z = weekPlans[currentSlot][1] - 7;
                if (z == 2) {
                    z = 0;
                }
                graphics.setColor(255, 255, 255);
                GraphicsUtil.fillRectangle(graphics, animBoxX - 1, animBoxY - 1, animBoxWidth + 2, animBoxHeight + 2);

                for (int i = 0; i < (animBackdrops).length; i++) {
                    GraphicsUtil.drawImageAt(graphics, animBackdrops[i], animBoxX, animBoxY + i * 25);
                }

                GraphicsUtil.drawImageAt(graphics, menuDateImage, originX, originY);
                paintDateAndMoney(graphics, GameData.date[1], weekDays[currentSlot][0], money);


                if (z == 1) {
                    GraphicsUtil.drawImageAt(graphics, animFrames[REST_ANIM_FRAMES[z][frameCounter][0]], animBoxX + REST_ANIM_FRAMES[z][frameCounter][1], animBoxY + REST_ANIM_FRAMES[z][frameCounter][2]);
                    // REST_ANIM_FRAMES[1] rows 0..7 place the main sprite and rows 8..15 the outingOverlayFrames
                    // overlay. A -1 image index in an overlay row means that frame has no overlay.
                    if (REST_ANIM_FRAMES[z][frameCounter + 8][0] > -1) {
                        GraphicsUtil.drawImageAt(graphics, outingOverlayFrames[REST_ANIM_FRAMES[z][frameCounter + 8][0]], animBoxX + REST_ANIM_FRAMES[z][frameCounter + 8][1], animBoxY + REST_ANIM_FRAMES[z][frameCounter + 8][2]);
                    }
                } else {
                    // For z = 0 the sprite alternates between two frames. Its REST_ANIM_FRAMES rows hold
                    // only x and y, not an image index.
                    GraphicsUtil.drawImageAt(graphics, animFrames[frameCounter % 2], animBoxX + REST_ANIM_FRAMES[z][frameCounter % 2][0], animBoxY + REST_ANIM_FRAMES[z][frameCounter % 2][1]);
                }


                graphics.setColor(73, 0, 0);
                graphics.fillRect(originX, barY, viewWidth, 54);
                graphics.setColor(138, 118, 9);
                GraphicsUtil.drawRectOutline(graphics, originX + 1, barY + 1, viewWidth - 2, 52);
                graphics.setColor(128, 64, 0);
                GraphicsUtil.drawRectOutline(graphics, originX + 2, barY + 2, viewWidth - 4, 50);
                GraphicsUtil.drawText(graphics, ATTRIBUTE_NAMES[7], animBoxX + 4, barY + 10, 0xffffff);
                // Current fatigue value in red.
                GraphicsUtil.drawText(graphics, "" + statValues[7], animBoxX + 4 + 38, barY + 10, 0xff0000);
                drawSoftKeys(graphics, originY + viewHeight - 10, 6, 7);


                break;
            }


            case 15: {
                // A 150 by 110 panel, 10 px below centre.
                int panelW = 150;
                int panelH = 110;
                int panelX = (MMain.screenWidth - panelW) / 2;
                int panelY = (MMain.screenHeight - panelH) / 2 + 10;


                paintBackground(graphics, sceneBackgroundImages, currentBackground);

                GraphicsUtil.drawImageAt(graphics, menuDateImage, originX, originY);
                paintDateAndMoney(graphics, GameData.date[1], weekDays[currentSlot][0], money);
                GraphicsUtil.drawImageBorder(graphics, frameCornerImages, panelX, panelY, panelW, panelH);


                // weekPlans[slot][0] picks the result layout. 0 is study (STUDY_STAT_GAINS), 1 is
                // work (WORK_STAT_CHANGES plus salary), and any other value shows fatigue only.
                if ((weekPlans[currentSlot][0] != 0) && (weekPlans[currentSlot][0] != 1)) {
                    // 休息：只显示疲劳的变化
                    GraphicsUtil.drawText(graphics, "疲劳", panelX + 8, panelY + 9, 0xffffff);
                    drawValueBar(graphics, panelX + 58, panelY + 9, 45, statValues[7], 999);
                    paintNumber(graphics, digitImages, statValues[7], panelX + 95, panelY + 12);
                    // paintNumber drops the sign, so the amount removed by rest prints as a
                    // positive number.
                    paintNumber(graphics, digitImages, -fatigueChange, panelX + 131, panelY + 12);
                    // Image 3 marks the change.
                    GraphicsUtil.drawImageAt(graphics, statArrowImages[3], panelX + 110, panelY + 13);
                } else if (weekPlans[currentSlot][0] == 0) {
                    for (int i = 0; i < (statChanges).length; i++) {
                        // The row is subject * 3 + activityTier.
                        int k = weekPlans[currentSlot][1] * 3 + activityTier;

                        GraphicsUtil.drawText(graphics, ATTRIBUTE_NAMES[STUDY_STAT_GAINS[k][i][0]], panelX + 8, panelY + 6 + i * 18, 0xffffff);


                        drawValueBar(graphics, panelX + 58, panelY + 9 + i * 18, 45, statValues[STUDY_STAT_GAINS[k][i][0]], 600);
                        paintNumber(graphics, digitImages, statValues[STUDY_STAT_GAINS[k][i][0]], panelX + 90, panelY + 12 + i * 18);
                        if (statChanges[i] != 0) {

                            if (ATTRIBUTE_NAMES[STUDY_STAT_GAINS[k][i][0]].equals("疲劳")) {
                                GraphicsUtil.drawImageAt(graphics, statArrowImages[((statChanges[i]) >= 0) ? 2 : 3], panelX + 110, panelY + 13 + i * 18);

                            } else {
                                GraphicsUtil.drawImageAt(graphics, statArrowImages[((statChanges[i]) >= 0) ? 1 : 0], panelX + 110, panelY + 13 + i * 18);
                            }
                        }
                        // paintNumber prints only the magnitude, so the arrow image carries the
                        // sign. A zero change is still printed.
                        paintNumber(graphics, digitImages, statChanges[i], panelX + 129, panelY + 12 + i * 18);

                    }
                } else if (weekPlans[currentSlot][0] == 1) {

                    // The loop runs one step past statChanges. That extra step draws the salary
                    // line below the stat rows.
                    for (int i = 0; i < (statChanges).length + 1; i++) {
                        if (i < (statChanges).length) {
                            int k = (weekPlans[currentSlot][1] - 4) * 2 + activityTier;

                            GraphicsUtil.drawText(graphics, ATTRIBUTE_NAMES[WORK_STAT_CHANGES[k][i][0]], panelX + 8, panelY + 6 + i * 18, 0xffffff);

                            if (statChanges[i] != 0) {

                                if (ATTRIBUTE_NAMES[WORK_STAT_CHANGES[k][i][0]].equals("疲劳")) {
                                    GraphicsUtil.drawImageAt(graphics, statArrowImages[((statChanges[i]) >= 0) ? 2 : 3], panelX + 110, panelY + 13 + i * 18);
                                } else {
                                    GraphicsUtil.drawImageAt(graphics, statArrowImages[((statChanges[i]) >= 0) ? 1 : 0], panelX + 110, panelY + 13 + i * 18);
                                }
                            }


                            drawValueBar(graphics, panelX + 58, panelY + 9 + i * 18, 45, statValues[WORK_STAT_CHANGES[k][i][0]], 600);
                            paintNumber(graphics, digitImages, statValues[WORK_STAT_CHANGES[k][i][0]], panelX + 95, panelY + 12 + i * 18);

                            paintNumber(graphics, digitImages, statChanges[i], panelX + 129, panelY + 12 + i * 18);


                        } else {

                            // The salary line sits below the stat rows.
                            GraphicsUtil.drawText(graphics, "薪水 " + wageEarned + "G 获得!", panelX + 30, panelY + 9 + i * 18, 0xffffff);


                        }


                    }
                }

                break;
            }

            case 18: {
                // Sunday menu: two rows of four icons.
                int menuWidth = 120;
                int menuHeight = 78;

                int menuX = (MMain.screenWidth - menuWidth) / 2;
                int menuY = (MMain.screenHeight - menuHeight) / 2;


                paintBackground(graphics, sceneBackgroundImages, currentBackground);

                graphics.setColor(85, 0, 0);
                GraphicsUtil.fillRectangle(graphics, menuX, menuY - 5, menuWidth, 20);
                GraphicsUtil.drawColorFrame(graphics, menuX, menuY + 15, menuWidth, 62);


                for (int i = 0; i < 2; i++) {
                    for (int j = 0; j < 4; j++) {
                        GraphicsUtil.drawImageAt(graphics, sundayMenuIcons[j + i * 4], menuX + 4 + 28 * j, menuY + 19 + 28 * i);
                    }
                }

                // The title is centred assuming 17 px per character. sundayCursor must be 0..7 to
                // index both PLACE_NAMES and the eight sundayMenuIcons icons.
                GraphicsUtil.drawText(graphics, PLACE_NAMES[sundayCursor], (MMain.screenWidth - PLACE_NAMES[sundayCursor].length() * 17) / 2, menuY - 4, 0xffffff);
                graphics.setColor(0, 255, 0);
                // The grid is 4 columns of 28 px. Example: sundayCursor 6 is column 2, row 1.
                GraphicsUtil.drawRectOutline(graphics, menuX + 5 + 28 * (sundayCursor % 4) - 2, menuY + 20 + 28 * (sundayCursor / 4) - 2, 28, 28);
                GraphicsUtil.drawRectOutline(graphics, menuX + 5 + 28 * (sundayCursor % 4) - 1, menuY + 20 + 28 * (sundayCursor / 4) - 1, 26, 26);


                GraphicsUtil.drawImageAt(graphics, icons[6],
                        (MMain.screenWidth - icons[6].getWidth()) / 2,
                        originY + viewHeight - 10);
                drawSoftKeys(graphics, originY + viewHeight - 10, 4, 0);
                break;
            }

            case 19: {
                // Spirit day popup, 120 by 45 and centred.
                int popupX = (MMain.screenWidth - 120) / 2;
                int popupY = (MMain.screenHeight - 45) / 2;


                paintBackground(graphics, sceneBackgroundImages, currentBackground);


                GraphicsUtil.drawImageBorder(graphics, frameCornerImages, popupX, popupY, 120, 45);
                GraphicsUtil.drawText(graphics, "精灵之日", popupX + 28, popupY + 8, 0xffff1e);
                break;
            }

            case 25:
            case 26: {
                // A gift box 140 by 100.
                int giftW = 140;
                int giftH = 100;
                int giftX = (MMain.screenWidth - giftW) / 2;
                int giftY = (MMain.screenHeight - giftH) / 2;
                GraphicsUtil.drawImageBorder(graphics, frameCornerImages, giftX, giftY, giftW, giftH);
                if (state == 25) {
                    // State 25 asks about the birthday friend. State 26 names the chosen gift.
                    GraphicsUtil.drawText(graphics, "今天是 '" + CHARACTER_NAMES[birthdayFriend] + "' 的 ", giftX + 10, giftY + 8, 0xffffff);
                    GraphicsUtil.drawText(graphics, "生日.", giftX + 10, giftY + 27, 0xffffff);
                    GraphicsUtil.drawText(graphics, "是否要赠送礼物?", giftX + 10, giftY + 46, 0xffffff);
                } else {
                    // GIFT_ITEM_INDEXES maps cursor 0..3 to item indices 1, 0, 3, 2. The gift list below
                    // uses the same order, so the cursor row and this name match.
                    GraphicsUtil.drawText(graphics, ITEM_NAMES[GIFT_ITEM_INDEXES[cursor]] + "", giftX + 10, giftY + 8, 0xffffff);
                    GraphicsUtil.drawText(graphics, "是否要赠送礼物?", giftX + 10, giftY + 27, 0xffffff);
                }
                for (int i = 0; i < yesNoOptions.length; i++) {
                    // The two options sit 50 px apart.
                    GraphicsUtil.drawText(graphics, yesNoOptions[i], giftX + 10 + i * 50, giftY + 72, 0xffffff);
                }
                drawSoftKeys(graphics, originY + viewHeight - 10, 6, 0);
                break;
            }

            case 29:
            case 51:


                paintBackground(graphics, sceneBackgroundImages, currentBackground);
                graphics.setColor(91, 19, 20);
                // Three outlines in different colours frame the box.
                GraphicsUtil.drawRectOutline(graphics, animBoxX - 3, animBoxY - 3, animBoxWidth + 6, animBoxHeight + 6);
                graphics.setColor(255, 221, 65);
                GraphicsUtil.drawRectOutline(graphics, animBoxX - 2, animBoxY - 2, animBoxWidth + 4, animBoxHeight + 4);
                graphics.setColor(0);
                GraphicsUtil.drawRectOutline(graphics, animBoxX - 1, animBoxY - 1, animBoxWidth + 2, animBoxHeight + 2);
                for (int i = 0; i < (animBackdrops).length; i++) {
                    GraphicsUtil.drawImageAt(graphics, animBackdrops[i], animBoxX, animBoxY + i * 25);
                }

                GraphicsUtil.drawImageAt(graphics, animFrames[EXAM_ANIM_FRAMES[0][(frameCounter * 2) % 20]], animBoxX + 18, animBoxY + EXAM_ANIM_FRAMES[0][(frameCounter * 2) % 20 + 1]);
                // In each 10-frame cycle, frames 7 and 8 show the second animSecondFrames image.
                if ((7 <= (frameCounter % 10)) && ((frameCounter % 10) <= 8)) {
                    GraphicsUtil.drawImageAt(graphics, animSecondFrames[1], animBoxX + 61, animBoxY + 0);
                } else {
                    // animSecondFrames[0] is shown on every other frame of the 10-frame cycle.
                    GraphicsUtil.drawImageAt(graphics, animSecondFrames[0], animBoxX + 61, animBoxY + 0);
                }

                GraphicsUtil.drawImageAt(graphics, IMAGE_ICON_V, animBoxX + 46, animBoxY + 23);

                drawSoftKeys(graphics, originY + viewHeight - 10, 6, 7);

                break;


            case 32:
            case 57:
            case 62:
            case 67:
            case 70:
                // 需要重绘时先画背景和子界面，再叠加覆盖层
                if (needsRedraw) {
                    paintBackground(graphics, sceneBackgroundImages, currentBackground);
                    itemMenu.paint(graphics);
                    needsRedraw = false;
                }
                itemMenu.paintItems(graphics);


                break;
            case 34:
            case 37:
            case 45: {

                int targetW = 130;
                int targetH = 120;
                int targetX = (MMain.screenWidth - targetW) / 2;
                int targetY = (MMain.screenHeight - targetH) / 2;

                paintBackground(graphics, sceneBackgroundImages, currentBackground);


                GraphicsUtil.drawImageBorder(graphics, frameCornerImages, targetX, targetY, targetW, targetH);
                // barIndex counts rival rows only.
                int barIndex = 0;
                for (int i = 0; i < 5; i++) {
                    // The player row (id -1) is always drawn at the fixed fifth position, y + 88,
                    // whatever its rank.
                    if (contestRanking[i][0] != -1) {

                        graphics.setColor(255, 255, 128);
                        GraphicsUtil.fillRectangle(graphics, (targetX + 58), (targetY + 9) + barIndex * 19, 62, 12);

                        graphics.setColor(132, 65, 10);
                        GraphicsUtil.fillRectangle(graphics, (targetX + 58), (targetY + 9) + barIndex * 19, 61, 11);

                        graphics.setColor(0);
                        GraphicsUtil.fillRectangle(graphics, (targetX + 58), (targetY + 9) + barIndex * 19, 60, 10);
                        GraphicsUtil.drawText(graphics, CHARACTER_NAMES[contestRanking[i][0]], (targetX + 8), (targetY + 7) + barIndex * 19, 0xffffff);

                        graphics.setColor(0xff, 0, 0);

                        // The bar grows 10 units per frame until frameCounter passes value / 10,
                        // then holds the full value. contestRanking[0][1] is the full-width
                        // denominator, so it must be non-zero and at least every other value.
                        // Example: max 200, value 120, frame 5 gives width 60*50/200 = 15. From
                        // frame 13 the width is 60*120/200 = 36.
                        if (contestRanking[i][1] / 10 >= frameCounter)
                            GraphicsUtil.fillRectangle(graphics, (targetX + 58), (targetY + 9) + barIndex * 19, 60 * (frameCounter * 10) / contestRanking[0][1], 10);
                        else
                            GraphicsUtil.fillRectangle(graphics, (targetX + 58), (targetY + 9) + barIndex * 19, 60 * contestRanking[i][1] / contestRanking[0][1], 10);
                        // The numbers appear only after the bars finish.
                        if (rankingBarsDone)
                            paintNumber(graphics, digitImages, contestRanking[i][1], targetX + 111, (targetY + 9) + barIndex * 19);


                        barIndex++;

                    } else {

                        graphics.setColor(255, 255, 128);

                        GraphicsUtil.fillRectangle(graphics, (targetX + 58), (targetY + 88), 62, 12);

                        graphics.setColor(132, 65, 10);
                        GraphicsUtil.fillRectangle(graphics, (targetX + 58), (targetY + 88), 61, 11);

                        graphics.setColor(0);
                        GraphicsUtil.fillRectangle(graphics, (targetX + 58), (targetY + 88), 60, 10);
                        GraphicsUtil.drawText(graphics, GameData.playerName, (targetX + 8), (targetY + 85), 0xffffff);
                        graphics.setColor(0xff, 0, 0);
                        if (contestRanking[i][1] / 10 >= frameCounter)
                            GraphicsUtil.fillRectangle(graphics, (targetX + 58), (targetY + 88), 60 * (frameCounter * 10) / contestRanking[0][1], 10);
                        else
                            GraphicsUtil.fillRectangle(graphics, (targetX + 58), (targetY + 88), 60 * contestRanking[i][1] / contestRanking[0][1], 10);
                        if (rankingBarsDone)
                            paintNumber(graphics, digitImages, contestRanking[i][1], targetX + 111, (targetY + 85));

                    }
                }


                break;
            }


            case 54:
            case 56:
            case 58:
            case 59:
            case 63:
            case 65:
            case 68:

                paintBackground(graphics, sceneBackgroundImages, currentBackground);

                // The face and panel are drawn only while wrapped lines remain.
                if (textScroll < dialogLines.length) {

                    GraphicsUtil.drawImageAt(graphics, shopkeeperFaceImage, originX, originY + viewHeight - (72 + shopkeeperFaceImage.getHeight()));
                    GraphicsUtil.drawPanel(graphics, originX, originY + viewHeight - 72, viewWidth, 62);
                }

                // 每次显示两行对话
                for (int i = textScroll; i < (dialogLines).length && i < textScroll + 2; i++) {
                    // Two lines from textScroll, 18 px apart.
                    GraphicsUtil.drawText(graphics, dialogLines[i], originX + 8, originY + (viewHeight - 69 + 8 + 18 * (i - textScroll)), 0xffffff);
                }

                drawSoftKeys(graphics, originY + viewHeight - 10, 6, 0);
                break;

            case 55:

                paintShop(graphics);

                GraphicsUtil.drawImageAt(graphics, icons[6], (MMain.screenWidth - icons[6].getWidth()) / 2,
                        originY + viewHeight - 10);
                drawSoftKeys(graphics, originY + viewHeight - 10, 4, 0);
                break;

            case 64:
            case 71:
            case 120:

                // These message states can follow a release, so the background is drawn only when
                // present.
                if (sceneBackgroundImages != null) {
                    paintBackground(graphics, sceneBackgroundImages, currentBackground);
                }
                GraphicsUtil.drawImageBorder(graphics, frameCornerImages, originX, (MMain.screenHeight - 60) / 2, viewWidth, 60);
                for (int i = 0; i < dialogLines.length; i++) {
                    // Lines are 14 px apart.
                    GraphicsUtil.drawText(graphics, dialogLines[i], originX + 20, ((MMain.screenHeight - 60) / 2 + 8 + 14 * i), 0xffffff);
                }
                break;


            case 66: {


                int listWidth = 120;
                int listHeight = 110;
                int listX = (MMain.screenWidth - listWidth) / 2;
                int listY = (MMain.screenHeight - (listHeight + 40)) / 2;


                paintBackground(graphics, sceneBackgroundImages, currentBackground);
                GraphicsUtil.drawColorFrame(graphics, listX, listY, listWidth, listHeight);

                GraphicsUtil.drawPanel(graphics, originX, originY + viewHeight - 64, viewWidth, 54);
                graphics.setColor(0);
                // A small box at the bottom right holds the money.
                GraphicsUtil.drawRectOutline(graphics, originX + viewWidth - 54, originY + viewHeight - 28, 51, 15);
                graphics.setColor(206, 93, 99);
                GraphicsUtil.drawRectOutline(graphics, originX + viewWidth - 53, originY + viewHeight - 28 + 1, 50, 14);
                graphics.setColor(0x21, 0, 0);
                GraphicsUtil.fillRectangle(graphics, originX + viewWidth - 53, originY + viewHeight - 28 + 1, 49, 13);
                for (int i = 0; i < sellItemCount; i++) {
                    // The first sellItemCount entries of sellItemIds are item indices. cursor must
                    // stay below sellItemCount.
                    GraphicsUtil.drawText(graphics, ITEM_NAMES[sellItemIds[i]], listX + 6, listY + 9 + i * 20, 0xffffff);
                }
                graphics.setColor(255, 255, 128);

                GraphicsUtil.fillRectangle(graphics, (listX + 4), ((listY + 8) + cursor * 20), 80, 14);
                GraphicsUtil.drawText(graphics, ITEM_NAMES[sellItemIds[cursor]], listX + 6, (listY + 9) + cursor * 20, 0);


                GraphicsUtil.drawText(graphics, "价格 : " + ITEM_PRICES[sellItemIds[cursor]], originX + 6, originY + viewHeight - 54, 0xffffff);
                GraphicsUtil.drawText(graphics, "数量 : " + GameData.itemCounts[sellItemIds[cursor]], originX + 6, originY + viewHeight - 40, 0xffffff);


                String tempString = "" + money;
                // Right-aligned at 6 px per digit.
                GraphicsUtil.drawText(graphics, tempString + "G", originX + viewWidth - 14 - 6 * tempString.length(),
                        originY + viewHeight - 24, 0xffdb00);
                drawSoftKeys(graphics, originY + viewHeight - 10, 6, 0);
                break;
            }

            case 69: {
                // A 2 by 2 grid of self-study icons.
                int gridWidth = 62;
                int s69 = 114;
                int gridX = (MMain.screenWidth - gridWidth) / 2;
                int gridY = (MMain.screenHeight - s69) / 2;

                paintBackground(graphics, sceneBackgroundImages, currentBackground);
                GraphicsUtil.drawColorFrame(graphics, gridX, gridY, gridWidth, 62);
                for (int i = 0; i < 2; i++) {
                    for (int j = 0; j < 2; j++) {
                        // selfStudyIcons must hold four images, and the loader in case 69 can
                        // leave some null.
                        GraphicsUtil.drawImageAt(graphics, selfStudyIcons[j + i * 2], gridX + 4 + 28 * j, gridY + 4 + 28 * i);
                    }
                }
                graphics.setColor(0, 255, 0);

                GraphicsUtil.drawRectOutline(graphics, gridX + 5 + 28 * (cursor % 2) - 2, gridY + 5 + 28 * (cursor / 2) - 2, 28, 28);

                GraphicsUtil.drawRectOutline(graphics, gridX + 5 + 28 * (cursor % 2) - 1, gridY + 5 + 28 * (cursor / 2) - 1, 26, 26);

                GraphicsUtil.drawPanel(graphics, originX, originY + viewHeight - 64, viewWidth, 54);
                // The subject at cursor is named in the footer.
                GraphicsUtil.drawText(graphics, prefixWithParticle(ACTIVITY_NAMES[cursor], ' ') + " 进行自习.",
                        originX + 20,
                        originY + viewHeight - 51, 0xffff00);
                GraphicsUtil.drawImageAt(graphics, icons[6], (MMain.screenWidth - icons[6].getWidth()) / 2,
                        originY + viewHeight - 10);
                drawSoftKeys(graphics, originY + viewHeight - 10, 4, 0);


                break;
            }


            case 73: {


                int gridWidth = 114;
                int gridHeight = 54;

                int gridX = (MMain.screenWidth - gridWidth) / 2;
                int gridY = (MMain.screenHeight - gridHeight - 48) / 2;

                paintBackground(graphics, sceneBackgroundImages, currentBackground);
                GraphicsUtil.drawColorFrame(graphics, gridX, gridY, gridWidth, gridHeight);

                // 不可访问的人物以灰色显示
                for (int i = 0; i < 2; i++) {
                    for (int j = 0; j < 2; j++) {
                        // Friends with no affection are drawn in grey.
                        GraphicsUtil.drawText(graphics, CHARACTER_NAMES[j + i * 2], gridX + 9 + 50 * j, gridY + 9 + 20 * i,
                                (GameData.affection[j + i * 2] <= 0 ? 0x969696 : 0xffffff));
                    }
                }

                graphics.setColor(0, 255, 0);

                GraphicsUtil.drawRectOutline(graphics, gridX + 6 + 50 * (cursor % 2), gridY + 7 + 20 * (cursor / 2), 52, 24);


                GraphicsUtil.drawPanel(graphics, originX, originY + viewHeight - 64, viewWidth, 54);


                // On screens under 114 px tall the message is placed from the screen height
                // instead.
                int tempY = MMain.screenHeight < 114 ? MMain.screenHeight : originY + viewHeight;


                // The footer matches the handler: visiting needs affection above 0.
                String visitMessage = (GameData.affection[cursor] > 0) ?
                        prefixWithParticle(CHARACTER_NAMES[cursor], '家') + " 去访问." :
                        "无法访问.";

                GraphicsUtil.drawText(graphics, visitMessage, originX + 20, tempY - 53, 0xffff00);

                drawSoftKeys(graphics, originY + viewHeight - 10, 6, 0);

                break;
            }

            case 77: {

                paintBackground(graphics, sceneBackgroundImages, currentBackground);

                graphics.setColor(91, 19, 20);
                GraphicsUtil.drawRectOutline(graphics, animBoxX - 3, animBoxY - 3, animBoxWidth + 6, animBoxHeight + 6);
                graphics.setColor(255, 221, 65);


                GraphicsUtil.drawRectOutline(graphics, animBoxX - 2, animBoxY - 2, animBoxWidth + 4, animBoxHeight + 4);
                graphics.setColor(0);


                GraphicsUtil.drawRectOutline(graphics, animBoxX - 1, animBoxY - 1, animBoxWidth + 2, animBoxHeight + 2);
                for (int i = 0; i < (animBackdrops).length; i++) {
                    GraphicsUtil.drawImageAt(graphics, animBackdrops[i], animBoxX, animBoxY + i * 25);
                }

                // Only frames 0..7 have entries in REST_ANIM_FRAMES[1]. Later frames draw no sprite.
                if (frameCounter <= 7) {
                    GraphicsUtil.drawImageAt(graphics, animFrames[REST_ANIM_FRAMES[1][frameCounter][0]], animBoxX + REST_ANIM_FRAMES[1][frameCounter][1], animBoxY + REST_ANIM_FRAMES[1][frameCounter][2]);
                    if (REST_ANIM_FRAMES[1][frameCounter + 8][0] > -1) {
                        GraphicsUtil.drawImageAt(graphics, outingOverlayFrames[REST_ANIM_FRAMES[1][frameCounter + 8][0]], animBoxX + REST_ANIM_FRAMES[1][frameCounter + 8][1], animBoxY + REST_ANIM_FRAMES[1][frameCounter + 8][2]);
                    }
                }


                drawSoftKeys(graphics, originY + viewHeight - 10, 6, 7);

                break;
            }

            case 79:


                paintPanel(graphics);

                // magicRoundImages[0] is the fixed target at panelX + 50, and [1] is the marker at
                // panelX + 4 + barPosition. The hit test in handleKey checks barPosition 48.
                GraphicsUtil.drawImageAt(graphics, magicRoundImages[0], panelX + 50, panelY + 76);
                GraphicsUtil.drawImageAt(graphics, magicRoundImages[1], panelX + 4 + barPosition, panelY + 77);


                // 0 is the running round, 1 a hit, 3 a full game and 2 a miss.
                if (roundResult == 0) {
                    GraphicsUtil.drawImageAt(graphics, minigameHeroImages[0], panelX + 43, panelY + 9);

                } else if ((roundResult == 1) || (roundResult == 3)) {
                    GraphicsUtil.drawImageAt(graphics, minigameHeroImages[1], panelX + 40, panelY + 0);
                    if (roundResult == 1) {
                        GraphicsUtil.drawImageAt(graphics, goodImage, panelX + 49, panelY + 1);

                    } else {
                        GraphicsUtil.drawImageAt(graphics, perfectImage, panelX + 23, panelY + 1);
                    }
                } else if (roundResult == 2) {
                    GraphicsUtil.drawImageAt(graphics, minigameHeroImages[0], panelX + 43, panelY + 9);
                    GraphicsUtil.drawImageAt(graphics, missImage, panelX + 48, panelY + 1);
                }
                drawSoftKeys(graphics, originY + viewHeight - 10, 6, 7);

                break;


            case 80:
                paintPanel(graphics);
                // arrowCount icons, 12 px apart. It cannot exceed 8, the length of arrowDirections.
                for (int i = 0; i < arrowCount; i++) {
                    // Images 0 to 3 show each direction.
                    GraphicsUtil.drawImageAt(graphics, spellArrowImages[arrowDirections[i]], panelX + 12 + 12 * i, (panelY + 80));
                }

                if (roundResult == 0) {
                    GraphicsUtil.drawImageAt(graphics, minigameHeroImages[0], panelX + 43, panelY + 9);

                } else if (roundResult == 1) {

                    // While arrowCount exceeds arrowsMatched the first picture stays. Otherwise the
                    // picture depends on whether all 8 arrowDirections slots are filled.
                    if (arrowCount > arrowsMatched) {
                        GraphicsUtil.drawImageAt(graphics, minigameHeroImages[0], (panelX + 43), (panelY + 9));
                    } else {
                        GraphicsUtil.drawImageAt(graphics, minigameHeroImages[1], panelX + 40, panelY);
                        if (arrowCount == 8) {
                            GraphicsUtil.drawImageAt(graphics, perfectImage, panelX + 23, (panelY + 1));
                        } else {
                            GraphicsUtil.drawImageAt(graphics, goodImage, (panelX + 49), (panelY + 1));
                        }
                    }
                    // The icon at arrowsMatched - 1 is redrawn with the image four entries further
                    // on, so arrowsMatched must be at least 1.
                    GraphicsUtil.drawImageAt(graphics, spellArrowImages[(4 + arrowDirections[arrowsMatched - 1])], (panelX + 12 + 12 * (arrowsMatched - 1)), (panelY + 80));
                } else if (roundResult == 2) {
                    GraphicsUtil.drawImageAt(graphics, minigameHeroImages[0], panelX + 43, panelY + 9);
                    GraphicsUtil.drawImageAt(graphics, missImage, panelX + 48, panelY + 1);
                    // The "时间超过" banner shows only while arrowTimeLeft is 0, during the first two
                    // frames.
                    if ((arrowTimeLeft == 0) && (frameCounter < 2)) {
                        GraphicsUtil.drawImageBorder(graphics, frameCornerImages, panelX + 4, panelY + 16, panelWidth - 8, 27);
                        GraphicsUtil.drawText(graphics, "时间超过", (panelX + 28), (panelY + 20), 0xffff00);
                    }
                }
                drawSoftKeys(graphics, originY + viewHeight - 10, 6, 7);

                break;
            case 83:
                // Equip prompt for the highlighted item.
                drawTextBox(graphics, ITEM_NAMES[ownedItemIds[cursor]] + "是否装备?", yesNoOptions, 130, 80);

                break;


            case 117:
            case 118:
                drawSaveLoadSlots(graphics);

                break;


            case 121:
                drawTextBox(graphics, "删除之前的数据重新储存.", yesNoOptions, 130, 80);

                break;

            case 131: {
                int effectW = 120;
                int effectH = 80;
                int effectX = (MMain.screenWidth - effectW) / 2;
                int effectY = (MMain.screenHeight - effectH) / 2;
                paintBackground(graphics, sceneBackgroundImages, currentBackground);
                GraphicsUtil.drawImageBorder(graphics, frameCornerImages, effectX, effectY, effectW, effectH);
                // 效果表按 (属性, 变化量) 成对存放
                for (int i = 0; i < ITEM_EFFECTS[5 + cursor].length / 2; i++) {
                    String attrName = ATTRIBUTE_NAMES[ITEM_EFFECTS[5 + cursor][i * 2]];
                    int amount = ITEM_EFFECTS[5 + cursor][i * 2 + 1];
                    if (attrName.equals("疲劳")) {
                        // The fatigue drop shown is capped by the current fatigue.
                        if (-amount > statValues[7]) {
                            amount = -statValues[7];
                        }
                    } else if (999 <= statValues[ITEM_EFFECTS[5 + cursor][i * 2]]) {
                        // A stat at 999 or more shows a gain of 0.
                        amount = 0;
                    }
                    String line;
                    if (attrName.equals("疲劳")) {
                        line = attrName + amount + " 减少";
                    } else if (attrName.equals("体重")) {
                        line = attrName + amount + "kg 增加";
                    } else {
                        line = attrName + amount + " 增加";
                    }
                    GraphicsUtil.drawText(graphics, line, effectX + 15, effectY + 10 + i * 14, 0xffffff);
                }
                break;
            }

            case 140:
            case STATE_SUNDAY_MENU: {
                int boxWidth = 155;
                int boxHeight = 90;

                int boxX = (MMain.screenWidth - boxWidth) / 2;
                int boxY = (MMain.screenHeight - boxHeight) / 2;

                // The Sunday banner (141) sits 10 px lower.
                int y = (state == 140) ? boxY : boxY + 10;


                paintBackground(graphics, sceneBackgroundImages, currentBackground);
                GraphicsUtil.drawImageBorder(graphics, frameCornerImages, boxX, y, boxWidth, boxHeight);

                if (state == 140) {
                    // State 140 shows the outing result from fatigueChange.
                    GraphicsUtil.drawText(graphics, "疲劳 " + fatigueChange + " 降低.", (boxX + 15), (y + 10), 0xffffff);

                } else {
                    String[] sundayLines = new String[]{"今天是星期天", "请选择", "菜单"};
                    GraphicsUtil.drawText(graphics, sundayLines[0], (boxX + 15), (y + 10), 0xffffff);
                    GraphicsUtil.drawText(graphics, sundayLines[1], (boxX + 15), (y + 28), 0xffffff);
                    GraphicsUtil.drawText(graphics, sundayLines[2], (boxX + 15), (y + 46), 0xffffff);

                    GraphicsUtil.drawImageAt(graphics, menuDateImage, originX, originY);
                    // The date shown is the day after the current day.
                    paintDateAndMoney(graphics, GameData.date[1], weekDays[currentSlot][0] + 1, money);
                }
                break;
            }

            case 142: {
                int listWidth = 120;
                int listHeight = 120;

                int listX = (MMain.screenWidth - listWidth) / 2;
                int listY = (MMain.screenHeight - (listHeight + 40)) / 2;

                paintBackground(graphics, sceneBackgroundImages, currentBackground);
                GraphicsUtil.drawColorFrame(graphics, listX, listY, listWidth, listHeight);

                // Four gifts in GIFT_ITEM_INDEXES order, each with its price.
                for (int i = 0; i < GIFT_ITEM_INDEXES.length; i++) {
                    GraphicsUtil.drawText(graphics, ITEM_NAMES[GIFT_ITEM_INDEXES[i]], listX + 6, listY + 9 + i * 20, 0xffffff);


                    int price = Math.abs(ITEM_PRICES[GIFT_ITEM_INDEXES[i]]);

                    int priceX = listX + 100;
                    int priceY = listY + 9 + i * 20;

                    // 价格从个位起向左逐位绘制
                    GraphicsUtil.drawText(graphics, "G", priceX + 8, priceY, 0xffffff);
                    // Draws at least one digit, so a price of 0 still shows "0". Digits go right
                    // to left in 6 px steps. Example: 330 draws 0 at priceX, 3 at priceX-6 and 3 at priceX-12,
                    // with "G" at priceX+8.
                    for (int b = 0; b == 0 || price != 0; b++) {
                        String dd = price % 10 + "";
                        GraphicsUtil.drawText(graphics, dd, priceX, priceY, 0xffffff);
                        priceX -= 6;
                        price = price / 10;
                    }
                }

                graphics.setColor(255, 255, 128);
                // The highlight covers the cursor row, and the name is redrawn in black.
                GraphicsUtil.fillRectangle(graphics, (listX + 4), ((listY + 8) + cursor * 20), 75, 19);

                GraphicsUtil.drawText(graphics, ITEM_NAMES[GIFT_ITEM_INDEXES[cursor]], listX + 6, (listY + 9) + cursor * 20, 0);

                GraphicsUtil.drawPanel(graphics, originX, originY + viewHeight - 64, viewWidth, 54);
                GraphicsUtil.drawText(graphics, ITEM_NAMES[GIFT_ITEM_INDEXES[cursor]] + "赠送礼物.", originX + 10, originY + viewHeight - 54, 0xffffff);
                graphics.setColor(0);
                GraphicsUtil.drawRectOutline(graphics, originX + viewWidth - 54, originY + viewHeight - 28, 51, 15);
                graphics.setColor(206, 93, 99);
                GraphicsUtil.drawRectOutline(graphics, originX + viewWidth - 53, originY + viewHeight - 28 + 1, 50, 14);
                graphics.setColor(0x21, 0, 0);
                GraphicsUtil.fillRectangle(graphics, originX + viewWidth - 53, originY + viewHeight - 28 + 1, 49, 13);
                String moneyText = "" + money;
                // The money is right-aligned at 9 px per digit.
                GraphicsUtil.drawText(graphics, money + "G", originX + viewWidth - 18 - 9 * moneyText.length(), originY + viewHeight - 30, 0xffdb00);

                drawSoftKeys(graphics, originY + viewHeight - 10, 4, 6);

                break;
            }

            case 150: {
                int boxWidth = 150;
                int boxHeight = 130;

                int boxX = (MMain.screenWidth - boxWidth) / 2;
                int boxY = (MMain.screenHeight - boxHeight) / 2;

                // A black screen under a centred box.
                GraphicsUtil.fillScreen(graphics, 0);
                GraphicsUtil.drawImageBorder(graphics, frameCornerImages, boxX, boxY, boxWidth, boxHeight);

                // A score of 400 or more passes. Failure shows playerScore, success shows
                // totalScore and the rank.
                if (playerScore <= 399) {
                    GraphicsUtil.drawText(graphics, "没有通过", (boxX + 10), (boxY + 10), 0xffffff);
                    GraphicsUtil.drawText(graphics, "魔女仪式的考验.", (boxX + 10), (boxY + 28), 0xffffff);
                    GraphicsUtil.drawText(graphics, "总分: " + playerScore, (boxX + 10), (boxY + 56), 0xffffff);

                } else {
                    GraphicsUtil.drawText(graphics, "您已经成为一名合格的魔女了.", (boxX + 10), (boxY + 10), 0xffffff);
                    GraphicsUtil.drawText(graphics, "恭喜你.", (boxX + 10), (boxY + 28), 0xffffff);
                    GraphicsUtil.drawText(graphics, "总分: " + totalScore, (boxX + 10), (boxY + 56), 0xffffff);
                    GraphicsUtil.drawText(graphics, "等级: " + finalRank, (boxX + 10), (boxY + 74), 0xffffff);
                }
                break;
            }
            case 151:
                GraphicsUtil.fillScreen(graphics, 0);
                // The end image is centred on a black screen.
                GraphicsUtil.drawImageAt(graphics, gameEndImage, (MMain.screenWidth - gameEndImage.getWidth()) / 2, (MMain.screenHeight - gameEndImage.getHeight()) / 2);

                break;

            default:
                break;
        }
        // drawOverlay runs after every state's drawing.
        drawOverlay(graphics);
    }
    public static final int BASE_SIZE = 54;

    public void paintPanel(Graphics g) {

        GraphicsUtil.fillScreen(g, 0);

        // Each image in minigameBackdrops is stacked 25 px below the previous one.
        for (int i = 0; i < minigameBackdrops.length; i++)
            GraphicsUtil.drawImageAt(g, minigameBackdrops[i], panelX,
                    panelY + i * 25);

        // Guest picture, then the chance icon with the round number and the money icon with money.
        GraphicsUtil.drawImageAt(g, guestImage, 7 + panelX, 6 + panelY);

        GraphicsUtil.drawImageAt(g, chanceIcon, 3 + panelX, 1 + panelY);
        paintNumber(g, digitImages, minigameRound, 45 + panelX,
                1 + panelY);
        GraphicsUtil.drawImageAt(g, moneyIcon, 111 + panelX, 1 + panelY);
        paintNumber(g, digitImages, money, 103 + panelX, 1 + panelY);

        g.setColor(206, 95, 101);
        // A 20 px strip at the panel bottom for the bar and the arrows.
        GraphicsUtil.fillRectangle(g, panelX, panelY + 75, panelWidth, 20);

        g.setColor(83, 0, 0);
        GraphicsUtil.fillRectangle(g, 1 + panelX, 1 + panelY + 75, panelWidth - 2, 18);
    }

    /**
     * 画像を縦に並べ、その下を色番号に応じた色で塗る。
     */
    public void paintBackground(Graphics g, Image[] images, int colorIndex) {
        switch (colorIndex) {
            case 0:
                // A colorIndex outside 0..2 leaves backgroundFillColor unchanged, so the previous fill
                // color is reused.
                backgroundFillColor = 7557780;
                break;
            case 1:
                backgroundFillColor = 15198094;
                break;
            case 2:
                backgroundFillColor = 15322041;
                break;
        }

        // The images are stacked 57 px apart, so four of them fill 228 px, where the strip below
        // starts.
        for (int i = 0; i < images.length; i++)
            GraphicsUtil.drawImageAt(g, images[i], BaseCanvas.originX, BaseCanvas.originY + i * 57);

        g.setColor(backgroundFillColor);
        // A 62 px strip in the chosen colour.
        GraphicsUtil.fillRectangle(g, BaseCanvas.originX, BaseCanvas.originY + 228, BaseCanvas.viewWidth, 62);
    }

    public void drawStatLine(Graphics g, int index, int labelX, int valueX, int y) {
        switch (index) {
            case 0:
                drawLabeledValue(g, "名字", GameData.playerName,
                        labelX, valueX, y);
                break;
            case 1:
                drawLabeledValue(g, "身体",
                        GameData.stats[8] + "cm", labelX, valueX, y);
                break;
            case 2:
                drawLabeledValue(g, "体重",
                        GameData.stats[9] + "kg", labelX, valueX, y);
                break;

            // 良心
            case 3:
                // The tiers are recomputed on every paint, so they always match GameData.
                updateAlignmentTier();
                drawLabeledValue(g, "良心", ALIGNMENT_NAMES[alignmentTier],
                        labelX, valueX, y);
                break;

            // 自尊心
            case 4:
                updatePrideTier(GameData.stats[11]);
                drawLabeledValue(g, "自尊心", PERSONALITY_NAMES[prideTier],
                        labelX, valueX, y);
                break;
        }
    }

    /**
     * 良心の値を5段階に分ける。
     */
    public static void updateAlignmentTier() {
        alignmentTier = 0;
        // For example, 45 gives 2. Values above 100 match no branch and stay 0.
        if (GameData.stats[10] <= 20)
            alignmentTier = 0;
        else if (GameData.stats[10] <= 40)
            alignmentTier = 1;
        else if (GameData.stats[10] <= 60)
            alignmentTier = 2;
        else if (GameData.stats[10] <= 80)
            alignmentTier = 3;
        else if (GameData.stats[10] <= 100)
            alignmentTier = 4;
    }

    public static void updatePrideTier(int pride) {
        // Same 20-wide bands as updateAlignmentTier. Values above 100 stay 0.
        prideTier = 0;
        if (pride <= 20)
            prideTier = 0;
        else if (pride <= 40)
            prideTier = 1;
        else if (pride <= 60)
            prideTier = 2;
        else if (pride <= 80)
            prideTier = 3;
        else if (pride <= 100)
            prideTier = 4;
    }

    public void drawValueBar(Graphics g, int x, int y, int barWidth, int currentValue, int maxValue) {
        int BAR_HEIGHT = 10;
        // For example, 45 * 300 / 600 = 22 px. A maxValue of 0 throws ArithmeticException, and a
        // negative currentValue gives a negative width.
        int fillWidth = barWidth * currentValue / maxValue;

        if (fillWidth >= barWidth) {
            fillWidth = barWidth;
        }

        // 外枠
        g.setColor(128, 64, 0);
        // The backing rectangle is 46 by 11 px whatever barWidth is.
        g.fillRect(x, y, 46, BAR_HEIGHT + 1);

        // 残りの部分
        g.setColor(0, 0, 0);
        // The unfilled part is drawn in black.
        g.fillRect(x + fillWidth, y, barWidth - fillWidth, BAR_HEIGHT);

        // ゲージ: 赤色
        g.setColor(255, 0, 0);
        g.fillRect(x, y, fillWidth, BAR_HEIGHT);
    }

    public static void drawLabeledValue(Graphics g, String label, String value, int labelX, int valueX, int y) {
        GraphicsUtil.drawText(g, label, labelX, y, 0xFFFFFF);
        // 3文字未満の値は先頭に空白を足して位置を揃える
        char[] array = value.toCharArray();
        // Pads short values to three characters: "7" becomes "  7" and "42" becomes " 42".
        if (array.length < 3) {
            for (int j = 0; j < array.length - 1; j++)
                value = " " + value;
            if (array.length == 1)
                value = "  " + value;
        }
        GraphicsUtil.drawText(g, value, valueX, y, 0xFFFF00);
    }

    public static void drawWorkProps(Graphics g, int job, int pose) {
        switch (job) {
            case 1:
                // With workFrameOffset 0, poses 1 and 2 draw the brush at rows 7 and 8. Pose 5
                // draws the bottle at a fixed spot.
                if (pose >= 1 && pose <= 2)
                    GraphicsUtil.drawImageAt(g, workBrushImage, animBoxX
                                    + WORK_ANIM_POSITIONS[job][6 + (frameCounter % 3)][0],
                            animBoxY + WORK_ANIM_POSITIONS[job][6 + (frameCounter % 3)][1]);
                else if (pose == 5) {
                    GraphicsUtil.drawImageAt(g, workBottleImage, animBoxX + 93, animBoxY + 42);
                }
                break;
            case 0:
                // Pose 2 shows the shop prop and pose 5 the failure prop.
                if (pose == 2)
                    GraphicsUtil.drawImageAt(g, magicShopImage, animBoxX + 71, animBoxY + 19);
                else if (pose == 5)
                    GraphicsUtil.drawImageAt(g, magicShopFailImage, animBoxX + 73, animBoxY + 41);
                break;
            case 2:
                // Poses 1 and 2 show the water prop and pose 5 the zzz prop.
                if (pose >= 1 && pose <= 2)
                    GraphicsUtil.drawImageAt(g, workWaterImage, animBoxX + 35, animBoxY + 31);
                else if (pose == 5)
                    GraphicsUtil.drawImageAt(g, workZzzImage, animBoxX + 86, animBoxY + 7);
                break;
        }
    }
    public static ItemMenu itemMenu;

    protected void handleKey(int keyCode)
    {
        // KEY_STAR in these states sets busy, so the busy check below returns before any state
        // handling runs.
        if (keyCode == Canvas.KEY_STAR)
        {
            switch (super.state)
            {
                case 0:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 11:
                case 12:
                case 13:
                case 18:
                case 29:
                case 51:
                case 54:
                case 55:
                case 56:
                case 58:
                case 59:
                case 63:
                case 65:
                case 68:
                case 69:
                case 77:
                case 79:
                case 80:
                case 131:
                case 142:
                    super.busy = true;
                    BaseCanvas.transitionActive = true;
                    BaseCanvas.hudVisible = false;
                    super.pendingEvent = 0;
                    // Repaints a 100 by 120 area at the bottom left of the view.
                    repaint(BaseCanvas.originX, BaseCanvas.originY + BaseCanvas.viewHeight - 120, 100, 120);

                    BaseCanvas.lastX = BaseCanvas.startX;
                    BaseCanvas.lastY = BaseCanvas.startY;
                    break;
                default:
                    break;
            }
        }
        if (BaseCanvas.lockTime != 0L)
        {
            // While lockTime is non-zero, a key only sets it to 1 and is otherwise ignored.
            BaseCanvas.lockTime = 1L;
            return;
        }

        if (super.busy) return;

        switch (super.state)
        {
            case 0:
                switch (keyCode)
                {
                    // -5 and -6 confirm the selected menu cell.
                    case -6:
                    case -5:
                        switch (mainMenuIndex)
                        {
                            case 0:
                                // The schedule needs the menu images freed first.
                                releaseImages();
                                openSchedule();
                                break;
                            case 1:
                                changeMode(6);
                                requestRepaint();
                                break;
                            case 2:
                                changeMode(4);
                                requestRepaint();
                                break;
                            case 3:
                            {
                                int itemCount = 0;
                                // Counts owned items among indexes 0 to 8. With none, a message is
                                // shown instead of the list.
                                for (int i = 0; i < 9; i++)
                                {
                                    if (GameData.itemCounts[i] > 0)
                                    {
                                        itemCount++;
                                    }
                                }

                                if (itemCount > 0)
                                {
                                    changeMode(5);
                                }
                                else
                                {
                                    showMessage("你没有物品.", 1500);

                                }
                                requestRepaint();
                                break;
                            }
                            case 4:
                                // menuChoice is reset so that state 7 starts on its first
                                // entry.
                                heroSickFaceImage = null;
                                menuChoice = 0;

                                changeMode(7);
                                requestRepaint();
                                break;
                            default:
                                break;
                        }
                        break;
                    case -4:
                        // -4 moves right and -3 moves left through the five cells, wrapping at
                        // both ends.
                        mainMenuIndex++;
                        if (mainMenuIndex > 4)
                        {
                            mainMenuIndex = 0;
                        }
                        // Only the menu strip is repainted.
                        requestRepaint(originX, originY + viewHeight - 90, originX + viewWidth, 81);
                        break;
                    case -3:
                        mainMenuIndex--;
                        if (mainMenuIndex < 0)
                        {
                            mainMenuIndex = 4;
                        }
                        requestRepaint(originX, originY + viewHeight - 90, originX + viewWidth, 81);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (keyCode)
                {
                    // From the month's event list, -7 returns home and any other key goes on to
                    // planning.
                    case -7:
                        changeMode(0);
                        break;
                    default:
                        changeMode(2);
                }
                requestRepaint();
                break;
            case 2:
            {
                boolean studyMaxed = false;
                switch (keyCode)
                {
                    // Down adds 3 and wraps within the column. For example, 7 becomes 10 and then
                    // 1.
                    case -2:
                        BaseCanvas.playSound("cursor", false);
                        prevCursor = cursor;
                        cursor += 3; //下移

                        if (cursor / 3 == 3)
                        {
                            cursor = cursor - 9;
                        }
                        break;
                    case -3:
                        BaseCanvas.playSound("cursor", false);
                        prevCursor = cursor;
                        // Left and right wrap through all nine cells.
                        cursor--;
                        if (cursor < 0)
                        {
                            cursor = 8;
                        }
                        break;
                    case -4:
                        BaseCanvas.playSound("cursor", false);
                        prevCursor = cursor;
                        cursor++;
                        if (cursor > 8)
                        {
                            cursor = 0;
                        }
                        break;
                    case -1:
                        BaseCanvas.playSound("cursor", false);
                        prevCursor = cursor;
                        // Up subtracts 3 and wraps. For example, 1 becomes -2 and then 7.
                        cursor -= 3; //上移

                        if (cursor < 0)
                        {
                            cursor += 9;
                        }
                        break;
                    default:
                        break;
                }
                if ((keyCode == -5) || (keyCode == -6))
                {
                    // The 3x3 grid splits into three kinds. Cells 0 to 3 are kind 0, cells 4 to 6
                    // are kind 1, and cells 7 and 8 are kind 2. Only kind 0 counts as a lesson in
                    // plannedLessonCounts.
                    if (cursor < 4)
                    {
                        activityKind = 0;
                        // A subject already planned 21 times cannot be chosen again, and the slot
                        // stays unfilled.
                        if (plannedLessonCounts[cursor] >= 21)
                        {
                            studyMaxed = true;

                            showMessage(prefixWithParticle(ACTIVITY_NAMES[cursor], ' ') + " 无法继续学习了.", 1500);
                        }
                        else
                        {
                            plannedLessonCounts[cursor] += 1;
                        }
                    }
                    else if (cursor < 7)
                    {
                        activityKind = 1;
                    }
                    else
                    {
                        activityKind = 2;
                    }
                    // This check runs before the slot is written, so a confirm with four entries
                    // already filled leads to state 3. It never writes weekPlans[4], which would
                    // be past the end of the 4-row table.
                    if (filledSlotCount >= 4)
                    {
                        dialogLines = null;
                        plannedLessonCounts = null;
                        releaseImages();
                        System.gc();

                        changeMode(3);
                        requestRepaint();
                    }
                    else
                    {

                        if (!studyMaxed)
                        {
                            weekPlans[filledSlotCount][0] = activityKind;
                            // Cell 7 stores 7 + restCellOffset and cell 8 stores 8. Later code reads
                            // REST_FATIGUE_CHANGES at the stored value minus 7, so the stored value must
                            // stay within 7 to 9 (REST_FATIGUE_CHANGES has three entries).
                            if (cursor == 7)
                            {
                                weekPlans[filledSlotCount][1] = cursor + restCellOffset;
                            }
                            else
                            {
                                weekPlans[filledSlotCount][1] = cursor;
                            }

                            // The next confirm fills the next row.
                            filledSlotCount += 1;

                            playSound("sel", false);
                        }
                        requestRepaint();
                    }
                }
                else if (keyCode == -7)
                {
                    // Going back reopens the previous slot. If that slot held a kind-0 choice, the
                    // counter bumped at confirm time is given back, so plannedLessonCounts matches the
                    // slots still filled.
                    if (filledSlotCount > 0)
                    {
                        // The slot is reopened for the next confirm.
                        filledSlotCount -= 1;
                        if (weekPlans[filledSlotCount][0] == 0)
                        {
                            plannedLessonCounts[weekPlans[filledSlotCount][1]] -= 1;
                        }
                    }
                    else
                    {
                        // With nothing filled, -7 leaves planning.
                        dialogLines = null;

                        changeMode(0);
                    }
                }
                requestRepaint(); //刷新
                break;
            }
            case 3:
                // The first confirm opens the execute/cancel box. While the box is open, keys go
                // to it.
                if (itemMenu == null)
                {
                    if ((keyCode == -5) || (keyCode == -6))
                    {
                        // Play always starts from the first row.
                        currentSlot = 0;

                        String[] itemList = new String[] {"执行", "取消"};

                        showChoiceBox(itemList, itemList.length);
                        itemList = null;
                        BaseCanvas.menuOpen = true;
                        requestRepaint(BaseCanvas.originX, (MMain.screenHeight - 80) / 2, MMain.screenWidth, 80);
                    }
                }
                else
                {
                    handleNav(keyCode);
                    if ((keyCode >= -6) && (keyCode <= -5))
                    {
                        // Index 1 is cancel.
                        if (itemMenu.getSelectedIndex() == 1)
                        {
                            releaseImages();
                            itemMenu.release();
                            itemMenu = null;
                            System.gc();

                            changeMode(0);
                            requestRepaint();
                        }
                        else
                        {
                            releaseImages();
                            itemMenu.release();
                            itemMenu = null;
                            // initStats reloads money and stats from GameData and fills weekDays
                            // before the first slot plays.
                            initStats();

                            switch (weekPlans[currentSlot][0])
                            {
                                case 0:
                                    // The kind-0 cost is looked up row by class and column by
                                    // activityTier, so the class must be 0 to 3 and the tier 0 to
                                    // 2. For example, class 2 with tier 1 gives index 7, a cost
                                    // of 9. This branch only compares money against the cost and
                                    // does not deduct it.
                                    if (money >= STUDY_FEES[(weekPlans[currentSlot][1] * 3 + activityTier)])
                                    {
                                        // The lesson counter grows before the slot's talk, so the
                                        // section and tier see the new count.
                                        GameData.lessonCounts[weekPlans[currentSlot][1]] += 1;
                                        changeMode(9);
                                    }
                                    else
                                    {
                                        // When the cost can't be met, the slot is rewritten as
                                        // kind 2 with index 7, so the rest handling below charges
                                        // REST_FATIGUE_CHANGES[0] (-5).
                                        weekPlans[currentSlot][0] = 2;
                                        weekPlans[currentSlot][1] = 7;
                                        restCellOffset = 0;
                                        fatigueChange = 0;
                                        // This takes the rest's change off 疲劳 (statValues[7]) without
                                        // going below 0. fatigueChange records the amount actually taken,
                                        // as a negative number. For example, at 3 with a change of -5,
                                        // fatigueChange becomes -3 and the stat becomes 0.
                                        if (statValues[7] >= -REST_FATIGUE_CHANGES[(weekPlans[currentSlot][1] - 7)])
                                        {
                                            statValues[7] += REST_FATIGUE_CHANGES[(weekPlans[currentSlot][1] - 7)];
                                            fatigueChange += REST_FATIGUE_CHANGES[(weekPlans[currentSlot][1] - 7)];
                                        }
                                        else if ((statValues[7] < -REST_FATIGUE_CHANGES[(weekPlans[currentSlot][1] - 7)]) && (statValues[7] > 0))
                                        {
                                            fatigueChange -= statValues[7];
                                            statValues[7] = 0;
                                        }
                                        else
                                        {
                                            statValues[7] = 0;
                                        }
                                        changeMode(13);
                                        showMessage("无法支付学费，在家休息.", 2000);
                                    }
                                    requestRepaint();
                                    break;
                                case 1:
                                    // The job's progress counter grows before the talk for the
                                    // same reason.
                                    GameData.progress[(weekPlans[currentSlot][1] - 4)] += 1;
                                    changeMode(9);
                                    requestRepaint();
                                    break;
                                case 2:
                                    fatigueChange = 0;
                                    if (statValues[7] >= -REST_FATIGUE_CHANGES[(weekPlans[currentSlot][1] - 7)])
                                    {
                                        statValues[7] += REST_FATIGUE_CHANGES[(weekPlans[currentSlot][1] - 7)];
                                        fatigueChange += REST_FATIGUE_CHANGES[(weekPlans[currentSlot][1] - 7)];
                                    }
                                    else if ((statValues[7] < -REST_FATIGUE_CHANGES[(weekPlans[currentSlot][1] - 7)]) &&
                                        (statValues[7] > 0))
                                    {
                                        fatigueChange -= statValues[7];
                                        statValues[7] = 0;
                                    }
                                    else
                                    {
                                        statValues[7] = 0;
                                    }
                                    // Month 5 with a slot that starts on day 1 goes to the spirit
                                    // day first.
                                    if ((GameData.date[1] == 5) && (weekDays[currentSlot][0] == 1))
                                    {
                                        releaseImages();
                                        playSound("event", true);
                                        changeMode(19);
                                        requestRepaint();
                                    }
                                    else
                                    {
                                        changeMode(13);
                                        requestRepaint();
                                    }
                                    break;

                            }
                        }

                    }
                }
                break;
            case 4:
            case 5:
                // Up and down within the owned list.
                moveCursor(keyCode, ownedItemCount);

                if ((keyCode == -5) || (keyCode == -6))
                {
                    // Items 9 and above can be equipped. Lower items only show their description.
                    if (ownedItemIds[cursor] >= 9)
                    {
                        changeMode(83);
                    }
                    else
                    {
                        showMessage(itemDescriptions[ownedItemIds[cursor]], 1500);
                    }
                }
                else if (keyCode == -7)
                {
                    // The descriptions are dropped on leaving.
                    itemDescriptions = null;

                    playSound("start_menu", true);
                    changeMode(0);
                }
                requestRepaint();
                break;
            case 6:
                switch (keyCode)
                {
                    case -4:
                        // Pages wrap in both directions.
                        statusPage += 1;
                        // The value wraps modulo statusPageCount. For example, with statusPageCount 3,
                        // stepping forward from 2 gives 0.
                        if (statusPage >= statusPageCount)
                        {
                            statusPage -= statusPageCount;
                        }
                        break;
                    case -3:
                        statusPage -= 1;
                        if (statusPage < 0)
                        {
                            statusPage += statusPageCount;
                        }
                        break;
                    case -7:
                        changeMode(0);
                        break;
                    default:
                        break;
                }
                requestRepaint();
                break;
            case 7:
                moveMenu(keyCode);
                // Keys 49 to 51, the codes of Canvas.KEY_NUM1 to KEY_NUM3, choose directly.
                // Confirm uses menuChoice.
                if (((keyCode >= 49) && (keyCode <= 51)) || (keyCode == -5) || (keyCode == -6))
                {
                    if ((keyCode >= 49) && (keyCode < 52))
                    {
                        menuChoice = keyCode - 49;
                    }
                    switch (menuChoice)
                    {
                        case 0:
                            changeMode(0);
                            requestRepaint();
                            break;
                        case 1:
                            cursor = 0;
                            changeMode(117);
                            requestRepaint();
                            break;
                        case 2:
                            cursor = 0;
                            changeMode(118);
                            requestRepaint();
                            break;
                    }
                }
                else if (keyCode == -7)
                {
                    changeMode(0);
                    requestRepaint();
                }
                break;
            case 9:
                // Only -5 continues from the prompt to the talk.
                if (keyCode == -5)
                {
                    activityPromptLines = null;
                    changeMode(10);
                    requestRepaint();
                }
                break;
            case 10:
                switch (keyCode)
                {
                    case -5:
                        // Advances two wrapped lines. When the line is used up, it moves to the
                        // next line or leaves the talk.
                        textScroll += 2;
                        if (textScroll >= dialogLines.length)
                        {
                            dialogIndex++;
                            if (dialogIndex >= dialogCount)
                            {
                                releaseImages();
                                clearCache();
                                // The same spirit-day check as in state 3.
                                if ((GameData.date[1] == 5) && (weekDays[currentSlot][0] == 1))
                                {
                                    releaseImages();
                                    playSound("event", true);
                                    changeMode(19);
                                    requestRepaint();
                                }
                                else
                                {
                                    // Starts the slot's animation.
                                    startActivity(weekPlans[currentSlot][0]);
                                }
                            }
                            else
                            {
                                dialogLines = wrapText(scriptLines[dialogIndex], viewWidth - 8, 2);

                                // faceImageIndex advances only while it still equals drawnFaceIndex, and
                                // only when the speaker changes to a non-negative speaker on a
                                // non-null line. Otherwise it is left alone. dialogIndex - 1 is
                                // valid because dialogIndex was just incremented.
                                if ((faceImageIndex == drawnFaceIndex) && (speakerCodes[dialogIndex - 1] != speakerCodes[dialogIndex]) &&
                                    (scriptLines[dialogIndex] != null) && (-1 < speakerCodes[dialogIndex]))
                                {
                                    faceImageIndex += 1;
                                }
                                textScroll = 0;
                            }
                        }
                        requestRepaint();
                        break;
                }
                break;
            case 11:
            case 12:
            case 13:
            case 51:
            case 29:
            case 77:
                // -8 or KEY_POUND toggles the popup during animations and sets busy.
                if ((keyCode == -8) || (keyCode == Canvas.KEY_POUND))
                {
                    super.busy = true;
                    BaseCanvas.popupVisible = !BaseCanvas.popupVisible;
                    repaint((MMain.screenWidth - 115) / 2, (MMain.screenHeight - 40) / 2, 115, 40);
                }
                break;
            case 14:
                switch (keyCode)
                {
                    case -5:
                        textScroll += 2;
                        if (textScroll >= dialogLines.length)
                        {
                            dialogIndex++;
                            if (dialogIndex >= dialogCount)
                            {
                                clearCache();
                                // After the after-talk comes the result panel.
                                changeMode(15);
                            }
                            else
                            {
                                dialogLines = wrapText(scriptLines[dialogIndex], viewWidth - 8, 2);

                                if ((faceImageIndex == drawnFaceIndex) && (speakerCodes[dialogIndex - 1] != speakerCodes[dialogIndex]) &&
                                    (scriptLines[dialogIndex] != null) && (-1 < speakerCodes[dialogIndex]))
                                {
                                    faceImageIndex += 1;
                                }
                                textScroll = 0;
                            }
                        }
                        requestRepaint();
                        break;
                }
                break;
            case 15:
                if (keyCode == -5)
                {
                    // Study result: reaching 300 in the subject for the first time plays the
                    // unlock talk.
                    if (weekPlans[currentSlot][0] == 0)
                    {
                        int classNum = weekPlans[currentSlot][1];


                        dailyStatGains = null;
                        statChanges = null;
                        releaseImages();
                        System.gc();

                        // GameData.unlocked marks the subject so its talk plays once.
                        if ((statValues[classNum] >= 300) && (!GameData.unlocked[classNum]))
                        {
                            changeMode(101);
                            requestRepaint();
                        }
                        else
                        {
                            finishActivity();
                        }
                    }
                    else
                        if (weekPlans[currentSlot][0] == 1)
                        {
                            int npcNum = weekPlans[currentSlot][1] - 4;


                            releaseImages();
                            System.gc();

                            // Work events start from progress 6. checkWorkEvent decides and parses
                            // the talk.
                            if (GameData.progress[npcNum] >= 6)
                            {
                                if (checkWorkEvent(npcNum))
                                {
                                    changeMode(116);
                                    requestRepaint();
                                }
                                else
                                {
                                    finishActivity();
                                }
                            }
                            else
                            {
                                finishActivity();
                            }
                        }
                        else if (weekPlans[currentSlot][0] == 2)
                        {
                            // Rest slots have no event of their own.
                            releaseImages();
                            finishActivity();
                        }

                    requestRepaint();
                }
                break;
            case 18:
            {
                // Eight cells in rows of four. Up and down move by 4 and wrap.
                int npcCount = 8;
                if (keyCode == -3)
                {
                    BaseCanvas.playSound("cursor", false);
                    prevCursor = sundayCursor;
                    sundayCursor -= 1;
                    if (sundayCursor < 0)
                    {
                        sundayCursor += npcCount;
                    }
                }
                else if (keyCode == -4)
                {
                    BaseCanvas.playSound("cursor", false);
                    prevCursor = sundayCursor;
                    sundayCursor += 1;
                    if (sundayCursor >= npcCount)
                    {
                        sundayCursor -= npcCount;
                    }
                }
                else if (keyCode == -1)
                {
                    if (npcCount > 2)
                    {
                        BaseCanvas.playSound("cursor", false);
                        prevCursor = sundayCursor;
                        sundayCursor -= 4;
                        if (sundayCursor < 0)
                        {
                            sundayCursor += npcCount;
                        }
                    }
                }
                else if (keyCode == -2)
                {
                    if (npcCount > 2)
                    {
                        BaseCanvas.playSound("cursor", false);
                        prevCursor = sundayCursor;
                        sundayCursor += 4;
                        if (sundayCursor >= npcCount)
                        {
                            sundayCursor -= npcCount;
                        }
                    }
                }
                else if ((keyCode == -5) || (keyCode == -6))
                {
                    // For cells 0 to 2 the cell index doubles as the store index.
                    storeIndex = sundayCursor;
                    switch (storeIndex)
                    {
                        case 0:
                        case 1:
                        case 2:
                            // Face, talk lines and greeting are loaded in that order before the
                            // greeting state.
                            loadFaceImage(storeIndex);
                            System.out.println("-读取对话开始");
                            loadStoreTalk();
                            System.out.println("-读取对话结束");
                            changeMode(54);
                            requestRepaint();

                            break;
                        case 3:
                            changeMode(69);
                            break;
                        case 4:
                            changeMode(77);
                            break;
                        case 5:
                        {
                            // This local named state only records whether any friend has
                            // affection.
                            int state = 0;
                            for (int i = 0; i < 4; i++) {
                                if (GameData.affection[i] > 0) {
                                    state = 1;
                                }
                            }

                            if (state != 0)
                            {
                                changeMode(73);
                            }
                            else
                            {
                                showMessage("无法拜访朋友. 请去学校听课，并且提升与其好感度.", 1500);
                            }
                            break;
                        }
                        case 6:
                            // The minigames need free memory, so images are released first.
                            releaseImages();
                            changeMode(79);
                            break;
                        case 7:
                            releaseImages();
                            changeMode(80);
                            break;
                    }
                }
                else if (keyCode == -7)
                {
                    // -7 skips the rest of Sunday.
                    advanceWeek();
                }
                requestRepaint();
                break;
            }
            case 19:
                // Any key on the spirit day popup opens its talk.
                changeMode(20);

                requestRepaint();
                break;
            case 20:
            case 23:
            case 27:
            case 28:
            case 30:
            case 33:
            case 35:
            case 36:
            case 38:
            case 44:
            case 46:
            case 50:
            case 52:
            case 53:
            case 61:
            case 101:
            case STATE_UNLOCK_EVENT:
            case 111:
            case 116:
                // Lines starting with MENU turn this state into a choice answered with keys 1
                // and 2.
                if (scriptLines[dialogIndex].startsWith("MENU"))
                {
                    // Choice 1 and choice 2 each apply state-specific effects and load a follow-up
                    // talk.
                    if (keyCode == Canvas.KEY_NUM1)
                    {
                        dialogCount = 0;
                        if (super.state == 116)
                        {
                            // The job comes from the slot's activity value.
                            int npcNum = weekPlans[currentSlot][1] - 4;


                            if (npcNum == 0)
                            {
                                showWorkEventTalk(npcNum, 0, 1);
                                statValues[10] -= 3;
                                money += 300;
                            }
                            else if (npcNum == 1)
                            {
                                showWorkEventTalk(npcNum, 1, 1);
                                statValues[11] += 5;
                                statValues[2] += 20;
                            }
                            else if (npcNum == 2)
                            {
                                showWorkEventTalk(npcNum, 1, 1);
                                statValues[10] -= 2;
                            }
                        }
                        else if (super.state == STATE_UNLOCK_EVENT)
                        {
                            money += 400;
                            statValues[10] -= 8;
                            showEventQTalk(unlockedEventIndex, 0);
                        }
                        // The follow-up talk starts from its first line.
                        resetTalkCursor();

                        requestRepaint();

                    }
                    else if (keyCode == Canvas.KEY_NUM2)
                    {
                        dialogCount = 0;
                        if (super.state == 116)
                        {
                            int npcNum = weekPlans[currentSlot][1] - 4;


                            if (npcNum == 0)
                            {
                                showWorkEventTalk(npcNum, 0, 2);
                                statValues[10] += 3;
                            }
                            else if (npcNum == 1)
                            {
                                showWorkEventTalk(npcNum, 1, 2);
                                statValues[11] -= 3;
                                statValues[7] -= 30;
                            }
                            else if (npcNum == 2)
                            {
                                showWorkEventTalk(npcNum, 1, 2);
                                statValues[7] += 25;
                            }
                        }
                        else if (super.state == STATE_UNLOCK_EVENT)
                        {
                            statValues[10] += 8;
                            statValues[11] += 4;
                            showEventQTalk(unlockedEventIndex, 1);
                        }
                        resetTalkCursor();

                        requestRepaint();
                    }
                }
                else
                {
                    switch (keyCode)
                    {
                        case -5:
                            // After the sixLineBoxShown flag is set, one confirm skips six lines
                            // instead of two, and then clears the flag.
                            if (sixLineBoxShown)
                            {
                                textScroll += 6;
                                sixLineBoxShown = false;
                            }
                            else
                            {
                                textScroll += 2;
                            }
                            // When the current line's wrapped text runs out, it moves to the next
                            // line or ends the talk.
                            if (textScroll >= dialogLines.length)
                            {
                                dialogIndex++;
                                if (dialogIndex < dialogCount)
                                {

                                    dialogLines = wrapText(scriptLines[dialogIndex], viewWidth - 8, 2);

                                    if ((faceImageIndex == drawnFaceIndex) && (speakerCodes[dialogIndex - 1] != speakerCodes[dialogIndex]) &&
                                        (scriptLines[dialogIndex] != null) && (-1 < speakerCodes[dialogIndex]))
                                    {
                                        faceImageIndex += 1;
                                    }
                                    textScroll = 0;

                                    requestRepaint();

                                }
                                else
                                {
                                    // State 61 keeps the store images for state 131.
                                    if (super.state != 61)
                                    {
                                        releaseImages();
                                    }


                                    // Drops the parsed talk before the next mode.
                                    clearCache();
                                    if ((super.state == 30) || (super.state == 35) || (super.state == 38) ||
                                        (super.state == 46))
                                    {
                                        // rivalScores is no longer needed after exam or contest
                                        // talks.
                                        rivalScores = null;
                                        System.gc();

                                        changeMode(15);
                                        requestRepaint();
                                    }
                                    else
                                    {
                                        if (super.state == 28)
                                        {
                                            rivalScores = null;
                                            // After the talk before the exam comes the exam
                                            // animation.
                                            changeMode(29);
                                            requestRepaint();
                                        }
                                        else
                                        {
                                            // States 20, 23 and 27 (spirit day and birthdays) fall
                                            // to the branch further down and resume the week.
                                            if ((super.state != 20) && (super.state != 27) && (super.state != 23))
                                            {
                                                if (super.state == 50)
                                                {

                                                    // Ceremony talk leads to its animation.
                                                    changeMode(51);
                                                    requestRepaint();
                                                }
                                                else
                                                {
                                                    if (super.state == 52)
                                                    {

                                                        // Graduation talk leads to the ceremony result.
                                                        changeMode(150);
                                                        requestRepaint();
                                                    }
                                                    else
                                                    {
                                                        if (super.state == 44)
                                                        {

                                                            // Each festival start talk leads to its ranking.
                                                            changeMode(45);
                                                            requestRepaint();
                                                        }
                                                        else
                                                        {
                                                            if (super.state == 33)
                                                            {

                                                                changeMode(34);
                                                                requestRepaint();
                                                            }
                                                            else
                                                            {
                                                                if (super.state == 36)
                                                                {
                                                                    changeMode(37);
                                                                    requestRepaint();
                                                                }
                                                                else
                                                                {
                                                                    if (super.state == 61)
                                                                    {
                                                                        // Meal talk leads to the effect preview.
                                                                        changeMode(131);
                                                                        requestRepaint();
                                                                    }
                                                                    else
                                                                    {
                                                                        if (super.state == 101)
                                                                        {
                                                                            // Unlock talk leads to the Sunday banner.
                                                                            releaseImages();
                                                                            changeMode(STATE_SUNDAY_MENU);
                                                                            requestRepaint();
                                                                        }
                                                                        else
                                                                        {
                                                                            if (super.state == 53)
                                                                            {

                                                                                // Ending talk leads to the final image.
                                                                                changeMode(151);
                                                                                requestRepaint();
                                                                            }
                                                                            else
                                                                            {
                                                                                if (super.state == STATE_UNLOCK_EVENT)
                                                                                {
                                                                                    boolean flag = false;

                                                                                    // This searches forward from the next position for
                                                                                    // the next non-negative unlockEventIds entry. Negative
                                                                                    // entries are skipped. When none remain, unlockEventIds
                                                                                    // is dropped and the flow ends at state 141.
                                                                                    unlockedEventIndex += 1;
                                                                                    for (int i = unlockedEventIndex; i < unlockEventIds.length;
                                                                                         i++)
                                                                                    {
                                                                                        if (unlockEventIds[i] > -1)
                                                                                        {
                                                                                            flag = true;
                                                                                            unlockedEventIndex = i;
                                                                                            break;
                                                                                        }
                                                                                    }

                                                                                    if (flag)
                                                                                    {
                                                                                        dialogCount = 0;
                                                                                        showEventTalk(unlockEventIds[unlockedEventIndex]);
                                                                                        resetTalkCursor();
                                                                                        requestRepaint();
                                                                                    }
                                                                                    else
                                                                                    {
                                                                                        unlockEventIds = null;
                                                                                        releaseImages();
                                                                                        changeMode(STATE_SUNDAY_MENU);
                                                                                        requestRepaint();
                                                                                    }
                                                                                }
                                                                                else
                                                                                {
                                                                                    if (super.state == 116)
                                                                                    {

                                                                                        // A work event talk finishes the activity.
                                                                                        finishActivity();
                                                                                    }
                                                                                    else
                                                                                    {
                                                                                        if (super.state == 111)
                                                                                        {
                                                                                            // The talk from advanceWeek leads home.
                                                                                            releaseImages();
                                                                                            changeMode(0);
                                                                                            requestRepaint();
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                // While the slot's first counter is below its
                                                // second, the flow continues into another option of
                                                // the same kind. Otherwise it goes on to the Sunday
                                                // menu (state 141), as states 25 and 142 do.
                                                if (weekDays[currentSlot][0] < weekDays[currentSlot][1])
                                                {
                                                    // Resumes the activity without raising the event
                                                    // again.
                                                    releaseImages();
                                                    skipEventCheck = true;

                                                    startActivity(weekPlans[currentSlot][0]);
                                                }
                                                else
                                                {
                                                    releaseImages();
                                                    changeMode(STATE_SUNDAY_MENU);
                                                    requestRepaint();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // Otherwise only the next page of the same line is shown.
                                requestRepaint();
                            }
                            break;
                    }
                }
                break;
            case 25:
            case 26:
                if (keyCode == Canvas.KEY_NUM2)
                {
                    if (super.state == 25)
                    {
                        // Declining a birthday gift resumes the week.
                        if (weekDays[currentSlot][0] < weekDays[currentSlot][1])
                        {
                            releaseImages();
                            skipEventCheck = true;
                            startActivity(weekPlans[currentSlot][0]);
                        }
                        else
                        {
                            releaseImages();
                            changeMode(STATE_SUNDAY_MENU);
                            requestRepaint();
                        }
                    }
                    else
                    {
                        // From the gift prompt, key 2 returns to the gift list.
                        changeMode(142);
                    }
                }
                else if (keyCode == Canvas.KEY_NUM1)
                {
                    if (super.state == 26)
                    {
                        // A gift always costs a flat 40 here.
                        money -= 40;
                        addGiftAffection(cursor);
                        changeMode(27);
                    }
                    else
                    {
                        // Accepting in state 25 opens the gift list.
                        changeMode(142);
                    }
                }
                requestRepaint();
                break;
            case 32:
                handleNav(keyCode);
                // Confirm sets festivalContest and opens its start talk.
                if (keyCode == -5)
                {
                    itemMenu.release();
                    if (itemMenu.getSelectedIndex() == 0)
                    {
                        festivalContest = 0;
                        changeMode(33);
                    }
                    else
                    {
                        if (itemMenu.getSelectedIndex() == 1)
                        {
                            festivalContest = 1;
                            changeMode(36);
                        }
                        else
                        {
                            if (itemMenu.getSelectedIndex() == 2)
                            {
                                festivalContest = 2;
                                changeMode(44);
                            }
                        }
                    }
                    itemMenu = null;
                }
                requestRepaint();
                break;
            case 34:
            case 37:
            case 45:
                // Any key after the bars finish continues.
                if (rankingBarsDone)
                {
                    // Releases the ranking resources.
                    digitImages = null;
                    contestRanking = (int[][])null;
                    System.gc();

                    if (super.state == 34)
                    {
                        changeMode(35);
                    }
                    else
                    {
                        if (super.state == 37)
                        {
                            changeMode(38);
                        }
                        else
                        {
                            changeMode(46);
                        }
                    }
                    requestRepaint();
                }
                break;
            case 54:
            case 56:
            case 58:
            case 59:
            case 63:
            case 65:
            case 68:
                switch (keyCode)
                {
                    // -7 leaves the store.
                    case -7:
                        changeMode(18);
                        requestRepaint();
                        break;
                    case -5:
                        // -5 pages through the store line.
                        textScroll += 2;
                        if (textScroll >= dialogLines.length)
                        {
                            if (super.state == 54)
                            {
                                // The store 0 greeting leads to its menu. Other stores go straight
                                // to the item list.
                                if (storeIndex != 0)
                                {
                                    changeMode(55);
                                }
                                else
                                {
                                    changeMode(62);
                                }
                            }
                            else
                            {
                                if (super.state == 56)
                                {
                                    // The item talk leads to the buy prompt.
                                    changeMode(57);
                                }
                                else
                                {
                                    if (super.state == 65)
                                    {

                                        // The buy introduction leads to the list.
                                        changeMode(55);
                                    }
                                    else
                                    {
                                        if (super.state == 63)
                                        {

                                            // The sell introduction leads to the sell list.
                                            changeMode(66);
                                        }
                                        else
                                        {
                                            if (super.state == 68)
                                            {
                                                // Selling refunds half the price with integer
                                                // division (an item priced 90 returns 45). An item
                                                // of shop 0 (SHOP_ITEM_INDEXES[0], items 0 to 4) also
                                                // loses the effect pairs added when it was bought.
                                                money = money + ITEM_PRICES[shopItemId] / 2;
                                                if (shopItemId < 5)
                                                {
                                                    for (int i = 0; i < ITEM_EFFECTS[shopItemId].length / 2; i++)
                                                    {
                                                        statValues[ITEM_EFFECTS[shopItemId][(i * 2)]] -= ITEM_EFFECTS[shopItemId][(i * 2 + 1)];
                                                    }
                                                }

                                                int updatedIndex = -1;

                                                // Both branches remove one unit of shopItemId from
                                                // stock, then the running total drops by one.
                                                if (GameData.itemTotal > 1)
                                                {
                                                    // The loop stops at shopItemId itself, so both
                                                    // branches decrement the same count.
                                                    for (int i = 0; i < 14; i++)
                                                    {
                                                        if (i == shopItemId)
                                                        {
                                                            GameData.itemCounts[shopItemId] -= 1;
                                                            updatedIndex = i;
                                                            break;
                                                        }
                                                    }
                                                }
                                                else
                                                {
                                                    GameData.itemCounts[shopItemId] -= 1;
                                                }
                                                GameData.itemTotal -= 1;
                                                // When itemTotal reaches 1 the buy list opens.
                                                // Otherwise the sell list reopens.
                                                if (GameData.itemTotal == 1)
                                                {
                                                    changeMode(55);
                                                    requestRepaint();
                                                    showMessage(prefixWithParticle(ITEM_NAMES[shopItemId], ' ') + " " + ITEM_PRICES[shopItemId]/2 + "G" + "出售.", 1500);
                                                }
                                                else
                                                {
                                                    changeMode(66);
                                                    requestRepaint();
                                                    showMessage(prefixWithParticle(ITEM_NAMES[shopItemId], ' ') + " " + ITEM_PRICES[shopItemId]/2 + "G" + "出售.", 1500);
                                                }
                                            }
                                            else if (super.state == 59)
                                            {
                                                // After giving up, back to the Sunday menu.
                                                changeMode(18);
                                            }
                                            else
                                            {
                                                // After a purchase at store 0, its item_info line is
                                                // shown before returning to the list.
                                                if (storeIndex == 0)
                                                {
                                                    showMessage(MMain.resourceLoader.loadText("txt/item_info.txt", cursor), 1500);
                                                }
                                                changeMode(55);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        requestRepaint();
                        break;
                }
                break;
            case 55:
            case 66:
            {
                boolean alreadyPurchased = false;

                int index;
                if (super.state == 66)
                {
                    // Selling lists sellItemCount entries.
                    index = sellItemCount;
                }
                else
                {
                    // The list length is the shop's SHOP_ITEM_INDEXES row (5, 4 or 4 entries) when
                    // buying, or sellItemCount entries when selling. storeIndex must be 0 to 2 here.
                    index = SHOP_ITEM_INDEXES[storeIndex].length;
                }
                moveCursor(keyCode, index);


                if ((keyCode == -5) || (keyCode == -6))
                {
                    if (super.state == 66)
                    {
                        // The equipped item cannot be sold.
                        if (GameData.equippedItem == sellItemIds[cursor])
                        {
                            showMessage("装备在身上的衣服无法出售.", 1500);
                        }
                        else
                        {
                            // sellItemIds maps the cursor to an item index.
                            shopItemId = sellItemIds[cursor];

                            changeMode(67);
                        }
                    }
                    else
                    {
                        // The item at cursor in this store's row.
                        shopItemId = SHOP_ITEM_INDEXES[storeIndex][cursor];

                        // Each item can be bought once. purchasedItems is set true on purchase, and
                        // only selling through this state does not clear it.
                        if (purchasedItems[shopItemId])
                        {
                            alreadyPurchased = true;
                        }

                        if (alreadyPurchased)
                        {
                            showMessage("您已经购买了此物品，无法再购买了.", 1500);
                        }
                        else
                        {
                            changeMode(56);
                        }
                    }
                }
                else if (keyCode == -7)
                {
                    // -7 leaves for the Sunday menu.
                    changeMode(18);
                }
                requestRepaint();
                break;
            }
            case 57:
                handleNav(keyCode);

                if (keyCode == -5)
                {
                    // Index 2 leaves, 1 gives up and 0 buys.
                    if (itemMenu.getSelectedIndex() == 2)
                    {
                        changeMode(18);
                        itemMenu = null;
                    }
                    else
                    {
                        if (itemMenu.getSelectedIndex() == 1)
                        {
                            changeMode(59);
                            itemMenu = null;
                        }
                        else
                        {
                            // The item at cursor in this store's row.
                            byte index = SHOP_ITEM_INDEXES[storeIndex][cursor];

                            if (money >= ITEM_PRICES[index])
                            {
                                playSound("item_buy", false);
                                // Store 0 items change stats when bought, and selling them takes
                                // the change back (state 68).
                                if (storeIndex == 0)
                                {
                                    if (ITEM_EFFECTS[index][0] != -1)
                                    {
                                        for (int i = 0; i < ITEM_EFFECTS[index].length; i += 2)
                                        {
                                            statValues[ITEM_EFFECTS[index][i]] += ITEM_EFFECTS[index][(i + 1)];
                                        }
                                    }
                                }
                                money -= ITEM_PRICES[index];
                                // Stores 0 and 1 add stock and mark the item bought. Store 2 items
                                // are eaten at once through states 61 and 131.
                                if (storeIndex != 2)
                                {
                                    GameData.itemTotal += 1;
                                    // shopItemId was set in state 55 to the same SHOP_ITEM_INDEXES
                                    // entry as index, so stock and the owned flag refer to the
                                    // bought item.
                                    GameData.itemCounts[shopItemId] += 1;
                                    purchasedItems[shopItemId] = true;

                                    changeMode(58);
                                }
                                else
                                {
                                    changeMode(61);
                                }
                                itemMenu = null;
                            }
                            else
                            {
                                showMessage("金钱不足无法购买物品.", 1500);
                            }
                        }
                    }
                }
                requestRepaint();
                break;
            case 62:
                handleNav(keyCode);

                if (keyCode == -5)
                {
                    // Store 0 menu: 2 leaves, 1 sells and 0 buys.
                    if (itemMenu.getSelectedIndex() == 2)
                    {
                        changeMode(18);
                        itemMenu = null;
                    }
                    else
                    {
                        if (itemMenu.getSelectedIndex() == 1)
                        {
                            // With itemTotal at most 1 there is nothing to sell.
                            if (GameData.itemTotal <= 1)
                            {
                                changeMode(64);
                                itemMenu = null;
                            }
                            else
                            {
                                changeMode(63);
                                itemMenu = null;
                            }
                        }
                        else
                        {
                            changeMode(65);
                            itemMenu = null;
                        }
                    }
                }
                requestRepaint();
                break;
            case 64:
                // Any key returns to the store menu.
                changeMode(62);

                requestRepaint();
                break;
            case 67:
                handleNav(keyCode);

                if (keyCode == -5)
                {
                    itemMenu.release();
                    // The index is read after release, and itemMenu is dropped before the mode
                    // changes.
                    int selIndex = itemMenu.getSelectedIndex();


                    itemMenu = null;
                    if (selIndex == 2)
                    {
                        changeMode(18);
                    }
                    else if (selIndex == 1)
                    {
                        changeMode(62);
                    }
                    else
                    {
                        changeMode(68);
                    }
                }
                requestRepaint();
                break;
            case 69:
                // The layout has two columns, so up and down step by 2 over selfStudyIcons.
                if (keyCode == -3)
                {
                    prevCursor = cursor;
                    cursor -= 1;
                    if (cursor < 0)
                    {
                        // Wraps over the four icons.
                        cursor += selfStudyIcons.length;
                    }
                } else if (keyCode == -4)
                {
                    prevCursor = cursor;
                    cursor += 1;
                    if (cursor >= selfStudyIcons.length)
                    {
                        cursor = 0;
                    }
                } else if (keyCode == -1)
                {
                    if (selfStudyIcons.length > 2)
                    {
                        prevCursor = cursor;
                        cursor -= 2;
                        if (cursor < 0)
                        {
                            cursor += selfStudyIcons.length;
                        }
                    }
                } else if (keyCode == -2)
                {
                    if (selfStudyIcons.length > 2)
                    {
                        prevCursor = cursor;
                        cursor += 2;
                        if (cursor >= selfStudyIcons.length)
                        {
                            cursor -= selfStudyIcons.length;
                        }
                    }
                }
                else if ((keyCode == -5) || (keyCode == -6))
                {
                    changeMode(70);
                }
                else if (keyCode == -7)
                {
                    changeMode(18);
                }
                requestRepaint();
                break;
            case 70:
                handleNav(keyCode);

                if (keyCode == -5)
                {
                    itemMenu.release();
                    if (itemMenu.getSelectedIndex() == 0)
                    {
                        // The subject index doubles as the friend index. Affection of 31 or more
                        // doubles the gain and plays a talk.
                        if (31 <= GameData.affection[cursor])
                        {
                            statValues[cursor] += 20;

                            changeMode(72);
                        }
                        else
                        {
                            statValues[cursor] += 10;

                            changeMode(71);
                        }
                    }
                    else
                    {
                        changeMode(69);
                    }
                    itemMenu = null;
                }
                requestRepaint();
                break;
            case 71:
                releaseImages();
                // Any key after the message ends the Sunday.
                advanceWeek();
                break;
            case 72:
            case 76:
                switch (keyCode)
                {
                    case -5:
                        textScroll += 2;
                        if (textScroll >= dialogLines.length)
                        {
                            dialogIndex++;
                            // After the visit or home-study talk, the week advances.
                            if (dialogIndex >= dialogCount)
                            {
                                releaseImages();
                                clearCache();

                                advanceWeek();
                            }
                            else
                            {
                                dialogLines = wrapText(scriptLines[dialogIndex], viewWidth - 8, 2);

                                if ((faceImageIndex == drawnFaceIndex) && (speakerCodes[dialogIndex - 1] != speakerCodes[dialogIndex]) &&
                                    (scriptLines[dialogIndex] != null) && (-1 < speakerCodes[dialogIndex]))
                                {
                                    faceImageIndex += 1;
                                }
                                textScroll = 0;

                                requestRepaint();
                            }
                        }
                        else
                        {
                            requestRepaint();
                        }
                        break;
                }
                break;
            case 73:
                // A 2 by 2 friend grid: left and right move by 1, up and down by 2, all wrapping
                // over 4.
                if (keyCode == -3)
                {
                    prevCursor = cursor;
                    cursor -= 1;
                    if (cursor < 0)
                    {
                        cursor += 4;
                    }
                } else if (keyCode == -4)
                {
                    prevCursor = cursor;
                    cursor += 1;
                    if (cursor >= 4)
                    {
                        cursor = 0;
                    }
                } else if (keyCode == -1)
                {
                    prevCursor = cursor;
                    cursor -= 2;
                    if (cursor < 0)
                    {
                        cursor += 4;
                    }
                } else if (keyCode == -2)
                {
                    prevCursor = cursor;
                    cursor += 2;
                    if (cursor >= 4)
                    {
                        cursor -= 4;
                    }
                }
                else if ((keyCode == -5) || (keyCode == -6))
                {
                    // Visiting raises the visit count and affection by 3 before the talk.
                    if (GameData.affection[cursor] > 0)
                    {
                        GameData.friendVisits[cursor] += 1;
                        GameData.affection[cursor] += 3;

                        changeMode(76);
                    }
                    else
                    {
                        showMessage(CHARACTER_NAMES[cursor] + "无法去访问.\n请去上课并且提升与其好感度.", 1500);
                    }
                }
                else if (keyCode == -7)
                {
                    changeMode(18);
                }
                requestRepaint();
                break;
            case 79:
                if (keyCode == -8 || keyCode == Canvas.KEY_POUND)
                {
                    super.busy = true;
                    BaseCanvas.popupVisible = !BaseCanvas.popupVisible;
                    repaint((MMain.screenWidth - 115) / 2, (MMain.screenHeight - 40) / 2, 115, 40);
                }
                switch (keyCode)
                {
                    case -5:
                        // Only the first press of a round counts.
                        if (!roundActive)
                        {
                            break;
                        }
                        roundActive = false;
                        // A negative position is made positive before the test.
                        if (barPosition < 0)
                        {
                            barPosition = -barPosition;
                        }
                        // barPosition is compared with the char literal '0', whose int value is 48.
                        // A negative barPosition is first made positive.
                        if ('0' == barPosition)
                        {
                            barHits += 1;
                            // barHits reaches 10 only when all ten rounds hit, which pays 18.
                            // Every other hit pays 3.
                            if (barHits == 10)
                            {
                                roundResult = 3;
                                requestRepaint();
                                BaseCanvas.playSound("bt_s", false);
                                money += 18;
                            }
                            else
                            {
                                roundResult = 1;
                                requestRepaint();
                                BaseCanvas.playSound("mini_s", false);
                                money += 3;
                            }
                        }
                        else
                        {
                            roundResult = 2;
                            requestRepaint();
                            MMain.emptyHook(50, 150);
                            BaseCanvas.playSound("mini_f", false);
                        }
                        break;
                }
                break;
            case 80:
                // Keys count only while time remains and the round is active.
                if ((arrowTimeLeft > 0) && (roundActive))
                {
                    // Each key must match the next entry of arrowKeyCodes. arrowCount is the sequence
                    // length, which can't exceed the eight entries, and arrowsMatched counts
                    // correct presses.
                    if (arrowKeyCodes[arrowsMatched] == keyCode)
                    {
                        roundResult = 1;
                        // arrowsMatched grows only up to arrowCount and only in rounds 0 to 4.
                        if ((arrowCount > arrowsMatched) && (minigameRound <= 4))
                        {
                            arrowsMatched += 1;
                            requestRepaint();
                            // The round ends only when the whole sequence is matched. With
                            // minigameRound at 3 or less the small success sound plays, and at 4
                            // the big one.
                            if (arrowCount != arrowsMatched)
                            {
                                break;
                            }
                            roundActive = false;
                            if (minigameRound <= 3)
                            {
                                playSound("mini_s", false);
                            }
                            else
                            {
                                playSound("bt_s", false);
                            }
                        }
                    }
                    else if ((keyCode == Canvas.KEY_POUND) || (keyCode == -8))
                    {
                        super.busy = true;
                        BaseCanvas.popupVisible = !BaseCanvas.popupVisible;
                        repaint((MMain.screenWidth - 115) / 2, (MMain.screenHeight - 40) / 2, 115, 40);
                    }
                    else
                    {
                        if (keyCode == Canvas.KEY_STAR)
                        {
                            if (keyCode == -6)
                            {
                                break;
                            }
                        }
                        // Any other key ends the round as a miss.
                        roundActive = false;
                        MMain.emptyHook(50, 150);
                        BaseCanvas.playSound("mini_f", false);
                        roundResult = 2;
                        requestRepaint();
                    }
                }
                break;
            case 83:
                if (keyCode == Canvas.KEY_NUM1)
                {
                    // Choosing the equipped item again only shows a message.
                    if (ownedItemIds[cursor] == GameData.equippedItem)
                    {
                        scratchText = "已经装备了该物品. 请选择其他物品.";
                    }
                    else
                    {
                        // The old item's effects are taken off GameData.stats, except for item 9,
                        // whose row is the {-1} marker.
                        if (GameData.equippedItem != 9)
                        {
                            for (int i = 0; i < ITEM_EFFECTS[GameData.equippedItem].length / 2; i++)
                            {
                                GameData.stats[ITEM_EFFECTS[GameData.equippedItem][(i * 2)]]
                                    -= ITEM_EFFECTS[GameData.equippedItem][(i * 2 + 1)];
                            }
                        }
                        // Items with the {-1} marker only report that they are equipped. Others
                        // show their item_info line and add their effects.
                        if (ITEM_EFFECTS[ownedItemIds[cursor]][0] == -1)
                        {
                            scratchText = ITEM_NAMES[ownedItemIds[cursor]] + "已经装备.";
                        }
                        else
                        {
                            scratchText = MMain.resourceLoader.loadText("txt/item_info.txt", ownedItemIds[cursor] - 4);
                            for (int i = 0; i < ITEM_EFFECTS[ownedItemIds[cursor]].length / 2; i++)
                            {
                                GameData.stats[ITEM_EFFECTS[ownedItemIds[cursor]][(i * 2)]]
                                    += ITEM_EFFECTS[ownedItemIds[cursor]][(i * 2 + 1)];
                            }
                        }
                        // The choice is saved to slot 0 at once.
                        GameData.equippedItem = ownedItemIds[cursor];
                        GameData.saveSlot(0);
                    }

                    showMessage(scratchText, 1500);
                    changeMode(4);
                    requestRepaint();
                }
                else
                {
                    if (keyCode == Canvas.KEY_NUM2)
                    {
                        changeMode(4);
                        requestRepaint();
                    }
                }
                break;
            case 117:
            case 118:
                switch (keyCode)
                {
                    case -6:
                    case -5:
                        // State 117 saves and state 118 loads.
                        if (super.state == 117)
                        {
                            // An empty slot is written at once. An occupied one first goes to the
                            // overwrite prompt (state 121), with overwriteSlot holding the chosen
                            // cursor.
                            if (SaveSlots.slotNames[cursor].equals(""))
                            {
                                GameData.saveSlot(cursor + 1);
                                showMessage("数据成功储存", 1500);
                            }
                            else
                            {
                                overwriteSlot = cursor;
                                changeMode(121);
                            }
                        }
                        else
                        {
                            if (SaveSlots.slotNames[cursor].equals(""))
                            {
                                showMessage("请选择需要读取的数据 ", 1500);
                            }
                            else
                            {
                                // Loading slot n + 1 then copies it into slot 0.
                                GameData.load(cursor + 1);
                                GameData.saveSlot(0);
                                showMessage("成功读取数据", 1500);
                            }
                        }
                        break;
                    case -7:
                        changeMode(7);
                        break;
                    case -2:
                        // Down and up wrap over slots 0 to 2.
                        cursor++;
                        if (cursor > 2)
                        {
                            cursor = 0;
                        }
                        requestRepaint();
                        break;
                    case -1:
                        cursor--;
                        if (cursor < 0)
                        {
                            cursor = 2;
                        }
                        requestRepaint();
                        break;
                    default:
                        break;
                }


                requestRepaint();
                break;
            case 120:
                // After a money-shortfall message, the result panel.
                changeMode(15);

                requestRepaint();
                break;
            case 121:
                if (keyCode == Canvas.KEY_NUM1)
                {
                    // Overwrites the slot the player chose.
                    GameData.saveSlot(overwriteSlot + 1);
                    showMessage("数据储存完毕", 1500);
                    changeMode(117);
                    requestRepaint();
                }
                else
                {
                    if (keyCode == Canvas.KEY_NUM2)
                    {
                        changeMode(117);
                        requestRepaint();
                    }
                }
                break;
            case 131:
                if (keyCode == -5)
                {
                    // Applies the meal, ITEM_EFFECTS[5 + cursor].
                    for (int i = 0; i < ITEM_EFFECTS[(5 + cursor)].length / 2; i++)
                    {
                        // Stat 7 pairs lower fatigue without going below 0. Cursor 3 skips them
                        // and clears fatigue after the loop.
                        if ((cursor != 3) &&
                            (ITEM_EFFECTS[(5 + cursor)][(i * 2)] == 7))
                        {
                            if (-ITEM_EFFECTS[(5 + cursor)][(i * 2 + 1)] > statValues[7])
                            {
                                statValues[7] = 0;
                            }
                            else
                            {
                                statValues[7] += ITEM_EFFECTS[(5 + cursor)][(i * 2 + 1)];
                            }
                        }
                        else
                        {
                            // A stat at 999 or more is set to 999 instead of changed.
                            if (999 <= statValues[ITEM_EFFECTS[(5 + cursor)][(i * 2)]])
                            {
                                statValues[ITEM_EFFECTS[(5 + cursor)][(i * 2)]] = 999;
                            }
                            else
                            {
                                statValues[ITEM_EFFECTS[(5 + cursor)][(i * 2)]]
                                    += ITEM_EFFECTS[(5 + cursor)][(i * 2 + 1)];
                            }
                        }
                    }
                    if (cursor == 3)
                    {
                        statValues[7] = 0;
                    }
                    // Back to the store list.
                    changeMode(55);

                    requestRepaint();
                }
                break;
            case 140:
                if (keyCode == -5)
                {
                    // Confirm after the outing message ends the Sunday.
                    advanceWeek();
                }
                break;
            case STATE_SUNDAY_MENU:
                if (keyCode == -5)
                {

                    // Confirm on the Sunday banner opens the menu.
                    changeMode(18);
                    requestRepaint();
                }
                break;
            case 142:
                // Four gifts in the list.
                moveCursor(keyCode, 4);

                if (keyCode == -5)
                {
                    // The gift price is ITEM_PRICES[GIFT_ITEM_INDEXES[cursor]]. Cursor 0 prices item 1
                    // and cursor 2 prices item 3. Entries 0 to 3 are all 40, the same flat 40 that
                    // state 26 deducts.
                    if (money - ITEM_PRICES[GIFT_ITEM_INDEXES[cursor]] < 0)
                    {

                        showMessage("金钱不足无法购买礼物.", 1500);

                        if (weekDays[currentSlot][0] < weekDays[currentSlot][1])
                        {
                            releaseImages();
                            skipEventCheck = true;
                            startActivity(weekPlans[currentSlot][0]);
                        }
                        else
                        {
                            releaseImages();
                            changeMode(STATE_SUNDAY_MENU);
                            requestRepaint();
                        }
                    }
                    else
                    {
                        // A gift was chosen, and state 26 confirms it.
                        changeMode(26);
                    }
                }
                requestRepaint();
                break;
            case 150:
                // When the ceremony was passed, the ending talk plays once and endingPending is
                // cleared. Otherwise state 151 follows directly.
                if (ceremonyPassed)
                {
                    if (endingPending)
                    {
                        endingPending = false;
                        releaseImages();
                        BaseCanvas.playSound("event", true);

                        changeMode(53);
                        requestRepaint();
                    }
                }
                else
                {
                    changeMode(151);
                    requestRepaint();
                }
                break;
            case 151:
                if (keyCode == -5)
                {
                    releaseImages();
                    // Hands control to the midlet's menu screen.
                    MMain.requestCanvas(BaseCanvas.midlet.menuScreen, 1);
                }
                break;
            default:
                break;
        }
    }
    /**
     * State numbers used in changeMode, paint and handleKey.
     */
    private static final int STATE_UNLOCK_EVENT = 110;
    private static final int STATE_SUNDAY_MENU = 141;

    /**
     * advanceWeek sets bonusImage to null and monthCounter to 0.
     */
    public static boolean[] bonusImage;
    public static int monthCounter;

    // -1: up key, -2: down key
    public void moveMenu(int keyCode) {
        switch (keyCode) {
            case -2:
                // Wraps over the three MENU_OPTION_NAMES entries.
                menuChoice++;
                if (menuChoice > MENU_OPTION_NAMES.length - 1) {
                    menuChoice = 0;
                }
                requestRepaint();
                break;

            case -1:
                menuChoice--;
                if (menuChoice < 0) {
                    menuChoice = MENU_OPTION_NAMES.length - 1;
                }
                requestRepaint();
                break;

            default:
                break;
        }
    }

    private void moveCursor(int keyCode, int itemCount) {
        // Lists with zero or one entry ignore the keys. Otherwise the index before the move is
        // kept in prevCursor, and the index wraps at both ends.
        if (itemCount > 1)
            switch (keyCode) {
                case -2:
                    prevCursor = cursor;
                    cursor++;
                    if (cursor >= itemCount) {
                        cursor = 0;
                    }
                    break;

                case -1:
                    prevCursor = cursor;
                    cursor--;
                    if (cursor < 0) {
                        cursor = itemCount - 1;
                    }
                    break;

                default:
                    break;
            }
    }

    public void clearCache() {
        // Drops the parsed talk and its faces so memory can be reclaimed.
        scheduleTalkText = null;
        scriptLines = null;
        speakerCodes = null;
        dialogFaceImages = null;
        dialogLines = null;
        System.gc();
    }

    public void finishActivity() {
        if (claimUnlock()) {
            changeMode(STATE_UNLOCK_EVENT);
        } else {
            unlockEventIds = null;
            releaseImages();
            changeMode(STATE_SUNDAY_MENU);
        }

        requestRepaint();
    }

    public void startActivity(int kind) {
        switch (kind) {
            case 0:
                changeMode(11);
                break;

            case 1:
                changeMode(12);
                break;

            case 2:
                changeMode(13);
                break;

            default:
                break;
        }
        requestRepaint();
    }

    public void handleNav(int keyCode) {
        if (keyCode == -1) {
            itemMenu.selectPrevious();
        } else if (keyCode == -2) {
            itemMenu.selectNext();
        }

        requestRepaint();
    }

    public void addGiftAffection(int giftIndex) {
        // The bonus always goes to affection[birthdayFriend], and a matching giftIndex adds 15 instead of 10.
        if (giftIndex == birthdayFriend) {
            GameData.affection[birthdayFriend] += 15;
        } else {
            GameData.affection[birthdayFriend] += 10;
        }
    }

    public void openSchedule() {
        if (monthHasEvents()) {
            changeMode(1);
        } else {
            changeMode(2);
        }

        requestRepaint();
    }

    public static boolean monthHasEvents() {
        int[] months = new int[]{2, 5, 6, 8, 9, 10};
        boolean found = false;

        for (int i = 0; i < months.length; ++i) {
            if (GameData.date[1] == months[i]) {
                found = true;
            }
        }

        months = null;
        return found;
    }

    public void paintShop(Graphics g) {
        int width = 120;
        int height = 120;
        int x = (MMain.screenWidth - width) / 2;
        int y = (MMain.screenHeight - (height + 40)) / 2;
        paintBackground(g, sceneBackgroundImages, currentBackground);
        GraphicsUtil.drawColorFrame(g, x, y, width, height);
        for (int i = 0; i < SHOP_ITEM_INDEXES[storeIndex].length; i++) {
            GraphicsUtil.drawText(g, ITEM_NAMES[SHOP_ITEM_INDEXES[storeIndex][i]], x + 6, y + 9 + i * 20, 0xffffff);
            int j = Math.abs(ITEM_PRICES[SHOP_ITEM_INDEXES[storeIndex][i]]);
            int k = x + 100;
            GraphicsUtil.drawText(g, "G", k + 8, y + 9 + i * 20, 0xffffff);
            // digits are drawn right to left
            for (int m = 0; m == 0 || j != 0; k -= 8) {
                GraphicsUtil.drawText(g, new StringBuffer().append("").append(j % 10).toString(), k, y + 9 + i * 20, 0xffffff);
                m++;
                j /= 10;
            }
        }

        g.setColor(255, 255, 128);
        // cursor must stay below the current row's length, which is 5 for row 0 and 4
        // otherwise, or the lookups below throw.
        GraphicsUtil.fillRectangle(g, x + 4, y + 8 + cursor * 20, 75, 19);
        GraphicsUtil.drawText(g, ITEM_NAMES[SHOP_ITEM_INDEXES[storeIndex][cursor]], x + 6, y + 9 + cursor * 20, 0);
        GraphicsUtil.drawPanel(g, originX, originY + viewHeight - 64, viewWidth, 54);
        GraphicsUtil.drawText(g, "请选择需要购买的物品", originX + 10, originY + viewHeight - 54, 0xffffff);
        g.setColor(0);
        GraphicsUtil.drawRectOutline(g, originX + viewWidth - 54, originY + viewHeight - 28, 51, 15);
        g.setColor(206, 93, 99);
        GraphicsUtil.drawRectOutline(g, originX + viewWidth - 54 + 1, originY + viewHeight - 27, 50, 14);
        g.setColor(33, 0, 0);
        GraphicsUtil.fillRectangle(g, originX + viewWidth - 54 + 1, originY + viewHeight - 27, 49, 13);
        String moneyText = String.valueOf(money);
        GraphicsUtil.drawText(g, moneyText + "G", originX + viewWidth - 18 - 9 * moneyText.length(), originY + viewHeight - 30, 16767744);
    }

    public void paintDateAndMoney(Graphics g, int month, int day, int gold) {
        paintNumber(g, monthDigitImages, month, originX + 16 - 6, originY + 7);
        paintNumber(g, dayDigitImages, day, originX + 18 + 6, originY + 17);
        paintNumber(g, digitImages, gold, originX + 53 + 6, originY + 5);
    }

    public void paintNumber(Graphics g, Image[] images, int number, int x, int y) {
        int absNum = Math.abs(number);

        for (int i = 0; i == 0 || absNum != 0; absNum /= 10) {
            GraphicsUtil.drawImageAt(g, images[absNum % 10], x, y);
            x -= images[absNum % 10].getWidth() - 1;
            ++i;
        }
    }

    public static int tierFor(int subject, int count) {
        int tier;
        if (count <= 7) {
            tier = 0;
        } else if (7 < count && count <= 14) {
            tier = 1;
        } else {
            tier = 2;
        }

        return tier;
    }

    public static int stageOf(int index) {
        int stage;
        if (GameData.progress[index] <= 5) {
            stage = 0;
        } else {
            stage = 1;
        }

        return stage;
    }

    public void showWorkEventTalk(int job, int eventType, int variant) {
        int extraVariant = 0;
        int otherVariant = 0;
        String script = loadTalkText("txt/talk_work_event.txt");
        int start = script.indexOf(new StringBuffer().append("#").append(job).append(eventType).append(variant).toString());
        int textStart = script.indexOf("$", start);
        int textEnd = script.indexOf("---", start);
        String text = script.substring(textStart + 1, textEnd);
        int extraStart;
        if (job == 0 && eventType == 1) {
            extraVariant = 2;
            if (statValues[2] >= 300) {
                extraVariant = 1;
            }

            extraStart = script.indexOf(new StringBuffer().append("#").append(job).append(eventType).append(extraVariant).toString());
            textStart = script.indexOf("$", extraStart);
            textEnd = script.indexOf("---", extraStart);
            text = new StringBuffer().append(text).append(script.substring(textStart + 1, textEnd)).toString();
        } else if (job == 1 && eventType == 0) {
            otherVariant = 2;
            if (statValues[0] >= 400) {
                otherVariant = 1;
            }

            extraStart = script.indexOf(new StringBuffer().append("#").append(job).append(eventType).append(otherVariant).toString());
            textStart = script.indexOf("$", extraStart);
            textEnd = script.indexOf("---", extraStart);
            text = new StringBuffer().append(text).append(script.substring(textStart + 1, textEnd)).toString();
        }

        parseDialog(text);
        loadNpcFaces();
        script = null;
        text = null;
        System.gc();
    }

    public boolean claimUnlock() {
        boolean unlocked = false;
        int i;
        unlockedEventIndex = 0;
        // Every entry stays -1 except the unlocked one, whose position equals unlockedEventIndex.
        unlockEventIds = new byte[3];

        for (i = 0; i < unlockEventIds.length; ++i) {
            unlockEventIds[i] = -1;
        }

        // At most one unlock happens per call, tested in the order statValues[0], [2], [1] against
        // 400. The GameData flag stops the same unlock being granted twice.
        if (statValues[0] >= 400 && !GameData.unlocked[0]) {
            unlockEventIds[0] = 0;
            unlockedEventIndex = 0;
            unlocked = true;
            GameData.unlocked[0] = true;
        } else if (statValues[2] >= 400 && !GameData.unlocked[1]) {
            unlockEventIds[1] = 1;
            unlockedEventIndex = 1;
            unlocked = true;
            GameData.unlocked[1] = true;
        } else if (statValues[1] >= 400 && !GameData.unlocked[2]) {
            unlockEventIds[2] = 2;
            unlockedEventIndex = 2;
            unlocked = true;
            GameData.unlocked[2] = true;
        }

        // Callers see a null unlockEventIds whenever nothing was unlocked.
        if (!unlocked) {
            unlockEventIds = null;
        }

        return unlocked;
    }

    public boolean checkWorkEvent(int index) {
        boolean triggered = false;
        dialogCount = 0;
        switch (index) {
            case 0:
                if (GameData.progress[index] == 7) {
                    showWorkEventTalk(index, 0, 0);
                    triggered = true;
                    break;
                }
                if (GameData.progress[index] >= 8 && MMain.randomInt(100) < 20) {
                    showWorkEventTalk(index, 1, 0);
                    // This is the same 300 threshold showWorkEventTalk uses to pick the appended text, so
                    // the reward matches the dialogue shown.
                    if (statValues[2] >= 300) {
                        money += 100;
                        statValues[6] += 10;
                    } else {
                        statValues[2] += 20;
                        statValues[5] += 10;
                    }
                    triggered = true;
                }
                break;

            case 1:
                if (GameData.progress[index] != 7 && GameData.progress[index] != 12 && GameData.progress[index] != 17) {
                    if (GameData.progress[index] >= 8 && MMain.randomInt(100) < 20) {
                        showWorkEventTalk(index, 1, 0);
                        triggered = true;
                    }
                    break;
                }
                showWorkEventTalk(index, 0, 0);
                if (statValues[0] >= 400) {
                    statValues[2] += 30;
                } else {
                    statValues[2] += 10;
                }
                triggered = true;
                break;

            case 2:
                if (GameData.progress[index] != 10 && GameData.progress[index] != 16 && GameData.progress[index] != 22
                        && GameData.progress[index] != 28) {
                    if (GameData.progress[index] >= 6 && MMain.randomInt(100) < 20) {
                        showWorkEventTalk(index, 1, 0);
                        triggered = true;
                    }
                    break;
                }
                showWorkEventTalk(index, 0, 0);
                statValues[4] += 20;
                money += 120;
                triggered = true;
                break;

            default:
                break;
        }
        return triggered;
    }

    // first group is capped at 999, second at 100; negatives become 0
    public static void clampStats() {
        for (int group = 0; group < 2; group++) {
            // Row 0 (statValues 0 to 7) is kept within 0 to 999, row 1 (10 and 11) within 0 to 100.
            for (int i = 0; i < CLAMPED_STAT_GROUPS[group].length; i++) {
                if (statValues[CLAMPED_STAT_GROUPS[group][i]] > (group != 0 ? 100 : 999)) {
                    statValues[CLAMPED_STAT_GROUPS[group][i]] = (short) (group != 0 ? 100 : 999);
                } else if (statValues[CLAMPED_STAT_GROUPS[group][i]] < 0) {
                    statValues[CLAMPED_STAT_GROUPS[group][i]] = 0;
                }
            }
        }
    }

    public int findEventEndDay(int month, int day) {
        byte slot = -1;
        if (month == 5 && 22 <= day && day <= 27) {
            slot = 27;
        } else if (month == 8 && day == 15) {
            slot = 15;
        } else if (month == 10 && 8 <= day && day <= 13) {
            slot = 13;
        } else if (month == 2 && 1 <= day && day <= 2) {
            slot = 2;
        } else if (month == 6 && 8 <= day && day <= 12) {
            slot = 12;
        } else if ((GameData.date[0] == 2005 && month == 9 || GameData.date[0] == 2006 && month == 2 || GameData.date[0] == 2006 && month == 9) && 22 <= day && day <= 26) {
            slot = 26;
        } else if (month == 9 && 15 <= day && day <= 17) {
            slot = 17;
        } else if (GameData.date[0] == 2007 && month == 2 && 22 <= day && day <= 26) {
            slot = 26;
        }

        return slot;
    }

    public boolean checkEvents() {
        boolean handled = false;
        // Nothing runs while skipEventCheck is set, and only the first matching branch runs.
        if (!skipEventCheck) {
            // Each month checks the affection entry at the same index its pair gets in offerBirthdayGift
            // (August 0, February 1, October 2, May 3). That index then becomes birthdayFriend.
            if (GameData.date[1] == 5 && weekDays[currentSlot][0] == 26 && GameData.affection[3] > 0 || GameData.date[1] == 8 && weekDays[currentSlot][0] == 15 && GameData.affection[0] > 0 || GameData.date[1] == 10 && weekDays[currentSlot][0] == 16 && GameData.affection[2] > 0
                    || GameData.date[1] == 2 && weekDays[currentSlot][0] == 2 && GameData.affection[1] > 0) {
                handled = true;
                offerBirthdayGift(GameData.date[1], weekDays[currentSlot][0]);
            } else if (GameData.date[1] == 6 && weekDays[currentSlot][0] == 12) {
                handled = true;
                releaseImages();
                changeMode(23);
                requestRepaint();
                showMessage(new StringBuffer().append("今天是 '").append(GameData.playerName).append("' 的生日.").toString(), 3000);
            } else if ((GameData.date[0] == 2005 && GameData.date[1] == 9 || GameData.date[0] == 2006 && GameData.date[1] == 2 || GameData.date[0] == 2006 && GameData.date[1] == 9) && weekDays[currentSlot][0] == 26) {
                BaseCanvas.playSound("study", true);
                weekDays[currentSlot][0] = 28;
                releaseImages();
                releaseExtraImages();
                handled = true;
                changeMode(28);
                requestRepaint();
            } else if (GameData.date[1] == 9 && weekDays[currentSlot][0] == 17) {
                handled = true;
                releaseImages();
                BaseCanvas.playSound("title", true);
                changeMode(32);
                requestRepaint();
                showMessage(new StringBuffer().append("现在是庆典时间.. 请选择要参加的大会.").toString(), 3000);
            } else if (GameData.date[0] == 2007 && GameData.date[1] == 2 && weekDays[currentSlot][0] == 26) {
                releaseImages();
                releaseExtraImages();
                handled = true;
                changeMode(50);
                requestRepaint();
            }
        }

        return handled;
    }

    public void advanceWeek() {
        // The increment comes before the lookup, so rows 0 to 3 of weekPlans are processed in
        // turn. The fifth call falls through to the end-of-period branch.
        currentSlot++;
        storeTalkLines = null;
        shopkeeperFaceImage = null;
        dialogLines = null;
        System.gc();
        releaseImages();
        if (currentSlot <= 3) {
            bonusImage = null;
            switch (weekPlans[currentSlot][0]) {
                case 0:
                    // The fee index is course times three plus activityTier, so STUDY_FEES' 12
                    // entries cover courses 0 to 3 and tiers 0 to 2. For example, course 2 at
                    // tier 1 reads index 7, a fee of 9.
                    if (money >= STUDY_FEES[weekPlans[currentSlot][1] * 3 + activityTier]) {
                        GameData.lessonCounts[weekPlans[currentSlot][1]]++;
                        changeMode(9);
                    } else {
                        weekPlans[currentSlot][0] = 2;
                        weekPlans[currentSlot][1] = 7;
                        restCellOffset = 0;
                        fatigueChange = 0;
                        // With the row forced to 7, the change is REST_FATIGUE_CHANGES[0], which is -5.
                        // 疲劳 of 5 or more loses 5. 疲劳 of 1 to 4 is emptied and fatigueChange
                        // records minus that amount, so 3 gives 0 and -3. Anything else ends at 0.
                        if (statValues[7] >= -REST_FATIGUE_CHANGES[weekPlans[currentSlot][1] - 7]) {
                            statValues[7] += REST_FATIGUE_CHANGES[weekPlans[currentSlot][1] - 7];
                            fatigueChange += REST_FATIGUE_CHANGES[weekPlans[currentSlot][1] - 7];
                        } else if (statValues[7] < -REST_FATIGUE_CHANGES[weekPlans[currentSlot][1] - 7] && statValues[7] > 0) {
                            fatigueChange -= statValues[7];
                            statValues[7] = 0;
                        } else {
                            statValues[7] = 0;
                        }

                        changeMode(13);
                        showMessage("无法支付学费，在家休息.", 2000);
                    }

                    requestRepaint();
                    break;

                case 1:
                    GameData.progress[weekPlans[currentSlot][1] - 4]++;
                    changeMode(9);
                    requestRepaint();
                    break;

                case 2:
                    skipEventCheck = false;
                    fatigueChange = 0;
                    // This is the same change to 疲劳 as the fallback above. The row's second value
                    // must be 7 to 9 to index REST_FATIGUE_CHANGES.
                    if (statValues[7] >= -REST_FATIGUE_CHANGES[weekPlans[currentSlot][1] - 7]) {
                        statValues[7] += REST_FATIGUE_CHANGES[weekPlans[currentSlot][1] - 7];
                        fatigueChange += REST_FATIGUE_CHANGES[weekPlans[currentSlot][1] - 7];
                    } else if (statValues[7] < -REST_FATIGUE_CHANGES[weekPlans[currentSlot][1] - 7] && statValues[7] > 0) {
                        fatigueChange -= statValues[7];
                        statValues[7] = 0;
                    } else {
                        statValues[7] = 0;
                    }

                    changeMode(13);
                    requestRepaint();
                    break;

                default:
                    break;
            }
        } else {
            bonusImage = null;
            GameData.savedMoney = money;
            System.arraycopy(statValues, 0, GameData.stats, 0, statValues.length);
            if (GameData.date[1] == 13) {
                GameData.date[0]++;
                GameData.date[1] = 1;
                GameData.date[2] = 1;
            } else {
                // Outside month 13 the month only advances when weekDays[3][2] is 28, but the
                // day always resets to 1.
                if (weekDays[3][2] == 28) {
                    GameData.date[1]++;
                }

                GameData.date[2] = 1;
            }

            if (GameData.date[1] == 12 && GameData.date[2] == 1) {
                fatigueLevel = GameData.fatigueLevel;
            }

            monthCounter = 0;
            computeTier(statValues[7], statValues[6]);
            // A statValues[9] of 80 or more takes precedence over the sickness roll, so at most
            // one extra talk plays per call.
            if (statValues[9] >= 80) {
                BaseCanvas.playSound("story", true);
                dialogCount = 0;
                MMain.activeCanvas.setProgress(0);
                showEtcEventTalk(0);
                MMain.activeCanvas.setProgress(1);
                changeMode(111);
            } else if (fatigueLevel == 3 && MMain.randomInt(100) < 50) {
                GameData.fatigueLevel = 4;
                dialogCount = 0;
                MMain.activeCanvas.setProgress(0);
                showEtcEventTalk(1);
                MMain.activeCanvas.setProgress(1);
                changeMode(111);
            } else {
                changeMode(0);
            }

            GameData.saveSlot(0);
            requestRepaint();
        }

    }

    public void offerBirthdayGift(int month, int day) {
        int[] pairs = new int[]{8, 15, 2, 2, 10, 16, 5, 26};
        int count = pairs.length;

        int i;
        for (i = 0; i < count / 2; ++i) {
            if (month == pairs[i * 2] && day == pairs[i * 2 + 1]) {
                releaseImages();
                releaseExtraImages();
                // The pairs are distinct, so at most one matches even without a break. birthdayFriend
                // becomes 0 for (8,15), 1 for (2,2), 2 for (10,16) and 3 for (5,26).
                birthdayFriend = i;
                changeMode(25);
                requestRepaint();
            }
        }

        pairs = null;
    }

  public void onEnter(int ignored)
  {
    MMain.logStep(1000000);

    // Screens taller than 140 px get 3 grid rows and a 140-high box; others get 2 and 112.
    // activityGridRows holds this row count.
    int scale = MMain.screenHeight > 140 ? 3 : 2;

    activityGridRows = scale;

    animBoxWidth = 128;
    animBoxHeight = 50;

    // Centres a 128x50 box: a 176x208 screen gives animBoxX = 24 and animBoxY = 79. A screen smaller
    // than the box gives negative offsets.
    animBoxX = (MMain.screenWidth - animBoxWidth) / 2;
    animBoxY = (MMain.screenHeight - animBoxHeight) / 2;

    scheduleFrameWidth = 90;
    REWARD_A = scale != 2 ? 140 : 112;

    BONUS_B = (MMain.screenWidth - scheduleFrameWidth) / 2;
    BONUS_C = (MMain.screenHeight - REWARD_A) / 2;

    MMain.logStep(2);

    GameData.loadSlotList();

    for (int i = 0; i < 3; i++) {
      System.out.println(i + ": " + SaveSlots.slotNames[i]);

      System.out.println(i + ": " + SaveSlots.slotGold[i]);

      System.out.println(i + ": " + SaveSlots.slotInfo[i]);
    }

    MMain.logStep(3);

    // All friend moods start cleared before the first mode is entered.
    for (int i = 0; i < friendMoods.length; i++) {
      friendMoods[i] = 0;
    }
    System.gc();

    changeMode(0);
  }

  public void releaseImages()
  {
    // Dropping the references lets System.gc reclaim the images, and anything drawn from them
    // afterwards must be loaded again. missImage and the second set are released in
    // releaseExtraImages.
    selfStudyIcons = null;

    minigameBackdrops = null;

    guestImage = null;

    magicRoundImages = null;

    minigameHeroImages = null;
    spellArrowImages = null;
    goodImage = null;
    perfectImage = null;
    chanceIcon = null;
    sundayMenuIcons = null;
    scheduleBarImage = null;
    mainMenuTextImages = null;
    dressFaceImage = null;
    dialogFaceImages = null;
    checkBarImage = null;
    okMarkImage = null;
    scheduleEventIcons = null;
    heroSickFaceImage = null;
    menuDateImage = null;
    dayDigitImages = null;
    monthDigitImages = null;
    digitImages = null;
    IMAGE_ICON_K = null;
    animBackdrops = null;
    sceneBackgroundImages = null;
    System.gc();
  }

  public void releaseExtraImages()
  {
    animFrames = null;
    practicalMagicPropImage = null;
    animSecondFrames = null;
    magicShopImage = null;
    workBottleImage = null;
    workBrushImage = null;
    missImage = null;
    magicShopFailImage = null;
    workWaterImage = null;
    workZzzImage = null;
    outingOverlayFrames = null;
    astrologyPropImage = null;
    IMAGE_ICON_V = null;
    System.gc();
  }

  // Adds up stats and friendship into the final score and maps it to a rank.
  public void computeScore()
  {
    for (int i = 0; i < SCORED_STAT_INDEXES.length; i++) {
      totalScore += statValues[SCORED_STAT_INDEXES[i]];
    }

    totalScore += statValues[10] * 4;

    int i = 0;
    int j = 0;

    for (int k = 0; k < 4; k++) {
      i += GameData.affection[k];
      if (GameData.affection[k] >= 100) {
        j += 100;
      }

    }

    totalScore += j + i / 2;

    // endingType and endingVariant are set by chooseEnding, which must run first for this bonus to
    // match the current stats.
    if (((endingType == 1) || (endingType == 2) || (endingType == 3) || (endingType == 4)) && (endingVariant == 1))
    {
      totalScore += 300;
    }else {
      totalScore -= 200;
    }

    if (totalScore >= 6500) {
      finalRank = "SSS";
    }
    else if ((totalScore >= 5500) && (totalScore < 6500)) {
      finalRank = "SS";
    }
    else if ((totalScore >= 4500) && (totalScore < 5500)) {
      finalRank = "S";
    }
    else if ((totalScore >= 4000) && (totalScore < 4500)) {
      finalRank = "A+";
    }
    else if ((totalScore >= 3500) && (totalScore < 4000)) {
      finalRank = "A";
    }
    else if ((totalScore >= 2500) && (totalScore < 3500)) {
      finalRank = "B";
    }
    else if ((totalScore >= 2000) && (totalScore < 2500)) {
      finalRank = "C";
    }
    else if ((totalScore >= 1500) && (totalScore < 2000)) {
      finalRank = "D";
    }
    else
    {
      finalRank = "F";
    }
  }

  public void chooseEnding() {
    short maxStat = 0;

    for (int i = 0; i < 4; i++) {
      // Strict comparison keeps the earliest of tied stats. endingType ends as 1 to 4 for stats 0
      // to 3, or 5 when the best is under 450, so it is always set even when all four are zero or
      // less.
      if (maxStat < statValues[i]) {
        maxStat = statValues[i];
        endingType = i + 1;
        if (500 < playerScore)
          endingVariant = 1;
        else {
          endingVariant = 0;
        }
      }
    }

    if (maxStat < 450) {
      endingType = 5;
      endingVariant = 0;
    }

    // A stat 10 below 40 overrides the stat-based ending. endingVariant here uses 451 to 550 and
    // above 550, not the 500 cutoff above, and keeps its earlier value at 450 or less.
    if (statValues[10] < 40) {
      endingType = 5;
      if ((451 <= playerScore) && (playerScore <= 550))
        endingVariant = 1;
      else if (550 < playerScore) {
        endingVariant = 2;
      }

    }

    String text = loadTalkText("txt/talk_ending0.txt");

    int start = 0;
    int end = 0;
    int m = 0;

    textBuffer.setLength(0);

    textBuffer.append(text);

    text = loadTalkText("txt/talk_ending" + endingType + ".txt");

    int mark = text.indexOf("#" + endingType);

    start = text.indexOf("$", mark) + 1;
    end = text.indexOf("---", mark);

    textBuffer.append(text.substring(start, end));

    if (endingVariant > 0) {
      mark = text.indexOf("#" + endingType + endingVariant);

      start = text.indexOf("$", mark) + 1;
      end = text.indexOf("---", mark);

      textBuffer.append(text.substring(start, end));
    }

    parseDialog(textBuffer.toString());

    loadNpcFaces();

    text = null;
    System.gc();
  }

  public void showFestivalStart()
  {
    System.out.println("beautiul_start");
    updateMoodLevels();

    String text = loadTalkText("txt/talk_festival_Start" + festivalContest + ".txt");

    int start = 0;
    int end = 0;
    int m = 0;

    int mark = text.indexOf("#Start");

    start = text.indexOf("$", mark) + 1;
    end = text.indexOf("---", mark);

    textBuffer.setLength(0);

    textBuffer.append(text.substring(start, end));

    if (GameData.date[0] == 2005)
      mark = text.indexOf("#1\u6b21");
    else if (GameData.date[0] == 2006) {
      mark = text.indexOf("#2\u6b21");
    }
    start = text.indexOf("$", mark) + 1;
    end = text.indexOf("---", mark);

    textBuffer.append(text.substring(start, end));

    for (int f = 0; f < friendMoods.length; f++) {
      // Slots follow this festivalContest's character order, so the "&k" sections are appended in
      // that order, not by character number.
      if (friendMoods[CONTEST_RIVAL_SCORES[(festivalContest * 12 + f * 3)]] != 0) {
        int k = CONTEST_RIVAL_SCORES[(festivalContest * 12 + f * 3)];
        mark = text.indexOf("&" + k);

        start = text.indexOf("$", mark) + 1;
        end = text.indexOf("---", mark);

        textBuffer.append(text.substring(start, end));
      }
    }

    mark = text.indexOf("#End");

    start = text.indexOf("$", mark) + 1;
    end = text.indexOf("---", mark);

    textBuffer.append(text.substring(start, end));

    parseDialog(textBuffer.toString());

    loadNpcFaces();
  }

  public void rankContest() {
    contestRanking = new int[5][2];

    contestRanking[4][0] = -1;
    // The player competes as id -1 with playerScore plus a random amount. That sum is written
    // back, so playerScore grows with every call.
    contestRanking[4][1] = (playerScore + MMain.randomInt(10));

    playerScore = contestRanking[4][1];

    for (int i = 0; i < 4; i++) {
      if (GameData.date[0] == 2005) {
        contestRanking[i][0] = CONTEST_RIVAL_SCORES[(festivalContest * 12 + i * 3)];
        contestRanking[i][1] = CONTEST_RIVAL_SCORES[(festivalContest * 12 + i * 3 + 1)];
      } else if (GameData.date[0] == 2006) {
        contestRanking[i][0] = CONTEST_RIVAL_SCORES[(festivalContest * 12 + i * 3)];
        contestRanking[i][1] = CONTEST_RIVAL_SCORES[(festivalContest * 12 + i * 3 + 2)];
      }

      contestRanking[i][1] += MMain.randomInt(10);
    }

    int j;
    int i;
    int k;
    int m;
    // Bubble sort by score, highest first
    if (contestRanking.length > 1) {
      for (j = 1; j < contestRanking.length; j++) {
        for (i = 1; i < contestRanking.length; i++) {
          if (contestRanking[i][1] > contestRanking[(i - 1)][1]) {
            k = contestRanking[(i - 1)][0];
            m = contestRanking[(i - 1)][1];

            contestRanking[(i - 1)][0] = contestRanking[i][0];
            contestRanking[(i - 1)][1] = contestRanking[i][1];

            contestRanking[i][0] = k;
            contestRanking[i][1] = m;
          }
        }
      }
    }

    // Only the top three of five get names. contestPlace becomes the player's place, 1 to 3, and
    // is 0 when the player is fourth or fifth.
    contestPlace = 0;
    for (i = 0; i < podiumNames.length; i++) {
      if (contestRanking[i][0] == -1) {
        podiumNames[i] = GameData.playerName;
        contestPlace = (i + 1);
      } else {
        podiumNames[i] = CHARACTER_NAMES[contestRanking[i][0]];
      }
    }

    rankingBarFrames = (contestRanking[0][1] / 10);

    System.gc();
  }

  public void showFestivalEnd()
  {
    String text = loadTalkText("txt/talk_festival_End" + festivalContest + ".txt");

    int j = 0;
    int n = 0;
    int m = 0;

    textBuffer.setLength(0);

    if (GameData.date[0] == 2005) {
      int i = text.indexOf("#1\u6b21");

      j = text.indexOf("$", i) + 1;
      n = text.indexOf("---", i);

      textBuffer.append(text.substring(j, n));
    } else {
      j = text.indexOf("#2\u6b21");

      n = text.indexOf("$", j) + 1;
      m = text.indexOf("---", j);

      textBuffer.append(text.substring(n, m));
    }

    n = text.indexOf("#Start");

    m = text.indexOf("$", n) + 1;
    int i = text.indexOf("---", n);

    textBuffer.append(text.substring(m, i));

    // Zero or a negative contestPlace selects the "#R0" section.
    if (contestPlace > 0)
      n = text.indexOf("#R" + contestPlace);
    else {
      n = text.indexOf("#R0");
    }

    m = text.indexOf("$", n) + 1;
    i = text.indexOf("---", n);

    textBuffer.append(text.substring(m, i));

    text = textBuffer.toString();

    System.out.println("resultStr.length = " + text.length());

    System.out.println("error1");
    parseDialog(text);

    System.out.println("error2");

    loadNpcFaces();

    text = null;
    System.gc();
  }

  public void showWitchCeremony()
  {
    String text = loadTalkText("txt/talk_witch_ceremony.txt");

    int start = 0;
    int end = 0;
    int mark = 0;

    int m = text.indexOf("#Start");

    start = text.indexOf("$", m) + 1;
    end = text.indexOf("---", m);

    textBuffer.setLength(0);

    textBuffer.append(text.substring(start, end));

    for (m = 0; m < friendMoods.length; m++) {
      if (friendMoods[m] != 0) {
        mark = text.indexOf("&" + m);

        start = text.indexOf("$", mark) + 1;
        end = text.indexOf("---", mark);

        textBuffer.append(text.substring(start, end));
      }
    }

    parseDialog(textBuffer.toString());

    loadNpcFaces();

    text = null;
    System.gc();
  }

  public void showEndingStart()
  {
    String text = loadTalkText("txt/talk_ending_start.txt");

    int start = 0;
    int end = 0;
    int mark = 0;

    int m = text.indexOf("#Start");

    start = text.indexOf("$", m) + 1;
    end = text.indexOf("---", m);

    textBuffer.setLength(0);

    textBuffer.append(text.substring(start, end));

    for (m = 0; m < friendMoods.length; m++) {
      if (friendMoods[m] != 0) {
        mark = text.indexOf("&" + m);

        start = text.indexOf("$", mark) + 1;
        end = text.indexOf("---", mark);

        textBuffer.append(text.substring(start, end));
      }
    }

    // indexOf("#R") takes the first marker starting with "#R", so the shared section must come
    // before every "#R" + graduationGrade section.
    m = text.indexOf("#R");

    start = text.indexOf("$", m) + 1;
    end = text.indexOf("---", m);

    textBuffer.append(text.substring(start, end));

    m = text.indexOf("#R" + graduationGrade);

    start = text.indexOf("$", m) + 1;
    end = text.indexOf("---", m);

    textBuffer.append(text.substring(start, end));

    parseDialog(textBuffer.toString());

    loadNpcFaces();

    text = null;
    System.gc();
  }

  public void showHeroBirthday()
  {
    String text = loadTalkText("txt/talk_hero_birthday.txt");

    int mark = 0;
    int start = 0;
    int end = 0;

    boolean flag = false;

    textBuffer.setLength(0);

    for (int m = 0; m < GameData.affection.length; m++) {
      // The threshold is strictly above 30. GIFT_ITEM_INDEXES has four entries, so friendship may hold at
      // most four slots.
      if (30 < GameData.affection[m]) {
        flag = true;

        for (int n = 0; n < ITEM_EFFECTS[GIFT_ITEM_INDEXES[m]].length / 2; n++) {
          statValues[ITEM_EFFECTS[GIFT_ITEM_INDEXES[m]][(n * 2)]] += ITEM_EFFECTS[GIFT_ITEM_INDEXES[m]][(n * 2 + 1)];

        }

        GameData.itemTotal += 1;
        GameData.itemCounts[GIFT_ITEM_INDEXES[m]] += 1;

        mark = text.indexOf("#" + m);

        start = text.indexOf("$", mark) + 1;
        end = text.indexOf("---", mark);

        textBuffer.append(text.substring(start, end));
      }

    }

    if (!flag) {
      mark = text.indexOf("#NOT_FR");

      start = text.indexOf("$", mark) + 1;
      end = text.indexOf("---", mark);

      textBuffer.append(text.substring(start, end));
    }

    parseDialog(textBuffer.toString());

    loadNpcFaces();

    text = null;
    System.gc();
  }

  public void showEventTalk(int eventId)
  {
    String text = loadTalkText("txt/talk_event.txt");

    int start = 0;
    int end = 0;

    int mark = text.indexOf("#" + eventId);

    start = text.indexOf("$", mark) + 1;
    end = text.indexOf("---", mark);

    parseDialog(text.substring(start, end));

    loadNpcFaces();

    text = null;
    System.gc();
  }

  public void showEventQTalk(int eventId, int choice)
  {
    String text = loadTalkText("txt/talk_eventQ.txt");

    int start = 0;
    int end = 0;

    int mark = text.indexOf("#" + eventId + choice);

    start = text.indexOf("$", mark) + 1;
    end = text.indexOf("---", mark);

    parseDialog(text.substring(start, end));

    loadNpcFaces();

    text = null;
    System.gc();
  }

  public void showEtcEventTalk(int eventId)
  {
    String text = loadTalkText("txt/talk_etc_event.txt");

    int start = 0;
    int end = 0;

    int mark = text.indexOf("#" + eventId);

    start = text.indexOf("$", mark) + 1;
    end = text.indexOf("---", mark);

    parseDialog(text.substring(start, end));

    loadNpcFaces();

    text = null;
    System.gc();
  }

  public void showWitchFestivalTalk(int index)
  {
    String text = loadTalkText("txt/talk_witch_festival.txt");

    int start = 0;
    int end = 0;

    int mark = text.indexOf("#" + index);

    start = text.indexOf("$", mark) + 1;
    end = text.indexOf("---", mark);

    parseDialog(text.substring(start, end));

    loadNpcFaces();

    text = null;
    System.gc();
  }

  // Talk files hold sections: a marker, then text from after "$" up to "---".
  public String loadTalkText(String path) {
    String tmp = MMain.resourceLoader.loadText(path);
    tmp = formatText(tmp, tmp.length());
    return tmp;
  }

  public void showNpcBirthday()
  {
    String text = loadTalkText("txt/talk_npc_birthday.txt");

    int start = 0;
    int end = 0;

    int mark = text.indexOf("#" + birthdayFriend);

    start = text.indexOf("$", mark) + 1;
    end = text.indexOf("---", mark);

    parseDialog(text.substring(start, end));

    loadNpcFaces();

    text = null;
    System.gc();
  }
    public static int targetIndex;

    public String prefixWithParticle(String word, char particle)
    {
        // final consonant index of the last Hangul syllable
        int i = (word.charAt(word.length() - 1) - 44032) % 588 % 28;
        if(particle != '\u628A' && particle != ' ')
        {
            if(particle != '\u635E' && particle != '\u554A')
            {
                if(particle != '\u8BA9' && particle != '\u4F7F')
                {
                    if(particle == '\u82DE' || particle == '\u5BA2')
                        word = new StringBuffer().append(i <= 0 ? '\u5BA2' : '\u82DE').append(word).toString();
                } else
                {
                    word = new StringBuffer().append(i <= 0 ? '\u8BA9' : '\u4F7F').append(word).toString();
                }
            } else
            {
                word = new StringBuffer().append(i <= 0 ? '\u554A' : '\u635E').append(word).toString();
            }
        } else
        {
            word = new StringBuffer().append(i <= 0 ? ' ' : '\u628A').append(word).toString();
        }
        return word;
    }

    public void update()
    {
        if(super.busy)
            return;
        switch(super.state)
        {
        case 11:
            if(weekDays[currentSlot][0] >= weekDays[currentSlot][1] && frameCounter >= 9)
            {
                releaseImages();
                releaseExtraImages();
                System.gc();
                changeMode(14);
                requestRepaint();
                break;
            }
            if(!checkEvents() && currentTime - super.lastTime >= 500L)
            {
                if(weekDays[currentSlot][0] < weekDays[currentSlot][1])
                {
                    weekDays[currentSlot][0]++;
                    for(int i = 0; i < statChanges.length; i++)
                    {
                        if(statValues[STUDY_STAT_GAINS[weekPlans[currentSlot][1] * 3 + activityTier][i][0]] < 999)
                        {
                            statValues[STUDY_STAT_GAINS[weekPlans[currentSlot][1] * 3 + activityTier][i][0]] += dailyStatGains[i];
                            statChanges[i] += dailyStatGains[i];
                        }
                    }
                    clampStats();
                    int activity = weekPlans[currentSlot][1];
                    // The fee is charged after this step's gains, so a step that runs out of money
                    // still keeps its stats. STUDY_FEES uses the same activity * 3 + variant
                    // index as STUDY_STAT_GAINS.
                    if(money >= STUDY_FEES[activity * 3 + activityTier])
                    {
                        money = money - STUDY_FEES[activity * 3 + activityTier];
                    } else
                    {
                        // When money runs short, progress jumps to the slot findEventEndDay returns, or
                        // to the end if there is none. Mode 120 then shows the wrapped message.
                        if(findEventEndDay(GameData.date[1], weekDays[currentSlot][0]) > -1)
                            weekDays[currentSlot][0] = findEventEndDay(GameData.date[1], weekDays[currentSlot][0]);
                        else
                            weekDays[currentSlot][0] = weekDays[currentSlot][1];
                        dialogLines = wrapText("\u5982\u679C\u91D1\u94B1\u4E0D\u8DB3\u7684\u8BDD\u5C31\u4E0D\u80FD\u53BB\u4E0A\u8BFE\u4E86", viewWidth - 8, 2);
                        changeMode(120);
                    }
                }
                if(frameCounter < 20)
                    frameCounter = frameCounter + 1;
                requestRepaint();
                super.lastTime = currentTime;
            }
            break;

        case 12:
            if(weekDays[currentSlot][0] >= weekDays[currentSlot][1] && frameCounter >= 8)
            {
                releaseExtraImages();
                changeMode(14);
                requestRepaint();
                break;
            }
            if(!checkEvents() && currentTime - super.lastTime >= 800L)
            {
                if(weekDays[currentSlot][0] < weekDays[currentSlot][1])
                {
                    int group = (weekPlans[currentSlot][1] - 4) * 2 + activityTier;
                    for(int i = 0; i < WORK_STAT_CHANGES[group].length; i++)
                    {
                        if(statValues[WORK_STAT_CHANGES[group][i][0]] < 999)
                        {
                            if(WORK_STAT_CHANGES[group][i][1] > 0)
                            {
                                statValues[WORK_STAT_CHANGES[group][i][0]] += WORK_STAT_CHANGES[group][i][1];
                                statChanges[i] += WORK_STAT_CHANGES[group][i][1];
                            } else
                            if(statValues[WORK_STAT_CHANGES[group][i][0]] >= -WORK_STAT_CHANGES[group][i][1])
                            {
                                statValues[WORK_STAT_CHANGES[group][i][0]] += WORK_STAT_CHANGES[group][i][1];
                                statChanges[i] += WORK_STAT_CHANGES[group][i][1];
                            } else
                            if(statValues[WORK_STAT_CHANGES[group][i][0]] < -WORK_STAT_CHANGES[group][i][1])
                            {
                                statChanges[i] -= statValues[WORK_STAT_CHANGES[group][i][0]];
                                statValues[WORK_STAT_CHANGES[group][i][0]] = 0;
                            } else
                            {
                                statValues[WORK_STAT_CHANGES[group][i][0]] = 0;
                            }
                        }
                    }
                    clampStats();
                    // Wage is added only while money is at most 9999. Once it is above that, the
                    // next step sets it to 9999 and adds nothing to wageEarned.
                    if(money <= 9999)
                    {
                        money = money + dailyWage;
                        wageEarned = wageEarned + dailyWage;
                    } else
                    {
                        money = 9999;
                    }
                    weekDays[currentSlot][0]++;
                }
                if(frameCounter < 8)
                    frameCounter = frameCounter + 1;
                super.lastTime = currentTime;
                requestRepaint();
            }
            break;

        case 13:
            if(weekDays[currentSlot][0] >= weekDays[currentSlot][1] && frameCounter >= 7)
            {
                releaseExtraImages();
                changeMode(15);
                requestRepaint();
                break;
            }
            if(!checkEvents() && currentTime - super.lastTime >= 800L)
            {
                if(weekDays[currentSlot][0] < weekDays[currentSlot][1])
                {
                    // Rest activities are 7 to 9; REST_FATIGUE_CHANGES and REST_COSTS use the same
                    // activity - 7 index.
                    if(statValues[7] >= -REST_FATIGUE_CHANGES[weekPlans[currentSlot][1] - 7])
                    {
                        // Stat 7 never goes below 0 here: at 10 with activity 8 (delta -15),
                        // fatigueChange gets -10 and the stat becomes 0.
                        statValues[7] += REST_FATIGUE_CHANGES[weekPlans[currentSlot][1] - 7];
                        fatigueChange = fatigueChange + REST_FATIGUE_CHANGES[weekPlans[currentSlot][1] - 7];
                    } else
                    if(statValues[7] < -REST_FATIGUE_CHANGES[weekPlans[currentSlot][1] - 7] && statValues[7] > 0)
                    {
                        fatigueChange -= statValues[7];
                        statValues[7] = 0;
                    } else
                    {
                        statValues[7] = 0;
                    }
                    clampStats();
                    // Progress advances before the cost check, so on a shortfall findEventEndDay searches
                    // from the next step.
                    weekDays[currentSlot][0]++;
                    if(money >= REST_COSTS[weekPlans[currentSlot][1] - 7])
                    {
                        money = money - REST_COSTS[weekPlans[currentSlot][1] - 7];
                    } else
                    {
                        if(findEventEndDay(GameData.date[1], weekDays[currentSlot][0]) > -1)
                            weekDays[currentSlot][0] = findEventEndDay(GameData.date[1], weekDays[currentSlot][0]);
                        else
                            weekDays[currentSlot][0] = weekDays[currentSlot][1];
                        dialogLines = wrapText("\u91D1\u94B1\u4E0D\u8DB3\u65E0\u6CD5\u4F11\u606F", viewWidth - 8, 2);
                        changeMode(120);
                    }
                }
                if(frameCounter < 7)
                    frameCounter = frameCounter + 1;
                super.lastTime = currentTime;
                requestRepaint();
            }
            break;

        case 29:
        case 51:
            if(frameCounter < 20 - 1)
            {
                if(currentTime - super.lastTime >= 500L)
                {
                    frameCounter = frameCounter + 1;
                    super.lastTime = currentTime;
                    requestRepaint();
                }
                break;
            }
            if(super.state == 29)
            {
                releaseImages();
                releaseExtraImages();
                changeMode(30);
            } else
            if(super.state == 51)
            {
                releaseImages();
                releaseExtraImages();
                changeMode(52);
            }
            requestRepaint();
            break;

        case 34:
        case 37:
        case 45:
            // No time gate: one frame per tick until rankingBarFrames, after which rankingBarsDone is set on
            // every tick.
            if(frameCounter < rankingBarFrames)
            {
                frameCounter = frameCounter + 1;
                requestRepaint();
                break;
            }
            rankingBarsDone = true;
            requestRepaint();
            break;

        case 77:
            if(frameCounter < 7)
            {
                if(currentTime - super.lastTime >= 800L)
                {
                    frameCounter = frameCounter + 1;
                    super.lastTime = currentTime;
                    requestRepaint();
                }
                break;
            }
            releaseExtraImages();
            changeMode(140);
            requestRepaint();
            break;

        case 79:
            if(roundResult == 0)
            {
                // bounce the bar between its ends
                if(barVelocity > 0 && barPosition >= 96 || barVelocity < 0 && barPosition < 1)
                    barVelocity = -barVelocity;
                barPosition = barPosition + barVelocity;
                requestRepaint(panelX, panelY + 75, panelWidth, 20);
                break;
            }
            if(frameCounter < 4)
            {
                if(currentTime - super.lastTime >= 300L)
                {
                    frameCounter = frameCounter + 1;
                    super.lastTime = currentTime;
                    requestRepaint();
                }
                break;
            }
            if(minigameRound > 1)
            {
                roundActive = true;
                frameCounter = 0;
                barPosition = 0;
                minigameRound = minigameRound - 1;
                targetIndex = MMain.randomInt(3);
                if(minigameRound >= 8)
                    barVelocity = 4;
                else
                if(minigameRound >= 5)
                    barVelocity = 8;
                else
                    barVelocity = 12;
                roundResult = 0;
                requestRepaint(panelX, panelY, panelWidth, minigamePanelHeight);
                playSound("work", true);
                break;
            }
            advanceWeek();
            break;

        case 80:
            if(roundActive)
            {
                // The countdown drops by one every 800 ms while roundActive is set.
                if(arrowTimeLeft > 0)
                {
                    if(currentTime - super.lastTime >= 800L)
                    {
                        arrowTimeLeft = arrowTimeLeft - 1;
                        super.lastTime = currentTime;
                    }
                } else
                {
                    roundResult = 2;
                }
            }
            if(roundResult == 1)
            {
                if(minigameRound <= 4 && arrowCount == arrowsMatched)
                {
                    if(frameCounter < 5)
                    {
                        if(currentTime - super.lastTime >= 500L)
                        {
                            roundActive = false;
                            if(frameCounter == 0)
                                money = money + 3 * (minigameRound + 1);
                            frameCounter = frameCounter + 1;
                            super.lastTime = currentTime;
                        }
                    } else
                    if(minigameRound == 4)
                    {
                        releaseImages();
                        advanceWeek();
                    } else
                    {
                        playSound("work", true);
                        frameCounter = 0;
                        roundActive = true;
                        roundResult = 0;
                        minigameRound = minigameRound + 1;
                        arrowCount = arrowCount + 1;
                        arrowsMatched = 0;
                        arrowTimeLeft = 5;
                        rollArrowSequence();
                    }
                }
            } else
            if(roundResult == 2)
            {
                if(frameCounter < (arrowTimeLeft != 0 ? 4 : 6))
                {
                    if(currentTime - super.lastTime >= 500L)
                    {
                        frameCounter = frameCounter + 1;
                        super.lastTime = currentTime;
                    }
                } else
                {
                    releaseImages();
                    advanceWeek();
                }
            }
            requestRepaint();
            break;

        default:
            break;
        }
    }
}
