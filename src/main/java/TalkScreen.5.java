import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 游戏画布：按当前状态绘制各个界面。
public class TalkScreen extends BaseCanvas {

    /**
     * Prices by item index. The same index is used with ITEM_NAMES and GameData2.itemCounts.
     */
    public static final short[] ITEM_PRICES = {40, 40, 40, 40, 300, 30, 80, 60, 300, 0, 90, 250, 330, 500};
    public static final String[] PLACE_NAMES = {"魔法商店", "服装店", "餐馆", "自习", "外出游玩", "拜访朋友", "赚钱 1", "赚钱 2"};
    /**
     * Swaps adjacent pairs: cursor 0..3 becomes items 1, 0, 3, 2.
     */
    public static final byte[] SWAP_TABLE = new byte[]{1, 0, 3, 2};
    public static final String[] ATTRIBUTE_NAMES = {"知识", "魔力", "熟练度", "潜力", "感受力", "常识", "体力", "疲劳", "身高", "体重"};
    public static final String[] TRAINING_NAMES = {"修习", "经历"};
    public static final String[] LEVEL_NAMES = {"初级", "中级", "高级"};
    /**
     * Four study subjects by three tiers, one daily cost each.
     */
    public static final byte[] actionCosts = new byte[]{6, 10, 14, 7, 11, 15, 5, 9, 13, 6, 9, 12};
    /**
     * Three jobs by two stages, one daily cost each.
     */
    public static final byte[] PATTERN_B = new byte[]{8, 12, 8, 12, 10, 15};
    public static final byte[] PATTERN_C = new byte[]{0, 5, 15};
    /**
     * One row of ten (image index, y offset) pairs.
     */
    public static final int[][] SPRITE_INDEX_TABLE = new int[][]
        {
            {0, 1, 1, 2, 0, 1, 1, 2, 2, 2, 0, 1, 2, 2, 3, 0, 3, 1, 0, 2}
    };

    /**
     * One row per MISS_COUNT, nine frames each. A 3 moves the frame index into the second half of
     * a six-entry block.
     */
    public static final int[][] GRID_LAYOUT = new int[][]{
            new int[9], {0, 0, 0, 3, 3, 3, 3, 3, 3}, {0, 0, 0, 0, 0, 0, 3, 3, 3}};
    public static final int[] GRID_ROWS = new int[]{0, 1, 1, 0, 2, 2, 0, 1, 2};
    public static final String[] yesNoOptions = {"(1)是", "(2)否"};
    public static int gridColumns = 3;
    public static int rowCount = 0;
    public static int PLAYER_STRENGTH;
    public static int PLAYER_AGILITY;
    public static int PLAYER_INTELLECT;
    public static int[] PLAYER_STATS;

    public static int totalScore;
    public static String CURRENT_NAME;
    public static int LINE_COUNT = 0;
    public static int ANIM_TIMER = 0;
    public static int SCREEN_Y;
    public static int SCROLL_OFFSET;
    public static int PREV_SCENE;
    public static short CURRENT_SHORT = 0;
    public static int money;
    public static int prevCursor;
    public static int cursor;
    public static int ITEM_SELECTED;

    public static int BATTLE_HEALING;
    public static int ENEMY_INDEX = 0;
    public static int ENEMY_HP;
    public static int currentSlot;
    public static int MISS_COUNT;
    public static int CRIT_COUNT;

    public static int textScroll;

    public static String[] SAVE_NAMES;
    public static String[] dialogLines;
    public static int SAVE_VERSION;
    public static int SAVE_CHECKSUM;
    public static int TIMER_TICKS;
    public static int[] TIMER_TABLE;
    public static int frameCounter;
    public static int MESSAGE_X;

    public int INSTANCE_ID;

    public static int[] COST_TABLE;
    public static int COST_A;
    public static int COST_B;
    public static int COST_C;
    public static int BONUS_A;
    public static int BONUS_D;

    public static int panelX;
    public static int panelY;
    public static int panelWidth;
    public static int[][] targetList;
    public static int[] ITEM_FLAGS;

    public static int[] PARTY_IDS = new int[8];
    /**
     * Per slot: [0] selects the result layout, [1] is the activity value used to pick images and
     * script rows.
     */
    public static int[][] PARTY_STATS = new int[4][2];
    public static int[][] PARTY_SLOTS = new int[4][3];
    /**
     * Indexed by attribute number. Index 7 is fatigue, as in ATTRIBUTE_NAMES.
     */
    public static short[] statValues = new short[12];
    public static int PARTY_COUNT;
    public static boolean FLAG_PARTY_READY;
    public static Image[] IMAGES_A;
    public static Image[] buttonImages;
    public static Image[] IMAGES_D;
    public static Image IMAGE_LOGO;
    public static Image IMAGE_CURSOR;
    public static Image IMAGE_FRAME;
    public static Image[] IMAGES_E;
    public static Image[] IMAGES_F;
    public static Image IMAGE_ICON_C;
    public static Image[] IMAGES_G;
    public static Image IMAGE_ICON_D;
    public static Image IMAGE_ICON_E;
    public static Image IMAGE_ICON_F;
    public static Image[] IMAGES_I;
    public static Image IMAGE_ICON_G;
    public static Image IMAGE_ICON_H;
    public static Image[] IMAGES_J;
    public static Image IMAGE_ICON_I;
    public static Image IMAGE_ICON_J;
    public static Image[] IMAGES_K;
    public static Image[] digitImages;
    public static Image[] IMAGES_O;
    public static Image[] IMAGES_P;
    public static Image[] IMAGES_Q;
    public static Image IMAGE_ICON_L;
    public static Image[] IMAGES_R;
    public static Image IMAGE_ICON_N;
    public static Image[] IMAGES_S;
    public static Image IMAGE_ICON_U;
    public static Image IMAGE_ICON_V;


