import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 对话文本解析、属性结算与界面资源加载
public class TalkScreen extends BaseCanvas {
    /**
     * Each entry holds two {stat index, threshold} pairs and is indexed by offset*2+stage. Entry 0
     * compares statValues[3] with 55 and statValues[6] with 80.
     */
    public static final int[][][] EVENT_REWARDS = {{{3,55},{6,80}},{{3,200},{6,230}},{{0,100},{1,50}},{{0,250},{1,200}},{{4,50},{2,60}},{{4,80},{2,250}}};
    /**
     * Cost per action, indexed by character*3+tier, matching the EVENT_SCRIPT_A row. Index 1*3+2=5
     * costs 15.
     */
    public static final byte[] actionCosts = {6,10,14,7,11,15,5,9,13,6,9,12};
    public static final byte[] PATTERN_B = {8,12,8,12,10,15};
    public static int PLAYER_STRENGTH;
    public static int PLAYER_AGILITY;
    public static int PLAYER_INTELLECT = 0;
    public static int[] PLAYER_STATS;
    public static String[] PARTY_NAMES = new String[3];
    public static String[] TEXT_LINES;
    public static int[][] PARTY_STATS = new int[4][2];
    public static byte[] PARTY_FLAGS = new byte[4];
    public static int[][] PARTY_SLOTS = new int[4][3];
    public static short[] statValues = new short[12];
    public static int LAST_EVENT = 0;
    public static int EQUIP_SLOT;
    public static int SKILL_SELECTED;
    public static int SKILL_POINTS = 0;
    public static int ENEMY_INDEX = 0;
    public static int BATTLE_HEALING = 0;
    public static int currentSlot = 0;
    public static int MISS_COUNT = 0;
    public static int[] ITEM_IDS;
    public static int[] ITEM_QUANTITIES;
    public static int[] ITEM_OWNED;
    public static int[] ITEM_FLAGS;
    public static int money;
    public static int EVENT_STEP = 0;
    public static String[] dialogLines;
    public static String[] dialogLines2;
    public static int dialogCount = 0;
    public static int textScroll = 0;
    public static int SAVE_SLOT = 0;
    public static int LOAD_SLOT = 0;
    public static int MESSAGE_SPEED = 0;
    public int INSTANCE_ID = 0;
    public static Image IMAGE_ICON_D;
    public static Image[] digitImages;
    public static Image[] IMAGES_K;
    public static Image[] IMAGES_L;
    public static Image[] IMAGES_M;
    public static Image IMAGE_ICON_I;
    // 加载 talk_spirit_day 对话，按年份与属性值追加段落
    public void loadSpiritDayTalk() {
        String text = loadTalkText("txt/talk_spirit_day.txt");
        int mark=0; int start=0; int end=0;
        mark = text.indexOf(GameData2.dateInfo[0]!=2005?"#2回":"#1回");
        start = text.indexOf("$", mark)+1;
        end = text.indexOf("---", mark);
        textBuffer.setLength(0); textBuffer.append(text.substring(start, end));
        if (GameData2.dateInfo[0]==2005&&statValues[4]>=60) { mark=text.indexOf("#150"); start=text.indexOf("$",mark)+1; end=text.indexOf("---",mark); textBuffer.append(text.substring(start,end)); }
        else if (GameData2.dateInfo[0]==2006&&statValues[4]>=200) { mark=text.indexOf("#300"); start=text.indexOf("$",mark)+1; end=text.indexOf("---",mark); textBuffer.append(text.substring(start,end)); }
        // Dropping the whole file text before gc frees it once the dialog is parsed.
        parseDialog(textBuffer.toString()); onDialogLoaded(); text=null; System.gc();
    }
    // 按数值区间更新四人的标志
    public void updateMoodLevels() {
        // Affection from 1 to 60 gives 1, from 61 to 100 gives 2, and anything else gives 0. A
        // flag of 0 leaves that member out of the start talk.
        for (int i=0;i<4;i++) { if(GameData2.affection[i]>0&&GameData2.affection[i]<=60)PARTY_FLAGS[i]=1; else if(60<GameData2.affection[i]&&GameData2.affection[i]<=100)PARTY_FLAGS[i]=2; else PARTY_FLAGS[i]=0; }
    }
    // 加载 SR 开始对话
    public void loadStartTalk() {
        String text = loadTalkText("txt/talk_SR_start.txt");
        int mark=0; int start=0; int end=0;
        mark=text.indexOf("#Start"); start=text.indexOf("$",mark)+1; end=text.indexOf("---",mark);
        textBuffer.setLength(0); textBuffer.append(text.substring(start,end));
        for(int i=0;i<PARTY_FLAGS.length;i++) if(PARTY_FLAGS[i]!=0){ mark=text.indexOf("&"+i); start=text.indexOf("$",mark)+1; end=text.indexOf("---",mark); textBuffer.append(text.substring(start,end)); }
        parseDialog(textBuffer.toString()); onDialogLoaded(); text=null; System.gc();
    }
    // 加载 SR 结束对话，分数不足时追加 #flunk 段落
    public void loadEndTalk() {
        String text = loadTalkText("txt/talk_SR_end.txt");
        int mark=0; int start=0; int end=0;
        mark=text.indexOf("#Start"); start=text.indexOf("$",mark)+1; end=text.indexOf("---",mark);
        textBuffer.setLength(0); textBuffer.append(text.substring(start,end));
        for(int i=0;i<PARTY_FLAGS.length;i++) if(PARTY_FLAGS[i]>0){
            // "&S" is used only when BATTLE_HEALING is strictly greater than ITEM_IDS[i]. A tie
            // uses "&F".
            if(BATTLE_HEALING>ITEM_IDS[i]) mark=text.indexOf("&S"+i); else mark=text.indexOf("&F"+i);
            start=text.indexOf("$",mark)+1; end=text.indexOf("---",mark); textBuffer.append(text.substring(start,end));
        }
        mark=text.indexOf("#End"); start=text.indexOf("$",mark)+1; end=text.indexOf("---",mark); textBuffer.append(text.substring(start,end));
        // The failure thresholds are under 100 in 2005/9, under 150 in 2006/2, and under 200 in
        // 2006/9.
        if((GameData2.dateInfo[0]==2005&&GameData2.dateInfo[1]==9&&BATTLE_HEALING<100)||(GameData2.dateInfo[0]==2006&&GameData2.dateInfo[1]==2&&BATTLE_HEALING<150)||(GameData2.dateInfo[0]==2006&&GameData2.dateInfo[1]==9&&BATTLE_HEALING<200)){
            mark=text.indexOf("#flunk"); start=text.indexOf("$",mark)+1; end=text.indexOf("---",mark); textBuffer.append(text.substring(start,end));
        }
        parseDialog(textBuffer.toString()); onDialogLoaded(); text=null; System.gc();
    }
    // 按回数与标签加载对话段落
    public void loadTalkSection(String text, int round, String label) {
        String key=null;
        // The round-specific section is preferred, and "#"+label is used when it is absent.
        if(text.indexOf("#"+round+"回"+label)>=0) key=round+"回"+label; else key="#"+label;
        int mark=text.indexOf(key);
        int start=text.indexOf("$",mark); int end=text.indexOf("---",mark);
        parseDialog(text.substring(start+1, end));
        onDialogLoaded(); text=null; System.gc();
    }
    // 解析对话文本为 dialogLines2，解码发言者索引
    public static void parseDialog(String s) {
        int pos=0; int lastSpeaker=-1;
        System.out.println("1");
        // Both arrays hold 50 entries. Writes start at the current dialogCount, which this method
        // does not reset.
        dialogLines2=new String[50]; ITEM_QUANTITIES=new int[50];
        while(pos<s.length()-1){
            System.out.println("1.5");
            // Each line ends at the next '$'. pos is set to that '$' inside the call, and pos++
            // below skips it, so every line, including the last, must be terminated by '$'.
            dialogLines2[dialogCount]=s.substring(pos, pos=s.indexOf("$",pos)).trim();
            System.out.println("1.5.1");
            // charAt(0) needs every line to be non-empty after trimming.
            if(dialogLines2[dialogCount].charAt(0)=='['){
                ITEM_QUANTITIES[dialogCount]=findSpeakerIndex(dialogLines2[dialogCount]);
                System.out.println("studyDialogCharac["+dialogCount+"] == "+ITEM_QUANTITIES[dialogCount]);
            } else ITEM_QUANTITIES[dialogCount]=-1;
            // A line without a known [name] takes the previous speaker. Before any speaker is
            // found, that is -1.
            if(ITEM_QUANTITIES[dialogCount]==-1) ITEM_QUANTITIES[dialogCount]=lastSpeaker;
            if(ITEM_QUANTITIES[dialogCount]>=0) lastSpeaker=ITEM_QUANTITIES[dialogCount];
            // A "_NN" prefix replaces the speaker code with the two digits and is cut from the
            // text, so "_07abc" gives code 7 and text "abc". It runs after lastSpeaker is updated,
            // so it does not carry to later lines.
            if(dialogLines2[dialogCount].charAt(0)=='_'){
                dialogLines2[dialogCount].substring(1,3); ITEM_QUANTITIES[dialogCount]=Integer.parseInt(dialogLines2[dialogCount].substring(1,3)); dialogLines2[dialogCount]=dialogLines2[dialogCount].substring(3);
            }
            pos++; dialogCount++;
        }
        System.out.println("2");
    }
    // 根据 [名字] 查找角色索引
    public static int findSpeakerIndex(String s){
        String name=s.substring(1, s.indexOf("]"));
        // The +100 offset keeps name codes apart from the two-digit codes (0 to 99) from the '_'
        // prefix.
        for(int i=0;i<CHARACTER_NAMES.length;i++) if(name.equals(CHARACTER_NAMES[i])) return 100+i;
        return -1;
    }
    // 结算当前选项对属性值的增减与金钱变化
    public void applyChoiceResult() {
        if(PARTY_STATS[currentSlot][0]==0){
            PLAYER_AGILITY=tierFor(PARTY_STATS[currentSlot][1],GameData2.characterStates[PARTY_STATS[currentSlot][1]]);
            ITEM_FLAGS=new int[EVENT_SCRIPT_A[PARTY_STATS[currentSlot][1]*3+PLAYER_AGILITY].length];
            ITEM_OWNED=new int[EVENT_SCRIPT_A[PARTY_STATS[currentSlot][1]*3+PLAYER_AGILITY].length];
            int idx=PARTY_STATS[currentSlot][1]*3+PLAYER_AGILITY;
            // A nonzero MISS_COUNT halves each gain with integer division, so 15 becomes 7.
            if(MISS_COUNT==0) for(int i2=0;i2<ITEM_OWNED.length;i2++) ITEM_OWNED[i2]+=EVENT_SCRIPT_A[idx][i2][1];
            else for(int i2=0;i2<ITEM_OWNED.length;i2++) ITEM_OWNED[i2]+=EVENT_SCRIPT_A[idx][i2][1]/2;
            // A stat at 999 or more gets no gain. A stat just under 999 can still pass it.
            for(int i3=0;i3<ITEM_FLAGS.length;i3++) if(statValues[EVENT_SCRIPT_A[PARTY_STATS[currentSlot][1]*3+PLAYER_AGILITY][i3][0]]<999){ ITEM_FLAGS[i3]+=ITEM_OWNED[i3]; statValues[EVENT_SCRIPT_A[PARTY_STATS[currentSlot][1]*3+PLAYER_AGILITY][i3][0]]+=ITEM_OWNED[i3]; }
            money-=actionCosts[PARTY_STATS[currentSlot][1]*3+PLAYER_AGILITY];
            if(GameData2.characterStates[PARTY_STATS[currentSlot][1]]==2||GameData2.characterStates[PARTY_STATS[currentSlot][1]]==7||GameData2.characterStates[PARTY_STATS[currentSlot][1]]==9) GameData2.affection[PARTY_STATS[currentSlot][1]]+=5;
            else if(GameData2.characterStates[PARTY_STATS[currentSlot][1]]==15) GameData2.affection[PARTY_STATS[currentSlot][1]]+=10;
            if(GameData2.affection[PARTY_STATS[currentSlot][1]]>0&&GameData2.affection[PARTY_STATS[currentSlot][1]]<=60) PARTY_FLAGS[PARTY_STATS[currentSlot][1]]=1;
            else if(GameData2.affection[PARTY_STATS[currentSlot][1]]<=100) PARTY_FLAGS[PARTY_STATS[currentSlot][1]]=2;
            else PARTY_FLAGS[PARTY_STATS[currentSlot][1]]=0;
        } else if(PARTY_STATS[currentSlot][0]==1){
            PLAYER_AGILITY=stageOf(PARTY_STATS[currentSlot][1]-4);
            int offset=PARTY_STATS[currentSlot][1]-4; int idx=offset*2+PLAYER_AGILITY;
            ITEM_FLAGS=new int[EVENT_SCRIPT_B[idx].length];
            // A positive delta applies in full. A negative delta stops the stat at 0, and
            // ITEM_FLAGS records only what was removed: stat 3 with delta -5 ends at 0 and records
            // -3.
            for(int i=0;i<EVENT_SCRIPT_B[idx].length;i++) if(statValues[EVENT_SCRIPT_B[(PARTY_STATS[currentSlot][1]-4)*2+PLAYER_AGILITY][i][0]]<999){
                if(EVENT_SCRIPT_B[idx][i][1]>0){ statValues[EVENT_SCRIPT_B[idx][i][0]]+=EVENT_SCRIPT_B[idx][i][1]; ITEM_FLAGS[i]+=EVENT_SCRIPT_B[idx][i][1]; }
                else if(statValues[EVENT_SCRIPT_B[idx][i][0]]>=-EVENT_SCRIPT_B[idx][i][1]){ statValues[EVENT_SCRIPT_B[idx][i][0]]+=EVENT_SCRIPT_B[idx][i][1]; ITEM_FLAGS[i]+=EVENT_SCRIPT_B[idx][i][1]; }
                else if(statValues[EVENT_SCRIPT_B[idx][i][0]]<-EVENT_SCRIPT_B[idx][i][1]){ ITEM_FLAGS[i]+=-statValues[EVENT_SCRIPT_B[idx][i][0]]; statValues[EVENT_SCRIPT_B[idx][i][0]]-=statValues[EVENT_SCRIPT_B[idx][i][0]]; }
                else { statValues[EVENT_SCRIPT_B[idx][i][0]]=0; ITEM_FLAGS[i]+=0; }
            }
            MESSAGE_SPEED=PATTERN_B[offset*2+PLAYER_AGILITY];
            // With PATTERN_B value 12, MISS_COUNT 0 earns 18, MISS_COUNT 1 earns 6, and any other
            // value earns 12.
            if(MISS_COUNT==0) MESSAGE_SPEED+=PATTERN_B[offset*2+PLAYER_AGILITY]/2; else if(MISS_COUNT==1) MESSAGE_SPEED=PATTERN_B[offset*2+PLAYER_AGILITY]/2;
            money+=MESSAGE_SPEED; PLAYER_STRENGTH=MESSAGE_SPEED;
        }
        MMain.logStep(35555);
    }
    // 初始化时间槽，并从 GameData2 复制金钱与属性值
    public void initStats() {
        int slot=GameData2.dateInfo[2];
        // Each member gets three slots, base, base+5 and base+6, and the base moves up by 7 each
        // time. Base 1 gives {1,6,7}, then {8,13,14}.
        for(int i=0;i<4;i++){ PARTY_SLOTS[i][0]=slot; PARTY_SLOTS[i][1]=slot+5; PARTY_SLOTS[i][2]=slot+6; slot+=7; }
        money=GameData2.savedMoney;
        for(int i2=0;i2<statValues.length;i2++) statValues[i2]=0;
        // This overwrites all 12 entries, so savedStats must hold at least 12.
        System.arraycopy(GameData2.savedStats, 0, statValues, 0, statValues.length);
    }
    // 根据数值与上限计算等级，并写回 GameData2
    public static void computeTier(int value,int limit){
        SKILL_SELECTED=value; EQUIP_SLOT=limit;
        // With limit 100: 19 gives 0, 49 gives 1, 99 gives 2 and 100 gives 3.
        if(SKILL_SELECTED<20) SKILL_POINTS=0;
        else if(SKILL_SELECTED<EQUIP_SLOT/2) SKILL_POINTS=1;
        else if(SKILL_SELECTED<EQUIP_SLOT*100/51&&SKILL_SELECTED<EQUIP_SLOT) SKILL_POINTS=2;
        else if(SKILL_SELECTED>=EQUIP_SLOT) SKILL_POINTS=3;
        else { SKILL_POINTS=4; ENEMY_INDEX=2; }
        GameData2.rank=SKILL_POINTS;
    }
    // 按模式、等级与属性阈值随机得出结果：0、1 或 2
    public static int rollOutcome(int marker, int level){
        int result=0;
        if(marker==0){
            // Chance of result 1: level 2 is 20%, level 3 is 40%, level 4 is 80%. Other levels
            // always give 0.
            if(level==2){ if(MMain.randomInt(100)<20) result=1; else result=0; }
            else if(level==3){ if(MMain.randomInt(100)<40) result=1; else result=0; }
            else if(level==4){ if(MMain.randomInt(100)<80) result=1; else result=0; }
        } else if(marker==1){
            int offset=PARTY_STATS[currentSlot][1]-4, idx=offset*2+stageOf(offset);
            if(level==2){ if(MMain.randomInt(100)<50) result=1; else result=0; }
            // If both stats are under their thresholds the result is 1. Levels 3 and 4 are forced
            // to 1 below whatever is rolled here.
            if(statValues[EVENT_REWARDS[idx][0][0]]<EVENT_REWARDS[idx][0][1]&&statValues[EVENT_REWARDS[idx][1][0]]<EVENT_REWARDS[idx][1][1]) result=1;
            else if(statValues[EVENT_REWARDS[idx][0][0]]>=EVENT_REWARDS[idx][0][1]&&statValues[EVENT_REWARDS[idx][1][0]]>=EVENT_REWARDS[idx][1][1]){
                if(statValues[EVENT_REWARDS[idx][0][0]]<EVENT_REWARDS[idx][0][1]&&statValues[EVENT_REWARDS[idx][1][0]]<EVENT_REWARDS[idx][1][1]){
                    int chance=30; if(level==0) chance+=20;
                    if(MMain.randomInt(100)<chance) result=0; else result=2;
                }
            } else {
                // Outside the checked cases, 0 comes with a 15% chance (30% at level 0), otherwise
                // 2.
                int chance=15; if(level==0) chance+=15;
                if(MMain.randomInt(100)<chance) result=0; else result=2;
            }
            if(level==3||level==4) result=1;
        }
        return result;
    }
    // 替换文本中的占位符：%i、%d、%u、%c
    static String formatText(String text, int b){
        // %c fills PARTY_NAMES[2], then [1], then [0], so at most three %c may appear. %u takes
        // ITEM_IDS in order.
        textBuffer.setLength(0); textBuffer=new StringBuffer(text); int valueIndex=0; int nameIndex=2; int pos=-1;
        while((pos=text.indexOf('%',pos+1))>=0){
            switch(text.charAt(pos+1)){
                case'i':
                    // 由玩家名最后一个韩文字符计算收音下标
                    int jongIndex=(GameData2.playerName.charAt(GameData2.playerName.length()-1)-44032)%588%28;
                    // "%i是" takes three characters and the other %i form takes two.
                    if(text.charAt(pos+2)=='是'){ textBuffer.delete(pos,pos+3); textBuffer.insert(pos, GameData2.playerName+(jongIndex<=0?'是':'是')); text=textBuffer.toString(); }
                    else { textBuffer.delete(pos,pos+2); textBuffer.insert(pos, GameData2.playerName); text=textBuffer.toString(); }
                    break;
                case'd': textBuffer.delete(pos,pos+2); textBuffer.insert(pos, BATTLE_HEALING); text=textBuffer.toString(); break;
                case'u': textBuffer.delete(pos,pos+2); textBuffer.insert(pos, ITEM_IDS[valueIndex++]); text=textBuffer.toString(); break;
                case'c': textBuffer.delete(pos,pos+2); textBuffer.insert(pos, PARTY_NAMES[nameIndex--]); text=textBuffer.toString(); break;
            }
        }
        textBuffer.setLength(0); System.gc(); return text;
    }
    // 加载对应编号的场景背景图
    public void loadBackground(int backgroundId) {
        INSTANCE_ID=backgroundId;
        // Images load only while IMAGES_K is null, so it must be cleared before another
        // backgroundId can show.
        if(IMAGES_K==null){
            IMAGES_K=new Image[4];
            MMain.loadImageSequence(IMAGES_K,IMAGES_K.length,"res/BACK_IMG/IMG_BACK_"+backgroundId+".mbm");
        }
    }
    // 加载菜单日期相关图像
    public void loadMenuImages() {
        if(IMAGE_ICON_D==null){
            IMAGE_ICON_D=MMain.loadImage("MImg/IMG_MENU_DATE");
            digitImages=new Image[10];
            MMain.loadImageSequence(digitImages,digitImages.length,"res/MImg/sNum.mbm");
            IMAGES_L=new Image[10];
            MMain.loadImageSequence(IMAGES_L,IMAGES_L.length,"res/MImg/month.mbm");
            IMAGES_M=new Image[10];
            MMain.loadImageSequence(IMAGES_M,IMAGES_M.length,"res/MImg/day.mbm");
        }
    }
    // 在一行的左右两侧各绘制一张图像
    public static void drawDateBar(Graphics g,int y,int leftIndex,int rightIndex){
        GraphicsUtil.drawImageAt(g,BaseCanvas.sideImages[leftIndex],0,y-2);
        GraphicsUtil.drawImageAt(g,BaseCanvas.sideImages[rightIndex],BaseCanvas.originX+MMain.screenWidth-BaseCanvas.sideImages[rightIndex].getWidth(),y-2);
    }
    // 加载角色对话框头像
    public void loadFaceImage(int faceIndex){
        // faceIndex 0, 1 and 2 load npc_06, npc_04 and npc_02.
        int faceIds[]={6,4,2}; IMAGE_ICON_I=MMain.loadImage("FACE_IMG/npc_0"+faceIds[faceIndex]); faceIds=null;
    }
    // 收集数量大于 0 的下标（mode=0 取 0~4，否则取 9~13）
    public void collectOwnedIndices(int mode){
        // PLAYER_INTELLECT ends as the number of entries found. Slots past it in PLAYER_STATS stay
        // 0.
        PLAYER_INTELLECT=0;
        if(mode==0){
            PLAYER_STATS=new int[5];
            for(int i=0;i<5;i++) if(GameData2.ownedCounts[i]>0){ PLAYER_STATS[PLAYER_INTELLECT]=i; PLAYER_INTELLECT++; }
        } else {
            PLAYER_STATS=new int[5];
            for(int i=9;i<14;i++) if(GameData2.ownedCounts[i]>0){ PLAYER_STATS[PLAYER_INTELLECT]=i; PLAYER_INTELLECT++; }
        }
    }
    // 重置对话光标到起始位置
    public void resetTalkCursor() {
        EVENT_STEP=0; dialogLines=wrapText(dialogLines2[EVENT_STEP],textAreaWidth-8,2); textScroll=0; SAVE_SLOT=0; LOAD_SLOT=-1;
        loadDressFace();
    }
    // 加载商店对话文件
    public void loadStoreTalk(){
        System.out.println("load shop start");
        int lineCounts[]={11,7,11};
        TEXT_LINES=new String[lineCounts[LAST_EVENT]]; System.out.println("store_talk == "+TEXT_LINES.length);
        textLoader.loadLines(TEXT_LINES, "txt/talk_sun_store_"+LAST_EVENT+".txt", true);
        System.out.println("load shop over");
    }
}
