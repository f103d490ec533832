import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GraphicsUtil {

    public GraphicsUtil() {
    }

    /**
     * Draws a 40 px band across the view width with a 1 px border in borderColor, then repeats the
     * image one pixel apart across the inner width.
     */
    static void drawImageFrame(Graphics graphics, Image image,
            int x, int y, int borderColor, int fillColor) {

        setColor(graphics, borderColor);
        graphics.fillRect(x, y, BaseCanvas.viewWidth, 40);
        setColor(graphics, fillColor);
        graphics.fillRect(x + 1, y + 1, BaseCanvas.viewWidth - 2, 38);
        for (int i = 0; i < BaseCanvas.viewWidth - 4; i++) {
            drawImageAt(graphics, image, x + 2 + i, y + 2);
        }
    }

    /**
     * Four nested fills, each 1 px further in, leaving a 3 px border of dark red, pink and black
     * around a dark red centre.
     */
    static void drawColorFrame(Graphics graphics, int x, int y, int width, int height) {
        graphics.setColor(85, 43, 43);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(206, 95, 101);
        graphics.fillRect(x + 1, y + 1, width - 2, height - 2);
        graphics.setColor(0);
        graphics.fillRect(x + 2, y + 2, width - 4, height - 4);
        graphics.setColor(85, 43, 43);
        graphics.fillRect(x + 3, y + 3, width - 6, height - 6);
    }

    /**
     * x, y is the text's top-left corner.
     */
    static void drawText(Graphics graphics, String text, int x, int y, final int textColor) {
        graphics.setColor(textColor);
        graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Outer black and dark red outlines and a pink fill come first. Then two dark red outlines and
     * a fill, offset in opposite directions, give the inner area stepped corners.
     */
    static void drawPanel(Graphics graphics, int x, int y, int width, int height) {
        graphics.setColor(0);
        drawRectOutline(graphics, x, y, width, height);
        graphics.setColor(82, 0, 0);
        drawRectOutline(graphics, x + 1, y + 1, width - 2, height - 2);
        graphics.setColor(206, 93, 99);
        fillRectangle(graphics, x + 2, y + 2, width - 4, height - 4);
        graphics.setColor(82, 0, 0);
        drawRectOutline(graphics, x + 3, y + 5, width - 6, height - 10);
        drawRectOutline(graphics, x + 4, y + 4, width - 8, height - 8);
        fillRectangle(graphics, x + 5, y + 3, width - 10, height - 6);
    }

    /**
     * Above 120 px width the image sits at the view origin over a filled screen. Images wider than
     * 240 px always go at 0, 0. A null image is skipped, as in drawImageAt.
     */
    static void drawBackground(Graphics graphics, Image backgroundImage, int fillColor) {
        int offsetX;
        int offsetY;
        if (MMain.screenWidth > 120) {
            offsetX = BaseCanvas.originX;
            offsetY = BaseCanvas.originY;
            setColor(graphics, fillColor);
            graphics.fillRect(0, 0, MMain.screenWidth, MMain.screenHeight);
        } else {
            offsetX = 0;
            offsetY = 0;
        }
        if (backgroundImage != null && backgroundImage.getWidth() > 240) {
            offsetX = 0;
            offsetY = 0;
        }
        drawImageAt(graphics, backgroundImage, offsetX, offsetY);
    }

    public static void setColor(Graphics graphics, int color) {
        graphics.setColor(color);
    }

    static void drawRectOutline(Graphics graphics, int x, int y, int width, int height) {
        // drawRect covers width + 1 by height + 1 pixels, so one is taken off to match fillRect.
        graphics.drawRect(x, y, width - 1, height - 1);
    }

    static void drawLine(Graphics graphics, int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    static void fillScreen(Graphics graphics, int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, MMain.screenWidth, MMain.screenHeight);
    }

    static void fillRectangle(Graphics graphics, int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);  
    }

    /**
     * A null image, such as a failed loadImage, is skipped rather than thrown on.
     */
    static void drawImageAt(Graphics g, Image image, int x, int y) {
        if (image == null) {
            return;
        }

        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }


    /**
     * Same layered border as ItemMenu.paint at full height; corner images sit 9 px in from the
     * right and bottom.
     */
    static void drawImageBorder(Graphics g, Image[] cornerImages, int x, int y, int width, int height) {
        int[][] borderColors = {
                new int[3],
                {
                        255, 219, 82},
                {
                        222, 146, 0},
                {
                        74, 0, 0}
        };
        for (int i = 0; i < borderColors.length; i++) {
            g.setColor(borderColors[i][0], borderColors[i][1], borderColors[i][2]);
            fillRectangle(g, x + i, y + i, width - 2 * i, height - 2 * i);
        }
        for (int i = 0; i < cornerImages.length; i++) {
            drawImageAt(g, cornerImages[i], i % 2 != 0 ? (x + width) - 9 : x, i >= 2 ? (y + height) - 9 : y);
        }
    }

    /**
     * The box grows up from the vertical centre by 20 px per line. viewHeight 220, y 0 and two
     * lines give y 70 and a 70 px box, with the image's top 20 px above its bottom edge. A null
     * image is skipped, as in drawImageAt.
     */
    static void drawDialogBox(Graphics graphics, Image[] cornerImages, Image image,
            String[] lines, int x, int y, int color, int lineCount) {

        y = (y + BaseCanvas.viewHeight / 2) - 20 * lineCount;
        graphics.setColor(color);
        drawImageBorder(graphics, cornerImages, x, y, BaseCanvas.viewWidth, 20 * lineCount + 30);
        for (int i = 0; i < lines.length; i++) {
            drawText(graphics, lines[i], x + 15, y + 8 + i * 16, 16776960);
        }
        if (image != null) {
            drawImageAt(graphics, image, (MMain.screenWidth - image.getWidth()) / 2, y + 20 * lineCount + 30 - 20);
        }
    }
}
