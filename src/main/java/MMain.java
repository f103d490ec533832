/*
 * Runs the application's lifecycle and its one screen-switching thread. The first startApp sets
 * fixed 176 x 220 metrics, reads sound settings and save slot 0, builds the shared loaders and
 * screens, queues the splash and starts run. Screens ask for a change through requestCanvas, which
 * stops the current screen and wakes the thread. run then calls switchTo, which calls onExit and
 * onEnter as needed and shows the new screen, and finally runs that screen outside the lock.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public class MMain extends MIDlet implements Runnable {

    SplashScreen splash;
    IntroCanvas menuScreen;
    TalkScreen gameCanvas;
    StoryScreen storyScreen;

    public static int screenWidth;
    public static int screenHeight;

    /**
     * True only when slot 0 loaded and every part of its date is positive.
     */
    static boolean hasValidSave = false;
    static boolean saveLoaded = false;

    public static Display display;

    private static Random random;
    private static MMain instance;

    public static GameData gameData = null;
    public static ResourceLoader resourceLoader = null;

    private boolean awaitingRequest;
    private BaseCanvas nextCanvas;
    private BaseCanvas previousCanvas;
    protected BaseCanvas currentCanvas = null;

    public static BaseCanvas activeCanvas = null;
    private int nextMode;

    static boolean vibrationEnabled = true;
    static boolean soundEnabled = true;
    private static int counter = 0;

    public MMain() {
        try {
            awaitingRequest = true;
            previousCanvas = null;
            currentCanvas = null;
            splash = new SplashScreen();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startApp() {
        logStep(5001);
        if(currentCanvas != null) System.out.println("curr != null~~~!");
        // Setup, the splash and the run thread come only on the first startApp, because display
        // is set at its end. A later call, such as after pauseApp, goes on with the screen shown.
        if (display == null) {
            instance = this;
            screenWidth = 176;
            screenHeight = 220;
            BaseCanvas.defaultLevel = 5;
            //加载sound
            if(GameData.isEmpty("SndSave.dat")){
                BaseCanvas.soundLevel = 3;
                vibrationEnabled = true;
            }else{
               GameData.loadSound();
               BaseCanvas.soundLevel = GameData.soundLevel;
               vibrationEnabled = GameData.vibrationOn;
            }
            // With 176 x 220 every centring offset here is 0: originX and originY because the
            // screen is within 240 x 290, marginX and baseX because viewWidth and baseWidth equal
            // screenWidth; viewWidth and viewHeight become 176 and 220.
            BaseCanvas.originX = screenWidth > 240 ? (screenWidth - 240) / 2 : 0;
            BaseCanvas.originY = screenHeight > 290 ? (screenHeight - 290) / 2 : 0;
            BaseCanvas.viewWidth = Math.min(screenWidth, 240);
            BaseCanvas.viewHeight = Math.min(screenHeight, 290);
            BaseCanvas.marginX = (screenWidth - BaseCanvas.viewWidth) / 2;
            BaseCanvas.baseWidth = 176;
            BaseCanvas.baseHeight = 220;
            BaseCanvas.baseX = (screenWidth - BaseCanvas.baseWidth) / 2;
            BaseCanvas.baseY = (screenHeight - BaseCanvas.baseHeight) / 2;

            hasValidSave = GameData.load(0);
            // A date with a zero or negative part counts as no save, whatever load returned.
            if (GameData.date[0] <= 0
                    || GameData.date[1] <= 0 || GameData.date[2] <= 0) {
                hasValidSave = false;
            }
            if (hasValidSave) {
                saveLoaded = true;
            }
            logStep(5004);
            if(currentCanvas != null) System.out.println("curr != null~~~!");
            BaseCanvas.midlet = this;
            gameData = new GameData();
            resourceLoader = new ResourceLoader();
            random = new Random();
            logStep(5005);
            if(currentCanvas != null) System.out.println("curr != null~~~!");
            display = Display.getDisplay(this);
            initGame();
            showSplash();
            // The thread starts after showSplash has queued the splash, so its first pass finds
            // awaitingRequest false and switches at once.
            new Thread(this).start();
        }
    }

    public void pauseApp() {
        // Only sound is paused; the switch thread and current screen are left running.
        BaseCanvas.pauseSound();
    }

    public void destroyApp(boolean unconditional) {
    }

    public void quit() {
        BaseCanvas.releaseSound();
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Waits while awaitingRequest is true, switches under the lock, then sets awaitingRequest again so the next
     * pass waits for a new request. The screen's run() is called outside the lock so queueCanvas,
     * synchronized on the same object, can be entered while it runs.
     */
    public void run() {
        while (instance != null) {
            synchronized (this) {
                try {
                    while (awaitingRequest)
                        this.wait();
                } catch (Exception e) {
                }

                switchTo(nextCanvas, nextMode);
                awaitingRequest = true;
            }

            currentCanvas.run();
        }
    }

    public static void requestCanvas(BaseCanvas canvas, int mode) {
        instance.queueCanvas(canvas, mode);
    }

    /**
     * Only the latest request is kept: a second call before run wakes replaces nextCanvas and
     * nextMode.
     */
    private synchronized void queueCanvas(BaseCanvas canvas, int mode) {
        if (currentCanvas != null) {
            System.out.println("curr != null~~~!");
            currentCanvas.stop();
        }
        nextCanvas = canvas;
        nextMode = mode;
        awaitingRequest = false;
        canvas.stopped = false;
        notify();
    }

    private void switchTo(BaseCanvas canvas, int mode) {
        // A null canvas means go back: current and previous swap places and onEnter gets mode -1.
        if (canvas == null) {
            System.out.println("mode == 0");
            BaseCanvas leavingCanvas = currentCanvas;
            currentCanvas = previousCanvas;
            previousCanvas = leavingCanvas;
            mode = -1;
        } else {
            System.out.println("mode != 0");
            previousCanvas = currentCanvas;
            currentCanvas = canvas;
        }
        // The screen left is marked uninitialised after onExit, so returning to it runs onEnter
        // again.
        if (previousCanvas != null) {
            previousCanvas.initialized = false;
            previousCanvas.onExit();
            System.gc();
        }
        if (!currentCanvas.initialized) {
            currentCanvas.onEnter(mode);
            currentCanvas.initialized = true;
        }
        currentCanvas.activate();
        activeCanvas = currentCanvas;
        if (display == null) {
            display = Display.getDisplay(this);
        }
        display.setCurrent(currentCanvas);
    }

    public static int randomInt(int max) {

        // The remainder lies strictly between -max and max, so max 5 gives 0 to 4; max 0 throws
        // ArithmeticException.
        return Math.abs(random.nextInt() % max);
    }

    public static Image loadImage(String name) {
        try {
            // "Logo/Logo1" loads "/res/Logo/Logo1.png"; on IOException null is returned, which
            // drawImageAt skips.
            return Image.createImage("/res/" + name + ".png");
        } catch (IOException ioException) {
            return null;
        }
    }

    /**
     * The index goes after the whole name, so "res/BACK_IMG/IMG_BACK_1.mbm" with i = 0 loads
     * "/res/BACK_IMG/IMG_BACK_1.mbm_0.png". A frame that fails is printed and its slot left as it
     * was.
     */
    public static void loadImageSeries(Image[] images, int count, String name) {
        for (int i = 0; i < count; i++) {
            try {
                images[i] = Image.createImage("/" + name + "_" + i + ".png");
            } catch (Exception ex) {
                System.out.println(ex);
            }
        }
    }

    public static void loadSpriteFrames(Sprite[] sprites, int count, String prefix) {
        try {
            // Frames come in order from one open resourceLoader; any exception ends loading
            // quietly, leaving later slots as they were.
            resourceLoader.open(prefix);
            for (int i = 0; i < count; i++) {
                sprites[i] = resourceLoader.readFrame();
            }
            resourceLoader.close();
        } catch (Exception e) {
        }
    }

    public static void emptyHook(int start, int unused) {
    }

    public static void logMessage(String message) {
    }

    public static void logStep(final int step) {
        System.out.println(step);
    }

    public void initGame() {
        gameCanvas = new TalkScreen();
        menuScreen = new IntroCanvas(Display.getDisplay(this));
        storyScreen = new StoryScreen();
        splash = new SplashScreen();
        System.gc();
    }

    public void showSplash() {
        requestCanvas(splash, -1);
    }

    public void releaseResources() {
        BaseCanvas.releaseSound();
        splash = null;
        menuScreen = null;
        gameCanvas = null;
        storyScreen = null;
        System.gc();
    }

    /**
     * Unlike quit, clears the display and calls destroyApp with false and skips releasing sound;
     * an exception is only printed.
     */
    public void exitApp() {
        try {
            display.setCurrent(null);
            destroyApp(false);
            notifyDestroyed();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
