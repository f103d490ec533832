import javax.microedition.lcdui.Image;

public class GameScreen extends GameScreenBase
{
  /**
   * Covers stats 0 to 6 once each, so the order does not change the sum.
   */
  public static final int[] ORDER_INDEXES = { 0, 1, 3, 2, 5, 4, 6 };
  /**
   * Maps a friendship slot to an item slot by swapping neighbours: 0 with 1, and 2 with 3.
   */
  public static final byte[] SWAP_TABLE = { 1, 0, 3, 2 };

  /**
   * Triples of (character index, 2005 value, 2006 value), four per SELECTED_INDEX, so the 36
   * entries cover indexes 0 to 2 and each group lists characters 0 to 3 once. For SELECTED_INDEX 1
   * and slot 2 the base is 1*12+2*3 = 18, giving character 2 with 250 or 620.
   */
  public static final int[] COORD_TABLE_B = {2, 330, 660, 0, 280, 560, 1, 230, 360, 3, 180, 460, 0, 350, 700, 3, 300, 540, 2, 250, 620, 1, 200, 460, 3, 280, 550, 0, 240, 480, 2, 200, 350, 1, 160, 400
  };

  public static int PLAYER_GOLD;
  public static int PLAYER_DAY;
  public static int PLAYER_STEP;
  public static int PLAYER_TURN;
  public static int totalScore;
  public static String CURRENT_NAME;
  public static int SELECTED_INDEX;
  public static int BATTLE_DAMAGE;
  public static int BATTLE_HEALING;
  public static int ENEMY_HP;
  public static int COST_A;
  public static int COST_B;
  public static int COST_C;
  public static int BONUS_A;
  public static int BONUS_B;
  public static int BONUS_C;
  public static int BONUS_D;
  public static int REWARD_A;
  public static int[][] ITEM_TABLE;
  public static String[] PARTY_NAMES = new String[3];
  public static byte[] PARTY_FLAGS = new byte[4];
  public static short[] statValues = new short[12];
  public static int PARTY_LEADER;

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
  public static Image[] IMAGES_F;
  public static Image IMAGE_ICON_C;
  public static Image[] IMAGES_G;
  public static Image IMAGE_ICON_D;
  public static Image IMAGE_ICON_E;
  public static Image IMAGE_ICON_F;
  public static Image[] IMAGES_H;
  public static Image IMAGE_ICON_G;
  public static Image IMAGE_ICON_H;
  public static Image[] IMAGES_J;
  public static Image[] IMAGES_K;
  public static Image[] IMAGES_L;
  public static Image[] IMAGES_M;
  public static Image[] digitImages;
  public static Image IMAGE_ICON_K;
  public static Image[] IMAGES_P;
  public static Image[] IMAGES_Q;
  public static Image IMAGE_ICON_L;
  public static Image[] IMAGES_R;
  public static Image IMAGE_ICON_M;
  public static Image IMAGE_ICON_O;
  public static Image IMAGE_ICON_P;
  public static Image IMAGE_ICON_R;
  public static Image IMAGE_ICON_S;
  public static Image IMAGE_ICON_T;
  public static Image[] IMAGES_S;
  public static Image IMAGE_ICON_U;
  public static Image IMAGE_ICON_V;

  public void initLayout(int ignored)
  {
    MMain.logStep(1000000);

    // Screens taller than 140 px get scale 3 and a 140-high box; others get scale 2 and 112.
    // PLAYER_GOLD holds this scale.
    byte scale = (byte) (MMain.screenHeight > 140 ? 3 : 2);

    PLAYER_GOLD = scale;

    COST_C = 128;
    BONUS_A = 50;

    // Centres a 128x50 box: a 176x208 screen gives COST_A = 24 and COST_B = 79. A screen smaller
    // than the box gives negative offsets.
    COST_A = (MMain.screenWidth - COST_C) / 2;
    COST_B = (MMain.screenHeight - BONUS_A) / 2;

    BONUS_D = 90;
    REWARD_A = scale != 2 ? 140 : 112;

    // Centres a 90-wide box of height REWARD_A: 176x208 gives BONUS_B = 43 and BONUS_C = 34.
    BONUS_B = (MMain.screenWidth - BONUS_D) / 2;
    BONUS_C = (MMain.screenHeight - REWARD_A) / 2;

    MMain.logStep(2);

    PlayerData.init();

    for (int i = 0; i < 3; i++) {
      System.out.println(i + ": " + Tables.firstColumn[i]);

      System.out.println(i + ": " + Tables.secondColumn[i]);

      System.out.println(i + ": " + Tables.thirdColumn[i]);
    }

    MMain.logStep(3);

    // All party flags start cleared before the first mode is entered.
    for (int i = 0; i < PARTY_FLAGS.length; i++) {
      PARTY_FLAGS[i] = 0;
    }
    System.gc();

    changeMode(0);
  }

