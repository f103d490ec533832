/*
 * Provides the shared base for the game's full-screen canvases: static layout, image, popup and
 * sound state that every screen reads, and a loop of its own for each screen. run wakes about
 * every 90 ms under the screen's lock. It closes the message box once lockTime has passed, calls
 * update and then repaints. keyPressed takes the same lock and passes keys to handleKey unless the
 * screen is stopped or a popup or transition is open. All sound goes through one shared Player,
 * which playSound replaces and releaseSound closes, and setOption saves the sound level and
 * vibration through GameData.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Base of every screen. MMain.switchTo calls onExit on the screen left, onEnter(mode) and
 * activate() on the new one, makes it current, and MMain.run then runs its loop until stop().
 * A screen's paint ends with drawOverlay, which adds the message box and the loading bar.
 */
public abstract class BaseCanvas extends Canvas {

    public static MMain midlet;

    // Set by MMain.startApp; a 176x220 screen gives origin 0, 0 and a 176x220 view.
    public static int originX, originY, viewWidth, viewHeight, marginX;
    public static int baseX, baseY, baseWidth, baseHeight;

    // Shared UI images, loaded by IntroCanvas.initResources: soft key labels, the four corners of
    // a panel frame and small icons. IntroCanvas also loads and draws menuBackground.
    public static Image[] softKeyImages;
    public static Image[] frameCornerImages;
    public static Image[] icons;
    public static Image menuBackground;
    public static String[] bottomLabels = {"<", ">"};

    public static StringBuffer textBuffer = new StringBuffer();

    // busy holds keys (TalkScreen) and screen switches (activate) while a popup or the purchase
    // form is up. The flags below are set by the screens' popups and menus.
    public static boolean busy;
    public static boolean popupVisible, transitionActive, hudVisible = true, menuOpen;
    public static boolean needsRedraw, needsLayout;
    public static int selection, pendingEvent, lastX, lastY, startX, startY;

    // The message box closes at lockTime; a key sets it to 1 to close it at once.
    public static long lockTime;
    /**
     * Lines of the open message box, made by wrapText; drawOverlay reads them only while lockTime
     * is non-zero.
     */
    static String[] messageLines;
    // Loading progress in percent, shown once by the next paint; -1 shows nothing.
    static int progress = -1;

    /**
     * The one player for every sound; playSound closes the previous one first, so at most one is
     * open at a time.
     */
    public static Player soundPlayer;
    /**
     * playSound and setOption give the player a volume of this level times 20, so level 5 gives
     * 100.
     */
    public static int soundLevel;
    public static int defaultLevel;

    public boolean initialized;
    /**
     * Set by stop and checked at the start of each loop pass and each key, so the pass under way
     * always finishes first.
     */
    public boolean stopped;
    public int state;
    public int frameCount;
    /**
     * Read once per pass, so the message-box timeout and update see the same time.
     */
    public long currentTime;
    public long lastTime;

    /**
     * Every screen lays itself out on the whole 176x220 screen and draws its own soft key labels
     * at the bottom, so none leaves room for the phone's title and soft key bars.
     */
    public BaseCanvas() {
        setFullScreenMode(true);
    }

    public void onEnter(int mode) {
    }

    public void onExit() {
    }

    /**
     * Called once per loop pass under the screen's lock, after the message-box timeout check.
     */
    public void update() {
    }

    /**
     * Gets only the keys that pass keyPressed's stopped and popup checks, and runs under the lock.
     */
    protected void handleKey(int keyCode) {
    }

