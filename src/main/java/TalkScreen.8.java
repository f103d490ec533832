import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TalkScreen extends BaseCanvas {
    private static final int STATE_STORE_SELECT = 110;
    private static final int STATE_NEW_GAME_INTRO = 141;

    public static final short[] itemPrices = { 40, 40, 40, 40, 300, 30, 80, 60, 300, 0, 90, 250, 330, 500 };
    /**
     * Each row holds item indices for one SLOT_INDEX, and its length bounds clickedIndex.
     */
    public static final byte[][] ROUTE_TABLE = {
        { 0, 1, 2, 3, 4 },
        { 10, 11, 12, 13 },
        { 5, 6, 7, 8 }
    };
    /**
     * The rows list statValues indices for clampStats, capped at 999 for the first row and 100 for
     * the second.
     */
    public static final byte[][] EXIT_TABLE = { { 0, 1, 2, 3, 4, 5, 6, 7 }, { 10, 11 } };
    public static final String[] MENU_OPTION_NAMES = { "1.继续", "2.储存", "3.读取" };
    /**
     * These negative amounts are added to statValues[7], indexed by a PARTY_STATS value minus 7.
     */
    public static final byte[] tuitionFees = new byte[] { -5, -15, -30 };
    public static final byte[] paidFees = { 6, 10, 14, 7, 11, 15, 5, 9, 13, 6, 9, 12 };

    public static int TRAINING_MONTH;
    public static boolean[] bonusImage;
    public static String[] TEXT_LINES;
    public static int money;
    public static int SLOT_INDEX;
    public static int commandScrollOffset;
    public static int clickedIndex;
    public static int SKILL_POINTS;
    public static int ENEMY_INDEX = 0;
    public static int ENEMY_HP;
    public static int SAVE_SLOT;
    public static int monthCounter;
    public static int dialogCount = 0;
    public static String[] dialogLines;
    public static String MESSAGE_TEXT;
    public static int selectedOptionIndex;
    public static int TARGET_SLOT;
    public static int LOAD_SLOT;
    public static boolean isNewTeam;
    public int animFrame;
    public static String[] dialogLines2;
    public static int[] ITEM_QUANTITIES;
    public static byte[] ITEM_KINDS;
    /**
     * There are four rows, one for each SAVE_SLOT value from 0 to 3.
     */
    public static int[][] PARTY_STATS = new int[4][2];
    public static int[][] PARTY_SLOTS = new int[4][3];
    public static short[] statValues = new short[12];
    public static Image[] IMAGES_H;
    public static Image IMAGE_ICON_I;
    public static Image[] IMAGES_K;
    public static Image[] IMAGES_L;
    public static Image[] IMAGES_M;
    public static Image[] digitImages;

    // -1: up key, -2: down key
    public void moveMenu(int paramInt) {
        switch (paramInt) {
            case -2:
                // The index wraps across the three menu entries in both directions.
                selectedOptionIndex++;
                if (selectedOptionIndex > MENU_OPTION_NAMES.length - 1) {
                    selectedOptionIndex = 0;
                }
                resetPanel();
                break;

            case -1:
                selectedOptionIndex--;
                if (selectedOptionIndex < 0) {
                    selectedOptionIndex = MENU_OPTION_NAMES.length - 1;
                }
                resetPanel();
                break;

            default:
                break;
        }
    }

    private void moveCursor(int paramInt, int paramInt1) {
        // Lists with zero or one entry ignore the keys. Otherwise the index before the move is
        // kept in commandScrollOffset, and the index wraps at both ends.
        if (paramInt1 > 1)
            switch (paramInt) {
                case -2:
                    commandScrollOffset = clickedIndex;
                    clickedIndex++;
                    if (clickedIndex >= paramInt1) {
                        clickedIndex = 0;
                    }
                    break;

                case -1:
                    commandScrollOffset = clickedIndex;
                    clickedIndex--;
                    if (clickedIndex < 0) {
                        clickedIndex = paramInt1 - 1;
                    }
                    break;

                default:
                    break;
            }
    }

    public void clearCache() {
        MESSAGE_TEXT = null;
        dialogLines2 = null;
        ITEM_QUANTITIES = null;
        IMAGES_H = null;
        dialogLines = null;
        System.gc();
    }

    public void startGame() {
        if (claimUnlock()) {
            changeMode(STATE_STORE_SELECT);
        } else {
            ITEM_KINDS = null;
            releaseImages();
            changeMode(STATE_NEW_GAME_INTRO);
        }

        resetPanel();
    }

    public void selectOption(int paramInt) {
        switch (paramInt) {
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
        resetPanel();
    }

    public void handleNav(int paramInt) {
        if (paramInt == -1) {
            BaseCanvas.navigator.back();
        } else if (paramInt == -2) {
            BaseCanvas.navigator.forward();
        }

        resetPanel();
    }

    public void addBonus(int address) {
        // The bonus always goes to counts[ENEMY_HP], and a matching address adds 15 instead of 10.
        if (address == ENEMY_HP) {
            GameData2.counts[ENEMY_HP] += 15;
        } else {
            GameData2.counts[ENEMY_HP] += 10;
        }
    }

    public void checkAndRun() {
        if (inSeason()) {
            changeMode(1);
        } else {
            changeMode(2);
        }

        resetPanel();
    }

    public static boolean inSeason() {
        int[] months = new int[]{2, 5, 6, 8, 9, 10};
        boolean found = false;

        for (int i = 0; i < months.length; ++i) {
            if (GameData2.date[1] == months[i]) {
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
        paintDigitRow(g, IMAGES_K, animFrame);
        GraphicsUtil.drawImageFrame(g, x, y, width, height);
        for (int i = 0; i < ROUTE_TABLE[SLOT_INDEX].length; i++) {
            GraphicsUtil.drawText(g, ITEM_NAMES[ROUTE_TABLE[SLOT_INDEX][i]], x + 6, y + 9 + i * 20, 0xffffff);
            // Prices are drawn without a sign.
            int j = Math.abs(itemPrices[ROUTE_TABLE[SLOT_INDEX][i]]);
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
        // clickedIndex must stay below the current row's length, which is 5 for row 0 and 4
        // otherwise, or the lookups below throw.
        GraphicsUtil.fillRectangle(g, x + 4, y + 8 + clickedIndex * 20, 75, 19);
        GraphicsUtil.drawText(g, ITEM_NAMES[ROUTE_TABLE[SLOT_INDEX][clickedIndex]], x + 6, y + 9 + clickedIndex * 20, 0);
        GraphicsUtil.drawPanel(g, originX, originY + panelHeight - 64, panelWidth, 54);
        GraphicsUtil.drawText(g, "请选择需要购买的物品", originX + 10, originY + panelHeight - 54, 0xffffff);
        g.setColor(0);
        GraphicsUtil.drawRectOutline(g, originX + panelWidth - 54, originY + panelHeight - 28, 51, 15);
        g.setColor(206, 93, 99);
        GraphicsUtil.drawRectOutline(g, originX + panelWidth - 54 + 1, originY + panelHeight - 27, 50, 14);
        g.setColor(33, 0, 0);
        GraphicsUtil.fillRectangle(g, originX + panelWidth - 54 + 1, originY + panelHeight - 27, 49, 13);
        String moneyText = "" + "".valueOf(money);
        // The text is right-aligned at 9 px per character, so a four-digit sum starts 54 px left
        // of the panel's right edge, level with the box.
        GraphicsUtil.drawText(g, moneyText + "G", originX + panelWidth - 18 - 9 * moneyText.length(), originY + panelHeight - 30, 16767744);
    }

    public void paintStats(Graphics g, int tacticsLvl, int teamworkLvl, int rivalLvl) {
        paintNumber(g, IMAGES_L, tacticsLvl, originX + 16 - 6, originY + 7);
        paintNumber(g, IMAGES_M, teamworkLvl, originX + 18 + 6, originY + 17);
        paintNumber(g, digitImages, rivalLvl, originX + 53 + 6, originY + 5);
    }

    public void paintNumber(Graphics g, Image[] images, int number, int x, int y) {
        int absNum = Math.abs(number);

        // i forces one pass, so 0 draws a single digit, and the sign is dropped. Digits go
        // leftward, overlapping by one pixel: with 7 px digits, 305 puts 5 at x, 0 at x-6 and 3 at
        // x-12. images needs ten entries.
        for (int i = 0; i == 0 || absNum != 0; absNum /= 10) {
            GraphicsUtil.drawImageAt(g, images[absNum % 10], x, y);
            x -= images[absNum % 10].getWidth() - 1;
            ++i;
        }
    }

    public static int tierFor(int stat, int count) {
        int tier;
        // Only count decides the tier: 7 or less gives 0, 8 to 14 gives 1, and 15 or more gives 2.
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
        if (GameData2.progress[index] <= 5) {
            stage = 0;
        } else {
            stage = 1;
        }

        return stage;
    }

    public void showTalk(int character, int eventType, int variant) {
        int extraVariant = 0;
        int otherVariant = 0;
        String script = loadTalkText("txt/talk_work_event.txt");
        // The key is "#" followed by the three numbers in decimal, so (0,1,2) gives "#012". Each
        // must be one digit, or keys such as (1,12,0) and (11,2,0) coincide.
        int start = script.indexOf(new StringBuffer().append("#").append(character).append(eventType).append(variant).toString());
        int textStart = script.indexOf("$", start);
        int textEnd = script.indexOf("---", start);
        // The text runs from just after the first "$" following the key up to the first "---"
        // after the key.
        String text = script.substring(textStart + 1, textEnd);
        int extraStart;
        // Two events append a second block. Its variant is 1 when the stat reaches the same
        // threshold that checkWorkEvent uses for the reward, and 2 otherwise.
        if (character == 0 && eventType == 1) {
            extraVariant = 2;
            if (statValues[2] >= 300) {
                extraVariant = 1;
            }

            extraStart = script.indexOf(new StringBuffer().append("#").append(character).append(eventType).append(extraVariant).toString());
            textStart = script.indexOf("$", extraStart);
            textEnd = script.indexOf("---", extraStart);
            text = new StringBuffer().append(text).append(script.substring(textStart + 1, textEnd)).toString();
        } else if (character == 1 && eventType == 0) {
            otherVariant = 2;
            if (statValues[0] >= 400) {
                otherVariant = 1;
            }

            extraStart = script.indexOf(new StringBuffer().append("#").append(character).append(eventType).append(otherVariant).toString());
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
        LOAD_SLOT = 0;
        // Every entry stays -1 except the unlocked one, whose position equals LOAD_SLOT.
        ITEM_KINDS = new byte[3];

        for (i = 0; i < ITEM_KINDS.length; ++i) {
            ITEM_KINDS[i] = -1;
        }

        // At most one unlock happens per call, tested in the order statValues[0], [2], [1] against
        // 400. The GameData2 flag stops the same unlock being granted twice.
        if (statValues[0] >= 400 && !GameData2.unlocked[0]) {
            ITEM_KINDS[0] = 0;
            LOAD_SLOT = 0;
            unlocked = true;
            GameData2.unlocked[0] = true;
        } else if (statValues[2] >= 400 && !GameData2.unlocked[1]) {
            ITEM_KINDS[1] = 1;
            LOAD_SLOT = 1;
            unlocked = true;
            GameData2.unlocked[1] = true;
        } else if (statValues[1] >= 400 && !GameData2.unlocked[2]) {
            ITEM_KINDS[2] = 2;
            LOAD_SLOT = 2;
            unlocked = true;
            GameData2.unlocked[2] = true;
        }

        // Callers see a null ITEM_KINDS whenever nothing was unlocked.
        if (!unlocked) {
            ITEM_KINDS = null;
        }

        return unlocked;
    }

    public boolean checkWorkEvent(int index) {
        boolean triggered = false;
        dialogCount = 0;
        switch (index) {
            case 0:
                // Exactly 7 plays the fixed event, and the break stops the random event from also
                // firing.
                if (GameData2.progress[index] == 7) {
                    showTalk(index, 0, 0);
                    triggered = true;
                    break;
                }
                if (GameData2.progress[index] >= 8 && MMain.randomInt(100) < 20) {
                    showTalk(index, 1, 0);
                    // This is the same 300 threshold showTalk uses to pick the appended text, so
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
                // Progress values 7, 12 and 17 always play the fixed event. Other values of 8 or
                // more play the random one on a roll below 20 out of 100.
                if (GameData2.progress[index] != 7 && GameData2.progress[index] != 12 && GameData2.progress[index] != 17) {
                    if (GameData2.progress[index] >= 8 && MMain.randomInt(100) < 20) {
                        showTalk(index, 1, 0);
                        triggered = true;
                    }
                    break;
                }
                showTalk(index, 0, 0);
                if (statValues[0] >= 400) {
                    statValues[2] += 30;
                } else {
                    statValues[2] += 10;
                }
                triggered = true;
                break;

            case 2:
                // The fixed milestones here are 10, 16, 22 and 28, and the random event is
                // possible from progress 6.
                if (GameData2.progress[index] != 10 && GameData2.progress[index] != 16 && GameData2.progress[index] != 22
                        && GameData2.progress[index] != 28) {
                    if (GameData2.progress[index] >= 6 && MMain.randomInt(100) < 20) {
                        showTalk(index, 1, 0);
                        triggered = true;
                    }
                    break;
                }
                showTalk(index, 0, 0);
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
            // Each row stops one entry short, so only statValues 0 to 6 and 10 are clamped here,
            // and 7 and 11 are left as they are.
            for (int i = 0; i < EXIT_TABLE[group].length - 1; i++) {
                if (statValues[EXIT_TABLE[group][i]] > (group != 0 ? 100 : 999)) {
                    statValues[EXIT_TABLE[group][i]] = (short) (group != 0 ? 100 : 999);
                } else if (statValues[EXIT_TABLE[group][i]] < 0) {
                    statValues[EXIT_TABLE[group][i]] = 0;
                }
            }
        }
    }

    /**
     * This returns the last day of the event window containing the date, or -1 if there is none;
     * May 24 gives 27.
     */
    public int findSlot(int month, int day) {
        int result;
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
        } else if ((GameData2.date[0] == 2005 && month == 9 || GameData2.date[0] == 2006 && month == 2 || GameData2.date[0] == 2006 && month == 9) && 22 <= day && day <= 26) {
            slot = 26;
        } else if (month == 9 && 15 <= day && day <= 17) {
            slot = 17;
        } else if (GameData2.date[0] == 2007 && month == 2 && 22 <= day && day <= 26) {
            slot = 26;
        }

        result = slot;
        return result;
    }

    public boolean checkEvents() {
        boolean handled = false;
        // Nothing runs while isNewTeam is set, and only the first matching branch runs.
        if (!isNewTeam) {
            // Each month checks the counts entry at the same index its pair gets in selectByPair
            // (August 0, February 1, October 2, May 3). That index then becomes ENEMY_HP.
            if (GameData2.date[1] == 5 && PARTY_SLOTS[SAVE_SLOT][0] == 26 && GameData2.counts[3] > 0 || GameData2.date[1] == 8 && PARTY_SLOTS[SAVE_SLOT][0] == 15 && GameData2.counts[0] > 0 || GameData2.date[1] == 10 && PARTY_SLOTS[SAVE_SLOT][0] == 16 && GameData2.counts[2] > 0
                    || GameData2.date[1] == 2 && PARTY_SLOTS[SAVE_SLOT][0] == 2 && GameData2.counts[1] > 0) {
                handled = true;
                selectByPair((short) GameData2.date[1], PARTY_SLOTS[SAVE_SLOT][0]);
            } else if (GameData2.date[1] == 6 && PARTY_SLOTS[SAVE_SLOT][0] == 12) {
                handled = true;
                releaseImages();
                changeMode(23);
                resetPanel();
                showMessage(new StringBuffer().append("今天是 '").append(GameData2.characterName).append("' 的生日.").toString(), 3000);
            } else if ((GameData2.date[0] == 2005 && GameData2.date[1] == 9 || GameData2.date[0] == 2006 && GameData2.date[1] == 2 || GameData2.date[0] == 2006 && GameData2.date[1] == 9) && PARTY_SLOTS[SAVE_SLOT][0] == 26) {
                BaseCanvas.setFlag("study", true);
                // Changing 26 to 28 stops this branch from matching again on later checks.
                PARTY_SLOTS[SAVE_SLOT][0] = 28;
                releaseImages();
                releaseExtraImages();
                handled = true;
                changeMode(28);
                resetPanel();
            } else if (GameData2.date[1] == 9 && PARTY_SLOTS[SAVE_SLOT][0] == 17) {
                handled = true;
                releaseImages();
                BaseCanvas.setFlag("title", true);
                changeMode(32);
                resetPanel();
                showMessage(new StringBuffer().append("现在是庆典时间.. 请选择要参加的大会.").toString(), 3000);
            } else if (GameData2.date[0] == 2007 && GameData2.date[1] == 2 && PARTY_SLOTS[SAVE_SLOT][0] == 26) {
                releaseImages();
                releaseExtraImages();
                handled = true;
                changeMode(50);
                resetPanel();
            }
        }

        return handled;
    }

    public void nextYear() {
        // The increment comes before the lookup, so rows 0 to 3 of PARTY_STATS are processed in
        // turn. The fifth call falls through to the end-of-period branch.
        SAVE_SLOT++;
        TEXT_LINES = null;
        IMAGE_ICON_I = null;
        dialogLines = null;
        System.gc();
        releaseImages();
        if (SAVE_SLOT <= 3) {
            bonusImage = null;
            switch (PARTY_STATS[SAVE_SLOT][0]) {
                case 0:
                    // The fee index is course times three plus TRAINING_MONTH, so paidFees' 12
                    // entries cover courses 0 to 3 and months 0 to 2. For example, course 2 in
                    // month 1 reads index 7, a fee of 9.
                    if (money >= paidFees[PARTY_STATS[SAVE_SLOT][1] * 3 + TRAINING_MONTH]) {
                        GameData2.courseCounts[PARTY_STATS[SAVE_SLOT][1]]++;
                        changeMode(9);
                    } else {
                        PARTY_STATS[SAVE_SLOT][0] = 2;
                        PARTY_STATS[SAVE_SLOT][1] = 7;
                        ENEMY_INDEX = 0;
                        TARGET_SLOT = 0;
                        // With the row forced to 7, the amount is tuitionFees[0], which is -5. A
                        // balance of 5 or more loses 5. A balance of 1 to 4 is emptied and
                        // TARGET_SLOT records minus that amount, so 3 gives 0 and -3. Anything
                        // else ends at 0.
                        if (statValues[7] >= -tuitionFees[PARTY_STATS[SAVE_SLOT][1] - 7]) {
                            statValues[7] += tuitionFees[PARTY_STATS[SAVE_SLOT][1] - 7];
                            TARGET_SLOT += tuitionFees[PARTY_STATS[SAVE_SLOT][1] - 7];
                        } else if (statValues[7] < -tuitionFees[PARTY_STATS[SAVE_SLOT][1] - 7] && statValues[7] > 0) {
                            TARGET_SLOT += -statValues[7];
                            statValues[7] -= statValues[7];
                        } else {
                            TARGET_SLOT += 0;
                            statValues[7] = 0;
                        }

                        changeMode(13);
                        showMessage("无法支付学费，在家休息.", 2000);
                    }

                    resetPanel();
                    break;

                case 1:
                    // Values of 4 and up map onto progress from index 0, so 4 advances
                    // progress[0].
                    GameData2.progress[PARTY_STATS[SAVE_SLOT][1] - 4]++;
                    changeMode(9);
                    resetPanel();
                    break;

                case 2:
                    isNewTeam = false;
                    TARGET_SLOT = 0;
                    // This is the same deduction as the fallback above. The row's second value
                    // must be 7 to 9 to index tuitionFees.
                    if (statValues[7] >= -tuitionFees[PARTY_STATS[SAVE_SLOT][1] - 7]) {
                        statValues[7] += tuitionFees[PARTY_STATS[SAVE_SLOT][1] - 7];
                        TARGET_SLOT += tuitionFees[PARTY_STATS[SAVE_SLOT][1] - 7];
                    } else if (statValues[7] < -tuitionFees[PARTY_STATS[SAVE_SLOT][1] - 7] && statValues[7] > 0) {
                        TARGET_SLOT += -statValues[7];
                        statValues[7] -= statValues[7];
                    } else {
                        TARGET_SLOT += 0;
                        statValues[7] = 0;
                    }

                    changeMode(13);
                    resetPanel();
                    break;

                default:
                    break;
            }
        } else {
            bonusImage = null;
            // Money and stats are snapshotted before the date changes.
            GameData2.savedMoney = money;
            System.arraycopy(statValues, 0, GameData2.savedStats, 0, statValues.length);
            // Month 13 rolls over to month 1, day 1 of the next year.
            if (GameData2.date[1] == 13) {
                GameData2.date[0]++;
                GameData2.date[1] = 1;
                GameData2.date[2] = 1;
            } else {
                // Outside month 13 the month only advances when PARTY_SLOTS[3][2] is 28, but the
                // day always resets to 1.
                if (PARTY_SLOTS[3][2] == 28) {
                    GameData2.date[1]++;
                }

                GameData2.date[2] = 1;
            }

            if (GameData2.date[1] == 12 && GameData2.date[2] == 1) {
                SKILL_POINTS = GameData2.skillPoints;
            }

            monthCounter = 0;
            computeTier(statValues[7], statValues[6]);
            // A statValues[9] of 80 or more takes precedence over the skill point roll, so at most
            // one extra talk plays per call.
            if (statValues[9] >= 80) {
                BaseCanvas.setFlag("story", true);
                dialogCount = 0;
                MMain.screenManager.openCanvas(0);
                showEtcEventTalk(0);
                MMain.screenManager.openCanvas(1);
                changeMode(111);
            } else if (SKILL_POINTS == 3 && MMain.randomInt(100) < 50) {
                GameData2.skillPoints = 4;
                dialogCount = 0;
                MMain.screenManager.openCanvas(0);
                showEtcEventTalk(1);
                MMain.screenManager.openCanvas(1);
                changeMode(111);
            } else {
                changeMode(0);
            }

            GameData2.advanceDay(0);
            resetPanel();
        }

    }

    public void selectByPair(short month, int day) {
        int[] pairs = new int[]{8, 15, 2, 2, 10, 16, 5, 26};
        int count = pairs.length;

        int i;
        for (i = 0; i < count / 2; ++i) {
            if (month == pairs[i * 2] && day == pairs[i * 2 + 1]) {
                releaseImages();
                releaseExtraImages();
                // The pairs are distinct, so at most one matches even without a break. ENEMY_HP
                // becomes 0 for (8,15), 1 for (2,2), 2 for (10,16) and 3 for (5,26).
                ENEMY_HP = i;
                changeMode(25);
                resetPanel();
            }
        }

        pairs = null;
    }
}
