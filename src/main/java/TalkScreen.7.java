import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Key handling for the menu, study, town, shop, minigame and save screens. The behavior depends on
 * super.state, and most branches end by changing the state and repainting.
 */
public class TalkScreen extends BaseCanvas
{
    /**
     * Price per item index, indexed by ROUTE_TABLE entries and by CURSOR_INDEX. Sales refund half
     * the price. There are 14 entries, matching the 14-step loop in the sell code.
     */
    public static final short[] PLAYER_CLASSES = new short[] {40, 40, 40, 40, 300, 30, 80, 60, 300, 0, 90, 250, 330, 500};
    /**
     * One row per shop (LAST_EVENT 0 to 2), listing the item indices offered in display order.
     */
    public static final byte[][] ROUTE_TABLE = new byte[][] {{0, 1, 2, 3, 4}, {10, 11, 12, 13}, {5, 6, 7, 8}};
    /**
     * Maps gift cursor 0 to 3 to an item index by swapping neighbours: 0 to 1, 1 to 0, 2 to 3, 3
     * to 2.
     */
    public static final byte[] SWAP_TABLE = new byte[] {1, 0, 3, 2};
    /**
     * Amounts added to statValues[7] for kind-2 entries, indexed by the stored index minus 7. The
     * values are negative, so they are charges.
     */
    public static final byte[] tuitionFees = new byte[] {-5, -15, -30};
    /**
     * Four rows of three costs. The index is class * 3 + PLAYER_AGILITY.
     */
    public static final byte[] actionCosts = {6, 10, 14, 7, 11, 15, 5, 9, 13, 6, 9, 12};

    public static int PLAYER_AGILITY;
    public static int PLAYER_INTELLECT;
    public static int[] PLAYER_STATS;
    public static boolean FLAG_MUSIC_ON;
    public static boolean FLAG_SOUND_ON;
    public static int SELECTED_INDEX;
    public static int CURSOR_INDEX;
    public static boolean[] FLAG_ARRAY;
    public static int LINE_COUNT;
    public static int PAGE_COUNT;
    public static int MESSAGE_TIMER = 0;
    public static int inputCountdown;
    public static int SCREEN_Y;
    public static int SCROLL_OFFSET;
    public static int PREV_SCENE;
    public static boolean FLAG_DIRTY;
    public static short CURRENT_SHORT = 0;
    public static int money;
    public static int LAST_EVENT;
    public static int prevCursor;
    public static int cursor;
    public static int ITEM_SELECTED;
    public static int BATTLE_ROUND;
    public static int ENEMY_INDEX = 0;
    public static int currentSlot;
    public static int COMBO_COUNT;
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
    public static int TIMER_TICKS;
    public static int[] sellItemIds;
    public static int MESSAGE_COLOR;
    public static int MESSAGE_X;
    public static int MESSAGE_Y;
    public static boolean FLAG_MESSAGE_SHOWN;
    public static int[] COST_TABLE;
    public static int[] ITEM_IDS;
    public static int[][] ITEM_TABLE;
    public static String[] itemMessages;
    public static String[] dialogLines2;
    public static int[] dialogSpeakers;
    public static int[] ITEM_FLAGS;
    public static int[] ITEM_OWNED;
    public static byte[] ITEM_KINDS;
    public static byte[] PARTY_KINDS = new byte[8];
    /**
     * Four slots of {kind, index}. The kind is 0, 1 or 2 and the index is the grid cell, adjusted
     * for cell 7.
     */
    public static int[][] PARTY_STATS = new int[4][2];
    public static int[][] PARTY_SLOTS = new int[4][3];
    /**
     * Stats 0 to 11, addressed by the first value of each ITEM_EFFECTS pair.
     */
    public static short[] statValues = new short[12];
    public static int placeIndex;
    public static boolean FLAG_PARTY_READY;
    public static Image[] IMAGES_A;
    public static Image IMAGE_ICON_F;
    public static Image[] digitImages;