  public void releaseImages()
  {
    // Dropping the references lets System.gc reclaim the images, and anything drawn from them
    // afterwards must be loaded again. IMAGE_FRAME and the second set are released in
    // releaseExtraImages.
    IMAGES_A = null;

    IMAGES_B = null;

    IMAGE_BACKGROUND = null;

    buttonImages = null;

    IMAGES_D = null;
    IMAGES_E = null;
    IMAGE_LOGO = null;
    IMAGE_CURSOR = null;
    IMAGE_ICON_A = null;
    IMAGES_F = null;
    IMAGE_ICON_C = null;
    IMAGES_G = null;
    IMAGE_ICON_E = null;
    IMAGES_H = null;
    IMAGE_ICON_G = null;
    IMAGE_ICON_H = null;
    IMAGES_J = null;
    IMAGE_ICON_F = null;
    IMAGE_ICON_D = null;
    IMAGES_M = null;
    IMAGES_L = null;
    digitImages = null;
    IMAGE_ICON_K = null;
    IMAGES_P = null;
    IMAGES_K = null;
    System.gc();
  }

  public void releaseExtraImages()
  {
    IMAGES_Q = null;
    IMAGE_ICON_L = null;
    IMAGES_R = null;
    IMAGE_ICON_M = null;
    IMAGE_ICON_O = null;
    IMAGE_ICON_P = null;
    IMAGE_FRAME = null;
    IMAGE_ICON_R = null;
    IMAGE_ICON_S = null;
    IMAGE_ICON_T = null;
    IMAGES_S = null;
    IMAGE_ICON_U = null;
    IMAGE_ICON_V = null;
    System.gc();
  }

  // Adds up stats and friendship into the final score and maps it to a rank.
  public void computeScore()
  {
    // Adds onto whatever totalScore already holds; nothing here resets it.
    for (int i = 0; i < ORDER_INDEXES.length; i++) {
      totalScore += statValues[ORDER_INDEXES[i]];
    }

    totalScore += statValues[10] * 4;

    int i = 0;
    int j = 0;

    for (int k = 0; k < 4; k++) {
      i += PlayerData.friendship[k];
      if (PlayerData.friendship[k] >= 100) {
        j += 100;
      }

    }

    // Each friend at 100 or more adds a flat 100, plus half of the summed friendship. For example,
    // friendship 100, 120, 50, 30 adds 200 + 300/2 = 350.
    totalScore += j + i / 2;

    // PLAYER_STEP and PLAYER_TURN are set by chooseEnding, which must run first for this bonus to
    // match the current stats.
    if (((PLAYER_STEP == 1) || (PLAYER_STEP == 2) || (PLAYER_STEP == 3) || (PLAYER_STEP == 4)) && (PLAYER_TURN == 1))
    {
      totalScore += 300;
    }else {
      totalScore -= 200;
    }

    // The else-if order alone fixes the bands, so 3499 gives B and 3500 gives A.
    if (totalScore >= 6500) {
      CURRENT_NAME = "SSS";
    }
    else if ((totalScore >= 5500) && (totalScore < 6500)) {
      CURRENT_NAME = "SS";
    }
    else if ((totalScore >= 4500) && (totalScore < 5500)) {
      CURRENT_NAME = "S";
    }
    else if ((totalScore >= 4000) && (totalScore < 4500)) {
      CURRENT_NAME = "A+";
    }
    else if ((totalScore >= 3500) && (totalScore < 4000)) {
      CURRENT_NAME = "A";
    }
    else if ((totalScore >= 2500) && (totalScore < 3500)) {
      CURRENT_NAME = "B";
    }
    else if ((totalScore >= 2000) && (totalScore < 2500)) {
      CURRENT_NAME = "C";
    }
    else if ((totalScore >= 1500) && (totalScore < 2000)) {
      CURRENT_NAME = "D";
    }
    else
    {
      CURRENT_NAME = "F";
    }
  }

