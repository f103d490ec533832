// Final part of the game screen class: the per-mode update logic that advances timers, stats,
// money and scene state each tick. The members it relies on from other parts of the class:
//   static final byte[][][] lessonEffects
//   static final byte[][][] jobEffects
//   void releaseImages()
//   void releaseExtraImages()
//   private void changeMode(int mode)
//   private void resetSlots()
//   static void clampStats()
//   void nextYear()
//   int findSlot(int a, int b)
//   boolean checkEvents()
public class GameScreen extends BaseCanvas
{
    public static final byte restStatDelta[] = {
        -5, -15, -30
    };
    /**
     * Four lesson activities with three variants each, indexed activity * 3 + variant.
     */
    public static final byte lessonCosts[] = {
        6, 10, 14, 7, 11, 15, 5, 9, 13, 6, 
        9, 12
    };
    public static final byte restCosts[] = {
        0, 5, 15
    };
    public static int totalEarned;
    public static int variant;
    public static int barPosition;
    public static int barSpeed;
    public static int minigameLevel = 0;
    public static int countdown;
    public static int targetIndex;
    public static int targetCount;
    public static int hitCount;
    public static int minigameState;
    public static boolean timerRunning;
    public static int money;
    public static int currentSlot;
    public static String messageLines[];
    public static int animFrame;
    public static int restChange;
    public static int wage;
    public static int barX;
    public static int barY;
    public static int barHeight;
    public static int barWidth;
    public static int statChanges[];
    public static int lessonGains[];
    public static int slotActivities[][] = new int[4][2];
    public static int slotProgress[][] = new int[4][3];
    public static short stats[] = new short[12];
    public static int animLength;
    public static boolean animDone;

    public String prefixWithParticle(String s, char c)
    {
        // final consonant index of the last Hangul syllable
        int i = (s.charAt(s.length() - 1) - 44032) % 588 % 28;
        if(c != '\u628A' && c != ' ')
        {
            if(c != '\u635E' && c != '\u554A')
            {
                if(c != '\u8BA9' && c != '\u4F7F')
                {
                    if(c == '\u82DE' || c == '\u5BA2')
                        s = new StringBuffer().append(i <= 0 ? '\u5BA2' : '\u82DE').append(s).toString();
                } else
                {
                    s = new StringBuffer().append(i <= 0 ? '\u8BA9' : '\u4F7F').append(s).toString();
                }
            } else
            {
                s = new StringBuffer().append(i <= 0 ? '\u554A' : '\u635E').append(s).toString();
            }
        } else
        {
            // Each branch pairs two particle characters and picks one by i, whichever of the pair
            // was passed in.
            s = new StringBuffer().append(i <= 0 ? ' ' : '\u628A').append(s).toString();
        }
        return s;
    }

