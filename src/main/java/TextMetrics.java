/*
 * Gives the pixel width of a string in the default font, the same font wrapText measures with.
 */
import javax.microedition.lcdui.Font;

/**
 * Text measures in the screen's default font.
 */
public class TextMetrics {

    public static int stringWidth(String s) {
        return Font.getDefaultFont().stringWidth(s);
    }
}