  public void chooseEnding() {
    short maxStat = 0;

    for (int i = 0; i < 4; i++) {
      // Strict comparison keeps the earliest of tied stats. PLAYER_STEP ends as 1 to 4 for stats 0
      // to 3, or 5 when the best is under 450, so it is always set even when all four are zero or
      // less.
      if (maxStat < statValues[i]) {
        maxStat = statValues[i];
        PLAYER_STEP = i + 1;
        if (500 < BATTLE_HEALING)
          PLAYER_TURN = 1;
        else {
          PLAYER_TURN = 0;
        }
      }
    }

    if (maxStat < 450) {
      PLAYER_STEP = 5;
      PLAYER_TURN = 0;
    }

    // A stat 10 below 40 overrides the stat-based ending. PLAYER_TURN here uses 451 to 550 and
    // above 550, not the 500 cutoff above, and keeps its earlier value at 450 or less.
    if (statValues[10] < 40) {
      PLAYER_STEP = 5;
      if ((451 <= BATTLE_HEALING) && (BATTLE_HEALING <= 550))
        PLAYER_TURN = 1;
      else if (550 < BATTLE_HEALING) {
        PLAYER_TURN = 2;
      }

    }

    String text = loadTalkText("txt/talk_ending0.txt");

    int k = 0;
    int n = 0;
    int m = 0;

    textBuffer.setLength(0);

    // The common ending file is taken whole, ahead of the chosen section.
    textBuffer.append(text);

    text = loadTalkText("txt/talk_ending" + PLAYER_STEP + ".txt");

    // "#N" is a prefix of "#NT", so the plain section must come before its turn variants in the
    // file.
    int i = text.indexOf("#" + PLAYER_STEP);

    k = text.indexOf("$", i) + 1;
    n = text.indexOf("---", i);

    textBuffer.append(text.substring(k, n));

    if (PLAYER_TURN > 0) {
      i = text.indexOf("#" + PLAYER_STEP + PLAYER_TURN);

      k = text.indexOf("$", i) + 1;
      n = text.indexOf("---", i);

      textBuffer.append(text.substring(k, n));
    }

    parseDialog(textBuffer.toString());

    startDialog();

    text = null;
    Object released = null;
    System.gc();
  }

  public void showFestivalStart()
  {
    System.out.println("beautiul_start");
    updateMoodLevels();

    String text = loadTalkText("txt/talk_festival_Start" + SELECTED_INDEX + ".txt");

    int j = 0;
    int n = 0;
    int m = 0;

    int i = text.indexOf("#Start");

    j = text.indexOf("$", i) + 1;
    n = text.indexOf("---", i);

    textBuffer.setLength(0);

    textBuffer.append(text.substring(j, n));

    if (PlayerData.calendar[0] == 2005)
      i = text.indexOf("#1\u6b21");
    else if (PlayerData.calendar[0] == 2006) {
      i = text.indexOf("#2\u6b21");
    }
    j = text.indexOf("$", i) + 1;
    n = text.indexOf("---", i);

    textBuffer.append(text.substring(j, n));

    for (int f = 0; f < PARTY_FLAGS.length; f++) {
      // Slots follow this SELECTED_INDEX's character order, so the "&k" sections are appended in
      // that order, not by character number.
      if (PARTY_FLAGS[COORD_TABLE_B[(SELECTED_INDEX * 12 + f * 3)]] != 0) {
        int k = COORD_TABLE_B[(SELECTED_INDEX * 12 + f * 3)];
        i = text.indexOf("&" + k);

        j = text.indexOf("$", i) + 1;
        n = text.indexOf("---", i);

        textBuffer.append(text.substring(j, n));
      }
    }

    i = text.indexOf("#End");

    j = text.indexOf("$", i) + 1;
    n = text.indexOf("---", i);

    textBuffer.append(text.substring(j, n));

    parseDialog(textBuffer.toString());

    startDialog();
  }