    public void tick()
    {
        if(super.suspended)
            return;
        switch(super.mode)
        {
        case 11:
            // Leaving needs both all steps done and the animation past frame 9, so the last frames
            // still play after the final step.
            if(slotProgress[currentSlot][0] >= slotProgress[currentSlot][1] && animFrame >= 9)
            {
                releaseImages();
                releaseExtraImages();
                System.gc();
                changeMode(14);
                refreshScreen();
                break;
            }
            // Each lesson step takes at least 500 ms and is held back while checkEvents returns
            // true.
            if(!checkEvents() && now - super.lastUpdate >= 500L)
            {
                if(slotProgress[currentSlot][0] < slotProgress[currentSlot][1])
                {
                    slotProgress[currentSlot][0]++;
                    for(int i = 0; i < statChanges.length; i++)
                    {
                        // A stat at 999 or more gets no gain and its change is not counted. The
                        // row must have at least statChanges.length entries.
                        if(stats[lessonEffects[slotActivities[currentSlot][1] * 3 + variant][i][0]] < 999)
                        {
                            stats[lessonEffects[slotActivities[currentSlot][1] * 3 + variant][i][0]] += lessonGains[i];
                            statChanges[i] += lessonGains[i];
                        }
                    }
                    clampStats();
                    int activity = slotActivities[currentSlot][1];
                    // The fee is charged after this step's gains, so a step that runs out of money
                    // still keeps its stats. lessonCosts uses the same activity * 3 + variant
                    // index as lessonEffects.
                    if(money >= lessonCosts[activity * 3 + variant])
                    {
                        money = money - lessonCosts[activity * 3 + variant];
                    } else
                    {
                        // When money runs short, progress jumps to the slot findSlot returns, or
                        // to the end if there is none. Mode 120 then shows the wrapped message.
                        if(findSlot(GameData2.schedule[1], slotProgress[currentSlot][0]) > -1)
                            slotProgress[currentSlot][0] = findSlot(GameData2.schedule[1], slotProgress[currentSlot][0]);
                        else
                            slotProgress[currentSlot][0] = slotProgress[currentSlot][1];
                        messageLines = wrapText("\u5982\u679C\u91D1\u94B1\u4E0D\u8DB3\u7684\u8BDD\u5C31\u4E0D\u80FD\u53BB\u4E0A\u8BFE\u4E86", screenWidth - 8, 2);
                        changeMode(120);
                    }
                }
                if(animFrame < 20)
                    animFrame = animFrame + 1;
                refreshScreen();
                super.lastUpdate = now;
            }
            break;

        case 12:
            if(slotProgress[currentSlot][0] >= slotProgress[currentSlot][1] && animFrame >= 8)
            {
                releaseExtraImages();
                changeMode(14);
                refreshScreen();
                break;
            }
            if(!checkEvents() && now - super.lastUpdate >= 800L)
            {
                if(slotProgress[currentSlot][0] < slotProgress[currentSlot][1])
                {
                    // Jobs start at activity 4 and have two variants each: activity 5 with variant
                    // 1 gives group 3.
                    int group = (slotActivities[currentSlot][1] - 4) * 2 + variant;
                    for(int i = 0; i < jobEffects[group].length; i++)
                    {
                        if(stats[jobEffects[group][i][0]] < 999)
                        {
                            if(jobEffects[group][i][1] > 0)
                            {
                                stats[jobEffects[group][i][0]] += jobEffects[group][i][1];
                                statChanges[i] += jobEffects[group][i][1];
                            } else
                            if(stats[jobEffects[group][i][0]] >= -jobEffects[group][i][1])
                            {
                                stats[jobEffects[group][i][0]] += jobEffects[group][i][1];
                                statChanges[i] += jobEffects[group][i][1];
                            } else
                            if(stats[jobEffects[group][i][0]] < -jobEffects[group][i][1])
                            {
                                // A negative effect never takes a stat below 0, and statChanges
                                // records only the real drop: stat 3 with effect -5 gives a change
                                // of -3 and a stat of 0.
                                statChanges[i] += -stats[jobEffects[group][i][0]];
                                stats[jobEffects[group][i][0]] -= stats[jobEffects[group][i][0]];
                            } else
                            {
                                stats[jobEffects[group][i][0]] = 0;
                                statChanges[i] += 0;
                            }
                        }
                    }
                    clampStats();
                    int job = slotActivities[currentSlot][1] - 4;
                    // Wage is added only while money is at most 9999. Once it is above that, the
                    // next step sets it to 9999 and adds nothing to totalEarned.
                    if(money <= 9999)
                    {
                        money = money + wage;
                        totalEarned = totalEarned + wage;
                    } else
                    {
                        money = 9999;
                    }
                    slotProgress[currentSlot][0]++;
                }
                if(animFrame < 8)
                    animFrame = animFrame + 1;
                super.lastUpdate = now;
                refreshScreen();
            }
            break;

        case 13:
            if(slotProgress[currentSlot][0] >= slotProgress[currentSlot][1] && animFrame >= 7)
            {
                releaseExtraImages();
                changeMode(15);
                refreshScreen();
                break;
            }
            if(!checkEvents() && now - super.lastUpdate >= 800L)
            {
                if(slotProgress[currentSlot][0] < slotProgress[currentSlot][1])
                {
                    // Rest activities are 7 to 9; restStatDelta and restCosts use the same
                    // activity - 7 index.
                    if(stats[7] >= -restStatDelta[slotActivities[currentSlot][1] - 7])
                    {
                        // Stat 7 never goes below 0 here: at 10 with activity 8 (delta -15),
                        // restChange gets -10 and the stat becomes 0.
                        stats[7] += restStatDelta[slotActivities[currentSlot][1] - 7];
                        restChange = restChange + restStatDelta[slotActivities[currentSlot][1] - 7];
                    } else
                    if(stats[7] < -restStatDelta[slotActivities[currentSlot][1] - 7] && stats[7] > 0)
                    {
                        restChange = restChange + -stats[7];
                        stats[7] -= stats[7];
                    } else
                    {
                        restChange = restChange + 0;
                        stats[7] = 0;
                    }
                    clampStats();
                    // Progress advances before the cost check, so on a shortfall findSlot searches
                    // from the next step.
                    slotProgress[currentSlot][0]++;
                    if(money >= restCosts[slotActivities[currentSlot][1] - 7])
                    {
                        money = money - restCosts[slotActivities[currentSlot][1] - 7];
                    } else
                    {
                        if(findSlot(GameData2.schedule[1], slotProgress[currentSlot][0]) > -1)
                            slotProgress[currentSlot][0] = findSlot(GameData2.schedule[1], slotProgress[currentSlot][0]);
                        else
                            slotProgress[currentSlot][0] = slotProgress[currentSlot][1];
                        messageLines = wrapText("\u91D1\u94B1\u4E0D\u8DB3\u65E0\u6CD5\u4F11\u606F", screenWidth - 8, 2);
                        changeMode(120);
                    }
                }
                if(animFrame < 7)
                    animFrame = animFrame + 1;
                super.lastUpdate = now;
                refreshScreen();
            }
            break;

        case 29:
        case 51:
            // Frames advance every 500 ms up to 19, then mode 29 moves to 30 and mode 51 moves to
            // 52.
            if(animFrame < 20 - 1)
            {
                if(now - super.lastUpdate >= 500L)
                {
                    animFrame = animFrame + 1;
                    super.lastUpdate = now;
                    refreshScreen();
                }
                break;
            }
            if(super.mode == 29)
            {
                releaseImages();
                releaseExtraImages();
                changeMode(30);
            } else
            if(super.mode == 51)
            {
                releaseImages();
                releaseExtraImages();
                changeMode(52);
            }
            refreshScreen();
            break;

        case 34:
        case 37:
        case 45:
            // No time gate: one frame per tick until animLength, after which animDone is set on
            // every tick.
            if(animFrame < animLength)
            {
                animFrame = animFrame + 1;
                refreshScreen();
                break;
            }
            animDone = true;
            refreshScreen();
            break;

        case 77:
            if(animFrame < 7)
            {
                if(now - super.lastUpdate >= 800L)
                {
                    animFrame = animFrame + 1;
                    super.lastUpdate = now;
                    refreshScreen();
                }
                break;
            }
            releaseExtraImages();
            changeMode(140);
            refreshScreen();
            break;

        case 79:
            if(minigameState == 0)
            {
                // bounce the bar between its ends
                if(barSpeed > 0 && barPosition >= 96 || barSpeed < 0 && barPosition < 1)
                    barSpeed = -barSpeed;
                barPosition = barPosition + barSpeed;
                // Only the bar's strip is repainted, not the whole screen.
                refreshArea(barX, barY + 75, barWidth, 20);
                break;
            }
            if(animFrame < 4)
            {
                if(now - super.lastUpdate >= 300L)
                {
                    animFrame = animFrame + 1;
                    super.lastUpdate = now;
                    refreshScreen();
                }
                break;
            }
            if(minigameLevel > 1)
            {
                timerRunning = true;
                animFrame = 0;
                barPosition = 0;
                minigameLevel = minigameLevel - 1;
                targetIndex = MMain.randomInt(3);
                // Fewer levels left means a faster bar: 4 at level 8 and up, 8 at 5 to 7, 12 below
                // that.
                if(minigameLevel >= 8)
                    barSpeed = 4;
                else
                if(minigameLevel >= 5)
                    barSpeed = 8;
                else
                    barSpeed = 12;
                minigameState = 0;
                refreshArea(barX, barY, barWidth, barHeight);
                playSound("work", true);
                break;
            }
            // The countdown of levels has run out, so the minigame ends here.
            nextYear();
            break;

        case 80:
            if(timerRunning)
            {
                // The countdown drops by one every 800 ms while timerRunning is set.
                if(countdown > 0)
                {
                    if(now - super.lastUpdate >= 800L)
                    {
                        countdown = countdown - 1;
                        super.lastUpdate = now;
                    }
                } else
                {
                    // Running out of time marks the round as lost.
                    minigameState = 2;
                }
            }
            if(minigameState == 1)
            {
                if(minigameLevel <= 4 && targetCount == hitCount)
                {
                    if(animFrame < 5)
                    {
                        if(now - super.lastUpdate >= 500L)
                        {
                            timerRunning = false;
                            if(animFrame == 0)
                                money = money + 3 * (minigameLevel + 1);
                            animFrame = animFrame + 1;
                            super.lastUpdate = now;
                        }
                    } else
                    if(minigameLevel == 4)
                    {
                        releaseImages();
                        nextYear();
                    } else
                    {
                        playSound("work", true);
                        animFrame = 0;
                        timerRunning = true;
                        minigameState = 0;
                        minigameLevel = minigameLevel + 1;
                        // Each later round needs one more hit and restarts the 5-step countdown.
                        targetCount = targetCount + 1;
                        hitCount = 0;
                        countdown = 5;
                        resetSlots();
                    }
                }
            } else
            if(minigameState == 2)
            {
                // A loss by timeout plays 6 frames and any other loss plays 4.
                if(animFrame < (countdown != 0 ? 4 : 6))
                {
                    if(now - super.lastUpdate >= 500L)
                    {
                        animFrame = animFrame + 1;
                        super.lastUpdate = now;
                    }
                } else
                {
                    releaseImages();
                    nextYear();
                }
            }
            refreshScreen();
            break;

        default:
            break;
        }
    }
}
