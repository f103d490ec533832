/**
 * The three player save slots as the save/load screen shows them: name, money and calendar.
 * An empty name marks an unused slot. GameData.loadSlotList() fills them.
 */
public class SaveSlots {
    /**
     * One entry for each player slot, 1 to 3, at index slot minus 1.
     */
    public static String[] slotNames = { "", "", "" };
    public static int[] slotGold = new int[3];
    public static String[] slotInfo = new String[3];
}
