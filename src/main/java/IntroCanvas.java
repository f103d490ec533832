import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class IntroCanvas extends BaseCanvas implements CommandListener {
    private int stripeOffset = 0;
    
    public static final int STATE_INIT = 0;
    public static final int STATE_TITLE = 1;
    public static final int STATE_MENU = 2;
    public static final int STATE_NAME_INPUT = 3;
    public static final int STATE_NAME_CONFIRM = 4;
    public static final int STATE_HELP = 5;
    public static final int STATE_SETTINGS = 6;
    public static final int STATE_CREDITS = 8;
    
    public static final String[] guideLines = {
        "    <使用指南>", "", "本游戏在游戏过程中", "不会收取任何的", "费用", "请放心的玩", "吧"
    };
    public static final String[] menuItems = {
        "1.游戏开始", "2.继续游戏", "3.游戏帮助", "4.游戏设置", "5.关于游戏", "6.退出游戏"
    };
    public static final String[][] helpPages = {
        {"[操作方法]", "方向键移动", "左键选择", "右键取消"},
        {"[制作日程表]", "在日程选择画面上", "可以选择4项活动", "来执行.", "用光标移动页面后", "可以到达其他的日程", "上面"},
        {"[日程表信息]", "去学校上课可以提升", "重要的能力值.", "打工可以赚钱", "休息和出游", "可以降低疲劳度", "恢复体力."},
        {"[人物管理]", "如果人物疲劳的话", "在执行日程的时候", "会打折扣的", "提升体力后可以提升", "抗疲劳的能力."},
        {"[理财]", "钱的单位是G.", "在执行日程安排的时候 ", "将会以天来计算 ", 
         "钱的增加与减少 ", "."},
        {"[时间管理]", "一个日程表可以进行", "6天.", "星期天需要执行其他", "的日程表", ".游戏中的1年", "有13个月哦."},
        {"[星期天菜单]", "在星期天商店", "可以无限制的使用", ". 如果选择", "其他菜单的话", "星期天就过掉", "了."},
    };
    public static String[] settingsItems = {"1.音效", "2.震动"};
    
    public static TextField nameField;
    public static String playerName;
    public static int nameBoxWidth;
    public static int nameBoxHeight;
    public static int nameBoxX;
    public static int nameBoxY;
    public static int menuIndex;
    public static int settingsIndex;
    public int helpPage;
    public static boolean nameFieldReady;
    
    public static boolean introStarted = false;
    public static Image titleBackground;
    public static Image[] arrowImages;
    public static Image introButtonImage;
    public static boolean nameConfirmed = true;
    int pendingKey;
    
    byte smsStatus;
    byte smsSlot = -1;
    byte[] smsSentFlags = new byte[4];
    Form smsForm;
    Command sendCommand;
    Command backCommand;
    Command yesCommand;
    Command noCommand;
    Command okCommand;
    public RecordStore recordStore = null;
    
    String[] recordStoreNames = {"", "", "", "", "SMS5"};
    
    Display display;
    Displayable previousDisplayable;
    
    public IntroCanvas(Display d) {
        display = d;
    }
    
    public void onEnter(int state) {
        MMain.logStep(80);
        if (!introStarted) {
            introStarted = true;
            initResources();
        }
        MMain.logStep(13);
        menuIndex = 0;
        onStateEntered(state);
    }
    
    /**
     * Loads the UI images the screens share.
     */
    private void initResources() {
        softKeyImages = new Image[8];
        MMain.loadImageSeries(softKeyImages, softKeyImages.length, "res/MImg/button.mbm");
        frameCornerImages = new Image[4];
        MMain.loadImageSeries(frameCornerImages, frameCornerImages.length, "res/MImg/frame.mbm");
        icons = new Image[9];
        MMain.loadImageSeries(icons, icons.length, "res/MImg/icon.mbm");
    }
    
    public void initNameField() {
        nameBoxWidth = 84;
        nameBoxHeight = 70;
        nameBoxX = (MMain.screenWidth - nameBoxWidth) / 2;
        nameBoxY = (MMain.screenHeight - nameBoxHeight) / 2;
        if (nameField == null) {
            nameField = new TextField("姓名", "爱丽丝", 4, TextField.ANY);
        }
        nameField.setString("爱丽丝");
        playerName = nameField.getString();
        nameFieldReady = true;
    }
    
    private void onStateEntered(int state) {
        switch (state) {
        case STATE_INIT: {
            int i = 0;
            while (i++ < 15 && System.currentTimeMillis() - SplashScreen.startTime < 2000L) {
                try {
                    Thread.sleep(200L);
                } catch (Exception e) {
                }
            }
            break;
        }
        case STATE_TITLE:
            introButtonImage = MMain.loadImage("MImg/intro_bt");
            BaseCanvas.playSound("title", true);
            titleBackground = MMain.loadImage("BACK_IMG/titleBack");
            menuBackground = MMain.loadImage("BACK_IMG/menuBack");
            break;
        case STATE_MENU:
            BaseCanvas.playSound("start_menu", true);
            break;
        case STATE_NAME_INPUT:
            MMain.logStep(13);
            initNameField();
            MMain.logStep(14);
            settingsIndex = 0;
            break;
        case STATE_NAME_CONFIRM:
            settingsIndex = 0;
            break;
        case STATE_HELP:
            helpPage = 0;
            break;
        case STATE_SETTINGS:
            settingsIndex = 0;
            arrowImages = new Image[2];
            MMain.loadImageSeries(arrowImages, arrowImages.length, "res/MImg/arrow.mbm");
            break;
        }
        super.state = state;
    }
    
    private void drawStripes(Graphics g) {
        g.setColor(222, 219, 255);
        g.fillRect(0, 0, MMain.screenWidth, MMain.screenHeight);
        g.setColor(0xFFFFFF);
        for (int i = 0; i < 23; i++) {
            g.drawLine(i * 10 + stripeOffset, 0, i * 10 + stripeOffset, MMain.screenHeight);
            g.drawLine(0, i * 10 + stripeOffset, MMain.screenWidth, i * 10 + stripeOffset);
        }
        stripeOffset++;
        stripeOffset %= 11;
    }
    
    public void drawStartMenu(Graphics g) {
        int panelW = 65;
        int panelH = 137;
        int x = (MMain.screenWidth - panelW) / 2;
        int y = (MMain.screenHeight - panelH) / 2;
        drawStripes(g);
        for (int i = 0; i < menuItems.length; i++) {
            GraphicsUtil.drawText(g, menuItems[i], x, y + i * 25, 0);
        }
        g.setColor(0xFFFF80);
        GraphicsUtil.fillRectangle(g, x - 1, y - 1 + menuIndex * 25, 80, 19);
        GraphicsUtil.drawText(g, menuItems[menuIndex], x, y + menuIndex * 25, 0);
        GraphicsUtil.drawImageAt(g, BaseCanvas.softKeyImages[4], 0, BaseCanvas.originY + MMain.screenHeight - 14);
    }
    
    public void drawHelp(Graphics g) {
        int panelW = 125;
        int panelH = 140;
        int x = (MMain.screenWidth - panelW) / 2;
        int y = (MMain.screenHeight - panelH) / 2;
        GraphicsUtil.drawBackground(g, menuBackground, 0);
        for (int i = 0; i < BaseCanvas.bottomLabels.length; i++) {
            GraphicsUtil.drawText(g, BaseCanvas.bottomLabels[i], (MMain.screenWidth - 56) / 2 + i * 45 + 2, y + panelH + 3, 0xFFFFFF);
        }
        GraphicsUtil.drawText(g, (helpPage + 1) + "/7", (MMain.screenWidth - 56) / 2 + 20, y + panelH, 0xFFFFFF);
        for (int i = 0; i < helpPages[helpPage].length; i++) {
            GraphicsUtil.drawText(g, helpPages[helpPage][i], x - 17, y + i * 20, 0xFFFFFF);
        }
        GraphicsUtil.drawImageAt(g, BaseCanvas.softKeyImages[0], MMain.screenWidth - BaseCanvas.softKeyImages[0].getWidth(), BaseCanvas.originY + MMain.screenHeight - 12);
    }
    
    public void scrollHelp(int dir) {
        if (dir == -4) {
            helpPage++;
            if (helpPage >= helpPages.length) {
                helpPage = 0;
            }
        } else if (dir == -3) {
            helpPage--;
            if (helpPage < 0) {
                helpPage = helpPages.length - 1;
            }
        }
    }
    
    public void handleSettingsKey(int key) {
        int delta = 0;
        if (key == -1) {
            settingsIndex--;
            if (settingsIndex < 0) {
                settingsIndex = 1;
            }
        } else if (key == -2) {
            settingsIndex++;
            if (settingsIndex > 1) {
                settingsIndex = 0;
            }
        } else if (key == -3) {
            if (settingsIndex == 0) {
                delta = -1;
                if (BaseCanvas.soundLevel <= 0) {
                    delta = 5;
                }
                BaseCanvas.setOption(settingsIndex, delta);
            } else {
                BaseCanvas.setOption(settingsIndex, -1);
            }
            requestRepaint();
        } else if (key == Canvas.KEY_NUM1 || key == Canvas.KEY_NUM2 || key == -4) {
            if (key == Canvas.KEY_NUM1) {
                settingsIndex = 0;
            } else if (key == Canvas.KEY_NUM2) {
                settingsIndex = 1;
            }
            if (settingsIndex == 0) {
                delta = 1;
                if (BaseCanvas.soundLevel >= 5) {
                    delta = 0;
                }
                BaseCanvas.setOption(settingsIndex, delta);
            } else {
                BaseCanvas.setOption(settingsIndex, -1);
            }
            requestRepaint();
        }
    }
    
    public void drawSettings(Graphics g) {
        int panelW = 130;
        int panelH = 65;
        int x = (MMain.screenWidth - panelW) / 2;
        int y = (MMain.screenHeight - panelH) / 2;
        GraphicsUtil.drawBackground(g, menuBackground, 0);
        GraphicsUtil.drawImageBorder(g, BaseCanvas.frameCornerImages, x, y, panelW, panelH);
        for (int i = 0; i < 2; i++) {
            GraphicsUtil.drawText(g, settingsItems[i], x + 18, y + 11 + i * 25, 0xFFFFFF);
        }
        g.setColor(0xFFFF80);
        GraphicsUtil.fillRectangle(g, x + 15, y + 10 + settingsIndex * 25, 55, 20);
        GraphicsUtil.drawText(g, settingsItems[settingsIndex], x + 18, y + 11 + settingsIndex * 25, 0);
        for (int i = 0; i < arrowImages.length; i++) {
            GraphicsUtil.drawImageAt(g, arrowImages[i], x + 75 + i * 40, y + 17 + settingsIndex * 25);
        }
        BaseCanvas.drawSoundLevel(g, x + 85, y + 18);
        GraphicsUtil.drawText(g, MMain.vibrationEnabled ? "开启" : "关闭", x + 83, y + 37, 0xFF0000);
    }
    
    public void paint(Graphics g) {
        System.out.println("introCanvas - menustate：" + state);
        switch (state) {
        case STATE_INIT:
            onStateEntered(STATE_TITLE);
        case STATE_TITLE:
            GraphicsUtil.fillScreen(g, 0xCEB86C);
            GraphicsUtil.drawImageAt(g, titleBackground, BaseCanvas.originX, 0);
            GraphicsUtil.drawImageAt(g, introButtonImage, (MMain.screenWidth - introButtonImage.getWidth()) / 2, BaseCanvas.originY + BaseCanvas.viewHeight - 48);
            break;
        case STATE_MENU:
            drawStartMenu(g);
            requestRepaint();
            break;
        case STATE_NAME_INPUT:
            System.out.println("In state = 3");
            GraphicsUtil.drawBackground(g, menuBackground, 0);
            GraphicsUtil.drawText(g, "请说出", nameBoxX, nameBoxY, 0xFFFFFF);
            GraphicsUtil.drawText(g, "你的名字.", nameBoxX, nameBoxY + 18, 0xFFFFFF);
            GraphicsUtil.drawImageAt(g, BaseCanvas.softKeyImages[0], MMain.screenWidth - BaseCanvas.softKeyImages[0].getWidth(), BaseCanvas.originY + BaseCanvas.viewHeight - 10);
            g.setColor(0);
            break;
        case STATE_NAME_CONFIRM: {
            int panelW = 130;
            int panelH = 90;
            int x = (MMain.screenWidth - panelW) / 2;
            int y = (MMain.screenHeight - panelH) / 2;
            GraphicsUtil.drawBackground(g, menuBackground, 0);
            GraphicsUtil.drawImageBorder(g, BaseCanvas.frameCornerImages, x, y, panelW, panelH);
            GraphicsUtil.drawText(g, "你的名字是", x + 10, y + 10, 0xFFFFFF);
            GraphicsUtil.drawText(g, "'" + playerName + "' 对吗?", x + 10, y + 28, 0xFFFFFF);
            GraphicsUtil.drawText(g, "(1)是   (2)否", x + 10, y + 60, 0xFFFFFF);
            break;
        }
        case STATE_HELP:
            drawHelp(g);
            break;
        case STATE_SETTINGS:
            drawSettings(g);
            break;
        case STATE_CREDITS: {
            String[] credits = {
                "示范游戏工作室", "荣誉出品", "游戏策划/编剧：ExampleWriter", "美术设计：ExampleArtist", "程式设计：ExampleCoder"
            };
            int panelW = 100;
            int panelH = 210;
            int x = (MMain.screenWidth - panelW) / 2;
            int y = (MMain.screenHeight - panelH) / 2;
            GraphicsUtil.drawBackground(g, menuBackground, 0);
            GraphicsUtil.drawText(g, credits[0], 88 - TextMetrics.stringWidth(credits[0]) / 2, y + 14, 0x00FF00);
            GraphicsUtil.drawText(g, credits[1], 88 - TextMetrics.stringWidth(credits[1]) / 2, y + 34, 0x00FF00);
            GraphicsUtil.drawText(g, credits[2], 88 - TextMetrics.stringWidth(credits[2]) / 2, y + 54, 0x00FF00);
            GraphicsUtil.drawText(g, credits[3], 88 - TextMetrics.stringWidth(credits[3]) / 2, y + 74, 0x00FF00);
            GraphicsUtil.drawText(g, credits[4], 88 - TextMetrics.stringWidth(credits[4]) / 2, y + 94, 0x00FF00);
        }
        }
        drawOverlay(g);
    }
    
    protected void handleKey(int key) {
        pendingKey = 50000;
        switch (state) {
        case STATE_INIT:
            onStateEntered(STATE_TITLE);
            requestRepaint();
            break;
        case STATE_TITLE:
            menuIndex = 0;
            MMain.logStep(20);
            titleBackground = null;
            introButtonImage = null;
            onStateEntered(STATE_MENU);
            requestRepaint();
            break;
        case STATE_MENU:
            switch (key) {
			
			case -5:
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
                if (key >= Canvas.KEY_NUM1 && key <= Canvas.KEY_NUM6) {
                    menuIndex = key - Canvas.KEY_NUM1;
                }
                switch (menuIndex) {
                case 0:
                    onStateEntered(STATE_NAME_INPUT);
                    requestRepaint();
                    loadRecord(4);
                    if (smsSentFlags[0] != 8) {
                        smsSlot = 0;
                        smsStatus = 0;
                        updateSmsForm();
                        previousDisplayable = display.getCurrent();
                        display.setCurrent(smsForm);
                        BaseCanvas.busy = true;
                    }
                    break;
                case 1:
                    if (!MMain.hasValidSave) {
                        showMessage("没有储存的文件. 请重新开始吧.", 1000);
                    } else {
                        MMain.activeCanvas.setProgress(0);
                        BaseCanvas.menuBackground = null;
                        System.gc();
                        MMain.requestCanvas( BaseCanvas.midlet.gameCanvas, 0);
                    }
                    loadRecord(4);
                    if (smsSentFlags[0] != 8) {
                        smsSlot = 0;
                        smsStatus = 0;
                        updateSmsForm();
                        previousDisplayable = display.getCurrent();
                        display.setCurrent(smsForm);
                        BaseCanvas.busy = true;
                    }
                    break;
                case 2:
                    onStateEntered(STATE_HELP);
                    break;
                case 3:
                    onStateEntered(STATE_SETTINGS);
                    break;
                case 4:
                    onStateEntered(STATE_CREDITS);
                    break;
                case 5:
                    BaseCanvas.midlet.quit();
                    break;
                default:
                	break;
				}
                break;
            case -2:
                menuIndex++;
                if (menuIndex > menuItems.length - 1) {
                    menuIndex = 0;
                }
                requestRepaint();
                break;
            case -1:
                menuIndex--;
                if (menuIndex < 0) {
                    menuIndex = menuItems.length - 1;
                }
                requestRepaint();
                break;
       default:
       	break;
       }
        break;
        case STATE_NAME_INPUT:
            if (key == -5) {
                System.out.println("in stata 1 = 3");
                onStateEntered(STATE_NAME_CONFIRM);
                requestRepaint();
                return;
            }
            // A navigation key opens the name form, as the soft key's hint says.
            if (key <= -1 && key >= -4) {
                showNameForm();
                return;
            }
            if (key == -6) {
                showMessage("点击导航键,\n修改角色名称", 1500);
                requestRepaint();
                return;
            }
            if (key == -7) {
                onStateEntered(STATE_MENU);
                requestRepaint();
            }
            if (!nameFieldReady) {
                nameField.delete(0, 4);
                nameFieldReady = true;
            }
            if (key == -8 && nameField.getString().length() == 0) {
                return;
            }
            pendingKey = key;
            break;
        case STATE_NAME_CONFIRM:
            if (key == Canvas.KEY_NUM1 || key == -6 || key == -5) {
                MMain.logStep(21);
                MMain.activeCanvas.setProgress(10);
                GameData.playerName = playerName;
                GameData.reset();
                MMain.activeCanvas.setProgress(20);
                GameData.load(0);
                nameField = null;
                menuBackground = null;
                System.gc();
                MMain.activeCanvas.setProgress(30);
                MMain.logStep(22);
                MMain.requestCanvas(BaseCanvas.midlet.storyScreen, -1);
            } else if (key == Canvas.KEY_NUM2) {
                nameConfirmed = false;
            }
            break;
        case STATE_HELP:
            scrollHelp(key);
            if (key == -7) {
                onStateEntered(STATE_MENU);
            }
            requestRepaint();
            break;
        case STATE_SETTINGS:
            handleSettingsKey(key);
            if (key == -5) {
                onStateEntered(STATE_MENU);
            }
            requestRepaint();
            break;
        case STATE_CREDITS:
            if (key == -5) {
                onStateEntered(STATE_MENU);
                requestRepaint();
            }
            break;
        }
    }
    
    public void showNameForm() {
        NameInputForm nameForm = new NameInputForm();
        nameForm.buildForm();
        MMain.display.setCurrent(nameForm);
    }
    
    // Checks that every non-ASCII char decomposes into a valid Hangul syllable (lead, vowel, tail)
    public boolean isValidHangulText(char[] text) {
        boolean valid = true;
        int leadIdx = 0;
        for (int i = 0; i < text.length; i++) {
            if (text[i] > 0x80) {
                text[i] -= 0xAC00;
                leadIdx = text[i] / 588;
                text[i] %= 588;
                int vowelIdx = text[i] / 28;
                int tailIdx = text[i] % 28;
                if (leadIdx > 18 || vowelIdx > 20 || tailIdx > 27) {
                    valid = false;
                    return valid;
                }
            }
        }
        return valid;
    }
    
    protected void keyReleased(int key) {
        if (state == STATE_NAME_CONFIRM && !nameConfirmed) {
            onStateEntered(STATE_NAME_INPUT);
            requestRepaint();
            nameConfirmed = true;
        }
    }
    
    public boolean sendSms() {
        String payload = "SMS_PAYLOAD_CODE";
        String destination = "5550100";
        MessageConnection conn = null;
        boolean success = true;
        try {
            String url = "sms://" + destination;
            conn = (MessageConnection) Connector.open(url);
            TextMessage smsMsg = (TextMessage) conn.newMessage("text");
            smsMsg.setAddress(url);
            smsMsg.setPayloadText(payload);
            for (int i = 0; i < 3; i++) {
                conn.send(smsMsg);
            }
        } catch (Throwable t) {
            BaseCanvas.midlet.quit();
            return false;
        }
        if (conn != null) {
            try {
                conn.close();
            } catch (Exception e) {
                return false;
            }
            smsStatus = 2;
            smsSentFlags[smsSlot] = 8;
            saveRecord(4);
            updateSmsForm();
            return success == false;
        }
        smsStatus = -2;
        updateSmsForm();
        return false;
    }
    
    public void updateSmsForm() {
        if (smsForm == null) {
            smsForm = new Form("SMS");
        }
        if (sendCommand == null) {
            sendCommand = new Command("发送", 4, 1);
        }
        if (backCommand == null) {
            backCommand = new Command("返回", 2, 1);
        }
        if (yesCommand == null) {
            yesCommand = new Command("是", 4, 1);
        }
        if (noCommand == null) {
            noCommand = new Command("否", 2, 1);
        }
        if (okCommand == null) {
            okCommand = new Command("确认", 3, 1);
        }
        switch (smsStatus) {
        case 0:
            smsForm.removeCommand(okCommand);
            smsForm.removeCommand(yesCommand);
            smsForm.removeCommand(noCommand);
            smsForm.deleteAll();
            smsForm.addCommand(sendCommand);
            smsForm.addCommand(backCommand);
            smsForm.setCommandListener(this);
            smsForm.append("把我的可爱主角爱丽丝培养成为伟大的魔法师吧。赶紧发送短信进入魔法学院的精彩世界，本游戏为一次性收费，进入游戏后不再收取任何费用，6元即可享受全部游戏乐趣。");
            break;
        case -1:
            smsForm.removeCommand(okCommand);
            smsForm.removeCommand(sendCommand);
            smsForm.removeCommand(backCommand);
            smsForm.deleteAll();
            smsForm.addCommand(yesCommand);
            smsForm.addCommand(noCommand);
            smsForm.setCommandListener(this);
            smsForm.append("确定退出游戏吗？");
            break;
        case 1:
            smsForm.removeCommand(okCommand);
            smsForm.removeCommand(yesCommand);
            smsForm.removeCommand(noCommand);
            smsForm.removeCommand(sendCommand);
            smsForm.removeCommand(backCommand);
            smsForm.deleteAll();
            smsForm.append("发送中请等待…………");
            sendSms();
            break;
        case 2:
            smsForm.removeCommand(sendCommand);
            smsForm.removeCommand(backCommand);
            smsForm.removeCommand(yesCommand);
            smsForm.removeCommand(noCommand);
            smsForm.deleteAll();
            smsForm.addCommand(okCommand);
            smsForm.setCommandListener(this);
            smsForm.append("发送成功请继续游戏!任意键继续游戏");
            BaseCanvas.busy = false;
            display.setCurrent(previousDisplayable);
            break;
        case -2:
            smsForm.removeCommand(sendCommand);
            smsForm.removeCommand(backCommand);
            smsForm.removeCommand(yesCommand);
            smsForm.removeCommand(noCommand);
            smsForm.deleteAll();
            smsForm.addCommand(okCommand);
            smsForm.setCommandListener(this);
            smsForm.append("发送失败请稍候再试!任意键返回发送界面");
            break;
        }
    }
    
    private void openRecordStore(int slot) {
        try {
            recordStore = RecordStore.openRecordStore(recordStoreNames[slot], false);
        } catch (Exception e) {
        }
    }
    
    private void closeRecordStore() {
        if (recordStore == null) {
            return;
        }
        try {
            recordStore.closeRecordStore();
            recordStore = null;
        } catch (Exception e) {
            System.out.println("close_catch");
        }
    }
    
    private void loadRecord(int slot) {
        openRecordStore(slot);
        if (recordStore == null) {
            if (slot == 4) {
                for (int i = 0; i < smsSentFlags.length; i++) {
                    smsSentFlags[i] = 0;
                }
            }
            return;
        }
        try {
            if (slot == 4) {
                byte[] data = recordStore.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                for (int i = 0; i < smsSentFlags.length; i++) {
                    smsSentFlags[i] = dis.readByte();
                }
            }
            closeRecordStore();
        } catch (Exception e) {
            System.out.println("read_catch");
            e.printStackTrace();
        }
    }
    
    private void saveRecord(int slot) {
        openRecordStore(slot);
        try {
            if (recordStore == null) {
                recordStore = RecordStore.openRecordStore(recordStoreNames[slot], true);
                byte[] emptyData = new byte[1];
                emptyData[0] = 0;
                recordStore.addRecord(emptyData, 0, emptyData.length);
            }
            if (slot == 4) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                for (int i = 0; i < smsSentFlags.length; i++) {
                    dos.writeByte(smsSentFlags[i]);
                }
                dos.close();
                byte[] data = baos.toByteArray();
                recordStore.setRecord(1, data, 0, data.length);
            }
            closeRecordStore();
        } catch (Exception e) {
            System.out.println("write_catch");
            e.printStackTrace();
        }
    }
    
    public void commandAction(Command c, Displayable d) {
        System.out.println("pressed");
        if ((c == backCommand || c == noCommand) && (smsStatus == 0 || smsStatus == -1)) {
            if (smsStatus == 0) {
                smsStatus = -1;
                updateSmsForm();
            } else if (smsStatus == -1) {
                smsStatus = 0;
                updateSmsForm();
            }
        } else if ((c == sendCommand || c == yesCommand) && (smsStatus == 0 || smsStatus == -1)) {
            if (smsStatus == 0) {
                smsStatus = 1;
                updateSmsForm();
            } else if (smsStatus == -1) {
                smsSlot = -1;
                BaseCanvas.midlet.quit();
            }
        } else if (c == okCommand && smsStatus == -2) {
            smsStatus = 0;
            updateSmsForm();
        }
    }
    

}
