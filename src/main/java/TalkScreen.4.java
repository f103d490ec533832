import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TalkScreen extends BaseCanvas {

    public static final String[] MENU_OPTION_NAMES = {"1.\u7ee7\u7eed", "2.\u50a8\u5b58", "3.\u8bfb\u53d6"};

    public static final int[][] GRID_COLUMNS = {new int[]{0, 1, 3}, new int[]{0, 1, 3}, new int[]{0, 1, 2}};

    public static final int[] FRAME_COUNTS = {4, 2, 2, 2, 2, 2, 2, 2, 4, 2};

    public static final int[] BUTTON_COUNTS = {2, 2, 2};

    public static final String[] yesNoOptions = {"(1)\u662f", "(2)\u5426"};

    public static int SCREEN_Y;

    public static int cursor;

    public static int dialogCount = 0;

    public static int EVENT_STEP;
    public static int textScroll;

    public static boolean EVENT_DONE;

    public static String[] dialogLines;

    public static int SAVE_SLOT;

    public static int LOAD_SLOT;

    public static int MESSAGE_COLOR;

    public static int panelX;

    public static int panelY;

    public static int REWARD_D;

    public static int panelWidth;

    public static String[] dialogLines2;
    public static int[] ITEM_QUANTITIES;
    public static int[] PARTY_IDS = new int[8];
    public static byte[] PARTY_KINDS = new byte[8];

    public static Image[] IMAGES_B;

    public static Image IMAGE_BACKGROUND;

    public static Image[] IMAGES_D;

    public static Image IMAGE_ICON_B;

    public static Image IMAGE_ICON_L;

    public static Image[] IMAGES_R;

    public static Image IMAGE_ICON_M;

    public static Image IMAGE_ICON_N;

    public static Image IMAGE_ICON_O;

    public static Image IMAGE_ICON_P;

    public static Image IMAGE_ICON_R;

    public static Image IMAGE_ICON_S;

    public static Image IMAGE_ICON_T;

    public static Image[] IMAGES_S;

    public static Image IMAGE_ICON_U;

    public static Image IMAGE_ICON_V;

    public static Image[] IMAGES_H;

    public static Image[] digitImages;

    public static Image[] IMAGES_P;

    public static Image[] IMAGES_Q;

    public static Image IMAGE_ICON_A;

    public static Image IMAGE_ICON_E;

    public static Image IMAGE_FRAME;

    public static Image IMAGE_LOGO;

    public static Image IMAGE_CURSOR;

    public void showChoiceBox(String[] strArr, int i) {
        choiceBox = new ChoiceBox(strArr, i, frameImage, dialogImages[3]);
    }

    public void drawDialog(Graphics graphics, int i) {
        if (EVENT_STEP < dialogCount) {
            // Every entry of dialogLines2 up to dialogCount must be non-empty, because its first
            // character picks the branch. A leading '[' marks a spoken line with a face.
            if (dialogLines2[EVENT_STEP].charAt(0) == '[') {
                System.out.println("a1");
                // Face codes below 200, including 0 to 199, also draw IMAGE_ICON_E at the left.
                // That image is only loaded by loadDressFace, so call that first.
                if (ITEM_QUANTITIES[EVENT_STEP] < 200) {
                    GraphicsUtil.drawImageAt(graphics, IMAGE_ICON_E, dialogX - 25, dialogY + dialogHeight - 155);
                }
                System.out.println("a12");
                // A code of -1 or lower means no face. IMAGES_H is then not touched and LOAD_SLOT
                // keeps its old value.
                if (-1 < ITEM_QUANTITIES[EVENT_STEP]) {
                    if (200 <= ITEM_QUANTITIES[EVENT_STEP]) {
                        System.out.println("a12_friend");
                        // IMAGES_H is packed by loadNpcFaces with one image per run of equal face
                        // codes. SAVE_SLOT must therefore count runs, not dialog steps.
                        GraphicsUtil.drawImageAt(graphics, IMAGES_H[SAVE_SLOT], dialogX, i - 112);
                    } else {
                        // This right-aligns the face against the box: x = dialogX + dialogWidth +
                        // 9 - image width.
                        GraphicsUtil.drawImageAt(graphics, IMAGES_H[SAVE_SLOT], (dialogX + dialogWidth) + 10 + -1 + -IMAGES_H[SAVE_SLOT].getWidth(), dialogY + dialogHeight + -62 + -IMAGES_H[SAVE_SLOT].getHeight());
                    }
                    LOAD_SLOT = SAVE_SLOT;
                }
                System.out.println("a13");
                // The 62-pixel panel ends at y = i. It shows two lines from textScroll, 18 pixels
                // apart.
                GraphicsUtil.drawPanel(graphics, dialogX, i + -62, dialogWidth, 62);
                int i2 = textScroll;
                while (i2 < dialogLines.length && i2 < textScroll + 2) {
                    GraphicsUtil.drawText(graphics, dialogLines[i2], dialogX + 8, ((i + -62) + 3) + 8 + ((i2 - textScroll) * 18), 16777215);
                    i2++;
                }
            } else if (dialogLines2[EVENT_STEP].substring(0, 4).equals("MENU")) {
                drawTextBox(graphics, dialogLines2[EVENT_STEP].substring(5), yesNoOptions, 130, 80);
            } else if ((screenState != 53) && (screenState != 52)) {
                if (dialogLines2[EVENT_STEP].equals("魔女仪式的那天")) {
                    System.out.println("a4");
                    // This is a lone caption in a 50-pixel frame near the vertical centre. Its x
                    // assumes the text is about 78 pixels wide.
                    GraphicsUtil.drawImageFrame(graphics, frameImage, dialogX, (MMain.screenHeight - 20) / 2, dialogWidth, 50);
                    GraphicsUtil.drawText(graphics, dialogLines2[EVENT_STEP], (MMain.screenWidth - 78) / 2, ((MMain.screenHeight - 20) / 2) + 9, 16776960);
                } else {
                    System.out.println("a5");
                    GraphicsUtil.drawDialogBox(graphics, frameImage, dialogImages[3], dialogLines, dialogX, dialogY, 16776960, dialogLines.length);
                }
            } else {
                System.out.println("a3");
                // This is set on every frame this branch is drawn, not only the first.
                EVENT_DONE = true;
                int i3 = 102;
                // The frame is 108 pixels high with its top at dialogY + dialogHeight/2 - 51. Up
                // to six lines from textScroll fit inside.
                GraphicsUtil.drawImageFrame(graphics, frameImage, dialogX, (dialogY + (dialogHeight / 2)) - (i3 / 2), dialogWidth, i3 + 6);
                int i4 = textScroll;
                int i5 = 0;
                while (i4 < dialogLines.length && i4 < textScroll + 6) {
                    GraphicsUtil.drawText(graphics, dialogLines[i4], dialogX + 8, ((dialogY + (dialogHeight / 2)) - (i3 / 2)) + 10 + (i5 * 18), 16776960);
                    i4++;
                    i5++;
                }
            }
        }
    }

    // Face codes: below 100 an NPC, below 200 a heroine face, otherwise a visiting friend.
    private static void loadNpcFaces() {
        // Run only after parsing, since the face list is built from dialogCount, ITEM_QUANTITIES
        // and dialogLines2 as parsed.
        System.out.println(new StringBuffer().append("studyDialogNb==").append(dialogCount).toString());
        // Only the first i entries get an image. The rest stay null.
        IMAGES_H = new Image[dialogCount];
        char c = 0;
        int i = 0;
        // This logs entry 0 only, because c is never changed.
        System.out.println(new StringBuffer().append("studyDialogCharac[").append((int) c).append("].start == ").append(ITEM_QUANTITIES[c]).toString());
        for (int i2 = 0; i2 < IMAGES_H.length; i2++) {
            if (-1 < ITEM_QUANTITIES[i2]) {
                System.out.println(new StringBuffer().append("studyDialogCharac[").append(i2).append("] == ").append(ITEM_QUANTITIES[i2]).toString());
                System.out.println("NPC_1");
                // Steps with a null line or a negative code take no slot in IMAGES_H.
                if (dialogLines2[i2] != null) {
                    System.out.println("NPC_2");
                    // An image is loaded only where the code differs from the next step, so each
                    // run of equal codes shares one slot. For example, codes 3, 3, 105 give
                    // IMAGES_H[0] = npc_03 and IMAGES_H[1] = IMG_F_05.
                    if (ITEM_QUANTITIES[i2] != ITEM_QUANTITIES[i2 + 1]) {
                        System.out.println(new StringBuffer().append("读取NPC的代码是").append(ITEM_QUANTITIES[i2]).toString());
                        if (ITEM_QUANTITIES[i2] < 100) {
                            // The "0" is a literal prefix, not padding, so code 12 loads npc_012.
                            IMAGES_H[i] = MMain.loadImage(new StringBuffer().append("FACE_IMG/npc_0").append(ITEM_QUANTITIES[i2]).toString());
                        } else if (ITEM_QUANTITIES[i2] < 200) {
                            IMAGES_H[i] = MMain.loadImage(new StringBuffer().append("FACE_IMG/IMG_F_0").append(ITEM_QUANTITIES[i2] + -100).toString());
                        } else {
                            IMAGES_H[i] = MMain.loadImage(new StringBuffer().append("FACE_IMG/npc_0").append(ITEM_QUANTITIES[i2] - 200).toString());
                        }
                        i++;
                    }
                }
            }
        }
    }

    private void loadImages() {
        panelWidth = 120;
        REWARD_D = 95;
        // This centres a 120 by 95 panel on the screen.
        panelX = (MMain.screenWidth - panelWidth) / 2;
        panelY = (MMain.screenHeight - REWARD_D) / 2;
        IMAGES_B = new Image[2];
        MMain.loadImageSeries(IMAGES_B, IMAGES_B.length, "res/ani_rest/back_1.mbm");
        digitImages = new Image[10];
        MMain.loadImageSeries(digitImages, digitImages.length, "res/MImg/sNum.mbm");
        IMAGE_BACKGROUND = MMain.loadImage("sun/guest");
        IMAGE_ICON_A = MMain.loadImage("sun/chance");
        IMAGE_ICON_B = MMain.loadImage("sun/money");
        IMAGE_FRAME = MMain.loadImage("MImg/miss");
        IMAGE_CURSOR = MMain.loadImage("MImg/perfect");
        IMAGE_LOGO = MMain.loadImage("MImg/good");
        IMAGES_D = new Image[2];
        MMain.loadImageSeries(IMAGES_D, IMAGES_D.length, "res/sun/hero.mbm");
    }

    // Used slots get a random kind (0..3 mapped to -1, -4, -2, -3); unused slots are set to -1.
    private void resetSlots() {
        for (int i = 0; i < PARTY_KINDS.length; i++) {
            PARTY_KINDS[i] = 0;
        }
        for (int i2 = 0; i2 < PARTY_IDS.length; i2++) {
            PARTY_IDS[i2] = 0;
        }
        // Slots below SCREEN_Y are in use. A SCREEN_Y of 8 or more fills every slot.
        for (int i3 = 0; i3 < PARTY_IDS.length; i3++) {
            if (i3 < SCREEN_Y) {
                PARTY_IDS[i3] = MMain.randomInt(4);
                if (PARTY_IDS[i3] == 0) {
                    PARTY_KINDS[i3] = -1;
                } else if (PARTY_IDS[i3] == 1) {
                    PARTY_KINDS[i3] = -4;
                } else if (PARTY_IDS[i3] == 2) {
                    PARTY_KINDS[i3] = -2;
                } else if (PARTY_IDS[i3] == 3) {
                    PARTY_KINDS[i3] = -3;
                }
            } else {
                PARTY_IDS[i3] = -1;
                PARTY_KINDS[i3] = -1;
            }
        }
    }

    public void loadAnimation(int i, int i2) {
        if (i == 0) {
            // FRAME_COUNTS holds one pair per animation, so i2 must be 0 to 4. For example, i2 = 4
            // reads 4 frames into IMAGES_Q and 2 into IMAGES_R.
            int i3 = i2 * 2;
            try {
                MMain.logStep(145);
                IMAGES_Q = new Image[FRAME_COUNTS[i3]];
                // Animations 0 and 4 take their IMAGES_Q frames from the shared hero file. 1 to 3
                // take them from their own ani file.
                if (i2 == 0 || i2 == 4) {
                    MMain.resourceLoader.open("res/ani_study/study_hero.mbm");
                    for (int i4 = 0; i4 < IMAGES_Q.length; i4++) {
                        // One stored image is passed over before frame 2 (for 0) or frame 3 (for
                        // 4), so the file holds one more image than is kept.
                        if (i2 == 0 && i4 == 2) {
                            MMain.resourceLoader.skip();
                        } else if (i2 != 4) {
                        } else {
                            if (i4 == 3) {
                                MMain.resourceLoader.skip();
                            }
                        }
                        IMAGES_Q[i4] = MMain.resourceLoader.nextImage();
                    }
                    MMain.resourceLoader.close();
                }
                StringBuffer append = new StringBuffer();
                MMain.resourceLoader.open(append.append("res/ani_study/ani_").append(i2).append(".mbm").toString());
                // The ani file is read strictly in order: IMAGES_Q for 1 to 3, then IMAGES_R, then
                // the extra icons. Changing the order or any count shifts every later image.
                if (i2 > 0 && i2 < 4) {
                    for (int i5 = 0; i5 < IMAGES_Q.length; i5++) {
                        IMAGES_Q[i5] = MMain.resourceLoader.nextImage();
                    }
                }
                MMain.logStep(146);
                MMain.logStep(147);
                IMAGES_R = new Image[FRAME_COUNTS[i3 + 1]];
                for (int i6 = 0; i6 < IMAGES_R.length; i6++) {
                    IMAGES_R[i6] = MMain.resourceLoader.nextImage();
                }
                MMain.logStep(148);
                MMain.logStep(149);
                if (i2 == 1) {
                    IMAGE_ICON_L = MMain.resourceLoader.nextImage();
                } else if (i2 == 3) {
                    IMAGE_ICON_U = MMain.resourceLoader.nextImage();
                    IMAGE_ICON_V = MMain.resourceLoader.nextImage();
                }
                MMain.logStep(150);
                MMain.resourceLoader.close();
            } catch (Exception e) {
            }
        } else if (i == 1) {
            try {
                IMAGES_Q = new Image[3];
                for (int i7 = 0; i7 < IMAGES_Q.length; i7++) {
                    // GRID_COLUMNS picks the hero file suffixes, so i2 must be 0 to 2. For
                    // example, i2 = 2 loads hero_0, hero_1 and hero_2.
                    IMAGES_Q[i7] = MMain.loadImage(new StringBuffer().append("ani_work/hero_").append(GRID_COLUMNS[i2][i7]).toString());
                }
                if (i2 == 0) {
                    MMain.resourceLoader.open("res/ani_work/ani_0.mbm");
                    IMAGES_P = new Image[2];
                    IMAGES_P[0] = MMain.resourceLoader.nextImage();
                    IMAGES_P[1] = MMain.resourceLoader.nextImage();
                    IMAGE_ICON_M = MMain.resourceLoader.nextImage();
                    IMAGE_ICON_R = MMain.resourceLoader.nextImage();
                    MMain.resourceLoader.close();
                } else if (i2 == 1) {
                    IMAGES_P = new Image[2];
                    MMain.loadImageSeries(IMAGES_P, IMAGES_P.length, "res/ani_study/back_0.mbm");
                    IMAGE_ICON_O = MMain.loadImage("ani_work/work_bottle");
                    IMAGE_ICON_P = MMain.loadImage("ani_work/work_brush");
                } else if (i2 == 2) {
                    IMAGES_P = new Image[2];
                    MMain.loadImageSeries(IMAGES_P, IMAGES_P.length, "res/ani_rest/back_1.mbm");
                    IMAGE_ICON_N = MMain.loadImage("ani_work/work_flower");
                    IMAGE_ICON_S = MMain.loadImage("ani_work/work_water");
                    IMAGE_ICON_T = MMain.loadImage("ani_work/work_zzz");
                }
            } catch (Exception e2) {
            }
        } else if (i == 2) {
            try {
                IMAGES_P = new Image[2];
                MMain.loadImageSeries(IMAGES_P, IMAGES_P.length, new StringBuffer().append("res/ani_rest/back_").append(i2).append(".mbm").toString());
                StringBuffer append2 = new StringBuffer();
                MMain.resourceLoader.open(append2.append("res/ani_rest/ani_").append(i2).append(".mbm").toString());
                MMain.logStep(144);
                MMain.logStep(145);
                // BUTTON_COUNTS limits i2 to 0 to 2. Only i2 = 1 reads the two extra IMAGES_S
                // frames after IMAGES_Q.
                IMAGES_Q = new Image[BUTTON_COUNTS[i2]];
                for (int i8 = 0; i8 < IMAGES_Q.length; i8++) {
                    IMAGES_Q[i8] = MMain.resourceLoader.nextImage();
                }
                MMain.logStep(146);
                if (i2 == 1) {
                    IMAGES_S = new Image[2];
                    for (int i9 = 0; i9 < IMAGES_S.length; i9++) {
                        IMAGES_S[i9] = MMain.resourceLoader.nextImage();
                    }
                }
                MMain.logStep(147);
                MMain.resourceLoader.close();
            } catch (Exception e3) {
            }
        }
    }

    public void showFriendVisit(int i) {
        String text = loadTalkText(new StringBuffer().append("txt/Friend_Visit_").append(i).append(".txt").toString());
        // A first visit uses its own section marker. Later visits pick section #0 or #1 at random.
        int indexOf = GameData2.friendVisits[i] == 1 ? text.indexOf("#初次") : text.indexOf(new StringBuffer().append("#").append(MMain.randomInt(2)).toString());
        // The dialog is the text between the first "$" and the first "---" after the marker. If
        // the marker is absent, indexOf gives -1 and the search starts at the beginning.
        parseDialog(text.substring(text.indexOf("$", indexOf) + 1, text.indexOf("---", indexOf)));
        loadNpcFaces();
        System.gc();
    }

    public void showHomeStudy(int i) {
        String text = loadTalkText("txt/talk_sun_homestudy.txt");
        int indexOf = text.indexOf(new StringBuffer().append("#SEL_").append(i).toString());
        parseDialog(text.substring(text.indexOf("$", indexOf) + 1, text.indexOf("---", indexOf)));
        loadNpcFaces();
        System.gc();
    }

    public void loadDressFace() {
        MMain.logStep(50);
        System.gc();
        if (IMAGE_ICON_E == null) {
            // Loaded once and kept, so repeated calls cost nothing.
            IMAGE_ICON_E = MMain.loadImage("FACE_IMG/hero_dress");
        }
    }

    /**
     * strArr needs at least as many entries as yesNoOptions, since that array bounds the loop.
     */
    public void drawTextBox(Graphics graphics, String str, String[] strArr, int i, int i2) {
        int i3 = (MMain.screenWidth - i) / 2;
        int i4 = (MMain.screenHeight - i2) / 2;
        dialogLines = BaseCanvas.wrapText(str, i - 8, 2);
        GraphicsUtil.drawImageFrame(graphics, frameImage, i3, i4, i, i2);
        for (int i5 = 0; i5 < dialogLines.length; i5++) {
            GraphicsUtil.drawText(graphics, dialogLines[i5], i3 + 8, i4 + 8 + (i5 * 18), 16777215);
        }
        for (int i6 = 0; i6 < yesNoOptions.length; i6++) {
            // The options sit on one row, 50 pixels apart, 50 pixels below the box top.
            GraphicsUtil.drawText(graphics, strArr[i6], i3 + 8 + (i6 * 50), i4 + 50, 16777215);
        }
    }

    public void drawMenu(Graphics graphics) {
        int i = (MMain.screenWidth - 57) / 2;
        int i2 = (MMain.screenHeight - 112) / 2;
        drawBackground(graphics);
        for (int i3 = 0; i3 < MENU_OPTION_NAMES.length; i3++) {
            GraphicsUtil.drawText(graphics, MENU_OPTION_NAMES[i3], i, i2 + (i3 * 35), 16777215);
        }
        graphics.setColor(255, 255, 128);
        // MESSAGE_COLOR must be 0 to 2. The chosen row gets a 60 by 19 highlight and is redrawn in
        // black over it.
        GraphicsUtil.fillRectangle(graphics, i - 3, (i2 - 1) + (MESSAGE_COLOR * 35), 60, 19);
        GraphicsUtil.drawText(graphics, MENU_OPTION_NAMES[MESSAGE_COLOR], i, i2 + (MESSAGE_COLOR * 35), 0);
        drawDateBar(graphics, dialogY + dialogHeight + -10, 4, 0);
    }

    public void drawStudyBox(Graphics graphics) {
        int i = (MMain.screenWidth - 102) / 2;
        int i2 = (MMain.screenHeight - 180) / 2;
        drawBackground(graphics);
        graphics.setColor(255, 255, 128);
        GraphicsUtil.fillRectangle(graphics, ((MMain.screenWidth - 46) / 2) - 3, i2 - 1, 48, 19);
        // MESSAGE_COLOR 1 shows one title. Any other value shows the other.
        GraphicsUtil.drawText(graphics, MESSAGE_COLOR == 1 ? "存档" : "读取", (MMain.screenWidth - 46) / 2, i2, 0);
        int i3 = 0;
        while (true) {
            int i4 = i3;
            if (i4 < 3) {
                graphics.setColor(0);
                GraphicsUtil.drawRectOutline(graphics, i, i2 + 32 + (i4 * 55), 110, 38);
                // An empty name marks an unused slot. Only used slots show gold and info.
                if (SaveSlots.slotNames[i4].equals("")) {
                    GraphicsUtil.drawText(graphics, "未存档", i + 8, i2 + 35 + (i4 * 55), 16777215);
                } else {
                    GraphicsUtil.drawText(graphics, SaveSlots.slotNames[i4], i + 8, i2 + 35 + (i4 * 55), 16777215);
                    GraphicsUtil.drawText(graphics, new StringBuffer().append(SaveSlots.slotGold[i4]).append("G").toString(), i + 60, i2 + 35 + (i4 * 55), 16777215);
                    GraphicsUtil.drawText(graphics, SaveSlots.slotInfo[i4], i + 8, i2 + 50 + (i4 * 55), 16777215);
                }
                i3 = i4 + 1;
            } else {
                // The cursor outline is drawn after all three slots so it sits on top of the black
                // outline of its slot.
                graphics.setColor(255, 255, 128);
                GraphicsUtil.drawRectOutline(graphics, i, i2 + 32 + (cursor * 55), 110, 38);
                drawDateBar(graphics, dialogY + dialogHeight + -10, 4, 0);
                return;
            }
        }
    }

}
