/*
 * Lays out and draws a centred list menu whose state is held only in static fields, so every
 * instance shares one menu. The constructor stores the images and calls setup, which copies the
 * items and works out the row count and box size. selectPrevious and selectNext move a wrapping
 * index, and paint then paintItems draw the layered box and the rows over it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ItemMenu {

    public ItemMenu() {
    }

    public ItemMenu(String[] items, int count, Image[] cornerImages, Image headerImage) {
        offset = 0;
        ItemMenu.cornerImages = cornerImages;
        ItemMenu.headerImage = headerImage;
        // Passes offset (0) as the selected index and noLimit as offsetY, so setup skips the
        // height clamp and may use the full screen height.
        setup(null, items, count, offset, noLimit, MMain.screenHeight);
    }

    public void setup(String title, String[] source, int count, int selected, int offsetY, int availableHeight) {
        items = new String[count];
        for (int i = 0; i < count; i++) {
            items[i] = source[i];
        }

        itemCount = count;
        if (offsetY != noLimit && offsetY + availableHeight > MMain.screenHeight) {
            availableHeight = MMain.screenHeight - offsetY;
        }

        // Rows are 20 px with 10 px padding: 220 px gives (220 - 10) / 20 = 10 rows before the
        // clamp to itemCount, and 3 items give a 70 px box at y (220 - 70) / 2 = 75.
        visibleCount = (availableHeight - 10) / 20;

        if (visibleCount > itemCount) {
            visibleCount = itemCount;
        }
        itemHeight = visibleCount * 20 + 10;

        menuWidth = 135;
        menuHeight = itemHeight;
        menuX = (MMain.screenWidth - menuWidth) / 2;
        menuY = (MMain.screenHeight - menuHeight) / 2;
        selectedIndex = selected;
    }

    public void release() {
        items = null;
        cornerImages = null;
        System.gc();
    }

    int getSelectedIndex() {
        return selectedIndex;
    }

    void selectPrevious() {
        selectedIndex--;
        if (selectedIndex < 0) {
            selectedIndex += itemCount;
        }
    }

    void selectNext() {
        selectedIndex++;
        if (selectedIndex >= itemCount) {
            selectedIndex -= itemCount;
        }
    }

    public void paint(Graphics g) {

        for (int i = 0; i < panelColors.length; i++) {
            g.setColor(panelColors[i][0], panelColors[i][1], panelColors[i][2]);
            // Each of the four colour layers is inset one more pixel per side and drawn 1 + 2 * i
            // px shorter than menuHeight.
            GraphicsUtil.fillRectangle(g, menuX + i, menuY + i, menuWidth - 2 * i, menuHeight + 3 - 2 * (i + 2));
        }
        for (int i = 0; i < cornerImages.length; i++) {
            // Even indexes go on the left edge and indexes 0 and 1 on the top, so the array reads
            // top-left, top-right, bottom-left, bottom-right.
            GraphicsUtil.drawImageAt(g, cornerImages[i], (i % 2) == 0 ? menuX : menuX + menuWidth - 9, i < 2 ? menuY : menuY + menuHeight - 10);
        }

    }

    public void paintItems(Graphics g) {

        int x = menuX + 8;
        int y = menuY + 8;

        for (int i = 0; i < items.length; i++) {
            if (selectedIndex == i) {
                // Every item is drawn, 20 px apart from 8 px below the box top; the selected one
                // is green (65280), the rest white.
                GraphicsUtil.drawText(g, items[selectedIndex], x + 10, y + 20 * selectedIndex, 65280);
            } else {
                GraphicsUtil.drawText(g, items[i], x + 10, y + 20 * i, 16777215);
            }
        }

    }

    public static int menuX;
    public static int menuY;
    public static int menuWidth;
    public static int menuHeight;
    public static int itemHeight;
    static String[] items;
    static int selectedIndex;
    static int visibleCount;
    static int offset;
    static int itemCount;
    static Image headerImage;
    static final int topOffset = 10;
    static final int noLimit = -999;
    static Image[] cornerImages;
    static final int[][] panelColors = {
        new int[3], {
            255, 219, 82
        }, {
            222, 146, 0
        }, {
            74, 0, 0
        }
    };

}
