import javax.microedition.lcdui.Image;

public class TalkScreen extends BaseCanvas
{
  /**
   * Base price per item index, read by item index 0 to 13. Index 9 is priced 0 and is never
   * offered for sale. The sale quote in mode 68 is half the price, rounded down, so 90 becomes
   * 45G.
   */
  public static final short[] itemPrices = { 40, 40, 40, 40, 300, 30, 80, 60, 300, 0, 90, 250, 330, 500 };
  /**
   * Money award for contest placing BATTLE_DAMAGE 1 to 3, read at BATTLE_DAMAGE - 1. Placing 1
   * adds 1000.
   */
  public static final int[] SHOP_STOCK_LIMITS = { 1000, 500, 300 };
  /**
   * Bonus to statValues[11] for the same placing. Placing 1 adds 10 and placing 3 adds 2.
   */
  public static final int[] SHOP_STOCK_STEPS = { 10, 5, 2 };

  /**
   * Indexed by the cursor in mode 71, so the cursor must stay within these ten entries.
   */
  public static final String[] ATTRIBUTE_NAMES = { "知识", "魔力", "熟练度", "潜力", "感受力", "常识", "体力", "疲劳", "身高", "体重" };

  /**
   * Indexed by MISS_COUNT, which mode 9 sets from rollResult. That value must be 0, 1 or 2.
   */
  public static final String[] RESULT_NAMES = { "成功", "失败", "普通" };
  /**
   * Indexed by trainingKind(...), which must return 0 or 1.
   */
  public static final String[] TRAINING_NAMES = { "修习", "经历" };
  /**
   * Only entry 0 is read here. Mode 77 negates it to get a cap of 15.
   */
  public static final byte[] DAMAGE_STEPS_B = { -15, -30 };

  /**
   * Money gained on rest, indexed by the remapped rest kind. Kind 1 adds 5. Kinds 0 and 2 add 0,
   * because 2 is remapped to 0 before the lookup.
   */
  public static final byte[] PATTERN_C = { 0, 5, 15 };
  /**
   * Four rows of four, read at tier * 4 + slot with tier 0 to 3. For example, tier 2, slot 1 reads
   * 361 before the random offset is added.
   */
  public static final int[] COORD_TABLE_A = { 
    180, 140, 153, 165, 310, 264, 280, 298, 440, 361, 
    388, 400, 570, 442, 477, 489 };
  /**
   * Backdrop number per study activity id, which must be 0 to 4. Activity 0 loads back_3.mbm.
   */
  public static final int[] COUNT_TABLE = { 3, 2, 0, 2, 2 };
  public static int PLAYER_DAY;
  public static int totalScore;
  public static boolean FLAG_MUSIC_ON;
  public static boolean FLAG_SOUND_ON;
  public static int SELECTED_INDEX;
  public static int CURSOR_INDEX;
  public static boolean[] FLAG_ARRAY;
  public static String[] TEXT_LINES;
  public static int LINE_COUNT;
  public static int PAGE_INDEX;
  public static int PAGE_COUNT;
  public static int MESSAGE_TIMER = 0;
  public static int ANIM_TIMER;
  public static int SCREEN_Y;
  public static int SCROLL_OFFSET;
  public static int PREV_SCENE;
  public static boolean FLAG_DIRTY;
  public static short CURRENT_SHORT = 0;
  public static int money;

  public static int LAST_EVENT;
  public static int cursor;
  public static int ITEM_SELECTED;
  public static int SKILL_POINTS;
  public static int BATTLE_DAMAGE;
  public static int BATTLE_HEALING;
  public static int ENEMY_INDEX = 0;
  public static int currentSlot;
  public static int COMBO_COUNT;
  public static int HIT_COUNT;
  public static int MISS_COUNT;
  public static int dialogCount = 0;
  public static int textScroll;
  public static boolean EVENT_DONE;
  public static String[] SAVE_NAMES;
  public static String[] dialogLines;
  public static String SAVE_PATH;

  public static int SAVE_VERSION;

  public static int SAVE_CHECKSUM;
  public static int TIMER_TICKS;
  public static int[] TIMER_TABLE;
  public static int frameCounter;
  public static String MESSAGE_TEXT;
  public static int MESSAGE_X;
  public static int MESSAGE_Y;
  public static boolean FLAG_MESSAGE_SHOWN;
  public static int[] COST_TABLE;
  public static int[] ITEM_IDS;
  public static String[] ITEM_LABELS;
  public static byte[] ITEM_KINDS;

