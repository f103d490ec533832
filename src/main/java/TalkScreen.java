import javax.microedition.lcdui.Image;

/**
 * Shared constants and game state. Every static field belongs to the class, so all instances read
 * and write the same values. Only INSTANCE_ID, INSTANCE_KIND and SHOP_SLOT are kept separately by
 * each instance.
 */
public class TalkScreen extends BaseCanvas
{
    /**
     * Scene, action and event numbers never overlap, and MENU_BACKDROP_ID (83) is not used by any
     * of them. Check for a clash before adding a new number.
     */
    public static final int SCENE_TITLE = 0;
    public static final int SCENE_MAP_FIRST = 4;
    public static final int SCENE_MAP_SECOND = 5;
    public static final int MENU_BACKDROP_ID = 83;
    public static final int SCENE_SHOP = 6;
    public static final int SCENE_INVENTORY = 7;
    /**
     * A char literal widened to int: 'u' is 117, 'v' is 118 and 'y' is 121. They sit among the
     * event numbers (116 and 120) without colliding with them.
     */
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
    /**
     * Directions use 0 to 4. The TILE_KIND_ values carry on from 5 to 13, so a tile kind never has
     * the same value as a direction.
     */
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
    /**
     * Twelve values, 0 through 11. They match the length of statValues.
     */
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
     * A permutation of 0..6 in which every index appears exactly once. Adding an entry without
     * keeping it a permutation would skip or repeat an index.
     */
    public static final int[] ORDER_INDEXES = { 0, 1, 3, 2, 5, 4, 6 };
    /**
     * Parallel to itemPrices and ITEM_EFFECTS: all three hold 14 entries, one per item index. Add
     * or remove items in all three together.
     */
    public static final String[] ITEM_NAMES = { "\u8bd7\u96c6", "\u9b54\u6cd5\u94a2\u7b14", "\u82b1\u675f", "\u5b9e\u9a8c\u9053\u5177", "\u6c34\u6676\u7403",
            "\u86cb\u7cd5", "\u6d77\u4e4b\u8bb0\u5fc6", "\u70e7\u70e4", "\u7f8e\u5473\u7096\u8089", "\u666e\u901a\u8863\u670d", "\u8fd0\u52a8\u670d", "\u6d3e\u961f\u8863\u670d",
            "\u7f8e\u56fd\u88d9\u5b50", "\u9b54\u5973\u670d" };
    /**
     * Index 9 is 0 here, and at the same index ITEM_EFFECTS holds the single-element row {-1}.
     */
    public static final short[] itemPrices = { 40, 40, 40, 40, 300, 30, 80, 60, 300, 0, 90, 250, 330, 500 };
    /**
     * Most rows are flat value pairs, with one to three pairs per row. Row 9 is the lone {-1} and
     * has no second element, so code reading this table has to check for -1 before it reads a
     * pair.
     */
    public static final short[][] ITEM_EFFECTS = { { 4, 10 }, { 5, 10 }, { 7, -50 }, { 2, 10 }, { 3, 50 }, { 9, 1, 7, -40, 6, 10 }, { 9, 2, 7, -80, 6, 20 },
            { 9, 3, 6, 30 }, { 9, 1, 7, -999, 1, 50 }, { -1 }, { 2, 25 }, { 4, 40, 3, 40 }, { 1, 60 }, { 3, 45, 1, 45, 0, 45 } };
    /**
     * Parallel to SHOP_STOCK_STEPS by index. With these numbers, 1000 / 10 = 100, 500 / 5 = 100
     * and 300 / 2 = 150 steps.
     */
    public static final int[] SHOP_STOCK_LIMITS = { 1000, 500, 300 };
    public static final int[] SHOP_STOCK_STEPS = { 10, 5, 2 };
    public static final String[] PLACE_NAMES = { "\u9b54\u6cd5\u5546\u5e97", "\u670d\u88c5\u5e97", "\u9910\u9986", "\u81ea\u4e60", "\u5916\u51fa\u6e38\u73a9",
            "\u62dc\u8bbf\u670b\u53cb", "\u8d5a\u94b1 1", "\u8d5a\u94b1 2" };
    /**
     * Rows have different lengths (5, 4, 4). Take each row's own length rather than a fixed count.
     */
    public static final byte[][] ROUTE_TABLE = { { 0, 1, 2, 3, 4 }, { 10, 11, 12, 13 }, { 5, 6, 7, 8 } };
    /**
     * Swaps each pair of neighbours, 0<->1 and 2<->3. Looking up an index twice gives back the
     * original index.
     */
    public static final byte[] SWAP_TABLE = { 1, 0, 3, 2 };
    /**
     * Rows of 8 and 2 entries. Don't assume a shared width.
     */
    public static final byte[][] EXIT_TABLE = { { 0, 1, 2, 3, 4, 5, 6, 7 }, { 10, 11 } };
    public static final String[] ATTRIBUTE_NAMES = { "\u77e5\u8bc6", "\u9b54\u529b", "\u719f\u7ec3\u5ea6", "\u6f5c\u529b", "\u611f\u53d7\u529b", "\u5e38\u8bc6", "\u4f53\u529b",
            "\u75b2\u52b3", "\u8eab\u9ad8", "\u4f53\u91cd" };
    public static final String[] RESULT_NAMES = { "\u6210\u529f", "\u5931\u8d25", "\u666e\u901a" };
    public static final String[] TRAINING_NAMES = { "\u4fee\u4e60", "\u7ecf\u5386" };
    public static final String[] LEVEL_NAMES = { "\u521d\u7ea7", "\u4e2d\u7ea7", "\u9ad8\u7ea7" };
    public static final String[] ALIGNMENT_NAMES = { "\u6076\u9b54", "\u6076\u515a", "\u5e73\u51e1", "\u5584\u826f", "\u5723\u4eba" };
    public static final String[] PERSONALITY_NAMES = { "\u81ea\u5351", "\u8c28\u614e", "\u666e\u901a", "\u9a84\u50b2", "\u516c\u4e3b\u75c5" };
    public static final String[] ACTIVITY_NAMES = { "\u9b54\u6cd5\u7406\u8bba", "\u5b9e\u6218\u9b54\u6cd5", "\u70bc\u91d1\u672f", "\u5360\u661f\u672f", "\u9b54\u6cd5\u5546\u5e97",
            "\u5b9e\u9a8c\u52a9\u624b", "\u9b54\u5973\u519c\u573a", "\u4f11\u606f", "\u5916\u51fa\u6e38\u73a9", "\u7597\u517b" };
    public static final String[] CHARACTER_NAMES = { "\u8d5b\u5229\u65af", "\u9648\u82e5\u90ce", "\u666e\u6d1b\u62c9", "\u5361\u897f\u4e9a", "\u7f57\u6cfd",
            "\u7f57\u8d1d\u5229\u4e9a", "\u7f57\u5179\u739b\u4e3d", "\u91cc\u8d1d\u5361" };
    public static final String[] MENU_OPTION_NAMES = { "1.\u7ee7\u7eed", "2.\u50a8\u5b58", "3.\u8bfb\u53d6" };
    /**
     * Each entry is a list of two-byte pairs. Entries hold different numbers of pairs, and the
     * last pair always starts with 7.
     */
    public static final byte[][][] EVENT_SCRIPT_A = { { { 0, 5 }, { 7, 1 } }, { { 0, 6 }, { 7, 1 } }, { { 0, 6 }, { 1, 1 }, { 7, 2 } }, { { 1, 5 }, { 7, 3 } },
            { { 1, 5 }, { 6, 1 }, { 7, 4 } }, { { 1, 5 }, { 6, 2 }, { 7, 5 } }, { { 2, 4 }, { 7, 1 } }, { { 2, 5 }, { 7, 2 } }, { { 2, 6 }, { 7, 3 } },
            { { 3, 5 }, { 7, 1 } }, { { 3, 6 }, { 7, 1 } }, { { 3, 7 }, { 7, 1 } } };
    /**
     * As in EVENT_SCRIPT_A, the last pair of each entry starts with 7. The second bytes can be
     * negative, which is why this is a signed byte table.
     */
    public static final byte[][][] EVENT_SCRIPT_B = { { { 5, 3 }, { 0, -1 }, { 7, 6 } }, { { 5, 5 }, { 0, -2 }, { 7, 6 } }, { { 2, 3 }, { 3, -1 }, { 7, 7 } },
            { { 2, 4 }, { 3, -2 }, { 7, 7 } }, { { 4, 4 }, { 6, 2 }, { 1, -2 }, { 7, 9 } }, { { 4, 6 }, { 6, 3 }, { 1, -3 }, { 7, 9 } } };
    public static final int[][][] EVENT_REWARDS = { { { 3, 55 }, { 6, 80 } }, { { 3, 200 }, { 6, 230 } }, { { 0, 100 }, { 1, 50 } },
            { { 0, 250 }, { 1, 200 } }, { { 4, 50 }, { 2, 60 } }, { { 4, 80 }, { 2, 250 } } };
    public static final byte[] tuitionFees = { -5, -15, -30 };
    public static final byte[] DAMAGE_STEPS_B = { -15, -30 };
    public static final byte[] actionCosts = { 6, 10, 14, 7, 11, 15, 5, 9, 13, 6, 9, 12 };
    public static final byte[] PATTERN_B = { 8, 12, 8, 12, 10, 15 };
    public static final byte[] PATTERN_C = { 0, 5, 15 };
    /**
     * Sixteen values in four groups of four. In each group the first value is the largest and the
     * other three rise, for example 180 then 140, 153, 165.
     */
    public static final int[] COORD_TABLE_A = { 180, 140, 153, 165, 310, 264, 280, 298, 440, 361, 388, 400, 570, 442, 477, 489 };
    /**
     * Thirty-six values read as twelve groups of three. The first value of each group always lies
     * in 0 to 3.
     */
    public static final int[] COORD_TABLE_B = { 2, 330, 660, 0, 280, 560, 1, 230, 360, 3, 180, 460, 0, 350, 700, 3, 300, 540, 2, 250, 620, 1, 200, 460, 3, 280,
            550, 0, 240, 480, 2, 200, 350, 1, 160, 400 };
    public static final int COUNT_FOUR = 4;
    public static final int[] COUNT_TABLE = { 3, 2, 0, 2, 2 };
    public static final int COUNT_TWENTY = 20;
    /**
     * Every row holds exactly three ints, and the first int lies in 0 to 3.
     */
    public static final int[][] SPRITE_TABLE = { { 1, 20, 1 }, { 0, 19, 1 }, { 1, 20, 1 }, { 0, 19, 1 }, { 2, 12, 6 }, { 0, 19, 1 }, { 2, 12, 6 }, { 3, 19, 1 }, { 3, 19, 0 }, { 1, 20, 1 }, { 0, 75, 1 }, { 1, 83, 2 }, { 0, 75, 1 }, { 1, 83, 2 }, { 0, 75, 1 },
            { 1, 83, 2 }, { 0, 75, 1 }, { 1, 83, 2 }, { 0, 75, 1 }, { 1, 83, 2 }, { 0, 18, 1 }, { 0, 18, 1 }, { 0, 18, 1 }, { 1, 17, 0 }, { 1, 17, 0 },
            { 0, 18, 1 }, { 0, 18, 1 }, { 0, 18, 1 }, { 1, 17, 0 }, { 1, 17, 0 }, { 0, 81, 1 }, { 0, 81, 1 }, { 1, 80, 0 }, { 1, 80, 0 }, { 0, 81, 1 },
            { 0, 81, 1 }, { 1, 80, 0 }, { 1, 80, 0 }, { 0, 81, 1 }, { 0, 81, 1 }, { 0, 44, 2 }, { 1, 48, 1 }, { 0, 44, 2 }, { 1, 48, 1 }, { 0, 44, 2 },
            { 1, 48, 1 }, { 0, 44, 2 }, { 1, 48, 1 }, { 0, 44, 2 }, { 1, 48, 1 }, { 0, 77, 0 }, { 1, 76, 0 }, { 0, 77, 0 }, { 1, 76, 0 }, { 0, 77, 0 },
            { 1, 76, 0 }, { 0, 77, 0 }, { 0, 77, 0 }, { 1, 76, 0 }, { 1, 76, 0 }, { 0, 27, 3 }, { 1, 27, 3 }, { 0, 27, 3 }, { 1, 27, 3 }, { 0, 27, 3 },
            { 1, 27, 3 }, { 0, 27, 3 }, { 1, 27, 3 }, { 0, 27, 3 }, { 1, 27, 3 }, { 0, 64, 1 }, { 1, 63, 0 }, { 0, 64, 1 }, { 1, 63, 0 }, { 0, 64, 1 },
            { 1, 63, 0 }, { 0, 64, 1 }, { 1, 63, 0 }, { 0, 64, 1 }, { 1, 63, 0 } };
    /**
     * A single row of 20 values, the same as COUNT_TWENTY, each in 0 to 3.
     */
    public static final int[][] SPRITE_INDEX_TABLE = { { 0, 1, 1, 2, 0, 1, 1, 2, 2, 2, 0, 1, 2, 2, 3, 0, 3, 1, 0, 2 } };
    public static final int[] GRID_STEPS = { 0, 1, 2, 4 };
    /**
     * Rows have 6, 9 and 6 entries. The second row has a {-1, -1} entry at index 6.
     */
    public static final int[][][] STAGE_TABLE = { { { 25, 3 }, { 77, 2 }, { 68, 2 }, { 25, 3 }, { 61, 2 }, { 61, 2 } },
            { { 26, 5 }, { 54, 1 }, { 45, 1 }, { 26, 5 }, { 82, 1 }, { 82, 1 }, { -1, -1 }, { 38, 27 }, { 29, 27 } },
            { { 40, 1 }, { 40, 0 }, { 40, 0 }, { 40, 1 }, { 85, 6 }, { 85, 6 } } };
    /**
     * The first row is new int[9], which Java fills with nine zeros. All three rows have nine
     * entries, matching GRID_ROWS.
     */
    public static final int[][] GRID_LAYOUT = { new int[9], { 0, 0, 0, 3, 3, 3, 3, 3, 3 }, { 0, 0, 0, 0, 0, 0, 3, 3, 3 } };
    public static final int[] GRID_ROWS = { 0, 1, 1, 0, 2, 2, 0, 1, 2 };
    public static final int[][] GRID_COLUMNS = { { 0, 1, 3 }, { 0, 1, 3 }, { 0, 1, 2 } };
    /**
     * The first block holds pairs and the second holds triples. The second block also contains
     * single-element {-1} entries, so check for -1 before reading any further element.
     */
    public static final int[][][] MAP_TABLE = { { { 30, 2 }, { 29, 2 } },
            { { 0, 3, 0 }, { 1, 13, 1 }, { 0, 25, 0 }, { 1, 40, 1 }, { 0, 52, 0 }, { 1, 68, 1 }, { 0, 78, 0 }, { 1, 94, 1 }, { -1 }, { -1 }, { 0, 3, 24 },
            { 1, 26, 26 }, { 0, 52, 25 }, { 1, 83, 26 }, { 0, 103, 24 }, { -1 } } };
    public static final int[] FRAME_COUNTS = { 4, 2, 2, 2, 2, 2, 2, 2, 4, 2 };
    public static final int[] BUTTON_COUNTS = { 2, 2, 2 };
    public static final String[] yesNoOptions = { "(1)\u662f", "(2)\u5426" };
    /**
     * Only PLAYER_LEVEL, MESSAGE_TIMER, FLAG_BUSY, CURRENT_SHORT, dialogCount, ENEMY_INDEX and
     * FLAG_AUTOSAVE get explicit starting values here. The other numeric fields start at 0, the
     * booleans at false and the references at null.
     */
    public static int PLAYER_LEVEL = 3;
    public static int PLAYER_GOLD;
    public static int PLAYER_HP;
    public static int PLAYER_MP;
    public static int PLAYER_STRENGTH;
    public static int PLAYER_AGILITY;
    public static int PLAYER_INTELLECT;
    public static int[] PLAYER_STATS;
    public static int PLAYER_DAY;
    public static int PLAYER_STEP;
    public static int PLAYER_TURN;
    public static int totalScore;
    public static boolean FLAG_MUSIC_ON;
    public static boolean FLAG_SOUND_ON;
    public static String CURRENT_NAME;
    public static int SELECTED_INDEX;
    public static int CURSOR_INDEX;
    public static boolean[] FLAG_ARRAY;
    public static String[] TEXT_LINES;
    public static int LINE_COUNT;
    public static int PAGE_INDEX;
    public static int PAGE_COUNT;
    public static int MESSAGE_TIMER = 0;
    public static int ANIM_FRAME;
    public static int ANIM_TIMER;
    public static int SCREEN_X;
    public static int SCREEN_Y;
    public static int SCROLL_OFFSET;
    public static int PREV_SCENE;
    public static boolean FLAG_DIRTY;
    public static boolean FLAG_PAUSED;
    public static boolean FLAG_BUSY = false;
    public static short CURRENT_SHORT = 0;
    public static int money;
    public static int LAST_EVENT;
    public static int prevCursor;
    public static int cursor;
    public static int ITEM_SELECTED;
    public static int EQUIP_SLOT;
    public static int SKILL_POINTS;
    public static int SKILL_SELECTED;
    public static int BATTLE_ROUND;
    public static int BATTLE_DAMAGE;
    public static int BATTLE_HEALING;
    public static int ENEMY_INDEX = 0;
    public static int ENEMY_HP;
    public static int currentSlot;
    public static int COMBO_COUNT;
    public static int HIT_COUNT;
    public static int MISS_COUNT;
    public static int CRIT_COUNT;
    public static int dialogCount = 0;
    public static int EVENT_STEP;
    public static int textScroll;
    public static boolean EVENT_DONE;
    public static String[] SAVE_NAMES;
    public static String[] dialogLines;
    public static int SAVE_SLOT;
    public static int LOAD_SLOT;
    public static String SAVE_PATH;
    public static int SAVE_VERSION;
    public static int SAVE_CHECKSUM;
    public static boolean FLAG_AUTOSAVE = false;
    public static int TIMER_TICKS;
    public static int[] TIMER_TABLE;
    public static int frameCounter;
    public static String MESSAGE_TEXT;
    public static int MESSAGE_COLOR;
    public static int MESSAGE_X;
    public static int MESSAGE_Y;
    public static int MESSAGE_SPEED;
    public static boolean FLAG_MESSAGE_SHOWN;
    public int INSTANCE_ID;
    public int INSTANCE_KIND;
    public static int[] COST_TABLE;
    public static int COST_A;
    public static int COST_B;
    public static int COST_C;
    public static int BONUS_A;
    public static int BONUS_B;
    public static int BONUS_C;
    public static int BONUS_D;
    public static int REWARD_A;
    public static int panelX;
    public static int panelY;
    public static int REWARD_D;
    public static int panelWidth;
    public static int[] ITEM_IDS;
    public static int[][] ITEM_TABLE;
    public static String[] ITEM_LABELS;
    public static String[] dialogLines2;
    public static int[] ITEM_QUANTITIES;
    public static int[] ITEM_FLAGS;
    public static int[] ITEM_OWNED;
    public static byte[] ITEM_KINDS;
    /**
     * These arrays have fixed sizes (3, 8, 8, 4x2, 4, 4x3) and nothing here resizes them. Indexes
     * have to stay below those sizes.
     */
    public static String[] PARTY_NAMES = new String[3];
    public static int[] PARTY_IDS = new int[8];
    public static byte[] PARTY_KINDS = new byte[8];
    public static int[][] PARTY_STATS = new int[4][2];
    public static byte[] PARTY_FLAGS = new byte[4];
    public static int[][] PARTY_SLOTS = new int[4][3];
    /**
     * Twelve shorts, indexed 0..11 like the SLOT_ constants.
     */
    public static short[] statValues = new short[12];
    public static int PARTY_COUNT;
    public static int PARTY_LEADER;
    public static boolean FLAG_PARTY_READY;
    public static int SHOP_INDEX;
    public int SHOP_SLOT;
    /**
     * Every Image field below is null until some code assigns it. Drawing from one before that
     * point fails.
     */
    public static Image[] IMAGES_A;
    public static Image[] IMAGES_B;
    public static Image IMAGE_BACKGROUND;
    public static Image[] buttonImages;
    public static Image[] IMAGES_D;
    public static Image IMAGE_LOGO;
    public static Image IMAGE_CURSOR;
    public static Image IMAGE_FRAME;
    public static Image[] IMAGES_E;
    public static Image IMAGE_ICON_A;
    public static Image IMAGE_ICON_B;
    public static Image[] IMAGES_F;
    public static Image IMAGE_ICON_C;
    public static Image[] IMAGES_G;
    public static Image IMAGE_ICON_D;
    public static Image IMAGE_ICON_E;
    public static Image IMAGE_ICON_F;
    public static Image[] IMAGES_H;
    public static Image[] IMAGES_I;
    public static Image IMAGE_ICON_G;
    public static Image IMAGE_ICON_H;
    public static Image[] IMAGES_J;
    public static Image IMAGE_ICON_I;
    public static Image IMAGE_ICON_J;
    public static Image[] IMAGES_K;
    public static Image[] IMAGES_L;
    public static Image[] IMAGES_M;
    public static Image[] digitImages;
    public static Image[] IMAGES_O;
    public static Image IMAGE_ICON_K;
    public static Image[] IMAGES_P;
    public static Image[] IMAGES_Q;
    public static Image IMAGE_ICON_L;
    public static Image[] IMAGES_R;
    public static Image IMAGE_ICON_M;
    public static Image IMAGE_ICON_N;
    public static Image IMAGE_ICON_O;
    public static Image IMAGE_ICON_P;
    public static Image IMAGE_ICON_Q;
    public static Image IMAGE_ICON_R;
    public static Image IMAGE_ICON_S;
    public static Image IMAGE_ICON_T;
    public static Image[] IMAGES_S;
    public static Image IMAGE_ICON_U;
    public static Image IMAGE_ICON_V;
}