  public void buildChoices() {
    ITEM_TABLE = new int[5][2];

    ITEM_TABLE[4][0] = -1;
    // The player competes as id -1 with BATTLE_HEALING plus a random amount. That sum is written
    // back, so BATTLE_HEALING grows with every call.
    ITEM_TABLE[4][1] = (BATTLE_HEALING + MMain.randomInt(10));

    BATTLE_HEALING = ITEM_TABLE[4][1];

    // The calendar year picks the column: 2005 takes the second value of the triple and 2006 the
    // third. Any other year leaves the row at 0 before the random add.
    for (int i = 0; i < 4; i++) {
      if (PlayerData.calendar[0] == 2005) {
        ITEM_TABLE[i][0] = COORD_TABLE_B[(SELECTED_INDEX * 12 + i * 3)];
        ITEM_TABLE[i][1] = COORD_TABLE_B[(SELECTED_INDEX * 12 + i * 3 + 1)];
      } else if (PlayerData.calendar[0] == 2006) {
        ITEM_TABLE[i][0] = COORD_TABLE_B[(SELECTED_INDEX * 12 + i * 3)];
        ITEM_TABLE[i][1] = COORD_TABLE_B[(SELECTED_INDEX * 12 + i * 3 + 2)];
      }

      ITEM_TABLE[i][1] += MMain.randomInt(10);
    }

    int j;
    int i;
    int k;
    int m;
    // Bubble sort by score, highest first
    if (ITEM_TABLE.length > 1) {
      for (j = 1; j < ITEM_TABLE.length; j++) {
        for (i = 1; i < ITEM_TABLE.length; i++) {
          if (ITEM_TABLE[i][1] > ITEM_TABLE[(i - 1)][1]) {
            k = ITEM_TABLE[(i - 1)][0];
            m = ITEM_TABLE[(i - 1)][1];

            ITEM_TABLE[(i - 1)][0] = ITEM_TABLE[i][0];
            ITEM_TABLE[(i - 1)][1] = ITEM_TABLE[i][1];

            ITEM_TABLE[i][0] = k;
            ITEM_TABLE[i][1] = m;
          }
        }
      }
    }

    // Only the top three of five get names. BATTLE_DAMAGE becomes the player's place, 1 to 3, and
    // keeps its previous value when the player is fourth or fifth.
    for (i = 0; i < PARTY_NAMES.length; i++) {
      if (ITEM_TABLE[i][0] == -1) {
        PARTY_NAMES[i] = PlayerData.playerName;
        BATTLE_DAMAGE = (i + 1);
      } else {
        PARTY_NAMES[i] = CHARACTER_NAMES[ITEM_TABLE[i][0]];
      }
    }

    // Integer division, so a top score of 665 gives 66.
    PARTY_LEADER = (ITEM_TABLE[0][1] / 10);

    System.gc();
  }

