/*
 * Shows the logo on a white screen while frameCount is 0 to 15, then drops the logo, clears
 * midlet.splash and asks MMain for the menu screen with mode 0.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends BaseCanvas {

    public Image logoImage;
    public Image spareImage;
    public static long startTime;

    public SplashScreen() {
        onEnter(0);
    }

    public void onEnter(int mode) {
        startTime = System.currentTimeMillis();
        logoImage = MMain.loadImage("Logo/Logo1");
    }

    public void onExit() {

    }

    public void paint(Graphics graphics) {

        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, MMain.screenWidth, MMain.screenHeight);
        if (frameCount >= 0 && frameCount <= 15) {
            // Centred as if the logo were 98 px wide, and 5 px above vertical centre: a 40 px logo
            // on 220 px sits at y (220 - 40 - 10) / 2 = 85.
            graphics.drawImage(logoImage, (MMain.screenWidth - 98) / 2, (MMain.screenHeight - logoImage.getHeight() - 10) / 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void update() {
        if (frameCount >= 0 && frameCount <= 15) {
            requestRepaint();
        } else {
            logoImage = null;
            MMain.requestCanvas(midlet.menuScreen, 0);
            midlet.splash = null;
            System.gc();
        }
    }

}