  /**
   * Per slot, [0] is the kind (0 is study, 1 is work) and [1] is the activity id. Four slots.
   */
  public static int[][] PARTY_STATS = new int[4][2];

  public static int[][] PARTY_SLOTS = new int[4][3];
  public static short[] statValues = new short[12];
  public static int PARTY_COUNT;
  public static boolean FLAG_PARTY_READY;
  public static Image[] IMAGES_A;
  public static Image[] IMAGES_E;
  public static Image[] buttonImages;
  public static Image[] IMAGES_F;
  public static Image IMAGE_ICON_C;
  public static Image[] IMAGES_G;
  public static Image IMAGE_ICON_F;
  public static Image[] IMAGES_I;
  public static Image IMAGE_ICON_G;
  public static Image IMAGE_ICON_H;
  public static Image[] IMAGES_J;
  public static Image IMAGE_ICON_J;
  public static Image[] IMAGES_K;
  public static Image[] digitImages;
  public static Image[] IMAGES_O;
  public static Image[] IMAGES_P;

  // Switches the screen to the given mode and loads what that mode needs.
  private void changeMode(int mode)
  {
    System.out.println(new StringBuffer().append("change mode").append(mode).toString());
    // Runs a collection before this mode allocates its images.
    System.gc();
    this.pendingMode = BaseCanvas.NO_MODE;
    // The shared case labels below use this copy to tell apart which of their modes was requested.
    int current = mode;
    switch (mode)
    {
    case 0:
      MMain.logStep(80);

      // In phase 4, stats[7] of at least 20 forces SKILL_POINTS 4 with ENEMY_INDEX 2. Every other
      // path goes through computeTier.
      if (GameData2.phase != 4)
        computeTier(GameData2.stats[7], GameData2.stats[6]);
      else if (GameData2.stats[7] >= 20) {
        SKILL_POINTS = 4;
        ENEMY_INDEX = 2;
      }
      else {
        computeTier(GameData2.stats[7], GameData2.stats[6]);
      }

      // ENEMY_INDEX stays non-zero only while SKILL_POINTS is 4.
      if (SKILL_POINTS != 4)
        ENEMY_INDEX = 0;
      MMain.logStep(81);
      // The shared menu images are loaded only while IMAGES_K is null.
      if (IMAGES_K == null) {
        MMain.activeCanvas.loadStep(0);
        MMain.activeCanvas.loadStep(1);

        loadBackground(0);
        MMain.logStep(83);

        IMAGE_ICON_C = MMain.loadImage("MImg/IMG_SCHDULE_BAR");

        MMain.logStep(84);

        MMain.activeCanvas.loadStep(2);
        MMain.activeCanvas.loadStep(3);

        IMAGES_G = new Image[5];
        MMain.loadImageSeries(IMAGES_G, IMAGES_G.length, "res/MImg/mainTxt.mbm");

        MMain.logStep(86);
        MMain.activeCanvas.loadStep(4);
        MMain.activeCanvas.loadStep(5);

        CURRENT_SHORT = 0;
        loadMenuImages();

        MMain.logStep(87);
        MMain.activeCanvas.loadStep(5);
        loadDressFace();
      }
      MMain.logStep(88);
      // SKILL_POINTS 4 switches to the hero face and the story track instead of the start menu
      // track.
      if (SKILL_POINTS == 4) {
        IMAGE_ICON_F = MMain.loadImage("FACE_IMG/hero_face_cf");

        MMain.logStep(89);
      }
      if (SKILL_POINTS != 4)
        BaseCanvas.playTrack("start_menu", true);
      else {
        BaseCanvas.playTrack("story", true);
      }
      BaseCanvas.needsRedraw = false;
      break;
    case 2:
      MMain.logStep(5555);

      // Copies the first four friendship values.
      COST_TABLE = new int[4];
      for (int index = 0; index < COST_TABLE.length; index++) {
        COST_TABLE[index] = GameData2.friendship[index];
      }
      MMain.logStep(5556);
      MMain.activeCanvas.resetCanvas();
      BaseCanvas.needsLayout = false;

      MMain.logStep(5557);
      IMAGES_I = new Image[9];
      MMain.loadImageSeries(IMAGES_I, IMAGES_I.length, "res/schdule_icon/icon.mbm");

      MMain.logStep(5558);
      IMAGE_ICON_H = MMain.loadImage("schdule_icon/okImg");

      MMain.logStep(5559);
      IMAGE_ICON_G = MMain.loadImage("schdule_icon/check_bar");
      MMain.logStep(5560);

      COMBO_COUNT = (ITEM_SELECTED = TalkScreen.cursor = 0);

      break;
    case 3:
      MMain.activeCanvas.loadStep(0);
      MMain.logStep(4555);

      loadBackground(1);
      MMain.logStep(4556);

      MMain.activeCanvas.loadStep(1);

      MMain.activeCanvas.loadStep(2);
      IMAGES_J = new Image[4];
      MMain.loadImageSeries(IMAGES_J, IMAGES_J.length, "res/schdule_icon/event.mbm");
      MMain.logStep(4559);
      MMain.activeCanvas.loadStep(3);

      BaseCanvas.needsRedraw = false;
      break;
    case 4:
    case 5:
      MMain.activeCanvas.resetCanvas();
      BaseCanvas.needsLayout = false;

      // Mode 5 collects with argument 0 and mode 4 with argument 1.
      if (current == 5)
        collectOwnedIndices(0);
      else {
        collectOwnedIndices(1);
      }
      cursor = 0;

      // Item descriptions are read once and kept for later visits. They hold nine lines.
      if (ITEM_LABELS == null) {
        ITEM_LABELS = new String[9];
        BaseCanvas.resources.loadLines(ITEM_LABELS, "txt/item_info.txt");
      }

      break;
    case 6:
      SAVE_CHECKSUM = 0;
      SAVE_VERSION = 3;
      break;
    case 7:
      TalkScreen.cursor = 0;
      break;
    case 9:
      MMain.logStep(34444);
      FLAG_MESSAGE_SHOWN = false;
      // The sentence depends on the slot kind. SAVE_PATH is only scratch: it is wrapped into
      // SAVE_NAMES and then dropped.
      if (PARTY_STATS[currentSlot][0] == 0) {
        SAVE_PATH = new StringBuffer().append(prefixWithParticle(GameData2.playerName, '让')).append("进行")
            .append(prefixWithParticle(ACTIVITY_NAMES[PARTY_STATS[currentSlot][1]], '的')).append(" 学习").toString();
      }
      else if (PARTY_STATS[currentSlot][0] == 1) {
        SAVE_PATH = new StringBuffer().append(prefixWithParticle(GameData2.playerName, '让')).append(" ")
            .append(ACTIVITY_NAMES[PARTY_STATS[currentSlot][1]]).append("做事").toString();
      }
      SAVE_NAMES = BaseCanvas.wrapText(SAVE_PATH, BaseCanvas.TEXT_WIDTH - 12, 2);
      SAVE_PATH = null;
      // The rolled result is kept for mode 14, which indexes RESULT_NAMES with it.
      MISS_COUNT = rollResult(PARTY_STATS[currentSlot][0], SKILL_POINTS);
      MMain.logStep(1);
      MMain.activeCanvas.setProgress(10);
      loadDressFace();
      MMain.logStep(2);
      MMain.activeCanvas.setProgress(30);
      dialogCount = 0;
      // The talk file is chosen by activity id, for example txt/talk_schdule_5.txt for activity 5.
      MESSAGE_TEXT = loadTalkText(new StringBuffer().append("txt/talk_schdule_").append(PARTY_STATS[currentSlot][1]).append(".txt").toString());
      MMain.logStep(3);
      MMain.activeCanvas.setProgress(50);
      initTalk();
      if (PARTY_STATS[currentSlot][0] == 0) {
        loadBackground(1);
        MMain.logStep(4);
        MMain.activeCanvas.setProgress(70);
        selectTalk(MESSAGE_TEXT, GameData2.friendship[PARTY_STATS[currentSlot][1]], "前");
        MMain.logStep(5);
        MMain.activeCanvas.setProgress(90);
      }
      else if (PARTY_STATS[currentSlot][0] == 1) {
        loadBackground(2);
        MMain.logStep(4);
        MMain.activeCanvas.setProgress(70);
        String tag;
        // Work activities index trainingLevels at id - 4. Levels 1, 2 and 7 use the plain "前" tag.
        // Level 6 also uses the plain tag, except for training index 3, which still gets the
        // training-name prefix.
        if (GameData2.trainingLevels[PARTY_STATS[currentSlot][1] - 4] != 1 && GameData2.trainingLevels[PARTY_STATS[currentSlot][1] - 4] != 2
            && GameData2.trainingLevels[PARTY_STATS[currentSlot][1] - 4] != 7
            && (GameData2.trainingLevels[PARTY_STATS[currentSlot][1] - 4] != 6 || PARTY_STATS[currentSlot][1] - 4 == 3)) {
          tag = new StringBuffer().append(TRAINING_NAMES[trainingKind(PARTY_STATS[currentSlot][1] - 4)]).append("前").toString();
        }
        else {
          tag = "前";
        }
        selectTalk(MESSAGE_TEXT, GameData2.trainingLevels[PARTY_STATS[currentSlot][1] - 4], tag);
        MMain.logStep(5);
        MMain.activeCanvas.setProgress(90);
      }
      resetTalkCursor();
      MMain.logStep(6);
      MMain.activeCanvas.setProgress(100);
      BaseCanvas.selectedIndex = -1;
      if (PARTY_STATS[currentSlot][0] == 0)
        BaseCanvas.playTrack("study", true);
      else if (PARTY_STATS[currentSlot][0] == 1) {
        BaseCanvas.playTrack("work", true);
      }
      MMain.logStep(7);
      break;
    case 11:
      MMain.logStep(10);
      MMain.activeCanvas.resetCanvas();
      BaseCanvas.needsLayout = false;
      loadMenuImages();
      MMain.logStep(11);
      loadBackground(1);
      MMain.logStep(12);
      IMAGES_P = new Image[2];
      MMain.loadImageSeries(IMAGES_P, IMAGES_P.length,
          new StringBuffer().append("res/ani_study/back_").append(COUNT_TABLE[PARTY_STATS[currentSlot][1]]).append(".mbm").toString());
      loadAnimation(0, PARTY_STATS[currentSlot][1]);
      frameCounter = 0;
      HIT_COUNT = 0;
      resetAnimationState();
      BaseCanvas.playTrack("study", true);
      break;
    case 12:
      MMain.activeCanvas.resetCanvas();
      loadMenuImages();
      loadBackground(2);
      loadAnimation(1, PARTY_STATS[currentSlot][1] - 4);
      frameCounter = 0;
      HIT_COUNT = 0;
      resetAnimationState();
      BaseCanvas.playTrack("work", true);
      break;
    case 13:
      {
        MMain.activeCanvas.resetCanvas();
        // Rest activities start at id 7. Kind 1 uses background 2. The other kinds use background
        // 0, and kind 2 is folded into kind 0.
        int restKind = PARTY_STATS[currentSlot][1] - 7;
        MMain.logStep(10);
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
        money += PATTERN_C[restKind];
        loadAnimation(2, restKind);
        frameCounter = 0;
        BaseCanvas.playTrack("rest", true);
        break;
      }
    case 14:
      dialogCount = 0;
      loadDressFace();
      if (PARTY_STATS[currentSlot][0] == 0) {
        loadBackground(1);
        MMain.logStep(4);
      }
      else if (PARTY_STATS[currentSlot][0] == 1) {
        loadBackground(2);
        MMain.logStep(4);
      }
      MESSAGE_TEXT = loadTalkText(new StringBuffer().append("txt/talk_schdule_").append(PARTY_STATS[currentSlot][1]).append(".txt").toString());
      if (PARTY_STATS[currentSlot][0] == 0) {
        selectTalk(MESSAGE_TEXT, GameData2.friendship[PARTY_STATS[currentSlot][1]], "后");
      }
      else if (PARTY_STATS[currentSlot][0] == 1) {
        // The post-talk tag combines training name, "后" and the result from mode 9. An example is
        // the first training name followed by 后成功.
        String tag = new StringBuffer().append(TRAINING_NAMES[trainingKind(PARTY_STATS[currentSlot][1] - 4)]).append("后")
            .append(RESULT_NAMES[MISS_COUNT]).toString();
        selectTalk(MESSAGE_TEXT, GameData2.trainingLevels[PARTY_STATS[currentSlot][1] - 4], tag);
      }
      resetTalkCursor();
      break;
    case 15:
      MMain.logStep(55566);
      IMAGES_O = new Image[4];
      MMain.loadImageSeries(IMAGES_O, IMAGES_O.length, "res/MImg/abil_cur.mbm");
      MMain.logStep(55577);
      loadMenuImages();
      break;
    case 19:
      MMain.activeCanvas.resetCanvas();
      loadBackground(2);
      // Event 2005 needs statValues[4] of at least 60 for +20 to statValues[6]. Event 2006 needs
      // at least 200 for +30.
      if (GameData2.eventIds[0] == 2005 && statValues[4] >= 60)
        statValues[6] += 20;
      else if (GameData2.eventIds[0] == 2006 && statValues[4] >= 200) {
        statValues[6] += 30;
      }
      dialogCount = 0;
      showYearBonusTalk();
      resetTalkCursor();
      break;
    case 23:
    case 27:
      MMain.logStep(68);
      MMain.activeCanvas.resetCanvas();
      loadBackground(2);
      dialogCount = 0;
      if (current == 27)
        showVisitTalk();
      else if (current == 23) {
        showSeasonTalk();
      }
      resetTalkCursor();
      MMain.logStep(69);
      break;
    case 25:
      BaseCanvas.playTrack("event", true);
      loadBackground(2);
      break;
    case 28:
    case 30:
      MMain.activeCanvas.resetCanvas();
      loadBackground(1);
      dialogCount = 0;
      updateMoodLevels();
      if (current == 28) {
        showTermTalk();
      }
      else if (current == 30) {
        // Integer average over the first four stats. It divides by 4 under event 2007 and by 3
        // otherwise. Stats of 300 each give 1200 / 3 = 400, or 300 under 2007.
        int divisor = GameData2.eventIds[0] != 2007 ? 3 : 4;
        BATTLE_HEALING = (statValues[0] + statValues[1] + statValues[2] + statValues[3]) / divisor;

        int tier = 0;

        // Event pairs not listed keep tier 0.
        if ((GameData2.eventIds[0] == 2005) && (GameData2.eventIds[1] == 9)) {
          tier = 0;
        }
        else if (GameData2.eventIds[0] == 2006) {
          if (GameData2.eventIds[1] == 2)
            tier = 1;
          else if (GameData2.eventIds[1] == 9) {
            tier = 2;
          }
        }
        else if ((GameData2.eventIds[0] == 2007) && (GameData2.eventIds[1] == 2)) {
          tier = 3;
        }

        ITEM_IDS = new int[4];

        // Each score is the table entry for this tier plus MMain.randomInt(10).
        for (int slot = 0; slot < 4; slot++)
          ITEM_IDS[slot] = (COORD_TABLE_A[(tier * 4 + slot)] + MMain.randomInt(10));

        showExamTalk();
      }
      resetTalkCursor();
      break;
    case 32:
      {
        loadBackground(2);
        String[] options = { "选美比赛", "魔女选拔赛", "大会" };
        openDialog(options, options.length);
        options = null;
        BaseCanvas.showMenu = true;
        break;
      }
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
      loadBackground(2);

      // An unlisted SELECTED_INDEX leaves BATTLE_HEALING as it was. For index 0, stats of 100, 50
      // and 60 give 210 / 2 = 105.
      if (SELECTED_INDEX == 0) {
        BATTLE_HEALING = (statValues[0] + statValues[6] + statValues[1]) / 2;
      }
      else if (SELECTED_INDEX == 1)
        BATTLE_HEALING = (statValues[3] + statValues[2]) / 2;
      else if (SELECTED_INDEX == 2) {
        BATTLE_HEALING = statValues[4] + statValues[5];
      }

      buildChoices();

      // BATTLE_DAMAGE 0 awards nothing. Values 1 to 3 select the prize row.
      if (BATTLE_DAMAGE != 0) {
        money += SHOP_STOCK_LIMITS[(BATTLE_DAMAGE - 1)];
        statValues[11] += SHOP_STOCK_STEPS[(BATTLE_DAMAGE - 1)];
      }
      digitImages = new Image[10];
      MMain.loadImageSeries(digitImages, digitImages.length, "res/MImg/sNum.mbm");
      frameCounter = 0;
      FLAG_PARTY_READY = false;
      break;
    case 35:
    case 38:
    case 46:
      // Adds 3 to the first counter of the current slot on each entry to these modes.
      PARTY_SLOTS[currentSlot][0] += 3;
      EVENT_DONE = false;
      dialogCount = 0;
      loadBackground(2);
      showWitchCeremony();
      resetTalkCursor();
      break;
    case 50:
      BaseCanvas.playTrack("event", true);
      MMain.activeCanvas.resetCanvas();
      loadBackground(1);
      dialogCount = 0;
      updateMoodLevels();
      showEventStory();
      resetTalkCursor();
      break;
    case 52:
      {
        MMain.activeCanvas.resetCanvas();

        // Integer average of the first four stats. For example, 1800 / 4 = 450 gives PLAYER_DAY 1.
        BATTLE_HEALING = (statValues[0] + statValues[1] + statValues[2] + statValues[3]) / 4;

        // Bands are below 400, 400 to 450, 451 to 525, 526 to 600, and above 600. The ends are
        // inclusive as written.
        if (BATTLE_HEALING < 400)
          PLAYER_DAY = 0;
        else if ((400 <= BATTLE_HEALING) && (BATTLE_HEALING <= 450))
          PLAYER_DAY = 1;
        else if ((450 < BATTLE_HEALING) && (BATTLE_HEALING <= 525))
          PLAYER_DAY = 2;
        else if ((525 < BATTLE_HEALING) && (BATTLE_HEALING <= 600))
          PLAYER_DAY = 3;
        else {
          PLAYER_DAY = 4;
        }

        int tier = 0;

        if ((GameData2.eventIds[0] == 2005) && (GameData2.eventIds[1] == 9)) {
          tier = 0;
        }
        else if (GameData2.eventIds[0] == 2006) {
          if (GameData2.eventIds[1] == 2)
            tier = 1;
          else if (GameData2.eventIds[1] == 9) {
            tier = 2;
          }
        }
        else if ((GameData2.eventIds[0] == 2007) && (GameData2.eventIds[1] == 2)) {
          tier = 3;
        }

        ITEM_IDS = new int[4];

        for (int slot = 0; slot < 4; slot++)
          ITEM_IDS[slot] = (COORD_TABLE_A[(tier * 4 + slot)] + MMain.randomInt(10));

        dialogCount = 0;
        updateMoodLevels();
        showEndingStart();
        resetTalkCursor();
        loadBackground(1);
        break;
      }
    case 53:
      MMain.activeCanvas.resetCanvas();
      loadBackground(2);
      dialogCount = 0;
      chooseEnding();
      resetTalkCursor();
      break;
    case 54:
      dialogLines = BaseCanvas.wrapText(TEXT_LINES[0], BaseCanvas.TEXT_WIDTH - 8, 2);
      textScroll = 0;
      break;
    case 55:
      MMain.activeCanvas.resetCanvas();
      loadBackground(2);
      TalkScreen.cursor = 0;
      break;
    case 56:
      {
        int cursorIndex = cursor;
        int offset;
        // LAST_EVENT 0 reads its lines from offset 4. Any other value reads from offset 1.
        if (LAST_EVENT != 0)
          offset = 1;
        else
          offset = 4;
        dialogLines = BaseCanvas.wrapText(TEXT_LINES[(cursorIndex + offset)], BaseCanvas.TEXT_WIDTH - 8, 2);
        textScroll = 0;
        break;
      }
    case 57:
      {
        String[] options = { LAST_EVENT != 3 ? "购买" : "食用", "放弃", "离开" };
        openDialog(options, options.length);

        options = null;
        BaseCanvas.showMenu = true;
        break;
      }
    case 58:
      // Uses the second-to-last line. Mode 59 uses the last line.
      dialogLines = BaseCanvas.wrapText(TEXT_LINES[(TEXT_LINES.length - 2)], BaseCanvas.TEXT_WIDTH - 8, 2);
      textScroll = 0;
      break;
    case 59:
      dialogLines = BaseCanvas.wrapText(TEXT_LINES[(TEXT_LINES.length - 1)], BaseCanvas.TEXT_WIDTH - 8, 2);
      textScroll = 0;
      break;
    case 61:
      {
        MMain.activeCanvas.resetCanvas();
        loadFaceImage(LAST_EVENT);
        updateSocialTier();

        dialogCount = 0;

        String text = TEXT_LINES[5];
        text = new StringBuffer().append(text).append("$").append(TEXT_LINES[(6 + TalkScreen.cursor)]).append("$").toString();
        text = formatText(text, text.length());
        System.out.println("shop error1");
        parseDialog(text);
        clearDialogState();

        text = null;
        resetTalkCursor();
        System.out.println("shop error2");
        break;
      }
    case 62:
      {
        String[] options = { "购买物品", "出售物品", "离开商店" };
        openDialog(options, options.length);
        options = null;
        BaseCanvas.showMenu = true;
        break;
      }
    case 63:
      dialogLines = BaseCanvas.wrapText(TEXT_LINES[3], BaseCanvas.TEXT_WIDTH - 8, 2);
      textScroll = 0;
      break;
    case 71:
    case 64:
      {
        String text = null;
        if (mode == 71)
          text = new StringBuffer().append(prefixWithParticle(ATTRIBUTE_NAMES[TalkScreen.cursor], ' ')).append(" 上升了10 ").toString();
        else if (mode == 64)
          text = "没有物品需要出售.";
        dialogLines = BaseCanvas.wrapText(text, BaseCanvas.TEXT_WIDTH - 12, 2);
        break;
      }
    case 65:
      {
        int index = GameData2.trainingLevels[0] > 0 ? 2 : 1;
        dialogLines = BaseCanvas.wrapText(TEXT_LINES[index], BaseCanvas.TEXT_WIDTH - 8, 2);
        textScroll = 0;
        break;
      }
    case 67:
      {
        String[] options = new String[] { "出售物品", "放弃", "离开商店" };
        openDialog(options, options.length);
        options = null;
        BaseCanvas.showMenu = true;
        break;
      }
    case 66:
      MMain.activeCanvas.resetCanvas();
      loadBackground(2);
      TalkScreen.cursor = 0;
      TIMER_TICKS = 0;
      TIMER_TABLE = new int[9];

      // TIMER_TABLE collects owned item indices, skipping index 9. TIMER_TICKS ends as their
      // count.
      for (int index = 0; index < 14; index++)
        if ((index != 9) && (GameData2.itemCounts[index] > 0))
        {
          TIMER_TABLE[TIMER_TICKS] = index;
          TIMER_TICKS += 1;
        }
      break;
    case 68:
      dialogLines = BaseCanvas.wrapText(new StringBuffer().append("[格来格] ").append(ITEM_NAMES[CURSOR_INDEX]).append("的 价值是 ").append(itemPrices[CURSOR_INDEX] / 2).append("G啊！").toString(), BaseCanvas.TEXT_WIDTH - 8, 2);

      textScroll = 0;
      break;
    case 69:
      TalkScreen.cursor = 0;
      MMain.activeCanvas.resetCanvas();
      // Loaded once only. A failed load is ignored, and the allocated array is kept.
      if (IMAGES_A != null)
        break;
      IMAGES_A = new Image[4];
      try {
        MMain.loadImageSeries(IMAGES_A, IMAGES_A.length, "res/schdule_icon/icon.mbm");
      }
      catch (Exception ex)
      {
      }
      break;
    case 70:
      {
        String[] options = { "开始自习", "取消" };
        openDialog(options, options.length);
        options = null;
        BaseCanvas.showMenu = true;
        break;
      }
    case 73:
      TalkScreen.cursor = 0;
      break;
    case 77:
      MMain.activeCanvas.resetCanvas();
      MESSAGE_X = 0;
      loadAnimation(2, 1);

      // Rest recovers at most 15 from statValues[7]. A value of 22 drops to 7 and shows 15. A
      // value of 9 drops to 0 and shows 9.
      if (statValues[7] >= -DAMAGE_STEPS_B[0]) {
        MESSAGE_X = -DAMAGE_STEPS_B[0];
        statValues[7] += DAMAGE_STEPS_B[0];
      }
      else {
        MESSAGE_X = statValues[7];
        statValues[7] -= statValues[7];
      }

      frameCounter = 0;
      BaseCanvas.playTrack("rest", true);

      break;
    case 79:
      PAGE_INDEX = 4;
      LINE_COUNT = 0;
      MESSAGE_TIMER = 10;
      PAGE_COUNT = 0;
      frameCounter = 0;
      PREV_SCENE = 0;
      FLAG_DIRTY = true;
      MMain.activeCanvas.resetCanvas();
      setupMiniGame();
      IMAGES_E = new Image[2];
      MMain.loadImageSeries(IMAGES_E, IMAGES_E.length, "res/sun/magic_round.mbm");
      BaseCanvas.playTrack("work", true);
      break;
    case 80:
      MMain.activeCanvas.resetCanvas();
      SCREEN_Y = 4;
      SCROLL_OFFSET = 0;
      ANIM_TIMER = 5;
      MESSAGE_TIMER = 0;
      frameCounter = 0;
      PREV_SCENE = 0;
      FLAG_DIRTY = true;
      setupArrowTargets();
      setupMiniGame();
      buttonImages = new Image[8];
      MMain.loadImageSeries(buttonImages, buttonImages.length, "res/sun/spell_Arrow.mbm");
      BaseCanvas.playTrack("work", true);
      break;
    case 76:
      dialogCount = 0;
      BaseCanvas.playTrack("event", true);
      System.out.println(new StringBuffer().append("schdulesel.setstata = ").append(TalkScreen.cursor).toString());
      showFriendVisit(TalkScreen.cursor);

      resetTalkCursor();
      break;
    case 72:
      MMain.activeCanvas.resetCanvas();
      loadBackground(0);
      dialogCount = 0;
      showHomeStudy(TalkScreen.cursor);
      resetTalkCursor();
      break;
    case 29:
    case 51:
      resetCanvas();
      loadBackground(1);

      IMAGES_P = new Image[2];
      MMain.loadImageSeries(IMAGES_P, IMAGES_P.length, "res/ani_study/back_3.mbm");
      loadAnimation(0, 4);

      frameCounter = 0;
      break;
    case 141:
      MMain.logStep(7000);
      loadStep(0);
      BaseCanvas.clearState();

      // Created once with all 14 flags false. Later entries keep earlier flags.
      if (FLAG_ARRAY == null) {
        FLAG_ARRAY = new boolean[14];
        for (int index = 0; index < FLAG_ARRAY.length; index++)
          FLAG_ARRAY[index] = false;
      }
      MMain.logStep(7001);
      loadStep(1);
      loadBackground(2);
      MMain.logStep(7002);
      loadStep(2);
      loadMenuImages();
      MMain.logStep(7003);
      loadStep(7);
      PARTY_COUNT = 0;
      MMain.logStep(7004);
      loadStep(8);
      IMAGES_F = new Image[8];
      MMain.loadImageSeries(IMAGES_F, IMAGES_F.length, "res/sun/sun_menu.mbm");
      MMain.logStep(7005);
      break;
    case 142:
      MMain.activeCanvas.loadStep(0);
      loadBackground(2);
      TalkScreen.cursor = 0;
      MMain.activeCanvas.loadStep(2);
      break;
    case 110:
      BaseCanvas.playTrack("event", true);
      MMain.activeCanvas.resetCanvas();
      loadBackground(2);
      dialogCount = 0;
      showEventTalk(ITEM_KINDS[MESSAGE_Y]);
      resetTalkCursor();
      break;
    case 111:
      // statValues[9] of at least 80 costs 100 of stats[6] and 32 of stats[9].
      if (statValues[9] >= 80) {
        GameData2.stats[6] -= 100;
        GameData2.stats[9] -= 32;
      }

      MMain.activeCanvas.loadStep(2);
      loadBackground(0);
      MMain.activeCanvas.loadStep(3);
      resetTalkCursor();
      MMain.activeCanvas.loadStep(4);
      break;
    case 116:
      MMain.activeCanvas.resetCanvas();

      loadBackground(2);
      resetTalkCursor();
      break;
    case 101:
      MMain.activeCanvas.resetCanvas();
      loadBackground(0);
      dialogCount = 0;
      showWitchFestivalTalk(PARTY_STATS[currentSlot][1]);
      GameData2.visited[PARTY_STATS[currentSlot][1]] = true;
      // The cast keeps the +30 within the short array. The slot's activity id doubles as the stat
      // index.
      statValues[PARTY_STATS[currentSlot][1]] = ((short)(statValues[PARTY_STATS[currentSlot][1]] + 30));
      resetTalkCursor();
      break;
    case 150:
      MMain.activeCanvas.resetCanvas();
      // A score of 399 or less plays the failure track. The false flag later makes mode 151 show
      // gameOver instead of end.
      if (BATTLE_HEALING <= 399) {
        BaseCanvas.playTrack("mini_f", false);
        FLAG_MUSIC_ON = false;
      } else {
        BaseCanvas.playTrack("bt_s", false);
        // Zeroed before computeScore so the total starts fresh.
        totalScore = 0;
        computeScore();
        FLAG_MUSIC_ON = true;
        FLAG_SOUND_ON = true;
      }
      break;
    case 151:
      MMain.activeCanvas.resetCanvas();

      IMAGE_ICON_J = MMain.loadImage(new StringBuffer().append("MImg/").append(FLAG_MUSIC_ON ? "end" : "gameOver").toString());
      break;
    default:
      break;
    }
    BaseCanvas.needsRedraw = false;
    BaseCanvas.needsLayout = false;
    BaseCanvas.selectedIndex = -1;
    super.currentMode = mode;
  }
}