    /**
     * Holds the switch to this screen while busy, so that no screen is made current over the
     * purchase form before it is paid.
     */
    public void activate() {
        // Polls every 100 ms and returns only once busy is cleared, for example by keyPressed
        // closing a popup.
        while (busy) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Keys and loop passes take the screen's lock, so a key that switches screens is handled to
     * its end before the loop ends and the switch begins.
     */
    public void run() {
        // Each pass checks for stop, times out the message box and updates, then repaints and
        // sleeps 90 ms, so it makes at most about 11 passes a second.
        while (true) {
            synchronized (this) {
                if (stopped) {
                    break;
                }
                currentTime = System.currentTimeMillis();
                // 0 means no box is open. For example, showMessage with 2000 at time 5000 sets
                // 7000, and the first pass at or after 7000 clears it; a key that sets 1 closes
                // the box on the next pass, since every current time is past 1.
                if (lockTime != 0 && currentTime >= lockTime) {
                    lockTime = 0;
                    requestRepaint();
                }
                update();
            }
            // repaint only asks for a paint, so it is done outside the lock, after the state
            // changes are complete.
            repaint();
            frameCount++;
            try {
                Thread.sleep(90);
            } catch (InterruptedException e) {
            }
        }
    }

    public void stop() {
        // Not synchronized: the loop sees it at its next pass and keyPressed at its next key.
        stopped = true;
    }

    protected void keyPressed(int keyCode) {
        synchronized (this) {
            // A screen that asked for another is still shown until MMain.run switches; it takes
            // no more keys until it is asked for again.
            if (stopped) {
                return;
            }
            // TalkScreen's popup and transition set busy; the next key closes them.
            if (popupVisible || transitionActive) {
                // Clearing busy here also lets any activate that is waiting go on.
                busy = popupVisible = transitionActive = false;
                hudVisible = true;
                requestRepaint();
                return;
            }
            handleKey(keyCode);
        }
    }

    public void requestRepaint() {
        needsRedraw = true;
        repaint();
    }

    public void requestRepaint(int x, int y, int width, int height) {
        // Repaints only the given rectangle and leaves needsRedraw as it is.
        repaint(x, y, width, height);
    }

    public void showMessage(String text, int ms) {
        // Wraps to the view width less 32, which is drawOverlay's 16-pixel text inset on each
        // side; a view 176 wide gives lines of 144 pixels.
        messageLines = wrapText(text, viewWidth - 32, 0);
        lockTime = System.currentTimeMillis() + ms;
        requestRepaint();
    }

    public void setProgress(int percent) {
        // Shown by the next drawOverlay only, which resets it to -1, so callers set it again for
        // each step.
        progress = percent;
        repaint();
    }

    /**
     * Draws the open message box and the loading progress over the screen.
     */
    protected void drawOverlay(Graphics g) {
        if (lockTime != 0) {
            // 18 pixels a line plus 6 above and 6 below, so three lines give a box 66 pixels high,
            // centred in the view.
            int h = messageLines.length * 18 + 12;
            int y = originY + (viewHeight - h) / 2;
            GraphicsUtil.drawPanel(g, originX + 8, y, viewWidth - 16, h);
            for (int i = 0; i < messageLines.length; i++) {
                GraphicsUtil.drawText(g, messageLines[i], originX + 16, y + 6 + i * 18, 0xFFFFFF);
            }
        }
        if (progress >= 0) {
            // The bar is 102 wide with a 2-pixel black border and sits 24 pixels above the view's
            // bottom; a view 176 wide puts it at x 37.
            int x = originX + (viewWidth - 102) / 2;
            int y = originY + viewHeight - 24;
            g.setColor(0);
            g.fillRect(x - 2, y - 2, 106, 12);
            g.setColor(0xFFFFFF);
            g.drawRect(x, y, 101, 7);
            // The fill is the percent in pixels, capped at 100 so it stays inside the outline; 150
            // still fills 100.
            g.fillRect(x + 1, y + 1, Math.min(progress, 100), 6);
            progress = -1;
        }
    }

    /**
     * Breaks text into lines no wider than width pixels in the default font, and at each '\n'.
     */
    public static String[] wrapText(String text, int width, int unused) {
        Font font = Font.getDefaultFont();
        Vector lines = new Vector();
        int start = 0;
        // Measures the line so far plus the next character. When that is wider than width, the
        // line ends before the character and the character starts the next line. The i > start
        // test keeps at least one character on every line, so a character wider than width still
        // moves on.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                // The '\n' itself is dropped; two in a row give an empty line.
                lines.addElement(text.substring(start, i));
                start = i + 1;
            } else if (i > start && font.stringWidth(text.substring(start, i + 1)) > width) {
                lines.addElement(text.substring(start, i));
                start = i;
            }
        }
        // A trailing '\n' adds no empty last line, and empty text gives an empty array.
        if (start < text.length()) {
            lines.addElement(text.substring(start));
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Plays /sound/name.mid in place of the sound playing. Nothing plays while the sound level is
     * 0; a missing or unplayable sound is ignored.
     */
    public static void playSound(String name, boolean loop) {
        // The previous sound is closed even when the level is 0, so turning the sound off also
        // stops it.
        releaseSound();
        if (soundLevel <= 0) {
            return;
        }
        try {
            soundPlayer = Manager.createPlayer(BaseCanvas.class.getResourceAsStream("/sound/" + name + ".mid"), "audio/midi");
            // -1 loops without end; 1 plays once.
            soundPlayer.setLoopCount(loop ? -1 : 1);
            // The volume, level times 20 (level 3 gives 60), is set right after start.
            soundPlayer.start();
            ((VolumeControl) soundPlayer.getControl("VolumeControl")).setLevel(soundLevel * 20);
        } catch (Throwable t) {
        }
    }

    public static void pauseSound() {
        try {
            // A null player throws here and the error is caught, so pausing with no sound does
            // nothing.
            soundPlayer.stop();
        } catch (Throwable t) {
        }
    }

    public static void releaseSound() {
        if (soundPlayer != null) {
            soundPlayer.close();
            // Cleared so that later calls see no player.
            soundPlayer = null;
        }
    }

    /**
     * The settings screen: option 0 changes the sound level (0 to 5, 0 is off) by delta, option 1
     * switches MMain.vibrationEnabled. Both are kept in GameData's sound save.
     */
    public static void setOption(int option, int delta) {
        if (option == 0) {
            // At level 0 or below the player is released, and the volume call below then fails on
            // the null player and is skipped.
            soundLevel += delta;
            if (soundLevel <= 0) {
                releaseSound();
            }
            try {
                ((VolumeControl) soundPlayer.getControl("VolumeControl")).setLevel(soundLevel * 20);
            } catch (Throwable t) {
            }
        } else {
            MMain.vibrationEnabled = !MMain.vibrationEnabled;
        }
        // Both settings are copied into GameData and saved together, whichever option changed.
        GameData.soundLevel = soundLevel;
        GameData.vibrationOn = MMain.vibrationEnabled;
        GameData.saveSound();
    }

    /**
     * Five level marks, filled up to the sound level.
     */
    public static void drawSoundLevel(Graphics g, int x, int y) {
        for (int i = 0; i < 5; i++) {
            g.setColor(i < soundLevel ? 0xFF0000 : 0xFFFFFF);
            // Mark i is 4 wide at x + 5i and 2 + 2i high, with every bottom at y + 10, giving a
            // rising staircase; marks below the level are red.
            g.fillRect(x + i * 5, y + 8 - i * 2, 4, 2 + i * 2);
        }
    }
}