    /**
     * Paints the screen for the current state. States without a case draw nothing. Some cases also
     * write fields (CRIT_COUNT, ITEM_FLAGS, needsRedraw), so repaint order matters.
     */
    @Override
    public void paintScreen(Graphics graphics) {
        System.out.println("game state"+state);
        switch (state) {


            case 0: {
                int drawX = (MMain.screenWidth - 116) / 2;


                paintDigitRow(graphics, IMAGES_K, INSTANCE_ID);
                GraphicsUtil.drawImageAt(graphics, IMAGE_ICON_D, originX, originY);
                paintStats(graphics, GameData2.date[1], GameData2.date[2], GameData2.timeSlot);


                GraphicsUtil.drawImageAt(graphics, IMAGE_ICON_E, drawX, originY + height - (50 + IMAGE_ICON_E.getHeight()));

                if (IMAGE_ICON_F != null) {
                    // The optional icon is placed relative to IMAGE_ICON_E, 54 px right and 24 px
                    // below its top.
                    GraphicsUtil.drawImageAt(graphics, IMAGE_ICON_F, drawX + 54, originY + height - (50 + IMAGE_ICON_E.getHeight()) + 24);
                }

                GraphicsUtil.drawImageAt(graphics, IMAGE_ICON_C, originX, originY + height - (IMAGE_ICON_C.getHeight() + 10 + 11));


                // The highlight box steps 33 px per slot, but the slot image steps 31 px (33 minus
                // 2). Example: slot 2 boxes at originX + 68 and draws the image at originX + 62.
                int offsetJob = 33 * CURRENT_SHORT;

                graphics.setColor(0, 255, 0);
                GraphicsUtil.drawRectOutline(graphics, originX + 2 + offsetJob, originY + height - 58, 34, 35);
                GraphicsUtil.drawRectOutline(graphics, originX + 1 + offsetJob, originY + height - 59, 36, 37);

                GraphicsUtil.drawImageAt(graphics, IMAGES_G[CURRENT_SHORT],
                        originX + offsetJob - CURRENT_SHORT * 2,
                        originY + height - (IMAGE_ICON_C.getHeight() + IMAGES_G[0].getHeight() + 10));


                drawDateBar(graphics, originY + height - 10, 4, 6);
                break;
            }

            case 1: { // 本月活动日程
                Object obj = null;
                int middleX = (MMain.screenWidth - 150) / 2;
                GraphicsUtil.drawImageFrame(graphics, panelFrame, originX, originY, width, height);
                GraphicsUtil.drawText(graphics, GameData2.date[1] + "月大会", middleX + 60, originY + 15, 0xffff00);
                switch (GameData2.date[1]) {
                    case 2:
                        GraphicsUtil.drawText(graphics, "    2日 陈若郎生日", middleX, originY + 50, 0xffffff);
                        // The Feb 27-28 entry depends on the year: ritual in 2007, evaluation in
                        // 2006, nothing otherwise.
                        if (GameData2.date[0] == 2007) {
                            GraphicsUtil.drawText(graphics, "27-28日 魔女仪式", middleX, originY + 70, 0xffffff);
                            break;
                        } else if (GameData2.date[0] == 2006) {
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
                        GraphicsUtil.drawText(graphics, "12日 " + GameData2.heroName + " 生日", middleX, originY + 50, 0xffffff);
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

                drawDateBar(graphics, originY + height - 10, 4, 0);
                break;
            }

            case 2: {

                int windowWidth = Math.min(91, MMain.screenWidth);
                // With exactly 2 rows the window shrinks from 140 to 115 px and the icon frame
                // from 90 to 62 px. Both sizes are clamped to the screen.
                int windowHeight = Math.min(rowCount != 2 ? 140 : 115, MMain.screenHeight);

                int shopX = (MMain.screenWidth - windowWidth) / 2;
                int shopY = (MMain.screenHeight - windowHeight) / 2;

                GraphicsUtil.fillScreen(graphics, 0);
                GraphicsUtil.drawImageAt(graphics, IMAGE_ICON_G, shopX, shopY);

                GraphicsUtil.drawFrame(graphics, shopX, shopY + 13, BONUS_D, rowCount != 2 ? 90 : 62);


                GraphicsUtil.drawImageFrame(graphics, panelFrame, originX, originY + height - 67, width, 57);


                if (ITEM_SELECTED > 0) {
                    for (int n = 0; n < ITEM_SELECTED; n++) {
                        GraphicsUtil.drawImageAt(graphics, IMAGE_ICON_H, shopX + 7 + n * 20, shopY + 4);
                    }
                }
                if (prevCursor >= 0) {
                    for (int i = 0; i < rowCount; i++) {
                        for (int j = 0; j < gridColumns; j++) {
                            // Cells past the end of IMAGES_I are skipped, so a partly filled last
                            // row does not overrun the array.
                            if (j + i * gridColumns < IMAGES_I.length) {
                                GraphicsUtil.drawImageAt(graphics, IMAGES_I[j + i * gridColumns], shopX + 4 + 28 * j, shopY + 17 + 28 * i);
                            }
                        }
                    }


                    graphics.setColor(0, 255, 0);
                    // The highlight uses 3 columns and 28 px cells. The literal 3 must match
                    // gridColumns used for the icons above. Example: cursor 5 is column 2, row 1.
                    GraphicsUtil.drawRectOutline(graphics, shopX + 4 + 28 * (cursor % 3) - 1, shopY + 17 + 28 * (cursor / 3) - 1, 28, 28);
                    GraphicsUtil.drawRectOutline(graphics, shopX + 4 + 28 * (cursor % 3), shopY + 17 + 28 * (cursor / 3), 26, 26);

                    textBuffer.setLength(0);
                    if (cursor == 7) {
                        // At cursor 7 the name and the daily cost are both offset by ENEMY_INDEX.
                        // PATTERN_C has three entries, so ENEMY_INDEX must be 0..2.
                        textBuffer.append(ACTIVITY_NAMES[cursor + ENEMY_INDEX]);
                    } else {
                        textBuffer.append(ACTIVITY_NAMES[cursor]);
                    }


                    int jong = (ACTIVITY_NAMES[cursor].charAt(ACTIVITY_NAMES[cursor].length() - 1) - 44032) % 588 % 28;
                    if (cursor < 4) {
                        textBuffer.append("学习 ");
                    } else if (cursor < 7) {
                        textBuffer.append("工作 ");
                    } else {
                        textBuffer.append(jong <= 0 ? '日' : '日');
                        textBuffer.append("  ");
                    }
                    if (cursor < 4) {
                        // actionCosts holds 4 study subjects by 3 tiers, read at cursor * 3 +
                        // tier, and the tier also indexes LEVEL_NAMES. So tierFor must return
                        // 0..2. Example: cursor 2, tier 1 gives index 7, which is 9G.
                        textBuffer.append("(").append(LEVEL_NAMES[tierFor(cursor, COST_TABLE[cursor])]);
                        textBuffer.append(actionCosts[cursor * 3 + tierFor(cursor, COST_TABLE[cursor])]).append("G/天)");
                    } else if (cursor < 7) {
                        // PATTERN_B holds 3 jobs by 2 stages, read at (cursor - 4) * 2 + stage.
                        // Example: cursor 5, stage 1 gives index 3, which is 12G.
                        textBuffer.append("(").append(TRAINING_NAMES[stageOf(cursor - 4)]);
                        textBuffer.append(PATTERN_B[(cursor - 4) * 2 + stageOf(cursor - 4)]).append("G/天)");
                    } else if (cursor == 7) {
                        textBuffer.append("(").append(PATTERN_C[(cursor - 7) + ENEMY_INDEX]).append("G/天)");
                    } else {
                        textBuffer.append("(").append(PATTERN_C[cursor - 7]).append("G/天)");
                    }
                    String text = textBuffer.toString();
                    textBuffer.setLength(0);
                    // The text is split at its first "(". The name goes on the first line and the
                    // "(...G/天)" part on the second, so a name containing "(" would split early.
                    GraphicsUtil.drawText(graphics, text.substring(0, text.indexOf("(")),
                            originX + 10,
                            originY + height - 57, 0xffffff);
                    GraphicsUtil.drawText(graphics, text.substring(text.indexOf("(")),
                            originX + 10,
                            originY + height - 38, 0xffffff);

                }


                GraphicsUtil.drawImageAt(graphics, icons[6], (MMain.screenWidth - icons[6].getWidth()) / 2,
                        originY + height - 10);
                drawDateBar(graphics, originY + height - 10, 4, 0);
                break;
            }

            case 3: {
                int animW = Math.min(90, MMain.screenWidth);
                int animH = Math.min(118, MMain.screenHeight);

                int animX = (MMain.screenWidth - animW) / 2;
                int animY = (MMain.screenHeight - animH) / 2;

                paintDigitRow(graphics, IMAGES_K, INSTANCE_ID);

                GraphicsUtil.drawFrame(graphics, animX, animY, animW, animH);

                int currentY = 0;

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
                    // IMAGES_I[7], the same image as value 7.
                    if (PARTY_STATS[i][1] - 7 == 2) {
                        ii = 2;
                    }
                    GraphicsUtil.drawImageAt(graphics, IMAGES_I[PARTY_STATS[i][1] - ii], animX + 32, animY + 4 + currentY);

                    for (int j = 0; j < 4; j++) {
                        GraphicsUtil.drawImageAt(graphics, IMAGES_J[0], animX + 60, animY + 4 + i * 28);
                    }

                    switch (GameData2.date[1]) {
                        case 2:
                            GraphicsUtil.drawImageAt(graphics, IMAGES_J[1], animX + 60, animY + 4);
                            GraphicsUtil.drawImageAt(graphics, IMAGES_J[2], animX + 60, animY + 88);
                            break;
                        case 5:
                            GraphicsUtil.drawImageAt(graphics, IMAGES_J[3], animX + 60, animY + 4);
                            GraphicsUtil.drawImageAt(graphics, IMAGES_J[1], animX + 60, animY + 88);
                            break;
                        case 6:
                            GraphicsUtil.drawImageAt(graphics, IMAGES_J[1], animX + 60, animY + 32);
                            break;
                        case 8:
                            GraphicsUtil.drawImageAt(graphics, IMAGES_J[1], animX + 60, animY + 60);
                            break;
                        case 9:
                            GraphicsUtil.drawImageAt(graphics, IMAGES_J[3], animX + 60, animY + 60);
                            GraphicsUtil.drawImageAt(graphics, IMAGES_J[2], animX + 60, animY + 88);
                            break;
                        case 10:
                            GraphicsUtil.drawImageAt(graphics, IMAGES_J[1], animX + 60, animY + 32);
                            GraphicsUtil.drawImageAt(graphics, IMAGES_J[3], animX + 60, animY + 88);
                            break;
                        default:
                            break;
                    }

                    currentY += 28;
                }

                drawDateBar(graphics, originY + height - 10, 4, 6);

                if (subScreen != null) {
                    subScreen.paint(graphics);
                    subScreen.paintOverlay(graphics);
                }
                break;
            }

            case 4:
            case 5: {
                int titleW = 120;
                int titleH = 110;
                int titleX = (MMain.screenWidth - titleW) / 2;
                // The frame is centred with 40 px kept free for the info panel below it.
                int titleY = (MMain.screenHeight - (titleH + 40)) / 2;


                paintDigitRow(graphics, IMAGES_K, INSTANCE_ID);
                GraphicsUtil.drawFrame(graphics, titleX, titleY, titleW, titleH);
                if (state == 4) {
                    // 持有的物品，已装备的另加标记
                    for (int i = 0; i < PLAYER_INTELLECT; i++) {
                        // Rows with a zero count are skipped but keep their 20 px slot, so the
                        // list can show gaps.
                        if (GameData2.itemCounts[PLAYER_STATS[i]] > 0) {
                            GraphicsUtil.drawText(graphics, ITEM_NAMES[PLAYER_STATS[i]], titleX + 8, titleY + 9 + i * 20, 0xffffff);
                            if (GameData2.equippedItem == PLAYER_STATS[i]) {
                                GraphicsUtil.drawText(graphics, "装备", titleX + 84, titleY + 9 + i * 20, 65280);
                            }
                        }
                    }
                } else if (state == 5) {
                    for (int i = 0; i < PLAYER_INTELLECT; i++) {
                        if (GameData2.itemCounts[PLAYER_STATS[i]] > 0) {
                            GraphicsUtil.drawText(graphics, ITEM_NAMES[PLAYER_STATS[i]], titleX + 8, titleY + 9 + i * 20, 0xffffff);
                        }
                    }
                }

                graphics.setColor(255, 255, 128);
                // The highlight is painted after the list and covers the cursor row. The name is
                // then repainted in black on top. cursor must be below PLAYER_INTELLECT.
                GraphicsUtil.fillRectangle(graphics, titleX + 6, (titleY + 8) + cursor * 20, 75, 20);
                GraphicsUtil.drawText(graphics, ITEM_NAMES[PLAYER_STATS[cursor]], titleX + 8, (titleY + 9) + cursor * 20, 0);


                GraphicsUtil.drawPanel(graphics, originX, originY + height - 64, width, 54);
                GraphicsUtil.drawText(graphics, "数量: " + GameData2.itemCounts[PLAYER_STATS[cursor]], originX + 12, originY + height - 56, 0xffffff);
                GraphicsUtil.drawText(graphics, "价格: " + ITEM_PRICES[PLAYER_STATS[cursor]] + "G", originX + 12, originY + height - 40, 0xffffff);


                GraphicsUtil.drawImageAt(graphics, icons[6], (MMain.screenWidth - icons[6].getWidth()) / 2,
                        originY + height - 10);

                drawDateBar(graphics, originY + height - 10, 4, 0);
                break;
            }


            case 6: {
                int menuW = Math.min(102, MMain.screenWidth);
                int menuH = Math.min(230, MMain.screenHeight);

                int menuX = (MMain.screenWidth - menuW) / 2;
                int menuY = (MMain.screenHeight - menuH) / 2;

                drawBackdrop(graphics);
                GraphicsUtil.drawImageAt(graphics, navImages[0], (MMain.screenWidth - 89) / 2, originY + height - 20);
                GraphicsUtil.drawText(graphics, "其他信息", (MMain.screenWidth - 89) / 2 + 13, originY + height - 26, 0xff8040);
                GraphicsUtil.drawImageAt(graphics, navImages[1], (MMain.screenWidth - 89) / 2 + 77, originY + height - 20);
                // SAVE_CHECKSUM acts as the page number here. A page is drawn only while it is
                // below SAVE_VERSION.
                if (SAVE_CHECKSUM < SAVE_VERSION) {
                    int statY = 10;
                    // Rows step by spacing + 5 (21 or 17 px). On a tall screen the eighth
                    // attribute row sits at y 10 + 7 * 21 = 157.
                    int statSpacing = MMain.screenHeight >= 140 ? 16 : 12;
                    if (SAVE_CHECKSUM < 1) { // 第一页：属性
                        // Only the first 8 attributes are listed, scaled to a 600 maximum. Height
                        // and weight are left out.
                        for (int i = 0; i < 8; i++) {

                            drawLabeledValue(graphics, ATTRIBUTE_NAMES[i], GameData2.attrValues[i] + "",
                                    menuX - 14,
                                    menuX + 32, menuY + statY - 3);

                            drawStatLine(graphics, menuX + 60, menuY + statY, 45, GameData2.attrValues[i], 600);

                            statY += statSpacing + 5;
                        }
                    } else if (SAVE_CHECKSUM == 1) { // 第二页：人物
                        for (int i = 0; i < 4; i++) {

                            drawLabeledValue(graphics, CHARACTER_NAMES[i], GameData2.visitFlags[i] + "",
                                    menuX - 12,
                                    menuX + 32, menuY + statY - 3);

                            // Visit values are scaled to a 100 maximum.
                            drawStatLine(graphics, menuX + 60, menuY + statY, 45, GameData2.visitFlags[i], 100);
                            statY += statSpacing + 20;
                        }
                    } else if (SAVE_CHECKSUM == 2) {
                        for (int i = 0; i < 5; i++) {
                            drawDetailRow(graphics, i, menuX - 8, menuX + 50, menuY + statY);
                            statY += statSpacing + 20;
                        }
                    }
                }
                drawDateBar(graphics, originY + height - 10, 6, 0);
                break;
            }

            case 7:
                drawMenu(graphics);
                break;

            case 9: {
                int promptH = 60;
                int promptY = (MMain.screenHeight - promptH) / 2;

                paintDigitRow(graphics, IMAGES_K, INSTANCE_ID);

                GraphicsUtil.drawImageFrame(graphics, panelFrame, originX, promptY, width, promptH);

                for (int i = 0; i < SAVE_NAMES.length; i++) {
                    GraphicsUtil.drawText(graphics, SAVE_NAMES[i], originX + 20, originY + (promptY + 12 + i * 18), 0xffffff);
                }

                break;
            }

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
            case 110:
            case 111:
            case 116:
                MMain.logStep(8);
                paintDigitRow(graphics, IMAGES_K, INSTANCE_ID);
                drawDialog(graphics, originY + height);
                break;

            case 11: {
                int newX = originX + 5;
                int newY = originY + (height - 64);


                MMain.logStep(10000001);


                paintDigitRow(graphics, IMAGES_K, INSTANCE_ID);
                graphics.setColor(255, 255, 255);
                GraphicsUtil.fillRectangle(graphics, COST_A - 1, COST_B - 1, COST_C + 2, BONUS_A + 2);

                MMain.logStep(100000015);
                for (int i = 0; i < (IMAGES_P).length; i++) {
                    GraphicsUtil.drawImageAt(graphics, IMAGES_P[i], COST_A, COST_B + i * 25);
                }

                GraphicsUtil.drawImageAt(graphics, IMAGE_ICON_D, originX, originY);
                paintStats(graphics, GameData2.date[1], PARTY_SLOTS[currentSlot][0], money);
                if (PARTY_STATS[currentSlot][1] == 1) {
                    GraphicsUtil.drawImageAt(graphics, IMAGE_ICON_L, COST_A + 25, COST_B + 26);
                } else if (PARTY_STATS[currentSlot][1] == 3) {
                    GraphicsUtil.drawImageAt(graphics, IMAGE_ICON_U, COST_A + 64, COST_B + 23);
                }
                MMain.logStep(10000002);

                paintStats(graphics, GameData2.date[1], PARTY_SLOTS[currentSlot][0], money);
                // SPRITE_TABLE has a block of 20 rows per activity value. The first 10 rows drive
                // the IMAGES_Q sprite and the next 10 the IMAGES_R sprite, so frameCounter must
                // stay 0..9. Example: value 2, frame 3 uses rows 43 and 53.
                int srcOffset = PARTY_STATS[currentSlot][1] * 20;

                MMain.logStep(10000021);

                GraphicsUtil.drawImageAt(graphics, IMAGES_Q[SPRITE_TABLE[srcOffset + frameCounter][0]], COST_A + SPRITE_TABLE[srcOffset + frameCounter][1], COST_B + SPRITE_TABLE[srcOffset + frameCounter][2]);

                MMain.logStep(10000022);

                GraphicsUtil.drawImageAt(graphics, IMAGES_R[SPRITE_TABLE[srcOffset + 10 + frameCounter][0]],
                        COST_A + SPRITE_TABLE[srcOffset + 10 + frameCounter][1],
                        COST_B + SPRITE_TABLE[srcOffset + 10 + frameCounter][2]);

                MMain.logStep(10000023);
                MMain.logStep(10000003);

                // EVENT_SCRIPT_A row = activity value * 3 + PLAYER_AGILITY, so PLAYER_AGILITY must
                // be 0..2. Example: value 1, agility 2 gives row 5.
                int k3 = PARTY_STATS[currentSlot][1] * 3 + PLAYER_AGILITY;
                graphics.setColor(73, 0, 0);
                graphics.fillRect(originX, newY, width, 54);
                graphics.setColor(138, 118, 9);
                GraphicsUtil.drawRectOutline(graphics, originX + 1, newY + 1, width - 2, 52);
                graphics.setColor(128, 64, 0);
                GraphicsUtil.drawRectOutline(graphics, originX + 2, newY + 2, width - 4, 50);
                for (int i = 0; i < ITEM_FLAGS.length; i++) {
                    if (i == 2) newY += 20;
                    GraphicsUtil.drawText(graphics, ATTRIBUTE_NAMES[EVENT_SCRIPT_A[k3][i][0]],
                            COST_A - 2 + (i % 2) * 75, newY + 10, 0xffffff);

                    // This is a reference comparison. It matches only because both sides are
                    // string literals, which Java interns. If the array entry were built at run
                    // time, fatigue would lose its red colour; the equals() calls in the result
                    // panel do not depend on this.
                    int color =
                            ((ATTRIBUTE_NAMES[EVENT_SCRIPT_A[k3][i][0]] == "疲劳") ? 16711680 : 65280);


                    GraphicsUtil.drawText(graphics, "" + statValues[EVENT_SCRIPT_A[k3][i][0]],
                            COST_A + 4 + 45 + (i % 2) * 75, newY + 10, color);
                }
                drawDateBar(graphics, originY + height - 10, 6, 7);

                break;
            }

            case 12: {
                int barX = originX + 5;
                int barY = originY + (height - 64);


                paintDigitRow(graphics, IMAGES_K, INSTANCE_ID);
                graphics.setColor(255, 255, 255);
                GraphicsUtil.fillRectangle(graphics, COST_A - 1, COST_B - 1, COST_C + 2, BONUS_A + 2);

                for (int i = 0; i < (IMAGES_P).length; i++) {
                    GraphicsUtil.drawImageAt(graphics, IMAGES_P[i], COST_A, COST_B + i * 25);
                }

                GraphicsUtil.drawImageAt(graphics, IMAGE_ICON_D, originX, originY);
                paintStats(graphics, GameData2.date[1], PARTY_SLOTS[currentSlot][0], money);


                // EVENT_SCRIPT_B row = (activity value - 4) * 2 + PLAYER_AGILITY, so for work
                // activities PLAYER_AGILITY must be 0..1. Example: value 5, agility 1 gives row 3.
                int j = (PARTY_STATS[currentSlot][1] - 4) * 2 + PLAYER_AGILITY;
                int k = PARTY_STATS[currentSlot][1] - 4;
                int l = k != 3 ? frameCounter : frameCounter + 6;
                // CRIT_COUNT is rewritten on every paint from
                // GRID_LAYOUT[MISS_COUNT][frameCounter]. That needs MISS_COUNT 0..2 and
                // frameCounter 0..8, and gives 0 or 3, so frameCounter % 3 + CRIT_COUNT stays in
                // 0..5. Example: MISS_COUNT 1, frameCounter 4 gives CRIT_COUNT 3 and index 4.
                CRIT_COUNT = GRID_LAYOUT[MISS_COUNT][frameCounter];
                if (k == 2) {
                    GraphicsUtil.drawImageAt(graphics, IMAGE_ICON_N, COST_A + 12, COST_B + 30);
                }

                GraphicsUtil.drawImageAt(graphics, IMAGES_Q[GRID_ROWS[l % 3 + CRIT_COUNT]], COST_A + STAGE_TABLE[k][frameCounter % 3 + CRIT_COUNT][0], COST_B + STAGE_TABLE[k][frameCounter % 3 + CRIT_COUNT][1]);

                drawBadges(graphics, k, frameCounter % 3 + CRIT_COUNT);

                graphics.setColor(73, 0, 0);
                graphics.fillRect(originX, barY, width, 54);
                graphics.setColor(138, 118, 9);
                GraphicsUtil.drawRectOutline(graphics, originX + 1, barY + 1, width - 2, 52);
                graphics.setColor(128, 64, 0);
                GraphicsUtil.drawRectOutline(graphics, originX + 2, barY + 2, width - 4, 50);
                for (int i = 0; i < ITEM_FLAGS.length; i++) {
                    if (i == 2) barY += 20;
                    GraphicsUtil.drawText(graphics, ATTRIBUTE_NAMES[EVENT_SCRIPT_B[j][i][0]], COST_A - 2 + (i % 2) * 75, barY + 10, 0xffffff);
                    // Same literal identity comparison as in the previous result screen. Fatigue
                    // is drawn red (0xFF0000), every other attribute green (0x00FF00).
                    int color = ((ATTRIBUTE_NAMES[EVENT_SCRIPT_B[j][i][0]] == "疲劳") ? 16711680 : 65280);
                    GraphicsUtil.drawText(graphics, "" + statValues[EVENT_SCRIPT_B[j][i][0]],
                            COST_A + 4 + 45 + (i % 2) * 75, barY + 10, color);
                }
                drawDateBar(graphics, originY + height - 10, 6, 7);
                break;
            }

            case 13: {
                int offsetX13 = originX + 8;
                int offsetY13 = originY + (height - 64);

                paintDigitRow(graphics, IMAGES_K, INSTANCE_ID);


                // Value 9 is folded onto z = 0, so it animates like value 7. MAP_TABLE is used
                // only with z 0 or 1.
                int z = PARTY_STATS[currentSlot][1] - 7;
                if (z == 2) {
                    z = 0;
                }
                graphics.setColor(255, 255, 255);
                GraphicsUtil.fillRectangle(graphics, COST_A - 1, COST_B - 1, COST_C + 2, BONUS_A + 2);

                for (int i = 0; i < (IMAGES_P).length; i++) {
                    GraphicsUtil.drawImageAt(graphics, IMAGES_P[i], COST_A, COST_B + i * 25);
                }

                GraphicsUtil.drawImageAt(graphics, IMAGE_ICON_D, originX, originY);
                paintStats(graphics, GameData2.date[1], PARTY_SLOTS[currentSlot][0], money);


                if (z == 1) {
                    GraphicsUtil.drawImageAt(graphics, IMAGES_Q[MAP_TABLE[z][frameCounter][0]], COST_A + MAP_TABLE[z][frameCounter][1], COST_B + MAP_TABLE[z][frameCounter][2]);
                    // MAP_TABLE[1] rows 0..7 place the main sprite and rows 8..15 the IMAGES_S
                    // overlay. A -1 image index in an overlay row means that frame has no overlay.
                    if (MAP_TABLE[z][frameCounter + 8][0] > -1) {
                        GraphicsUtil.drawImageAt(graphics, IMAGES_S[MAP_TABLE[z][frameCounter + 8][0]], COST_A + MAP_TABLE[z][frameCounter + 8][1], COST_B + MAP_TABLE[z][frameCounter + 8][2]);
                    }
                } else {
                    // For z = 0 the sprite alternates between two frames. Its MAP_TABLE rows hold
                    // only x and y, not an image index.
                    GraphicsUtil.drawImageAt(graphics, IMAGES_Q[frameCounter % 2], COST_A + MAP_TABLE[z][frameCounter % 2][0], COST_B + MAP_TABLE[z][frameCounter % 2][1]);
                }


                graphics.setColor(73, 0, 0);
                graphics.fillRect(originX, offsetY13, width, 54);
                graphics.setColor(138, 118, 9);
                GraphicsUtil.drawRectOutline(graphics, originX + 1, offsetY13 + 1, width - 2, 52);
                graphics.setColor(128, 64, 0);
                GraphicsUtil.drawRectOutline(graphics, originX + 2, offsetY13 + 2, width - 4, 50);
                GraphicsUtil.drawText(graphics, ATTRIBUTE_NAMES[7], COST_A + 4, offsetY13 + 10, 0xffffff);
                GraphicsUtil.drawText(graphics, "" + statValues[7], COST_A + 4 + 38, offsetY13 + 10, 0xff0000);
                drawDateBar(graphics, originY + height - 10, 6, 7);


                break;
            }


            case 15: {
                int panelW = 150;
                int panelH = 110;
                int panelX = (MMain.screenWidth - panelW) / 2;
                int panelY = (MMain.screenHeight - panelH) / 2 + 10;


                drawBackdrop(graphics);

                GraphicsUtil.drawImageAt(graphics, IMAGE_ICON_D, originX, originY);
                paintStats(graphics, GameData2.date[1], PARTY_SLOTS[currentSlot][0], money);
                GraphicsUtil.drawImageFrame(graphics, panelFrame, panelX, panelY, panelW, panelH);


                // PARTY_STATS[slot][0] picks the result layout. 0 is study (EVENT_SCRIPT_A), 1 is
                // work (EVENT_SCRIPT_B plus salary), and any other value shows fatigue only.
                if ((PARTY_STATS[currentSlot][0] != 0) && (PARTY_STATS[currentSlot][0] != 1)) {
                    // 休息：只显示疲劳的变化
                    GraphicsUtil.drawText(graphics, "疲劳", panelX + 8, panelY + 9, 0xffffff);
                    drawStatLine(graphics, panelX + 58, panelY + 9, 45, statValues[7], 999);
                    paintNumber(graphics, digitImages, statValues[7], panelX + 95, panelY + 12);
                    paintNumber(graphics, digitImages, -MESSAGE_X, panelX + 131, panelY + 12);
                    GraphicsUtil.drawImageAt(graphics, IMAGES_O[3], panelX + 110, panelY + 13);
                } else if (PARTY_STATS[currentSlot][0] == 0) {
                    for (int i = 0; i < (ITEM_FLAGS).length; i++) {
                        int k = PARTY_STATS[currentSlot][1] * 3 + PLAYER_AGILITY;

                        GraphicsUtil.drawText(graphics, ATTRIBUTE_NAMES[EVENT_SCRIPT_A[k][i][0]], panelX + 8, panelY + 6 + i * 18, 0xffffff);


                        drawStatLine(graphics, panelX + 58, panelY + 9 + i * 18, 45, statValues[EVENT_SCRIPT_A[k][i][0]], 600);
                        paintNumber(graphics, digitImages, statValues[EVENT_SCRIPT_A[k][i][0]], panelX + 90, panelY + 12 + i * 18);
                        if (ITEM_FLAGS[i] != 0) {

                            if (ATTRIBUTE_NAMES[EVENT_SCRIPT_A[k][i][0]].equals("疲劳")) {
                                // Fatigue uses arrow images 2 and 3, other attributes 1 and 0. In
                                // each pair the first image is for a non-negative change.
                                GraphicsUtil.drawImageAt(graphics, IMAGES_O[((ITEM_FLAGS[i]) >= 0) ? 2 : 3], panelX + 110, panelY + 13 + i * 18);

                            } else {
                                GraphicsUtil.drawImageAt(graphics, IMAGES_O[((ITEM_FLAGS[i]) >= 0) ? 1 : 0], panelX + 110, panelY + 13 + i * 18);
                            }
                        }
                        // The arrow above reads the sign of ITEM_FLAGS[i] before this line
                        // overwrites it with its magnitude. From then on, every reader of
                        // ITEM_FLAGS, including the next repaint, sees only a non-negative value.
                        if (ITEM_FLAGS[i] < 0) {
                            ITEM_FLAGS[i] = -ITEM_FLAGS[i];
                        }
                        paintNumber(graphics, digitImages, ITEM_FLAGS[i], panelX + 129, panelY + 12 + i * 18);

                    }
                } else if (PARTY_STATS[currentSlot][0] == 1) {

                    // The loop runs one step past ITEM_FLAGS. That extra step draws the salary
                    // line below the stat rows.
                    for (int i = 0; i < (ITEM_FLAGS).length + 1; i++) {
                        if (i < (ITEM_FLAGS).length) {
                            int k = (PARTY_STATS[currentSlot][1] - 4) * 2 + PLAYER_AGILITY;

                            GraphicsUtil.drawText(graphics, ATTRIBUTE_NAMES[EVENT_SCRIPT_B[k][i][0]], panelX + 8, panelY + 6 + i * 18, 0xffffff);

                            if (ITEM_FLAGS[i] != 0) {

                                if (ATTRIBUTE_NAMES[EVENT_SCRIPT_B[k][i][0]].equals("疲劳")) {
                                    GraphicsUtil.drawImageAt(graphics, IMAGES_O[((ITEM_FLAGS[i]) >= 0) ? 2 : 3], panelX + 110, panelY + 13 + i * 18);
                                } else {
                                    GraphicsUtil.drawImageAt(graphics, IMAGES_O[((ITEM_FLAGS[i]) >= 0) ? 1 : 0], panelX + 110, panelY + 13 + i * 18);
                                }
                            }
                            // As in the study branch, the sign is read for the arrow first and
                            // then overwritten in place. It has to stay after the arrow choice.
                            if (ITEM_FLAGS[i] < 0) ITEM_FLAGS[i] = -ITEM_FLAGS[i];


                            drawStatLine(graphics, panelX + 58, panelY + 9 + i * 18, 45, statValues[EVENT_SCRIPT_B[k][i][0]], 600);
                            paintNumber(graphics, digitImages, statValues[EVENT_SCRIPT_B[k][i][0]], panelX + 95, panelY + 12 + i * 18);

                            paintNumber(graphics, digitImages, ITEM_FLAGS[i], panelX + 129, panelY + 12 + i * 18);


                        } else {

                            GraphicsUtil.drawText(graphics, "薪水 " + PLAYER_STRENGTH + "G 获得!", panelX + 30, panelY + 9 + i * 18, 0xffffff);


                        }


                    }
                }

                break;
            }

            case 18: {
                int panelW18 = 120;
                int panelH18 = 78;

                int panelX18 = (MMain.screenWidth - panelW18) / 2;
                int panelY18 = (MMain.screenHeight - panelH18) / 2;


                paintDigitRow(graphics, IMAGES_K, INSTANCE_ID);

                graphics.setColor(85, 0, 0);
                GraphicsUtil.fillRectangle(graphics, panelX18, panelY18 - 5, panelW18, 20);
                GraphicsUtil.drawFrame(graphics, panelX18, panelY18 + 15, panelW18, 62);


                for (int i = 0; i < 2; i++) {
                    for (int j = 0; j < 4; j++) {
                        GraphicsUtil.drawImageAt(graphics, IMAGES_F[j + i * 4], panelX18 + 4 + 28 * j, panelY18 + 19 + 28 * i);
                    }
                }

                // The title is centred assuming 17 px per character. PARTY_COUNT must be 0..7 to
                // index both PLACE_NAMES and the eight IMAGES_F icons.
                GraphicsUtil.drawText(graphics, PLACE_NAMES[PARTY_COUNT], (MMain.screenWidth - PLACE_NAMES[PARTY_COUNT].length() * 17) / 2, panelY18 - 4, 0xffffff);
                graphics.setColor(0, 255, 0);
                // The grid is 4 columns of 28 px. Example: PARTY_COUNT 6 is column 2, row 1.
                GraphicsUtil.drawRectOutline(graphics, panelX18 + 5 + 28 * (PARTY_COUNT % 4) - 2, panelY18 + 20 + 28 * (PARTY_COUNT / 4) - 2, 28, 28);
                GraphicsUtil.drawRectOutline(graphics, panelX18 + 5 + 28 * (PARTY_COUNT % 4) - 1, panelY18 + 20 + 28 * (PARTY_COUNT / 4) - 1, 26, 26);


                GraphicsUtil.drawImageAt(graphics, icons[6],
                        (MMain.screenWidth - icons[6].getWidth()) / 2,
                        originY + height - 10);
                drawDateBar(graphics, originY + height - 10, 4, 0);
                break;
            }

            case 19: {
                int popupX19 = (MMain.screenWidth - 120) / 2;
                int popupY19 = (MMain.screenHeight - 45) / 2;


                paintDigitRow(graphics, IMAGES_K, INSTANCE_ID);


                GraphicsUtil.drawImageFrame(graphics, panelFrame, popupX19, popupY19, 120, 45);
                GraphicsUtil.drawText(graphics, "精灵之日", popupX19 + 28, popupY19 + 8, 0xffff1e);
                break;
            }

            case 25:
            case 26: {
                int giftW = 140;
                int giftH = 100;
                int giftX = (MMain.screenWidth - giftW) / 2;
                int giftY = (MMain.screenHeight - giftH) / 2;
                GraphicsUtil.drawImageFrame(graphics, panelFrame, giftX, giftY, giftW, giftH);
                if (state == 25) {
                    GraphicsUtil.drawText(graphics, "今天是 '" + CHARACTER_NAMES[ENEMY_HP] + "' 的 ", giftX + 10, giftY + 8, 0xffffff);
                    GraphicsUtil.drawText(graphics, "生日.", giftX + 10, giftY + 27, 0xffffff);
                    GraphicsUtil.drawText(graphics, "是否要赠送礼物?", giftX + 10, giftY + 46, 0xffffff);
                } else {
                    // SWAP_TABLE maps cursor 0..3 to item indices 1, 0, 3, 2. The gift list below
                    // uses the same order, so the cursor row and this name match.
                    GraphicsUtil.drawText(graphics, ITEM_NAMES[SWAP_TABLE[cursor]] + "", giftX + 10, giftY + 8, 0xffffff);
                    GraphicsUtil.drawText(graphics, "是否要赠送礼物?", giftX + 10, giftY + 27, 0xffffff);
                }
                for (int i = 0; i < yesNoOptions.length; i++) {
                    GraphicsUtil.drawText(graphics, yesNoOptions[i], giftX + 10 + i * 50, giftY + 72, 0xffffff);
                }
                drawDateBar(graphics, originY + height - 10, 6, 0);
                break;
            }

            case 29:
            case 51:


                paintDigitRow(graphics, IMAGES_K, INSTANCE_ID);
                graphics.setColor(91, 19, 20);
                GraphicsUtil.drawRectOutline(graphics, COST_A - 3, COST_B - 3, COST_C + 6, BONUS_A + 6);
                graphics.setColor(255, 221, 65);
                GraphicsUtil.drawRectOutline(graphics, COST_A - 2, COST_B - 2, COST_C + 4, BONUS_A + 4);
                graphics.setColor(0);
                GraphicsUtil.drawRectOutline(graphics, COST_A - 1, COST_B - 1, COST_C + 2, BONUS_A + 2);
                for (int i = 0; i < (IMAGES_P).length; i++) {
                    GraphicsUtil.drawImageAt(graphics, IMAGES_P[i], COST_A, COST_B + i * 25);
                }

                // The table row holds (image index, y offset) pairs. Doubling frameCounter mod 20
                // walks the 10 pairs and repeats every 10 frames. Example: frame 13 reads pair
                // 6/7, which is image 1 at y offset 2.
                GraphicsUtil.drawImageAt(graphics, IMAGES_Q[SPRITE_INDEX_TABLE[0][(frameCounter * 2) % 20]], COST_A + 18, COST_B + SPRITE_INDEX_TABLE[0][(frameCounter * 2) % 20 + 1]);
                // In each 10-frame cycle, frames 7 and 8 show the second IMAGES_R image.
                if ((7 <= (frameCounter % 10)) && ((frameCounter % 10) <= 8)) {
                    GraphicsUtil.drawImageAt(graphics, IMAGES_R[1], COST_A + 61, COST_B + 0);
                } else {
                    GraphicsUtil.drawImageAt(graphics, IMAGES_R[0], COST_A + 61, COST_B + 0);
                }

                GraphicsUtil.drawImageAt(graphics, IMAGE_ICON_V, COST_A + 46, COST_B + 23);

                drawDateBar(graphics, originY + height - 10, 6, 7);

                break;


            case 32:
            case 57:
            case 62:
            case 67:
            case 70:
                // 需要重绘时先画背景和子界面，再叠加覆盖层
                if (needsRedraw) {
                    paintDigitRow(graphics, IMAGES_K, INSTANCE_ID);
                    subScreen.paint(graphics);
                    needsRedraw = false;
                }
                subScreen.paintOverlay(graphics);


                break;
            case 34:
            case 37:
            case 45: {

                int targetW = 130;
                int targetH = 120;
                int targetX = (MMain.screenWidth - targetW) / 2;
                int targetY = (MMain.screenHeight - targetH) / 2;

                paintDigitRow(graphics, IMAGES_K, INSTANCE_ID);


                GraphicsUtil.drawImageFrame(graphics, panelFrame, targetX, targetY, targetW, targetH);
                int barIndex = 0;
                for (int i = 0; i < 5; i++) {
                    // A row whose first column is -1 is the hero's. It is drawn at the fixed
                    // bottom slot (y + 88) and does not advance barIndex, so the named rows pack
                    // upward above it.
                    if (targetList[i][0] != -1) {

                        // Three fills share one origin and shrink by one pixel each, leaving a
                        // light and a brown edge along the right and bottom of the black bar.
                        graphics.setColor(255, 255, 128);
                        GraphicsUtil.fillRectangle(graphics, (targetX + 58), (targetY + 9) + barIndex * 19, 62, 12);

                        graphics.setColor(132, 65, 10);
                        GraphicsUtil.fillRectangle(graphics, (targetX + 58), (targetY + 9) + barIndex * 19, 61, 11);

                        graphics.setColor(0);
                        GraphicsUtil.fillRectangle(graphics, (targetX + 58), (targetY + 9) + barIndex * 19, 60, 10);
                        GraphicsUtil.drawText(graphics, CHARACTER_NAMES[targetList[i][0]], (targetX + 8), (targetY + 7) + barIndex * 19, 0xffffff);

                        graphics.setColor(0xff, 0, 0);

                        // The bar grows 10 units per frame until frameCounter passes value / 10,
                        // then holds the full value. targetList[0][1] is the full-width
                        // denominator, so it must be non-zero and at least every other value.
                        // Example: max 200, value 120, frame 5 gives width 60*50/200 = 15. From
                        // frame 13 the width is 60*120/200 = 36.
                        if (targetList[i][1] / 10 >= frameCounter)
                            GraphicsUtil.fillRectangle(graphics, (targetX + 58), (targetY + 9) + barIndex * 19, 60 * (frameCounter * 10) / targetList[0][1], 10);
                        else
                            GraphicsUtil.fillRectangle(graphics, (targetX + 58), (targetY + 9) + barIndex * 19, 60 * targetList[i][1] / targetList[0][1], 10);
                        if (FLAG_PARTY_READY)
                            paintNumber(graphics, digitImages, targetList[i][1], targetX + 111, (targetY + 9) + barIndex * 19);


                        barIndex++;

                    } else {

                        graphics.setColor(255, 255, 128);

                        GraphicsUtil.fillRectangle(graphics, (targetX + 58), (targetY + 88), 62, 12);

                        graphics.setColor(132, 65, 10);
                        GraphicsUtil.fillRectangle(graphics, (targetX + 58), (targetY + 88), 61, 11);

                        graphics.setColor(0);
                        GraphicsUtil.fillRectangle(graphics, (targetX + 58), (targetY + 88), 60, 10);
                        GraphicsUtil.drawText(graphics, GameData2.heroName, (targetX + 8), (targetY + 85), 0xffffff);
                        graphics.setColor(0xff, 0, 0);
                        if (targetList[i][1] / 10 >= frameCounter)
                            GraphicsUtil.fillRectangle(graphics, (targetX + 58), (targetY + 88), 60 * (frameCounter * 10) / targetList[0][1], 10);
                        else
                            GraphicsUtil.fillRectangle(graphics, (targetX + 58), (targetY + 88), 60 * targetList[i][1] / targetList[0][1], 10);
                        if (FLAG_PARTY_READY)
                            paintNumber(graphics, digitImages, targetList[i][1], targetX + 111, (targetY + 85));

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

                paintDigitRow(graphics, IMAGES_K, INSTANCE_ID);

                // The dialogue panel is drawn only while unread lines remain. The loop below shows
                // at most two lines from textScroll, 18 px apart.
                if (textScroll < dialogLines.length) {

                    GraphicsUtil.drawImageAt(graphics, IMAGE_ICON_I, originX, originY + height - (72 + IMAGE_ICON_I.getHeight()));
                    GraphicsUtil.drawPanel(graphics, originX, originY + height - 72, width, 62);
                }

                // 每次显示两行对话
                for (int i = textScroll; i < (dialogLines).length && i < textScroll + 2; i++) {
                    GraphicsUtil.drawText(graphics, dialogLines[i], originX + 8, originY + (height - 69 + 8 + 18 * (i - textScroll)), 0xffffff);
                }

                drawDateBar(graphics, originY + height - 10, 6, 0);
                break;

            case 55:

                drawBackdropAndPaintShop(graphics);

                GraphicsUtil.drawImageAt(graphics, icons[6], (MMain.screenWidth - icons[6].getWidth()) / 2,
                        originY + height - 10);
                drawDateBar(graphics, originY + height - 10, 4, 0);
                break;

            case 64:
            case 71:
            case 120:

                if (IMAGES_K != null) {
                    paintDigitRow(graphics, IMAGES_K, INSTANCE_ID);
                }
                GraphicsUtil.drawImageFrame(graphics, panelFrame, originX, (MMain.screenHeight - 60) / 2, width, 60);
                for (int i = 0; i < dialogLines.length; i++) {
                    GraphicsUtil.drawText(graphics, dialogLines[i], originX + 20, ((MMain.screenHeight - 60) / 2 + 8 + 14 * i), 0xffffff);
                }
                break;


            case 66: {


                int w66 = 120;
                int s = 110;
                int wj = (MMain.screenWidth - w66) / 2;
                int yj = (MMain.screenHeight - (s + 40)) / 2;


                paintDigitRow(graphics, IMAGES_K, INSTANCE_ID);
                GraphicsUtil.drawFrame(graphics, wj, yj, w66, s);

                GraphicsUtil.drawPanel(graphics, originX, originY + height - 64, width, 54);
                graphics.setColor(0);
                GraphicsUtil.drawRectOutline(graphics, originX + width - 54, originY + height - 28, 51, 15);
                graphics.setColor(206, 93, 99);
                GraphicsUtil.drawRectOutline(graphics, originX + width - 53, originY + height - 28 + 1, 50, 14);
                graphics.setColor(0x21, 0, 0);
                GraphicsUtil.fillRectangle(graphics, originX + width - 53, originY + height - 28 + 1, 49, 13);
                for (int i = 0; i < TIMER_TICKS; i++) {
                    // The first TIMER_TICKS entries of TIMER_TABLE are item indices. cursor must
                    // stay below TIMER_TICKS.
                    GraphicsUtil.drawText(graphics, ITEM_NAMES[TIMER_TABLE[i]], wj + 6, yj + 9 + i * 20, 0xffffff);
                }
                graphics.setColor(255, 255, 128);

                GraphicsUtil.fillRectangle(graphics, (wj + 4), ((yj + 8) + cursor * 20), 80, 14);
                GraphicsUtil.drawText(graphics, ITEM_NAMES[TIMER_TABLE[cursor]], wj + 6, (yj + 9) + cursor * 20, 0);


                GraphicsUtil.drawText(graphics, "价格 : " + ITEM_PRICES[TIMER_TABLE[cursor]], originX + 6, originY + height - 54, 0xffffff);
                GraphicsUtil.drawText(graphics, "数量 : " + GameData2.itemCounts[TIMER_TABLE[cursor]], originX + 6, originY + height - 40, 0xffffff);


                String tempString = "" + money;
                // Right-aligns the amount at 6 px per character. Example: money 1234 starts at
                // originX + width - 38.
                GraphicsUtil.drawText(graphics, tempString + "G", originX + width - 14 - 6 * tempString.length(),
                        originY + height - 24, 0xffdb00);
                drawDateBar(graphics, originY + height - 10, 6, 0);
                break;
            }

            case 69: {
                int w69 = 62;
                int s69 = 114;
                int wj69 = (MMain.screenWidth - w69) / 2;
                int yj69 = (MMain.screenHeight - s69) / 2;

                paintDigitRow(graphics, IMAGES_K, INSTANCE_ID);
                GraphicsUtil.drawFrame(graphics, wj69, yj69, w69, 62);
                for (int i = 0; i < 2; i++) {
                    for (int j = 0; j < 2; j++) {
                        GraphicsUtil.drawImageAt(graphics, IMAGES_A[j + i * 2], wj69 + 4 + 28 * j, yj69 + 4 + 28 * i);
                    }
                }
                graphics.setColor(0, 255, 0);

                // A 2 x 2 icon grid with 28 px cells. cursor must be 0..3.
                GraphicsUtil.drawRectOutline(graphics, wj69 + 5 + 28 * (cursor % 2) - 2, yj69 + 5 + 28 * (cursor / 2) - 2, 28, 28);

                GraphicsUtil.drawRectOutline(graphics, wj69 + 5 + 28 * (cursor % 2) - 1, yj69 + 5 + 28 * (cursor / 2) - 1, 26, 26);

                GraphicsUtil.drawPanel(graphics, originX, originY + height - 64, width, 54);
                GraphicsUtil.drawText(graphics, prefixWithParticle(ACTIVITY_NAMES[cursor], ' ') + " 进行自习.",
                        originX + 20,
                        originY + height - 51, 0xffff00);
                GraphicsUtil.drawImageAt(graphics, icons[6], (MMain.screenWidth - icons[6].getWidth()) / 2,
                        originY + height - 10);
                drawDateBar(graphics, originY + height - 10, 4, 0);


                break;
            }


            case 73: {


                int w73 = 114;
                int h73 = 54;

                int wj73 = (MMain.screenWidth - w73) / 2;
                int yj73 = (MMain.screenHeight - h73 - 48) / 2;

                paintDigitRow(graphics, IMAGES_K, INSTANCE_ID);
                GraphicsUtil.drawFrame(graphics, wj73, yj73, w73, h73);

                // 不可访问的人物以灰色显示
                for (int i = 0; i < 2; i++) {
                    for (int j = 0; j < 2; j++) {
                        // The names form a 2 x 2 grid with cells 50 px wide and 20 px high. A name
                        // whose visitFlags is 0 or less is drawn grey, and the text below then
                        // reads "无法访问.".
                        GraphicsUtil.drawText(graphics, CHARACTER_NAMES[j + i * 2], wj73 + 9 + 50 * j, yj73 + 9 + 20 * i,
                                (GameData2.visitFlags[j + i * 2] <= 0 ? 0x969696 : 0xffffff));
                    }
                }

                graphics.setColor(0, 255, 0);

                // The highlight follows the same 2 x 2 layout as the names: cursor % 2 picks the
                // column, cursor / 2 the row.
                GraphicsUtil.drawRectOutline(graphics, wj73 + 6 + 50 * (cursor % 2), yj73 + 7 + 20 * (cursor / 2), 52, 24);


                GraphicsUtil.drawPanel(graphics, originX, originY + height - 64, width, 54);


                // On screens shorter than 114 px the message is placed from the screen bottom
                // instead of the canvas bottom.
                int tempY = MMain.screenHeight < 114 ? MMain.screenHeight : originY + height;


                String displayText73 = (GameData2.visitFlags[cursor] > 0) ?
                        prefixWithParticle(CHARACTER_NAMES[cursor], '家') + " 去访问." :
                        "无法访问.";

                GraphicsUtil.drawText(graphics, displayText73, originX + 20, tempY - 53, 0xffff00);

                drawDateBar(graphics, originY + height - 10, 6, 0);

                break;
            }

            case 77: {
                int offsetX77 = originX + 8;
                int offsetY77 = originY + (height - 40);

                paintDigitRow(graphics, IMAGES_K, INSTANCE_ID);

                graphics.setColor(91, 19, 20);
                GraphicsUtil.drawRectOutline(graphics, COST_A - 3, COST_B - 3, COST_C + 6, BONUS_A + 6);
                graphics.setColor(255, 221, 65);


                GraphicsUtil.drawRectOutline(graphics, COST_A - 2, COST_B - 2, COST_C + 4, BONUS_A + 4);
                graphics.setColor(0);


                GraphicsUtil.drawRectOutline(graphics, COST_A - 1, COST_B - 1, COST_C + 2, BONUS_A + 2);
                for (int i = 0; i < (IMAGES_P).length; i++) {
                    GraphicsUtil.drawImageAt(graphics, IMAGES_P[i], COST_A, COST_B + i * 25);
                }

                // Only frames 0..7 have entries in MAP_TABLE[1]. Later frames draw no sprite.
                if (frameCounter <= 7) {
                    GraphicsUtil.drawImageAt(graphics, IMAGES_Q[MAP_TABLE[1][frameCounter][0]], COST_A + MAP_TABLE[1][frameCounter][1], COST_B + MAP_TABLE[1][frameCounter][2]);
                    if (MAP_TABLE[1][frameCounter + 8][0] > -1) {
                        GraphicsUtil.drawImageAt(graphics, IMAGES_S[MAP_TABLE[1][frameCounter + 8][0]], COST_A + MAP_TABLE[1][frameCounter + 8][1], COST_B + MAP_TABLE[1][frameCounter + 8][2]);
                    }
                }


                drawDateBar(graphics, originY + height - 10, 6, 7);

                break;
            }

            case 79:


                paintPanel(graphics);

                GraphicsUtil.drawImageAt(graphics, buttonImages[0], panelX + 50, panelY + 76);
                GraphicsUtil.drawImageAt(graphics, buttonImages[1], panelX + 4 + LINE_COUNT, panelY + 77);


                if (PREV_SCENE == 0) {
                    GraphicsUtil.drawImageAt(graphics, IMAGES_D[0], panelX + 43, panelY + 9);

                } else if ((PREV_SCENE == 1) || (PREV_SCENE == 3)) {
                    GraphicsUtil.drawImageAt(graphics, IMAGES_D[1], panelX + 40, panelY + 0);
                    if (PREV_SCENE == 1) {
                        GraphicsUtil.drawImageAt(graphics, IMAGE_LOGO, panelX + 49, panelY + 1);

                    } else {
                        GraphicsUtil.drawImageAt(graphics, IMAGE_CURSOR, panelX + 23, panelY + 1);
                    }
                } else if (PREV_SCENE == 2) {
                    GraphicsUtil.drawImageAt(graphics, IMAGES_D[0], panelX + 43, panelY + 9);
                    GraphicsUtil.drawImageAt(graphics, IMAGE_FRAME, panelX + 48, panelY + 1);
                }
                drawDateBar(graphics, originY + height - 10, 6, 7);

                break;


            case 80:
                paintPanel(graphics);
                // SCREEN_Y icons, 12 px apart. It cannot exceed 8, the length of PARTY_IDS.
                for (int i = 0; i < SCREEN_Y; i++) {
                    GraphicsUtil.drawImageAt(graphics, IMAGES_E[PARTY_IDS[i]], panelX + 12 + 12 * i, (panelY + 80));
                }

                if (PREV_SCENE == 0) {
                    GraphicsUtil.drawImageAt(graphics, IMAGES_D[0], panelX + 43, panelY + 9);

                } else if (PREV_SCENE == 1) {

                    // While SCREEN_Y exceeds SCROLL_OFFSET the first picture stays. Otherwise the
                    // picture depends on whether all 8 PARTY_IDS slots are filled.
                    if (SCREEN_Y > SCROLL_OFFSET) {
                        GraphicsUtil.drawImageAt(graphics, IMAGES_D[0], (panelX + 43), (panelY + 9));
                    } else {
                        GraphicsUtil.drawImageAt(graphics, IMAGES_D[1], panelX + 40, panelY);
                        if (SCREEN_Y == 8) {
                            GraphicsUtil.drawImageAt(graphics, IMAGE_CURSOR, panelX + 23, (panelY + 1));
                        } else {
                            GraphicsUtil.drawImageAt(graphics, IMAGE_LOGO, (panelX + 49), (panelY + 1));
                        }
                    }
                    // The icon at SCROLL_OFFSET - 1 is redrawn with the image four entries further
                    // on, so SCROLL_OFFSET must be at least 1.
                    GraphicsUtil.drawImageAt(graphics, IMAGES_E[(4 + PARTY_IDS[SCROLL_OFFSET - 1])], (panelX + 12 + 12 * (SCROLL_OFFSET - 1)), (panelY + 80));
                } else if (PREV_SCENE == 2) {
                    GraphicsUtil.drawImageAt(graphics, IMAGES_D[0], panelX + 43, panelY + 9);
                    GraphicsUtil.drawImageAt(graphics, IMAGE_FRAME, panelX + 48, panelY + 1);
                    // The "时间超过" banner shows only while ANIM_TIMER is 0, during the first two
                    // frames.
                    if ((ANIM_TIMER == 0) && (frameCounter < 2)) {
                        GraphicsUtil.drawImageFrame(graphics, panelFrame, panelX + 4, panelY + 16, panelWidth - 8, 27);
                        GraphicsUtil.drawText(graphics, "时间超过", (panelX + 28), (panelY + 20), 0xffff00);
                    }
                }
                drawDateBar(graphics, originY + height - 10, 6, 7);

                break;
            case 83:
                drawTextBox(graphics, ITEM_NAMES[PLAYER_STATS[cursor]] + "是否装备?", yesNoOptions, (130), 80);

                break;


            case 117:
            case 118:
                drawStudyBox(graphics);

                break;


            case 121:
                drawTextBox(graphics, "删除之前的数据重新储存.", yesNoOptions, (130), 80);

                break;

            case 131: {
                int effectW = 120;
                int effectH = 80;
                int effectX = (MMain.screenWidth - effectW) / 2;
                int effectY = (MMain.screenHeight - effectH) / 2;
                paintDigitRow(graphics, IMAGES_K, INSTANCE_ID);
                GraphicsUtil.drawImageFrame(graphics, panelFrame, effectX, effectY, effectW, effectH);
                // 效果表按 (属性, 变化量) 成对存放
                for (int i = 0; i < ITEM_EFFECTS[5 + cursor].length / 2; i++) {
                    String attrName = ATTRIBUTE_NAMES[ITEM_EFFECTS[5 + cursor][i * 2]];
                    int amount = ITEM_EFFECTS[5 + cursor][i * 2 + 1];
                    if (attrName.equals("疲劳")) {
                        // The shown fatigue reduction is clamped to the current fatigue. Example:
                        // effect -30 with fatigue 12 shows -12.
                        if (-amount > statValues[7]) {
                            amount = -statValues[7];
                        }
                    } else if (999 <= statValues[ITEM_EFFECTS[5 + cursor][i * 2]]) {
                        amount = 999;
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
            case 141: {
                int tempW141 = 155;
                int tempH141 = 90;

                int offsetX141 = (MMain.screenWidth - tempW141) / 2;
                int offsetY141 = (MMain.screenHeight - tempH141) / 2;

                // State 141 shifts the same panel 10 px down and also redraws the day header with
                // the next slot.
                int y = (state == 140) ? offsetY141 : offsetY141 + 10;


                paintDigitRow(graphics, IMAGES_K, INSTANCE_ID);
                GraphicsUtil.drawImageFrame(graphics, panelFrame, offsetX141, y, tempW141, tempH141);

                if (state == 140) {
                    GraphicsUtil.drawText(graphics, "疲劳 " + MESSAGE_X + " 降低.", (offsetX141 + 15), (y + 10), 0xffffff);

                } else {
                    String[] temp141 = new String[]{"今天是星期天", "请选择", "菜单"};
                    GraphicsUtil.drawText(graphics, temp141[0], (offsetX141 + 15), (y + 10), 0xffffff);
                    GraphicsUtil.drawText(graphics, temp141[1], (offsetX141 + 15), (y + 28), 0xffffff);
                    GraphicsUtil.drawText(graphics, temp141[2], (offsetX141 + 15), (y + 46), 0xffffff);

                    GraphicsUtil.drawImageAt(graphics, IMAGE_ICON_D, originX, originY);
                    paintStats(graphics, GameData2.date[1], PARTY_SLOTS[currentSlot][0] + 1, money);
                }
                break;
            }

            case 142: {
                int w142 = 120;
                int h142 = 120;

                int wj142 = (MMain.screenWidth - w142) / 2;
                int yj142 = (MMain.screenHeight - (h142 + 40)) / 2;

                paintDigitRow(graphics, IMAGES_K, INSTANCE_ID);
                GraphicsUtil.drawFrame(graphics, wj142, yj142, w142, h142);

                for (int i = 0; i < SWAP_TABLE.length; i++) {
                    GraphicsUtil.drawText(graphics, ITEM_NAMES[SWAP_TABLE[i]], wj142 + 6, yj142 + 9 + i * 20, 0xffffff);


                    // abs keeps price non-negative, so % 10 never yields a negative digit.
                    int price = Math.abs(ITEM_PRICES[SWAP_TABLE[i]]);

                    int x1 = wj142 + 100;
                    int y1 = yj142 + 9 + i * 20;

                    // 价格从个位起向左逐位绘制
                    GraphicsUtil.drawText(graphics, "G", x1 + 8, y1, 0xffffff);
                    // Draws at least one digit, so a price of 0 still shows "0". Digits go right
                    // to left in 6 px steps. Example: 330 draws 0 at x1, 3 at x1-6 and 3 at x1-12,
                    // with "G" at x1+8.
                    for (int b = 0; b == 0 || price != 0; b++) {
                        String dd = price % 10 + "";
                        GraphicsUtil.drawText(graphics, dd, x1, y1, 0xffffff);
                        x1 -= 6;
                        price = price / 10;
                    }
                }

                graphics.setColor(255, 255, 128);
                GraphicsUtil.fillRectangle(graphics, (wj142 + 4), ((yj142 + 8) + cursor * 20), 75, 19);

                GraphicsUtil.drawText(graphics, ITEM_NAMES[SWAP_TABLE[cursor]], wj142 + 6, (yj142 + 9) + cursor * 20, 0);

                GraphicsUtil.drawPanel(graphics, originX, originY + height - 64, width, 54);
                GraphicsUtil.drawText(graphics, ITEM_NAMES[SWAP_TABLE[cursor]] + "赠送礼物.", originX + 10, originY + height - 54, 0xffffff);
                graphics.setColor(0);
                GraphicsUtil.drawRectOutline(graphics, originX + width - 54, originY + height - 28, 51, 15);
                graphics.setColor(206, 93, 99);
                GraphicsUtil.drawRectOutline(graphics, originX + width - 53, originY + height - 28 + 1, 50, 14);
                graphics.setColor(0x21, 0, 0);
                GraphicsUtil.fillRectangle(graphics, originX + width - 53, originY + height - 28 + 1, 49, 13);
                String tempString142 = "" + money;
                // This box right-aligns at 9 px per character from width - 18. Example: money 1234
                // starts at originX + width - 54.
                GraphicsUtil.drawText(graphics, money + "G", originX + width - 18 - 9 * tempString142.length(), originY + height - 30, 0xffdb00);

                drawDateBar(graphics, originY + height - 10, 4, 6);

                break;
            }

            case 150: {
                int w150 = 150;
                int h150 = 130;

                int x150 = (MMain.screenWidth - w150) / 2;
                int y150 = (MMain.screenHeight - h150) / 2;

                GraphicsUtil.fillScreen(graphics, 0);
                GraphicsUtil.drawImageFrame(graphics, panelFrame, x150, y150, w150, h150);

                // A score of 400 or more passes. Failure shows BATTLE_HEALING, success shows
                // totalScore and the rank.
                if (BATTLE_HEALING <= 399) {
                    GraphicsUtil.drawText(graphics, "没有通过", (x150 + 10), (y150 + 10), 0xffffff);
                    GraphicsUtil.drawText(graphics, "魔女仪式的考验.", (x150 + 10), (y150 + 28), 0xffffff);
                    GraphicsUtil.drawText(graphics, "总分: " + BATTLE_HEALING, (x150 + 10), (y150 + 56), 0xffffff);

                } else {
                    GraphicsUtil.drawText(graphics, "您已经成为一名合格的魔女了.", (x150 + 10), (y150 + 10), 0xffffff);
                    GraphicsUtil.drawText(graphics, "恭喜你.", (x150 + 10), (y150 + 28), 0xffffff);
                    GraphicsUtil.drawText(graphics, "总分: " + totalScore, (x150 + 10), (y150 + 56), 0xffffff);
                    GraphicsUtil.drawText(graphics, "等级: " + CURRENT_NAME, (x150 + 10), (y150 + 74), 0xffffff);
                }
                break;
            }
            case 151:
                drawBackdrop(graphics);
                GraphicsUtil.drawImageAt(graphics, IMAGE_ICON_J, (MMain.screenWidth - IMAGE_ICON_J.getWidth()) / 2, (MMain.screenHeight - IMAGE_ICON_J.getHeight()) / 2);

                break;

            default:
                break;
        }
    }


}