  public void showFestivalEnd()
  {
    String text = loadTalkText("txt/talk_festival_End" + SELECTED_INDEX + ".txt");

    int j = 0;
    int n = 0;
    int m = 0;

    textBuffer.setLength(0);

    // Any year other than 2005 takes the second-round section. Here "#Start" is appended after the
    // year section, not before it.
    if (PlayerData.calendar[0] == 2005) {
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

    // Zero or a negative BATTLE_DAMAGE selects the "#R0" section.
    if (BATTLE_DAMAGE > 0)
      n = text.indexOf("#R" + BATTLE_DAMAGE);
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

    startDialog();

    text = null;
    Object released = null;
    System.gc();
  }

  public void showWitchCeremony()
  {
    String text = loadTalkText("txt/talk_witch_ceremony.txt");

    int j = 0;
    int i = 0;
    int k = 0;

    int m = text.indexOf("#Start");

    j = text.indexOf("$", m) + 1;
    i = text.indexOf("---", m);

    textBuffer.setLength(0);

    textBuffer.append(text.substring(j, i));

    for (m = 0; m < PARTY_FLAGS.length; m++) {
      if (PARTY_FLAGS[m] != 0) {
        k = text.indexOf("&" + m);

        j = text.indexOf("$", k) + 1;
        i = text.indexOf("---", k);

        textBuffer.append(text.substring(j, i));
      }
    }

    parseDialog(textBuffer.toString());

    startDialog();

    text = null;
    Object released = null;
    System.gc();
  }

  public void showEndingStart()
  {
    String text = loadTalkText("txt/talk_ending_start.txt");

    int j = 0;
    int i = 0;
    int k = 0;

    int m = text.indexOf("#Start");

    j = text.indexOf("$", m) + 1;
    i = text.indexOf("---", m);

    textBuffer.setLength(0);

    textBuffer.append(text.substring(j, i));

    for (m = 0; m < PARTY_FLAGS.length; m++) {
      if (PARTY_FLAGS[m] != 0) {
        k = text.indexOf("&" + m);

        j = text.indexOf("$", k) + 1;
        i = text.indexOf("---", k);

        textBuffer.append(text.substring(j, i));
      }
    }

    // indexOf("#R") takes the first marker starting with "#R", so the shared section must come
    // before every "#R" + PLAYER_DAY section.
    m = text.indexOf("#R");

    j = text.indexOf("$", m) + 1;
    i = text.indexOf("---", m);

    textBuffer.append(text.substring(j, i));

    m = text.indexOf("#R" + PLAYER_DAY);

    j = text.indexOf("$", m) + 1;
    i = text.indexOf("---", m);

    textBuffer.append(text.substring(j, i));

    parseDialog(textBuffer.toString());

    startDialog();

    text = null;
    Object released = null;
    System.gc();
  }

  public void showHeroBirthday()
  {
    String text = loadTalkText("txt/talk_hero_birthday.txt");

    int i = 0;
    int k = 0;
    int j = 0;

    boolean flag = false;

    textBuffer.setLength(0);

    for (int m = 0; m < PlayerData.friendship.length; m++) {
      // The threshold is strictly above 30. SWAP_TABLE has four entries, so friendship may hold at
      // most four slots.
      if (30 < PlayerData.friendship[m]) {
        flag = true;

        for (int n = 0; n < ITEM_EFFECTS[SWAP_TABLE[m]].length / 2; n++) {
          // Effects are pairs of (stat index, amount). The compound += narrows to short, so a sum
          // past 32767 wraps.
          statValues[ITEM_EFFECTS[SWAP_TABLE[m]][(n * 2)]] += ITEM_EFFECTS[SWAP_TABLE[m]][(n * 2 + 1)];

        }

        PlayerData.totalItems += 1;
        PlayerData.itemStock[SWAP_TABLE[m]] += 1;

        i = text.indexOf("#" + m);

        k = text.indexOf("$", i) + 1;
        j = text.indexOf("---", i);

        textBuffer.append(text.substring(k, j));
      }

    }

    if (!flag) {
      // Used only when no friendship is above 30.
      i = text.indexOf("#NOT_FR");

      k = text.indexOf("$", i) + 1;
      j = text.indexOf("---", i);

      textBuffer.append(text.substring(k, j));
    }

    parseDialog(textBuffer.toString());

    startDialog();

    text = null;
    Object released = null;
    System.gc();
  }

  public void showEventTalk(int eventId)
  {
    String text = loadTalkText("txt/talk_event.txt");

    int m = 0;
    int k = 0;
    int n = 0;

    int i = text.indexOf("#" + eventId);

    m = text.indexOf("$", i) + 1;
    k = text.indexOf("---", i);

    parseDialog(text.substring(m, k));

    startDialog();

    text = null;
    Object released = null;
    System.gc();
  }

  public void showEventQTalk(int eventId, int choice)
  {
    String text = loadTalkText("txt/talk_eventQ.txt");

    int m = 0;
    int k = 0;
    int n = 0;

    // The key joins decimal digits, so eventId 3 with choice 1 looks up "#31".
    int i = text.indexOf("#" + eventId + choice);

    m = text.indexOf("$", i) + 1;
    k = text.indexOf("---", i);

    parseDialog(text.substring(m, k));

    startDialog();

    text = null;
    Object released = null;
    System.gc();
  }

  public void showEtcEventTalk(int eventId)
  {
    String text = loadTalkText("txt/talk_etc_event.txt");

    int m = 0;
    int k = 0;
    int n = 0;

    int i = text.indexOf("#" + eventId);

    m = text.indexOf("$", i) + 1;
    k = text.indexOf("---", i);

    parseDialog(text.substring(m, k));

    startDialog();

    text = null;
    Object released = null;
    System.gc();
  }

  public void showWitchFestivalTalk(int index)
  {
    String text = loadTalkText("txt/talk_witch_festival.txt");

    int m = 0;
    int k = 0;
    int n = 0;

    int i = text.indexOf("#" + index);

    m = text.indexOf("$", i) + 1;
    k = text.indexOf("---", i);

    parseDialog(text.substring(m, k));

    startDialog();

    text = null;
    Object released = null;
    System.gc();
  }

  // Talk files hold sections: a marker, then text from after "$" up to "---".
  public String loadTalkText(String path) {
    Object released = null;
    // Each section needs its marker, then a "$" and a "---" after it. indexOf returns -1 for a
    // missing marker, and a search from -1 starts at the file's beginning. A marker that is a
    // prefix of another, such as "#1" and "#12", matches whichever comes first in the file.
    String tmp = resourceLoader.loadText(path);
    tmp = formatText(tmp, tmp.length());
    return tmp;
  }

  public void showNpcBirthday()
  {
    String text = loadTalkText("txt/talk_npc_birthday.txt");

    int m = 0;
    int k = 0;
    int n = 0;

    int i = text.indexOf("#" + ENEMY_HP);

    m = text.indexOf("$", i) + 1;
    k = text.indexOf("---", i);

    parseDialog(text.substring(m, k));

    startDialog();

    text = null;
    Object released = null;
    System.gc();
  }
}