    /**
     * -5 and -6 confirm, -7 goes back, and -1 and -2 move up and down. -3 and -4 step the
     * selection back and forward.
     */
    protected void handleKeyInput(int keyCode)
    {
        // The star key in the listed states starts a transition before any other handling, even
        // while input is locked. It sets busy, which makes the check below swallow this same
        // press.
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
                    // Only the 100x120 area at the lower left of the panel is repainted for the
                    // transition.
                    repaint(BaseCanvas.originX, BaseCanvas.originY + BaseCanvas.panelHeight - 120, 100, 120);

                    BaseCanvas.lastX = BaseCanvas.startX;
                    BaseCanvas.lastY = BaseCanvas.startY;
                    break;
                default:
                    break;
            }
        }
        // While lockTime is nonzero, every key is swallowed, and lockTime is set to 1.
        if (BaseCanvas.lockTime != 0L)
        {
            BaseCanvas.lockTime = 1L;
            return;
        }

        // Nothing below runs while busy is set. That includes the popup toggles, which themselves
        // set busy.
        if (super.busy) return;

        switch (super.state)
        {
            case 0:
                switch (keyCode)
                {
                    case -6:
                    case -5:
                        switch (CURRENT_SHORT)
                        {
                            case 0:
                                releaseImages();
                                checkAndRun();
                                break;
                            case 1:
                                changeMode(6);
                                refresh();
                                break;
                            case 2:
                                changeMode(4);
                                refresh();
                                break;
                            case 3:
                            {
                                // Only the first nine stock entries count towards opening the item
                                // screen.
                                int itemCount = 0;
                                for (int i = 0; i < 9; i++)
                                {
                                    if (GameData2.itemStock[i] > 0)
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
                                refresh();
                                break;
                            }
                            case 4:
                                // MESSAGE_COLOR is reset so that state 7 starts on its first
                                // entry.
                                IMAGE_ICON_F = null;
                                MESSAGE_COLOR = 0;

                                changeMode(7);
                                refresh();
                                break;
                            default:
                                break;
                        }
                        break;
                    case -4:
                        // The main menu has five entries, and the selection wraps between 0 and 4.
                        // Only the 81-pixel strip holding it is repainted.
                        CURRENT_SHORT++;
                        if (CURRENT_SHORT > 4)
                        {
                            CURRENT_SHORT = 0;
                        }
                        showPanel(originX, originY + panelHeight - 90, originX + lineWidth, 81);
                        break;
                    case -3:
                        CURRENT_SHORT--;
                        if (CURRENT_SHORT < 0)
                        {
                            CURRENT_SHORT = 4;
                        }
                        showPanel(originX, originY + panelHeight - 90, originX + lineWidth, 81);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (keyCode)
                {
                    case -7:
                        changeMode(0);
                        break;
                    default:
                        changeMode(2);
                }
                refresh();
                break;
            case 2:
            {
                boolean studyMaxed = false;
                switch (keyCode)
                {
                    case -2:
                        BaseCanvas.playSound("cursor", false);
                        prevCursor = cursor;
                        cursor += 3; //下移

                        // The grid is 3x3. Moving down past the last row wraps to the same column
                        // at the top. For example, 7 + 3 = 10 and 10 / 3 = 3, so the cursor
                        // becomes 1.
                        if (cursor / 3 == 3)
                        {
                            cursor = cursor - 9;
                        }
                        break;
                    case -3:
                        BaseCanvas.playSound("cursor", false);
                        prevCursor = cursor;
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
                    // are kind 1, and cells 7 and 8 are kind 2. Only kind 0 counts against
                    // COST_TABLE.
                    if (cursor < 4)
                    {
                        COMBO_COUNT = 0;
                        // A kind-0 choice whose counter has reached 21 is refused. studyMaxed then
                        // keeps the slot from being filled below.
                        if (COST_TABLE[cursor] >= 21)
                        {
                            studyMaxed = true;

                            showMessage(prefixWithParticle(ACTIVITY_NAMES[cursor], ' ') + " 无法继续学习了.", 1500);
                        }
                        else
                        {
                            COST_TABLE[cursor] += 1;
                        }
                    }
                    else if (cursor < 7)
                    {
                        COMBO_COUNT = 1;
                    }
                    else
                    {
                        COMBO_COUNT = 2;
                    }
                    // This check runs before the slot is written, so a confirm with four entries
                    // already filled leads to state 3. It never writes PARTY_STATS[4], which would
                    // be past the end of the 4-row table.
                    if (ITEM_SELECTED >= 4)
                    {
                        dialogLines = null;
                        COST_TABLE = null;
                        releaseImages();
                        System.gc();

                        changeMode(3);
                        refresh();
                    }
                    else
                    {

                        if (!studyMaxed)
                        {
                            PARTY_STATS[ITEM_SELECTED][0] = COMBO_COUNT;
                            // Cell 7 stores 7 + ENEMY_INDEX and cell 8 stores 8. Later code reads
                            // tuitionFees at the stored value minus 7, so the stored value must
                            // stay within 7 to 9 (tuitionFees has three entries).
                            if (cursor == 7)
                            {
                                PARTY_STATS[ITEM_SELECTED][1] = cursor + ENEMY_INDEX;
                            }
                            else
                            {
                                PARTY_STATS[ITEM_SELECTED][1] = cursor;
                            }

                            ITEM_SELECTED += 1;

                            playSound("sel", false);
                        }
                        refresh();
                    }
                }
                else if (keyCode == -7)
                {
                    // Going back reopens the previous slot. If that slot held a kind-0 choice, the
                    // counter bumped at confirm time is given back, so COST_TABLE matches the
                    // slots still filled.
                    if (ITEM_SELECTED > 0)
                    {
                        ITEM_SELECTED -= 1;
                        if (cursor < 4)
                        {
                            if (PARTY_STATS[ITEM_SELECTED][0] == 0)
                            {
                                COST_TABLE[PARTY_STATS[ITEM_SELECTED][1]] -= 1;
                            }
                        }
                    }
                    else
                    {
                        // Backing out of the first slot drops the loaded texts and returns to the
                        // main menu.
                        dialogLines = null;

                        changeMode(0);
                    }
                }
                refresh(); //刷新
                break;
            }
            case 3:
                if (itemMenu == null)
                {
                    if ((keyCode == -5) || (keyCode == -6))
                    {
                        currentSlot = 0;

                        // Entry 0 runs the plan and entry 1 cancels it.
                        String[] itemList = new String[] {"执行", "取消"};

                        openDialog(itemList, itemList.length);
                        itemList = null;
                        BaseCanvas.menuOpen = true;
                        showPanel(BaseCanvas.originX, (MMain.screenHeight - 80) / 2, MMain.screenWidth, 80);
                    }
                }
                else
                {
                    handleNav(keyCode);
                    // The range -6 to -5 is the same pair of confirm keys used elsewhere.
                    if ((keyCode >= -6) && (keyCode <= -5))
                    {
                        if (itemMenu.getSelectedIndex() == 1)
                        {
                            releaseImages();
                            itemMenu.release();
                            itemMenu = null;
                            System.gc();

                            changeMode(0);
                            refresh();
                        }
                        else
                        {
                            releaseImages();
                            itemMenu.release();
                            itemMenu = null;
                            // Stats are initialised before the first slot's result is applied.
                            initStats();

                            switch (PARTY_STATS[currentSlot][0])
                            {
                                case 0:
                                    // The kind-0 cost is looked up row by class and column by
                                    // PLAYER_AGILITY, so the class must be 0 to 3 and agility 0 to
                                    // 2. For example, class 2 with agility 1 gives index 7, a cost
                                    // of 9. This branch only compares money against the cost and
                                    // does not deduct it.
                                    if (money >= actionCosts[(PARTY_STATS[currentSlot][1] * 3 + PLAYER_AGILITY)])
                                    {
                                        GameData2.cardsA[PARTY_STATS[currentSlot][1]] += 1;
                                        changeMode(9);
                                    }
                                    else
                                    {
                                        // When the cost can't be met, the slot is rewritten as
                                        // kind 2 with index 7, so the rest handling below charges
                                        // tuitionFees[0] (-5).
                                        PARTY_STATS[currentSlot][0] = 2;
                                        PARTY_STATS[currentSlot][1] = 7;
                                        ENEMY_INDEX = 0;
                                        MESSAGE_X = 0;
                                        // This charges the fee against statValues[7] without going
                                        // below 0. MESSAGE_X records the amount actually taken, as
                                        // a negative number. For example, at 3 with a fee of -5,
                                        // MESSAGE_X becomes -3 and the stat becomes 0.
                                        if (statValues[7] >= -tuitionFees[(PARTY_STATS[currentSlot][1] - 7)])
                                        {
                                            statValues[7] += tuitionFees[(PARTY_STATS[currentSlot][1] - 7)];
                                            MESSAGE_X += tuitionFees[(PARTY_STATS[currentSlot][1] - 7)];
                                        }
                                        else if ((statValues[7] < -tuitionFees[(PARTY_STATS[currentSlot][1] - 7)]) && (statValues[7] > 0))
                                        {
                                            MESSAGE_X += -statValues[7];
                                            // Subtracting the value from itself leaves it at 0.
                                            statValues[7] -= statValues[7];
                                        }
                                        else
                                        {
                                            MESSAGE_X += 0;
                                            statValues[7] = 0;
                                        }
                                        changeMode(13);
                                        showMessage("无法支付学费，在家休息.", 2000);
                                    }
                                    refresh();
                                    break;
                                case 1:
                                    // Kind-1 entries were stored as cells 4 to 6, so subtracting 4
                                    // yields a cardsB index of 0 to 2.
                                    GameData2.cardsB[(PARTY_STATS[currentSlot][1] - 4)] += 1;
                                    changeMode(9);
                                    refresh();
                                    break;
                                case 2:
                                    MESSAGE_X = 0;
                                    // This uses the same clamped charge as the kind-0 fallback
                                    // above. Index 7 charges 5, 8 charges 15 and 9 charges 30.
                                    if (statValues[7] >= -tuitionFees[(PARTY_STATS[currentSlot][1] - 7)])
                                    {
                                        statValues[7] += tuitionFees[(PARTY_STATS[currentSlot][1] - 7)];
                                        MESSAGE_X += tuitionFees[(PARTY_STATS[currentSlot][1] - 7)];
                                    }
                                    else if ((statValues[7] < -tuitionFees[(PARTY_STATS[currentSlot][1] - 7)]) &&
                                        (statValues[7] > 0))
                                    {
                                        MESSAGE_X += -statValues[7];
                                        statValues[7] -= statValues[7];
                                    }
                                    else
                                    {
                                        MESSAGE_X += 0;
                                        statValues[7] = 0;
                                    }
                                    // This combination of flag and slot diverts into the event at
                                    // state 19 instead of the normal result screen.
                                    if ((GameData2.eventFlags[1] == 5) && (PARTY_SLOTS[currentSlot][0] == 1))
                                    {
                                        releaseImages();
                                        playSound("event", true);
                                        changeMode(19);
                                        refresh();
                                    }
                                    else
                                    {
                                        changeMode(13);
                                        refresh();
                                    }
                                    break;

                            }
                        }

                    }
                }
                break;
            case 4:
            case 5:
                moveCursor(keyCode, PLAYER_INTELLECT);

                if ((keyCode == -5) || (keyCode == -6))
                {
                    // Entries with an id of 9 or more open the equip prompt (state 83). Lower ids
                    // show their message.
                    if (PLAYER_STATS[cursor] >= 9)
                    {
                        changeMode(83);
                    }
                    else
                    {
                        showMessage(itemMessages[PLAYER_STATS[cursor]], 1500);
                    }
                }
                else if (keyCode == -7)
                {
                    itemMessages = null;

                    playSound("start_menu", true);
                    changeMode(0);
                }
                refresh();
                break;
            case 6:
                switch (keyCode)
                {
                    case -4:
                        SAVE_CHECKSUM += 1;
                        // The value wraps modulo SAVE_VERSION. For example, with SAVE_VERSION 5,
                        // stepping forward from 4 gives 0.
                        if (SAVE_CHECKSUM >= SAVE_VERSION)
                        {
                            SAVE_CHECKSUM -= SAVE_VERSION;
                        }
                        break;
                    case -3:
                        SAVE_CHECKSUM -= 1;
                        if (SAVE_CHECKSUM < 0)
                        {
                            SAVE_CHECKSUM += SAVE_VERSION;
                        }
                        break;
                    case -7:
                        changeMode(0);
                        break;
                    default:
                        break;
                }
                refresh();
                break;
            case 7:
                moveMenu(keyCode);
                // Keys 49 to 51 are the digit keys 1 to 3, and they select entries 0 to 2
                // directly. A confirm uses the entry already selected.
                if (((keyCode >= 49) && (keyCode <= 51)) || (keyCode == -5) || (keyCode == -6))
                {
                    if ((keyCode >= 49) && (keyCode < 52))
                    {
                        MESSAGE_COLOR = keyCode - 49;
                    }
                    switch (MESSAGE_COLOR)
                    {
                        case 0:
                            changeMode(0);
                            refresh();
                            break;
                        case 1:
                            cursor = 0;
                            changeMode(117);
                            refresh();
                            break;
                        case 2:
                            cursor = 0;
                            changeMode(118);
                            refresh();
                            break;
                    }
                }
                else if (keyCode == -7)
                {
                    changeMode(0);
                    refresh();
                }
                break;
            case 9:
                if (keyCode == -5)
                {
                    SAVE_NAMES = null;
                    changeMode(10);
                    refresh();
                }
                break;
            case 10:
                switch (keyCode)
                {
                    case -5:
                        textScroll += 2;
                        // Each confirm moves the text down two wrapped lines. Once past the end,
                        // the next dialogue step is wrapped and shown from its top.
                        if (textScroll >= dialogLines.length)
                        {
                            EVENT_STEP++;
                            if (EVENT_STEP >= dialogCount)
                            {
                                releaseImages();
                                clearCache();
                                if ((GameData2.eventFlags[1] == 5) && (PARTY_SLOTS[currentSlot][0] == 1))
                                {
                                    releaseImages();
                                    playSound("event", true);
                                    changeMode(19);
                                    refresh();
                                }
                                else
                                {
                                    selectOption(PARTY_STATS[currentSlot][0]);
                                }
                            }
                            else
                            {
                                // Each step's text is re-wrapped to the panel width less an
                                // 8-pixel margin.
                                dialogLines = wrapText(dialogLines2[EVENT_STEP], lineWidth - 8, 2);

                                // SAVE_SLOT advances only while it still equals LOAD_SLOT, and
                                // only when the speaker changes to a non-negative speaker on a
                                // non-null line. Otherwise it is left alone. EVENT_STEP - 1 is
                                // valid because EVENT_STEP was just incremented.
                                if ((SAVE_SLOT == LOAD_SLOT) && (dialogSpeakers[EVENT_STEP - 1] != dialogSpeakers[EVENT_STEP]) &&
                                    (dialogLines2[EVENT_STEP] != null) && (-1 < dialogSpeakers[EVENT_STEP]))
                                {
                                    SAVE_SLOT += 1;
                                }
                                textScroll = 0;
                            }
                        }
                        refresh();
                        break;
                }
                break;
            case 11:
            case 12:
            case 13:
            case 51:
            case 29:
            case 77:
                if ((keyCode == -8) || (keyCode == Canvas.KEY_POUND))
                {
                    super.busy = true;
                    BaseCanvas.popupVisible = !BaseCanvas.popupVisible;
                    // This toggles a centered 115x40 popup and repaints only that box.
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
                            EVENT_STEP++;
                            if (EVENT_STEP >= dialogCount)
                            {
                                clearCache();
                                changeMode(15);
                            }
                            else
                            {
                                dialogLines = wrapText(dialogLines2[EVENT_STEP], lineWidth - 8, 2);

                                if ((SAVE_SLOT == LOAD_SLOT) && (dialogSpeakers[EVENT_STEP - 1] != dialogSpeakers[EVENT_STEP]) &&
                                    (dialogLines2[EVENT_STEP] != null) && (-1 < dialogSpeakers[EVENT_STEP]))
                                {
                                    SAVE_SLOT += 1;
                                }
                                textScroll = 0;
                            }
                        }
                        refresh();
                        break;
                }
                break;
            case 15:
                if (keyCode == -5)
                {
                    if (PARTY_STATS[currentSlot][0] == 0)
                    {
                        int classNum = PARTY_STATS[currentSlot][1];


                        ITEM_OWNED = null;
                        ITEM_FLAGS = null;
                        releaseImages();
                        System.gc();

                        // A class stat of 300 or more that is not yet unlocked first goes through
                        // state 101.
                        if ((statValues[classNum] >= 300) && (!GameData2.unlocked[classNum]))
                        {
                            changeMode(101);
                            refresh();
                        }
                        else
                        {
                            startGame();
                        }
                    }
                    else
                        if (PARTY_STATS[currentSlot][0] == 1)
                        {
                            int npcNum = PARTY_STATS[currentSlot][1] - 4;


                            releaseImages();
                            System.gc();

                            // A friend with fewer than six cards goes straight on. With six or
                            // more, rollEvent decides whether event 116 is shown.
                            if (GameData2.cardsB[npcNum] >= 6)
                            {
                                if (rollEvent(npcNum))
                                {
                                    changeMode(116);
                                    refresh();
                                }
                                else
                                {
                                    startGame();
                                }
                            }
                            else
                            {
                                startGame();
                            }
                        }
                        else if (PARTY_STATS[currentSlot][0] == 2)
                        {
                            releaseImages();
                            startGame();
                        }

                    refresh();
                }
                break;
            case 18:
            {
                // Eight places are laid out in rows of four, so up and down step by 4 and both
                // wrap.
                int npcCount = 8;
                if (keyCode == -3)
                {
                    BaseCanvas.playSound("cursor", false);
                    prevCursor = placeIndex;
                    placeIndex -= 1;
                    if (placeIndex < 0)
                    {
                        placeIndex += npcCount;
                    }
                }
                else if (keyCode == -4)
                {
                    BaseCanvas.playSound("cursor", false);
                    prevCursor = placeIndex;
                    placeIndex += 1;
                    if (placeIndex >= npcCount)
                    {
                        placeIndex -= npcCount;
                    }
                }
                else if (keyCode == -1)
                {
                    if (npcCount > 2)
                    {
                        BaseCanvas.playSound("cursor", false);
                        prevCursor = placeIndex;
                        placeIndex -= 4;
                        if (placeIndex < 0)
                        {
                            placeIndex += npcCount;
                        }
                    }
                }
                else if (keyCode == -2)
                {
                    if (npcCount > 2)
                    {
                        BaseCanvas.playSound("cursor", false);
                        prevCursor = placeIndex;
                        placeIndex += 4;
                        if (placeIndex >= npcCount)
                        {
                            placeIndex -= npcCount;
                        }
                    }
                }
                else if ((keyCode == -5) || (keyCode == -6))
                {
                    LAST_EVENT = placeIndex;
                    switch (LAST_EVENT)
                    {
                        case 0:
                        case 1:
                        case 2:
                            // The active canvas is stopped before the face image and shop talk are
                            // loaded.
                            MMain.activeCanvas.stop();
                            loadFaceImage(LAST_EVENT);
                            System.out.println("-读取对话开始");
                            loadStoreTalk();
                            System.out.println("-读取对话结束");
                            changeMode(54);
                            refresh();

                            break;
                        case 3:
                            changeMode(69);
                            break;
                        case 4:
                            changeMode(77);
                            break;
                        case 5:
                        {
                            // Visiting needs at least one of the four friends with a visit count
                            // above zero.
                            int state = 0;
                            for (int i = 0; i < 4; i++) {
                                if (GameData2.visitCounts[i] > 0) {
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
                    nextYear();
                }
                refresh();
                break;
            }
            case 19:
                changeMode(20);

                refresh();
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
            case 110:
            case 111:
            case 116:
                // The current dialogue line must have at least four characters, because
                // substring(0, 4) throws on shorter strings. Lines starting with MENU turn this
                // state into a choice answered with keys 1 and 2.
                if (dialogLines2[EVENT_STEP].substring(0, 4).equals("MENU"))
                {
                    if (keyCode == Canvas.KEY_NUM1)
                    {
                        dialogCount = 0;
                        // The effect of choice 1 depends on the state. State 116 applies
                        // per-friend results, with the friend index being the stored index minus
                        // 4. State 110 pays 400 money and lowers stat 10 by 8.
                        if (super.state == 116)
                        {
                            int npcNum = PARTY_STATS[currentSlot][1] - 4;


                            if (npcNum == 0)
                            {
                                showTalk(npcNum, 0, 1);
                                statValues[10] -= 3;
                                money += 300;
                            }
                            else if (npcNum == 1)
                            {
                                showTalk(npcNum, 1, 1);
                                statValues[11] += 5;
                                statValues[2] += 20;
                            }
                            else if (npcNum == 2)
                            {
                                showTalk(npcNum, 1, 1);
                                statValues[10] -= 2;
                            }
                        }
                        else if (super.state == 110)
                        {
                            money += 400;
                            statValues[10] -= 8;
                            showEventQTalk(MESSAGE_Y, 0);
                        }
                        // The cursor is reset after the new talk is loaded, so the next confirm
                        // starts at its first line.
                        resetTalkCursor();

                        refresh();

                    }
                    else if (keyCode == Canvas.KEY_NUM2)
                    {
                        // Choice 2 applies the opposite adjustments of choice 1 for the same
                        // friend or event.
                        dialogCount = 0;
                        if (super.state == 116)
                        {
                            int npcNum = PARTY_STATS[currentSlot][1] - 4;


                            if (npcNum == 0)
                            {
                                showTalk(npcNum, 0, 2);
                                statValues[10] += 3;
                            }
                            else if (npcNum == 1)
                            {
                                showTalk(npcNum, 1, 2);
                                statValues[11] -= 3;
                                statValues[7] -= 30;
                            }
                            else if (npcNum == 2)
                            {
                                showTalk(npcNum, 1, 2);
                                statValues[7] += 25;
                            }
                        }
                        else if (super.state == 110)
                        {
                            statValues[10] += 8;
                            statValues[11] += 4;
                            showEventQTalk(MESSAGE_Y, 1);
                        }
                        resetTalkCursor();

                        refresh();
                    }
                }
                else
                {
                    switch (keyCode)
                    {
                        case -5:
                            // After the EVENT_DONE flag is set, one confirm skips six lines
                            // instead of two, and then clears the flag.
                            if (EVENT_DONE)
                            {
                                textScroll += 6;
                                EVENT_DONE = false;
                            }
                            else
                            {
                                textScroll += 2;
                            }
                            if (textScroll >= dialogLines.length)
                            {
                                EVENT_STEP++;
                                if (EVENT_STEP < dialogCount)
                                {

                                    dialogLines = wrapText(dialogLines2[EVENT_STEP], lineWidth - 8, 2);

                                    if ((SAVE_SLOT == LOAD_SLOT) && (dialogSpeakers[EVENT_STEP - 1] != dialogSpeakers[EVENT_STEP]) &&
                                        (dialogLines2[EVENT_STEP] != null) && (-1 < dialogSpeakers[EVENT_STEP]))
                                    {
                                        SAVE_SLOT += 1;
                                    }
                                    textScroll = 0;

                                    refresh();

                                }
                                else
                                {
                                    // State 61 keeps its images, because its follow-up state 131
                                    // is entered directly.
                                    if (super.state != 61)
                                    {
                                        releaseImages();
                                    }


                                    clearCache();
                                    if ((super.state == 30) || (super.state == 35) || (super.state == 38) ||
                                        (super.state == 46))
                                    {
                                        ITEM_IDS = null;
                                        System.gc();

                                        changeMode(15);
                                        refresh();
                                    }
                                    else
                                    {
                                        if (super.state == 28)
                                        {
                                            ITEM_IDS = null;
                                            changeMode(29);
                                            refresh();
                                        }
                                        else
                                        {
                                            // States 20, 23 and 27 end in the slot-counter check
                                            // further below. Every other state maps to a fixed
                                            // follow-up state.
                                            if ((super.state != 20) && (super.state != 27) && (super.state != 23))
                                            {
                                                if (super.state == 50)
                                                {

                                                    changeMode(51);
                                                    refresh();
                                                }
                                                else
                                                {
                                                    if (super.state == 52)
                                                    {

                                                        changeMode(150);
                                                        refresh();
                                                    }
                                                    else
                                                    {
                                                        if (super.state == 44)
                                                        {

                                                            changeMode(45);
                                                            refresh();
                                                        }
                                                        else
                                                        {
                                                            if (super.state == 33)
                                                            {

                                                                changeMode(34);
                                                                refresh();
                                                            }
                                                            else
                                                            {
                                                                if (super.state == 36)
                                                                {
                                                                    changeMode(37);
                                                                    refresh();
                                                                }
                                                                else
                                                                {
                                                                    if (super.state == 61)
                                                                    {
                                                                        changeMode(131);
                                                                        refresh();
                                                                    }
                                                                    else
                                                                    {
                                                                        if (super.state == 101)
                                                                        {
                                                                            releaseImages();
                                                                            changeMode(141);
                                                                            refresh();
                                                                        }
                                                                        else
                                                                        {
                                                                            if (super.state == 53)
                                                                            {

                                                                                changeMode(151);
                                                                                refresh();
                                                                            }
                                                                            else
                                                                            {
                                                                                if (super.state == 110)
                                                                                {
                                                                                    boolean flag = false;

                                                                                    // This searches forward from the next position for
                                                                                    // the next non-negative ITEM_KINDS entry. Negative
                                                                                    // entries are skipped. When none remain, ITEM_KINDS
                                                                                    // is dropped and the flow ends at state 141.
                                                                                    MESSAGE_Y += 1;
                                                                                    for (int i = MESSAGE_Y; i < ITEM_KINDS.length;
                                                                                         i++)
                                                                                    {
                                                                                        if (ITEM_KINDS[i] > -1)
                                                                                        {
                                                                                            flag = true;
                                                                                            MESSAGE_Y = i;
                                                                                            break;
                                                                                        }
                                                                                    }

                                                                                    if (flag)
                                                                                    {
                                                                                        dialogCount = 0;
                                                                                        showEventTalk(ITEM_KINDS[MESSAGE_Y]);
                                                                                        resetTalkCursor();
                                                                                        refresh();
                                                                                    }
                                                                                    else
                                                                                    {
                                                                                        ITEM_KINDS = null;
                                                                                        releaseImages();
                                                                                        changeMode(141);
                                                                                        refresh();
                                                                                    }
                                                                                }
                                                                                else
                                                                                {
                                                                                    if (super.state == 116)
                                                                                    {

                                                                                        startGame();
                                                                                    }
                                                                                    else
                                                                                    {
                                                                                        if (super.state == 111)
                                                                                        {
                                                                                            releaseImages();
                                                                                            changeMode(0);
                                                                                            refresh();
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
                                                // the same kind. Otherwise it returns to the town
                                                // map (state 18).
                                                if (PARTY_SLOTS[currentSlot][0] < PARTY_SLOTS[currentSlot][1])
                                                {
                                                    releaseImages();
                                                    FLAG_MESSAGE_SHOWN = true;

                                                    selectOption(PARTY_STATS[currentSlot][0]);
                                                }
                                                else
                                                {
                                                    releaseImages();
                                                    changeMode(18);
                                                    refresh();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            else
                            {
                                refresh();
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
                        if (PARTY_SLOTS[currentSlot][0] < PARTY_SLOTS[currentSlot][1])
                        {
                            releaseImages();
                            FLAG_MESSAGE_SHOWN = true;
                            selectOption(PARTY_STATS[currentSlot][0]);
                        }
                        else
                        {
                            releaseImages();
                            changeMode(141);
                            refresh();
                        }
                    }
                    else
                    {
                        changeMode(142);
                    }
                }
                else if (keyCode == Canvas.KEY_NUM1)
                {
                    if (super.state == 26)
                    {
                        // This deducts a flat 40 with no balance check here. State 142 compared
                        // money against a price before leading to this state.
                        money -= 40;
                        addBonus(cursor);
                        changeMode(27);
                    }
                    else
                    {
                        changeMode(142);
                    }
                }
                refresh();
                break;
            case 32:
                handleNav(keyCode);
                if (keyCode == -5)
                {
                    itemMenu.release();
                    if (itemMenu.getSelectedIndex() == 0)
                    {
                        SELECTED_INDEX = 0;
                        changeMode(33);
                    }
                    else
                    {
                        if (itemMenu.getSelectedIndex() == 1)
                        {
                            SELECTED_INDEX = 1;
                            changeMode(36);
                        }
                        else
                        {
                            if (itemMenu.getSelectedIndex() == 2)
                            {
                                SELECTED_INDEX = 2;
                                changeMode(44);
                            }
                        }
                    }
                    itemMenu = null;
                }
                refresh();
                break;
            case 34:
            case 37:
            case 45:
                if (FLAG_PARTY_READY)
                {
                    digitImages = null;
                    ITEM_TABLE = (int[][])null;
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
                    refresh();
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
                    case -7:
                        changeMode(18);
                        refresh();
                        break;
                    case -5:
                        textScroll += 2;
                        if (textScroll >= dialogLines.length)
                        {
                            if (super.state == 54)
                            {
                                // Shop 0 opens the buy/sell menu (state 62). The other shops go
                                // straight to their list.
                                if (LAST_EVENT != 0)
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
                                    changeMode(57);
                                }
                                else
                                {
                                    if (super.state == 65)
                                    {

                                        changeMode(55);
                                    }
                                    else
                                    {
                                        if (super.state == 63)
                                        {

                                            changeMode(66);
                                        }
                                        else
                                        {
                                            if (super.state == 68)
                                            {
                                                // Selling refunds half the price with integer
                                                // division (an item priced 90 returns 45). It also
                                                // subtracts the item's effect pairs that were added
                                                // when it was bought.
                                                money = money + PLAYER_CLASSES[CURSOR_INDEX] / 2;
                                                for (int i = 0; i < ITEM_EFFECTS[CURSOR_INDEX].length / 2; i++)
                                                {
                                                    statValues[ITEM_EFFECTS[CURSOR_INDEX][(i * 2)]] -= ITEM_EFFECTS[CURSOR_INDEX][(i * 2 + 1)];
                                                }

                                                int updatedIndex = -1;

                                                // Both branches remove one unit of CURSOR_INDEX from
                                                // stock, then the running total drops by one.
                                                if (GameData2.itemTotal > 1)
                                                {
                                                    for (int i = 0; i < 14; i++)
                                                    {
                                                        if (i == CURSOR_INDEX)
                                                        {
                                                            GameData2.itemStock[CURSOR_INDEX] -= 1;
                                                            updatedIndex = i;
                                                            break;
                                                        }
                                                    }
                                                }
                                                else
                                                {
                                                    GameData2.itemStock[CURSOR_INDEX] -= 1;
                                                }
                                                GameData2.itemTotal -= 1;
                                                // A total of 1 leaves nothing to sell, because state
                                                // 62 refuses to sell at a total of 1 or less. So the
                                                // flow goes back to the buy list instead of the sell
                                                // list.
                                                if (GameData2.itemTotal == 1)
                                                {
                                                    changeMode(55);
                                                    refresh();
                                                    showMessage(prefixWithParticle(ITEM_NAMES[CURSOR_INDEX], ' ') + " " + PLAYER_CLASSES[CURSOR_INDEX]/2 + "G" + "出售.", 1500);
                                                }
                                                else
                                                {
                                                    changeMode(66);
                                                    refresh();
                                                    showMessage(prefixWithParticle(ITEM_NAMES[CURSOR_INDEX], ' ') + " " + PLAYER_CLASSES[CURSOR_INDEX]/2 + "G" + "出售.", 1500);
                                                }
                                            }
                                            else if (super.state == 59)
                                            {
                                                changeMode(18);
                                            }
                                            else
                                            {
                                                // Only shop 0 shows item information, selected by
                                                // the list position.
                                                if (LAST_EVENT == 0)
                                                {
                                                    showMessage(BaseCanvas.resourceLoader.loadText("txt/item_info.txt", cursor), 1500);
                                                }
                                                changeMode(55);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        refresh();
                        break;
                }
                break;
            case 55:
            case 66:
            {
                boolean flag1 = false;

                int index;
                if (super.state == 66)
                {
                    index = TIMER_TICKS;
                }
                else
                {
                    // The list length is the shop's ROUTE_TABLE row (5, 4 or 4 entries) when
                    // buying, or TIMER_TICKS entries when selling. LAST_EVENT must be 0 to 2 here.
                    index = ROUTE_TABLE[LAST_EVENT].length;
                }
                moveCursor(keyCode, index);


                if ((keyCode == -5) || (keyCode == -6))
                {
                    if (super.state == 66)
                    {
                        // The item currently worn can't be sold. The check compares against the
                        // item id in sellItemIds, not the list position.
                        if (GameData2.equippedItem == sellItemIds[cursor])
                        {
                            showMessage("装备在身上的衣服无法出售.", 1500);
                        }
                        else
                        {
                            CURSOR_INDEX = sellItemIds[cursor];

                            changeMode(67);
                        }
                    }
                    else
                    {
                        CURSOR_INDEX = ROUTE_TABLE[LAST_EVENT][cursor];

                        // Each item can be bought once. FLAG_ARRAY is set true on purchase, and
                        // only selling through this state does not clear it.
                        if (FLAG_ARRAY[CURSOR_INDEX])
                        {
                            flag1 = true;
                        }

                        if (flag1)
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
                    changeMode(18);
                }
                refresh();
                break;
            }
            case 57:
                handleNav(keyCode);

                if (keyCode == -5)
                {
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
                            // Shop rows map the list position to an item index. For example, shop
                            // 1, position 0 gives item 10 at price 90. Shop 2, position 0 gives
                            // item 5 at price 30.
                            byte index = ROUTE_TABLE[LAST_EVENT][cursor];

                            if (money >= PLAYER_CLASSES[index])
                            {
                                playSound("item_buy", false);
                                if (LAST_EVENT == 0)
                                {
                                    // Only shop 0 applies effects on purchase. A first pair value
                                    // of -1 marks an item without effects.
                                    if (ITEM_EFFECTS[index][0] != -1)
                                    {
                                        for (int i = 0; i < ITEM_EFFECTS[index].length; i += 2)
                                        {
                                            statValues[ITEM_EFFECTS[index][i]] += ITEM_EFFECTS[index][(i + 1)];
                                        }
                                    }
                                }
                                money -= PLAYER_CLASSES[index];
                                // Shop 2 purchases are not stocked or flagged as owned. They lead
                                // to state 61 instead.
                                if (LAST_EVENT != 2)
                                {
                                    GameData2.itemTotal += 1;
                                    // CURSOR_INDEX was set in state 55 to the same ROUTE_TABLE
                                    // entry as index, so stock and the owned flag refer to the
                                    // bought item.
                                    GameData2.itemStock[CURSOR_INDEX] += 1;
                                    FLAG_ARRAY[CURSOR_INDEX] = true;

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
                refresh();
                break;
            case 62:
                handleNav(keyCode);

                if (keyCode == -5)
                {
                    if (itemMenu.getSelectedIndex() == 2)
                    {
                        changeMode(18);
                        itemMenu = null;
                    }
                    else
                    {
                        if (itemMenu.getSelectedIndex() == 1)
                        {
                            // Selling is allowed only while the total is above 1.
                            if (GameData2.itemTotal <= 1)
                            {
                                showMessage("没有可以出售的物品.", 1500);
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
                refresh();
                break;
            case 64:
                changeMode(62);

                refresh();
                break;
            case 67:
                handleNav(keyCode);

                if (keyCode == -5)
                {
                    itemMenu.release();
                    int selIndex = itemMenu.getSelectedIndex();


                    itemMenu = null;
                    // The selection is read before the menu is dropped, because it is needed for
                    // the branch below.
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
                refresh();
                break;
            case 69:
                // The layout has two columns, so up and down step by 2 over IMAGES_A.
                if (keyCode == -3)
                {
                    prevCursor = cursor;
                    cursor -= 1;
                    if (cursor < 0)
                    {
                        cursor += IMAGES_A.length;
                    }
                } else if (keyCode == -4)
                {
                    prevCursor = cursor;
                    cursor += 1;
                    if (cursor >= IMAGES_A.length)
                    {
                        cursor = 0;
                    }
                } else if (keyCode == -1)
                {
                    if (IMAGES_A.length > 2)
                    {
                        prevCursor = cursor;
                        cursor -= 2;
                        if (cursor < 0)
                        {
                            cursor += IMAGES_A.length;
                        }
                    }
                } else if (keyCode == -2)
                {
                    if (IMAGES_A.length > 2)
                    {
                        prevCursor = cursor;
                        cursor += 2;
                        if (cursor >= IMAGES_A.length)
                        {
                            cursor -= IMAGES_A.length;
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
                refresh();
                break;
            case 70:
                handleNav(keyCode);

                if (keyCode == -5)
                {
                    itemMenu.release();
                    if (itemMenu.getSelectedIndex() == 0)
                    {
                        // A friend with a visit count of 31 or more gives +20 to their stat and
                        // leads to state 72. Otherwise it gives +10 and leads to state 71.
                        if (31 <= GameData2.visitCounts[cursor])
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
                refresh();
                break;
            case 71:
                releaseImages();
                nextYear();
                break;
            case 72:
            case 76:
                switch (keyCode)
                {
                    case -5:
                        textScroll += 2;
                        if (textScroll >= dialogLines.length)
                        {
                            EVENT_STEP++;
                            if (EVENT_STEP >= dialogCount)
                            {
                                releaseImages();
                                clearCache();

                                nextYear();
                            }
                            else
                            {
                                dialogLines = wrapText(dialogLines2[EVENT_STEP], lineWidth - 8, 2);

                                if ((SAVE_SLOT == LOAD_SLOT) && (dialogSpeakers[EVENT_STEP - 1] != dialogSpeakers[EVENT_STEP]) &&
                                    (dialogLines2[EVENT_STEP] != null) && (-1 < dialogSpeakers[EVENT_STEP]))
                                {
                                    SAVE_SLOT += 1;
                                }
                                textScroll = 0;

                                refresh();
                            }
                        }
                        else
                        {
                            refresh();
                        }
                        break;
                }
                break;
            // The four friends form a 2x2 grid.
            case 73:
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
                    // Only friends with a visit count above zero can be visited. A visit adds 1
                    // favor and 3 to the visit count.
                    if (GameData2.visitCounts[cursor] > 0)
                    {
                        GameData2.favorCounts[cursor] += 1;
                        GameData2.visitCounts[cursor] += 3;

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
                refresh();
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
                        if (!FLAG_DIRTY)
                        {
                            break;
                        }
                        FLAG_DIRTY = false;
                        if (LINE_COUNT < 0)
                        {
                            LINE_COUNT = -LINE_COUNT;
                        }
                        // LINE_COUNT is compared with the char literal '0', whose int value is 48.
                        // A negative LINE_COUNT is first made positive.
                        if ('0' == LINE_COUNT)
                        {
                            PAGE_COUNT += 1;
                            // The tenth success pays 18 and any other success pays 3. A miss pays
                            // nothing.
                            if (PAGE_COUNT == 10)
                            {
                                PREV_SCENE = 3;
                                refresh();
                                BaseCanvas.playSound("bt_s", false);
                                money += 18;
                            }
                            else
                            {
                                PREV_SCENE = 1;
                                refresh();
                                BaseCanvas.playSound("mini_s", false);
                                money += 3;
                            }
                        }
                        else
                        {
                            PREV_SCENE = 2;
                            refresh();
                            MMain.emptyHook(50, 150);
                            BaseCanvas.playSound("mini_f", false);
                        }
                        break;
                }
                break;
            case 80:
                if ((inputCountdown > 0) && (FLAG_DIRTY))
                {
                    // Each key must match the next entry of PARTY_KINDS. SCREEN_Y is the sequence
                    // length, which can't exceed the eight entries, and SCROLL_OFFSET counts
                    // correct presses.
                    if (PARTY_KINDS[SCROLL_OFFSET] == keyCode)
                    {
                        PREV_SCENE = 1;
                        if ((SCREEN_Y > SCROLL_OFFSET) && (MESSAGE_TIMER <= 4))
                        {
                            SCROLL_OFFSET += 1;
                            refresh();
                            // The round ends only when the whole sequence is matched. With
                            // MESSAGE_TIMER at 3 or less the small success sound plays, and at 4
                            // the big one.
                            if (SCREEN_Y != SCROLL_OFFSET)
                            {
                                break;
                            }
                            FLAG_DIRTY = false;
                            if (MESSAGE_TIMER <= 3)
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
                        FLAG_DIRTY = false;
                        MMain.emptyHook(50, 150);
                        BaseCanvas.playSound("mini_f", false);
                        PREV_SCENE = 2;
                        refresh();
                    }
                }
                break;
            case 83:
                if (keyCode == Canvas.KEY_NUM1)
                {
                    if (PLAYER_STATS[cursor] == GameData2.equippedItem)
                    {
                        SAVE_PATH = "已经装备了该物品. 请选择其他物品.";
                    }
                    else
                    {
                        // The old item's effect pairs are removed before the new item's are added,
                        // so equipStats never holds both. When equippedItem is 9, nothing is
                        // removed.
                        if (GameData2.equippedItem != 9)
                        {
                            for (int i = 0; i < ITEM_EFFECTS[GameData2.equippedItem].length / 2; i++)
                            {
                                GameData2.equipStats[ITEM_EFFECTS[GameData2.equippedItem][(i * 2)]]
                                    -= ITEM_EFFECTS[GameData2.equippedItem][(i * 2 + 1)];
                            }
                        }
                        if (ITEM_EFFECTS[PLAYER_STATS[cursor]][0] == -1)
                        {
                            SAVE_PATH = ITEM_NAMES[PLAYER_STATS[cursor]] + "已经装备.";
                        }
                        else
                        {
                            // The description text for item n is read at position n - 4 in
                            // item_info.txt.
                            SAVE_PATH = BaseCanvas.resourceLoader.loadText("txt/item_info.txt", PLAYER_STATS[cursor] - 4);
                            for (int i = 0; i < ITEM_EFFECTS[PLAYER_STATS[cursor]].length / 2; i++)
                            {
                                GameData2.equipStats[ITEM_EFFECTS[PLAYER_STATS[cursor]][(i * 2)]]
                                    += ITEM_EFFECTS[PLAYER_STATS[cursor]][(i * 2 + 1)];
                            }
                        }
                        GameData2.equippedItem = PLAYER_STATS[cursor];
                        GameData2.saveSlot(0);
                    }

                    showMessage(SAVE_PATH, 1500);
                    changeMode(4);
                    refresh();
                }
                else
                {
                    if (keyCode == Canvas.KEY_NUM2)
                    {
                        changeMode(4);
                        refresh();
                    }
                }
                break;
            case 117:
            case 118:
                switch (keyCode)
                {
                    case -6:
                    case -5:
                        if (super.state == 117)
                        {
                            // An empty slot is written at once. An occupied one first goes to the
                            // overwrite prompt (state 121), with BATTLE_ROUND holding the chosen
                            // cursor.
                            if (SaveSlots.names[cursor].equals(""))
                            {
                                GameData2.saveSlot(cursor + 1);
                                showMessage("数据成功储存", 1500);
                            }
                            else
                            {
                                BATTLE_ROUND = cursor;
                                changeMode(121);
                            }
                        }
                        else
                        {
                            if (SaveSlots.names[cursor].equals(""))
                            {
                                showMessage("请选择需要读取的数据 ", 1500);
                            }
                            else
                            {
                                GameData2.loadSlot(cursor + 1);
                                // After a load, slot 0 is overwritten with the loaded data, so
                                // both hold the same game.
                                GameData2.saveSlot(0);
                                showMessage("成功读取数据", 1500);
                            }
                        }
                        break;
                    case -7:
                        changeMode(7);
                        break;
                    case -2:
                        // There are three save slots, and the cursor wraps between 0 and 2.
                        cursor++;
                        if (cursor > 2)
                        {
                            cursor = 0;
                        }
                        refresh();
                        break;
                    case -1:
                        cursor--;
                        if (cursor < 0)
                        {
                            cursor = 2;
                        }
                        refresh();
                        break;
                    default:
                        break;
                }


                refresh();
                break;
            case 120:
                changeMode(15);

                refresh();
                break;
            case 121:
                if (keyCode == Canvas.KEY_NUM1)
                {
                    GameData2.saveSlot(BATTLE_ROUND + 1);
                    showMessage("数据储存完毕", 1500);
                    changeMode(117);
                    refresh();
                }
                else
                {
                    if (keyCode == Canvas.KEY_NUM2)
                    {
                        changeMode(117);
                        refresh();
                    }
                }
                break;
            case 131:
                // Each effect pair in ITEM_EFFECTS[5 + cursor] is applied in turn. For cursor 0 to
                // 2, a pair that targets stat 7 can only lower it to 0. For example, with
                // statValues[7] = 4 and an effect of -5, 5 > 4, so the stat is set to 0. Any other
                // stat that is already 999 or more is pinned at 999 instead of raised.
                if (keyCode == -5)
                {
                    for (int i = 0; i < ITEM_EFFECTS[(5 + cursor)].length / 2; i++)
                    {
                        if ((cursor != 3) &&
                            (ITEM_EFFECTS[(5 + cursor)][(i * 2)] == 7))
                        {
                            if (-ITEM_EFFECTS[(5 + cursor)][(i * 2 + 1)] > statValues[7])
                            {
                                statValues[7] -= statValues[7];
                            }
                            else
                            {
                                statValues[7] += ITEM_EFFECTS[(5 + cursor)][(i * 2 + 1)];
                            }
                        }
                        else
                        {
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
                    // For cursor 3, the stat-7 pair goes through the general branch above. Stat 7
                    // is then zeroed here, so the loop's effect on it is discarded.
                    if (cursor == 3)
                    {
                        statValues[7] -= statValues[7];
                    }
                    changeMode(55);

                    refresh();
                }
                break;
            case 140:
                if (keyCode == -5)
                {
                    nextYear();
                }
                break;
            case 141:
                if (keyCode == -5)
                {

                    changeMode(18);
                    refresh();
                }
                break;
            case 142:
                moveCursor(keyCode, 4);

                if (keyCode == -5)
                {
                    // The gift price is PLAYER_CLASSES[SWAP_TABLE[cursor]]. Cursor 0 prices item 1
                    // and cursor 2 prices item 3. Entries 0 to 3 are all 40, the same flat 40 that
                    // state 26 deducts.
                    if (money - PLAYER_CLASSES[SWAP_TABLE[cursor]] < 0)
                    {

                        showMessage("金钱不足无法购买礼物.", 1500);

                        if (PARTY_SLOTS[currentSlot][0] < PARTY_SLOTS[currentSlot][1])
                        {
                            releaseImages();
                            FLAG_MESSAGE_SHOWN = true;
                            selectOption(PARTY_STATS[currentSlot][0]);
                        }
                        else
                        {
                            releaseImages();
                            changeMode(141);
                            refresh();
                        }
                    }
                    else
                    {
                        changeMode(26);
                    }
                }
                refresh();
                break;
            case 150:
                // With the music flag on, the event plays once and the sound flag is cleared. With
                // the music flag off, state 151 follows directly.
                if (FLAG_MUSIC_ON)
                {
                    if (FLAG_SOUND_ON)
                    {
                        FLAG_SOUND_ON = false;
                        releaseImages();
                        BaseCanvas.playSound("event", true);

                        changeMode(53);
                        refresh();
                    }
                }
                else
                {
                    changeMode(151);
                    refresh();
                }
                break;
            case 151:
                if (keyCode == -5)
                {
                    releaseImages();
                    // Confirming here leaves this screen for the main menu canvas.
                    MMain.requestCanvas(BaseCanvas.main.menuScreen, 1);
                }
                break;
            default:
                break;
        }
    }
}
