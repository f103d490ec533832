/*
 * Plays the intro story: a timed text crawl, then a dialogue with portraits, then a two-item menu.
 * setState loads each state's data through loadSection, which cuts one marked section from the
 * text resource and, for the dialogue states, passes it to TalkScreen.parseDialog. update advances
 * the crawl, handleKey pages the dialogue or picks a menu item, and paint draws the current state.
 * Leaving for the game screen clears the shared TalkScreen and BaseCanvas text data and the
 * images.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StoryScreen extends BaseCanvas {

    /**
     * 0 is the crawl, 1 the opening dialogue, 2 the menu, 3 the dialogue reached by menu key 1;
     * the value lives in BaseCanvas.state.
     */
    public static final int STATE_TITLE = 0;
    public static final int STATE_DIALOG = 1;
    public static final int STATE_MENU = 2;
    public static final int STATE_RESULT = 3;

    public static int pageIndex;
    /**
     * First wrapped line of the page on screen; each step shows two lines.
     */
    public static int lineOffset;
    public static String[] pageLines;

    public static String scriptText;
    public static String currentSection;
    public static int scrollStep = 0;

    public static int textX;
    public static int textY;
    public static int panelWidth;
    public static int panelHeight;

    public static Image[] backgroundImages;
    public static Image faceImage;
    public static Image heroDressImage;

    String[] menuItems = {"1.游戏说明??????", "2.开始游戏??????"};

    public void onEnter(int mode) {
        MMain.logStep(4455);
        panelWidth = 145;
        panelHeight = 200;
        textX = (MMain.screenWidth - panelWidth) / 2;
        textY = (MMain.screenHeight - panelHeight) / 2;
        setState(STATE_TITLE);
    }

    public void releaseAssets() {
        backgroundImages = null;
        faceImage = null;
        heroDressImage = null;
        System.gc();
    }

    private void setState(int state) {
        System.out.println("storyCanves_gamestate == " + state);
        // lastTime is reset so the first 600 ms crawl step counts from entry; the new state is
        // stored only after loading ends.
        super.lastTime = currentTime;
        switch (state) {
            case STATE_TITLE:
                // When setState runs from onEnter, MMain.activeCanvas is still the screen being
                // left, since switchTo sets it only after onEnter.
                MMain.activeCanvas.setProgress(50);
                scriptText = MMain.resourceLoader.loadText("txt/talk_start.txt");
                MMain.logStep(26);
                MMain.activeCanvas.setProgress(60);
                System.out.println("txtDataStr.length==" + scriptText.length());


                scriptText = TalkScreen.formatText(scriptText, scriptText.length());

                System.out.println("txtDataStr.length==" + scriptText.length());
                MMain.activeCanvas.setProgress(70);
                MMain.logStep(27);
                TalkScreen.dialogCount = 0;
                MMain.activeCanvas.setProgress(80);

                loadSection(state, "STORY");
                MMain.logStep(28);
                MMain.activeCanvas.setProgress(85);
                pageIndex = 0;
                // Each wrapped line of the STORY section becomes one crawl row.
                pageLines = BaseCanvas.wrapText(currentSection, panelWidth, 2);
                MMain.logStep(29);
                MMain.activeCanvas.setProgress(90);
                lineOffset = 0;
                MMain.activeCanvas.setProgress(95);
                BaseCanvas.playSound("story", true);
                MMain.activeCanvas.setProgress(100);
                BaseCanvas.selection = -1;
                break;
            case STATE_DIALOG:
            case STATE_RESULT:
                if (state == STATE_DIALOG) {
                    MMain.logStep(32);
                    // Only state 1 loads images; state 3 is reached from the menu after state 1
                    // and reuses them.
                    backgroundImages = new Image[4];
                    MMain.loadImageSeries(backgroundImages, backgroundImages.length, "res/BACK_IMG/IMG_BACK_1.mbm");
                    MMain.logStep(33);   //FaceImage
                    faceImage = MMain.loadImage("FACE_IMG/IMG_F_07");
                    MMain.logStep(34);   //heroDressImage
                    heroDressImage = MMain.loadImage("FACE_IMG/hero_dress");
                    MMain.logStep(37);
                }
                // Reset before the new section is parsed, since paging ends when pageIndex reaches
                // dialogCount.
                TalkScreen.dialogCount = 0;
                if (state == STATE_DIALOG) {
                    MMain.logStep(38);

                    loadSection(state, "前");

                    MMain.logStep(39);

                } else {
                    loadSection(state, "后");

                }
                pageIndex = 0;
                // Pages wrap to the view width less 8 px, matching text drawn at originX + 8.
                pageLines = BaseCanvas.wrapText(TalkScreen.scriptLines[pageIndex], viewWidth - 8, 2);
                lineOffset = 0;
                if (state == STATE_DIALOG) {
                    MMain.logStep(40);
                BaseCanvas.playSound("event", true);
                MMain.logStep(41);

                }
                BaseCanvas.needsRedraw = false;
                break;
        }
        super.state = state;
    }

    public void loadSection(int state, String sectionName) {
        System.out.println("txtDataStr.lenght ==" + scriptText.length());
        System.out.println("" + scriptText);
        // A section runs from after the first "$" following its "#name" header up to the first
        // "---" after that header: "#STORY$abc---" gives "abc".
        int headerIndex = scriptText.indexOf("#" + sectionName);
        System.out.println("index1" + headerIndex);
        int sectionStart = scriptText.indexOf("$", headerIndex);
        ++sectionStart;
        System.out.println("indexstart" + sectionStart);
        int sectionEnd = scriptText.indexOf("---", headerIndex);
        System.out.println("indexend" + sectionEnd);
        currentSection = scriptText.substring(sectionStart, sectionEnd);
        System.out.println("??????" + currentSection);
        if (state != STATE_TITLE) {
            TalkScreen.parseDialog(currentSection);
        }
    }

    public void paint(Graphics g) {
        switch (super.state) {
            case STATE_TITLE:
                GraphicsUtil.fillScreen(g, 0);

                GraphicsUtil.drawImageAt(g, BaseCanvas.icons[8], originX + MMain.screenWidth - (BaseCanvas.icons[8].getWidth() + 3), MMain.screenHeight - 10);

                for (int i = 0; i < pageLines.length; i++) {
                    // Line i shows for steps 2i + 1 to 2i + 9, rising 10 px a step: with originY 0
                    // and viewHeight 220 every line enters at y 140 and leaves at y 60, drawn in
                    // 11842740 instead of white on its first and last steps.
                    if (scrollStep > 0 + i * 2 && scrollStep < 10 + i * 2) {
                        int color = 16777215;
                        if (scrollStep == 9 + i * 2 || scrollStep == 1 + i * 2) {
                            color = 11842740;
                        }
                        GraphicsUtil.drawText(g, pageLines[i], textX, originY + viewHeight / 2 + 40 + i * 20 - scrollStep * 10, color);
                    }
                }
                break;
            case STATE_DIALOG:
            case STATE_RESULT:

                midlet.gameCanvas.paintBackground(g, backgroundImages, 1);

                // The hero picture sits 25 px left of the view, its top 155 px above the view
                // bottom.
                GraphicsUtil.drawImageAt(g, heroDressImage, originX - 2 - 23, originY + viewHeight - 155);

                // The face is drawn only when this page's speakerCodes entry is 0 or more.
                if (-1 < TalkScreen.speakerCodes[pageIndex]) {
                    GraphicsUtil.drawImageAt(g, faceImage, originX + viewWidth + 10 - faceImage.getWidth(), originY + viewHeight - 62 - faceImage.getHeight());
                }

                // The 62 px text panel fills the view bottom; the face above has its bottom on the
                // panel top and its right edge 10 px past the view.
                GraphicsUtil.drawPanel(g, originX, originY + viewHeight - 62, viewWidth, 62);

                for (int line = lineOffset; line < pageLines.length && line < lineOffset + 2; line++) {
                    // Lines are 18 px apart from 51 px above the view bottom: y 169 and 187 with
                    // viewHeight 220.
                    GraphicsUtil.drawText(g, pageLines[line], originX + 8, originY + (viewHeight - 59 + 8 + 18 * (line - lineOffset)), 16776960);
                }

                GraphicsUtil.drawImageAt(g, BaseCanvas.icons[8], originX + viewWidth - BaseCanvas.icons[8].getWidth(), originY + 2);
                break;
            case STATE_MENU:
                // The 82 x 60 box is centred at 47, 80 on 176 x 220, with the items at y 90 and
                // 113.
                GraphicsUtil.drawImageBorder(g, BaseCanvas.frameCornerImages, (MMain.screenWidth - 82) / 2, (MMain.screenHeight - 60) / 2,  82, 60);
                GraphicsUtil.drawText(g, "1.游戏说明", (MMain.screenWidth - 82) / 2 + 4, (MMain.screenHeight - 60) / 2 + 10, 16777215);
                GraphicsUtil.drawText(g, "2.游戏开始", (MMain.screenWidth - 82) / 2 + 4, (MMain.screenHeight - 60) / 2 + 8 + 25, 16777215);
                break;
        }
        drawOverlay(g);
    }

    protected void handleKey(int key) {
        switch (super.state) {
            case STATE_TITLE:
                // '#' skips the crawl into the dialogue, the same change update makes when the
                // crawl ends.
                if (key == Canvas.KEY_POUND) {
                    MMain.activeCanvas.setProgress(100);
                    pageLines = null;
                    currentSection = null;
                    System.gc();
                    setState(STATE_DIALOG);
                    requestRepaint();
                }
                break;
            case STATE_DIALOG:
            case STATE_RESULT:
                switch (key) {
                    // Moves on two lines; past the last wrapped line it opens the next page, and
                    // past the last page it clears the TalkScreen data and goes to the menu from
                    // state 1 or the game screen from state 3.
                    case -5:
                        lineOffset += 2;
                        if (lineOffset >= pageLines.length) {
                            ++pageIndex;
                            if (pageIndex >= TalkScreen.dialogCount) {
                                if (super.state == STATE_RESULT) {
                                    releaseAssets();
                                }

                                TalkScreen.scriptLines = null;
                                TalkScreen.speakerCodes = null;
                                TalkScreen.dialogFaceImages = null;
                                BaseCanvas.textBuffer.setLength(0);
                                currentSection = null;
                                pageLines = null;
                                System.gc();
                                if (super.state == STATE_DIALOG) {

                                    setState(STATE_MENU);
                                    requestRepaint();
                                } else if (pageLines == null) {
                                    MMain.requestCanvas(midlet.gameCanvas, 0);
                                }
                            } else {
                                pageLines = BaseCanvas.wrapText(TalkScreen.scriptLines[pageIndex], viewWidth - 8, 2);
                                lineOffset = 0;
                                requestRepaint();
                            }
                        } else {
                            requestRepaint();
                        }
                        break;
                    // '#' skips the rest of either dialogue, releasing everything loaded,
                    // scriptText included, then requests the game screen.
                    case Canvas.KEY_POUND: {
                        releaseAssets();
                        TalkScreen.scheduleTalkText = null;
                        TalkScreen.scriptLines = null;
                        TalkScreen.speakerCodes = null;
                        TalkScreen.dialogFaceImages = null;
                        BaseCanvas.textBuffer.setLength(0);
                        currentSection = null;
                        pageLines = null;
                        scriptText = null;
                        System.gc();
                        MMain.logStep(56000);
                        MMain.requestCanvas(midlet.gameCanvas,0);
                    }
                }


                break;
            case STATE_MENU:
                switch (key) {
                    // '1' shows the "后" section as state 3, reusing the images state 1 loaded.
                    case Canvas.KEY_NUM1:
                        TalkScreen.scriptLines = null;
                        TalkScreen.speakerCodes = null;
                        TalkScreen.dialogFaceImages = null;
                        BaseCanvas.textBuffer.setLength(0);

                        pageLines = null;
                        System.gc();
                        setState(STATE_RESULT);
                        requestRepaint();
                        break;
                    // The game screen is requested first; the switch itself happens later on
                    // MMain's thread, after this cleanup.
                    case Canvas.KEY_NUM2:
                        MMain.requestCanvas(midlet.gameCanvas, 0);

                        releaseAssets();
                        TalkScreen.scheduleTalkText = null;
                        TalkScreen.scriptLines = null;
                        TalkScreen.speakerCodes = null;
                        TalkScreen.dialogFaceImages = null;
                        BaseCanvas.textBuffer.setLength(0);
                        currentSection = null;
                        pageLines = null;
                        System.gc();
                        break;
                }
                break;

        }

    }

    public void update() {
        switch (super.state) {
            case STATE_TITLE:
                // 54 steps of 600 ms, about 32 s; a repaint is asked on every update, but the step
                // moves only once 600 ms have passed.
                if (scrollStep < 54) {
                    if (currentTime - super.lastTime >= 600L) {
                        ++scrollStep;
                        super.lastTime = currentTime;
                    }
                    requestRepaint();
                } else {
                    pageLines = null;
                    currentSection = null;
                    System.gc();
                    MMain.activeCanvas.setProgress(100);
                    setState(STATE_DIALOG);
                    requestRepaint();
                }
                break;
        }

    }
}
