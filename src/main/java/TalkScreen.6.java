import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TalkScreen extends BaseCanvas {
    public static final int BASE_SIZE = 54;

    public static final String ALIGNMENT_NAMES[] = {
            "恶魔", "恶党", "平凡", "善良", "圣人"
    };

    public static final String PERSONALITY_NAMES[] = {
            "自卑", "谨慎", "普通", "骄傲", "公主病"
    };

    // 良心の段階（ALIGNMENT_NAMES の添字）
    public static int PLAYER_HP;
    // 自尊心の段階（PERSONALITY_NAMES の添字）
    public static int PLAYER_MP;
    public static int MESSAGE_TIMER = 0;
    public static int money;
    public static int frameCounter;
    public int INSTANCE_KIND;

    // バッジ描画の基準座標
    public static int COST_A;
    public static int COST_B;

    public static int panelX;
    public static int panelY;
    public static int panelWidth;

    public static Image IMAGES_B[];
    public static Image IMAGE_BACKGROUND;
    public static Image IMAGE_ICON_A;
    public static Image IMAGE_ICON_B;
    public static Image digitImages[];
    public static Image IMAGE_ICON_M;
    public static Image IMAGE_ICON_O;
    public static Image IMAGE_ICON_P;
    public static Image IMAGE_ICON_R;
    public static Image IMAGE_ICON_S;
    public static Image IMAGE_ICON_T;

    public void paintPanel(Graphics g) {

        GraphicsUtil.fillScreen(g, 0);

        // Each image in IMAGES_B is stacked 25 px below the previous one.
        for (int i = 0; i < IMAGES_B.length; i++)
            GraphicsUtil.drawImageAt(g, IMAGES_B[i], panelX,
                    panelY + i * 25);

        GraphicsUtil.drawImageAt(g, IMAGE_BACKGROUND, 7 + panelX, 6 + panelY);

        GraphicsUtil.drawImageAt(g, IMAGE_ICON_A, 3 + panelX, 1 + panelY);
        paintDigitRow(g, digitImages, MESSAGE_TIMER, 45 + panelX,
                1 + panelY);
        GraphicsUtil.drawImageAt(g, IMAGE_ICON_B, 111 + panelX, 1 + panelY);
        paintDigitRow(g, digitImages, money, 103 + panelX, 1 + panelY);

        g.setColor(206, 95, 101);
        // The outer fill is drawn first. The inner rectangle, inset by 1 px, then leaves a 1-px
        // border.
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
                // A colorIndex outside 0..2 leaves INSTANCE_KIND unchanged, so the previous fill
                // color is reused.
                INSTANCE_KIND = 7557780;
                break;
            case 1:
                INSTANCE_KIND = 15198094;
                break;
            case 2:
                INSTANCE_KIND = 15322041;
                break;
        }

        for (int i = 0; i < images.length; i++)
            GraphicsUtil.drawImageAt(g, images[i], BaseCanvas.contentX, BaseCanvas.contentY + i * 57);

        g.setColor(INSTANCE_KIND);
        // 228 is 4 * 57, so the fill sits directly under four stacked images.
        GraphicsUtil.fillRectangle(g, BaseCanvas.contentX, BaseCanvas.contentY + 228, BaseCanvas.contentWidth, 62);
    }

    public void drawStatLine(Graphics g, int index, int x, int xx, int y) {
        switch (index) {
            case 0:
                drawLabeledValue(g, "名字", GameData2.playerName,
                        x, xx, y);
                break;
            case 1:
                drawLabeledValue(g, "身体",
                        GameData2.stats[8] + "cm", x, xx, y);
                break;
            case 2:
                drawLabeledValue(g, "体重",
                        GameData2.stats[9] + "kg", x, xx, y);
                break;

            // 良心
            case 3:
                // Recompute the tier just before indexing, so the name reflects the current stat
                // and stays within 0..4.
                updateAlignmentTier();
                drawLabeledValue(g, "良心", ALIGNMENT_NAMES[PLAYER_HP],
                        x, xx, y);
                break;

            // 自尊心
            case 4:
                updateSocialTier(GameData2.stats[11]);
                drawLabeledValue(g, "自尊心", PERSONALITY_NAMES[PLAYER_MP],
                        x, xx, y);
                break;
        }
    }

    /**
     * 良心の値を5段階に分ける。
     */
    public static void updateAlignmentTier() {
        // Values above 100 match no branch and stay at tier 0, as do values of 20 or less,
        // including negatives.
        PLAYER_HP = 0;
        if (GameData2.stats[10] <= 20)
            PLAYER_HP = 0;
        else if (GameData2.stats[10] <= 40)
            PLAYER_HP = 1;
        else if (GameData2.stats[10] <= 60)
            PLAYER_HP = 2;
        else if (GameData2.stats[10] <= 80)
            PLAYER_HP = 3;
        else if (GameData2.stats[10] <= 100)
            PLAYER_HP = 4;
    }

    public static void updateSocialTier(int value) {
        // Same 20-point bands as the alignment tier. Values above 100 also fall back to 0.
        PLAYER_MP = 0;
        if (value <= 20)
            PLAYER_MP = 0;
        else if (value <= 40)
            PLAYER_MP = 1;
        else if (value <= 60)
            PLAYER_MP = 2;
        else if (value <= 80)
            PLAYER_MP = 3;
        else if (value <= 100)
            PLAYER_MP = 4;
    }

    public void drawHealthBar(Graphics g, int x, int y, int componentW, int currentValue, int maxValue) {
        int BAR_HEIGHT = 10;
        // Integer division rounds the fill down. For example, width 40, value 15 and max 60 give
        // 40*15/60 = 10 px. A maxValue of 0 throws ArithmeticException.
        int fillWidth = componentW * currentValue / maxValue;

        // Clamp so a value above the max never paints past the bar's width.
        if (fillWidth >= componentW) {
            fillWidth = componentW;
        }

        // 外枠
        g.setColor(128, 64, 0);
        g.fillRect(x, y, 46, BAR_HEIGHT + 1);

        // 残りの部分
        g.setColor(0, 0, 0);
        // The unfilled remainder starts where the red fill ends, so the two parts never overlap.
        g.fillRect(x + fillWidth, y, componentW - fillWidth, BAR_HEIGHT);

        // ゲージ: 赤色
        g.setColor(255, 0, 0);
        g.fillRect(x, y, fillWidth, BAR_HEIGHT);
    }

    public static void drawLabeledValue(Graphics g, String label, String value, int x, int xx, int y) {
        GraphicsUtil.drawText(g, label, x, y, 0xFFFFFF);
        // 3文字未満の値は先頭に空白を足して位置を揃える
        char[] array = value.toCharArray();
        // Pads to three characters. A two-char value gets one space from the loop ("ab" becomes "
        // ab"). A one-char value skips the loop and gets two spaces ("a" becomes "  a"). An empty
        // value stays empty.
        if (array.length < 3) {
            for (int j = 0; j < array.length - 1; j++)
                value = " " + value;
            if (array.length == 1)
                value = "  " + value;
        }
        GraphicsUtil.drawText(g, value, xx, y, 0xFFFF00);
    }

    public static void drawBadges(Graphics g, int buttonType, int offsetX) {
        switch (buttonType) {
            case 1:
                // Rows 6..8 of the table are picked by frameCounter % 3, so the icon's offset
                // cycles every three frames.
                if (offsetX >= 1 && offsetX <= 2)
                    GraphicsUtil.drawImageAt(g, IMAGE_ICON_P, COST_A
                                    + STAGE_TABLE[buttonType][6 + (frameCounter % 3)][0],
                            COST_B + STAGE_TABLE[buttonType][6 + (frameCounter % 3)][1]);
                else if (offsetX == 5) {
                    GraphicsUtil.drawImageAt(g, IMAGE_ICON_O, COST_A + 93, COST_B + 42);
                }
                break;
            case 0:
                if (offsetX == 2)
                    GraphicsUtil.drawImageAt(g, IMAGE_ICON_M, COST_A + 71, COST_B + 19);
                else if (offsetX == 5)
                    GraphicsUtil.drawImageAt(g, IMAGE_ICON_R, COST_A + 73, COST_B + 41);
                break;
            case 2:
                if (offsetX >= 1 && offsetX <= 2)
                    GraphicsUtil.drawImageAt(g, IMAGE_ICON_S, COST_A + 35, COST_B + 31);
                else if (offsetX == 5)
                    GraphicsUtil.drawImageAt(g, IMAGE_ICON_T, COST_A + 86, COST_B + 7);
                break;
        }
    }

}
