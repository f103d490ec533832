/*
 * Holds the whole game state in static fields and copies it to and from MIDP record stores, one
 * store per slot, each holding a single record. saveSlot and load walk the fields in one fixed
 * order with DataOutputStream and DataInputStream, so the two must change together; read and write
 * handle the one-record stores. reset starts a new game and autosaves it to slot 0. Saving to a
 * player slot refreshes SaveSlots through loadSlotList, and the sound settings go to a store of
 * their own.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The game state and its record-store saves. Slot n is the store "GameSave<n>.dat" with one record:
 * the calendar, name and money first (the slot list reads only these), then the rest.
 * Slot 0 is the autosave, slots 1 to 3 are the player's.
 */
public class GameData {
    // {year from 2005, month 1..13, day}
    public static int[] date = new int[3];
    public static String playerName = "";
    public static short[] stats = new short[12];
    public static int savedMoney;
    public static int[] affection = new int[4];
    public static int[] lessonCounts = new int[4];
    public static int[] friendVisits = new int[4];
    public static int[] progress = new int[3];
    public static int[] itemCounts = new int[14];
    public static int itemTotal;
    public static int fatigueLevel;
    public static int equippedItem;
    public static boolean[] unlocked = new boolean[4];
    public static int soundLevel;
    public static boolean vibrationOn;

    /**
     * The int arrays in save order; reset, load and saveSlot loop over this list, so an array
     * added here is cleared, saved and loaded with the rest. The list holds these array objects,
     * so their fields are filled in place and never replaced.
     */
    private static int[][] arrays = { affection, lessonCounts, friendVisits, progress, itemCounts };

    // Reads the three player slots' name, money and calendar into SaveSlots.
    public static void loadSlotList() {
        for (int i = 0; i < 3; i++) {
            try {
                DataInputStream in = read("GameSave" + (i + 1) + ".dat");
                // Reads the year and month; the day is read and dropped on the next line, since
                // the slot list shows only these two.
                String info = in.readInt() + "年" + in.readInt() + "月";
                in.readInt();
                SaveSlots.slotNames[i] = in.readUTF();
                SaveSlots.slotGold[i] = in.readInt();
                SaveSlots.slotInfo[i] = info;
            } catch (Exception e) {
                SaveSlots.slotNames[i] = "";
            }
        }
    }

    // A new game for playerName, written to slot 0.
    public static void reset() {
        date[0] = 2005;
        date[1] = 1;
        date[2] = 1;
        for (int i = 0; i < 12; i++) stats[i] = 0;
        for (int i = 0; i < arrays.length; i++)
            for (int j = 0; j < arrays[i].length; j++) arrays[i][j] = 0;
        for (int i = 0; i < unlocked.length; i++) unlocked[i] = false;
        savedMoney = 0;
        fatigueLevel = 0;
        // A new game starts with one of item 9, counted in itemTotal, and equipped.
        itemCounts[9] = 1;
        itemTotal = 1;
        equippedItem = 9;
        saveSlot(0);
    }

    public static boolean load(int slot) {
        try {
            DataInputStream in = read("GameSave" + slot + ".dat");
            for (int i = 0; i < 3; i++) date[i] = in.readInt();
            playerName = in.readUTF();
            savedMoney = in.readInt();
            // Stats are stored as shorts, two bytes each, to match saveSlot.
            for (int i = 0; i < 12; i++) stats[i] = in.readShort();
            for (int i = 0; i < arrays.length; i++)
                for (int j = 0; j < arrays[i].length; j++) arrays[i][j] = in.readInt();
            for (int i = 0; i < unlocked.length; i++) unlocked[i] = in.readBoolean();
            itemTotal = in.readInt();
            fatigueLevel = in.readInt();
            equippedItem = in.readInt();
            // Fields read before a failure keep the values they were given.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void saveSlot(int slot) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < 3; i++) out.writeInt(date[i]);
            out.writeUTF(playerName);
            out.writeInt(savedMoney);
            for (int i = 0; i < 12; i++) out.writeShort(stats[i]);
            for (int i = 0; i < arrays.length; i++)
                for (int j = 0; j < arrays[i].length; j++) out.writeInt(arrays[i][j]);
            for (int i = 0; i < unlocked.length; i++) out.writeBoolean(unlocked[i]);
            out.writeInt(itemTotal);
            out.writeInt(fatigueLevel);
            out.writeInt(equippedItem);
            write("GameSave" + slot + ".dat", bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only player slots refresh the slot list, since it leaves out the autosave in slot 0.
        if (slot > 0) loadSlotList();
    }

    public static boolean isEmpty(String name) {
        try {
            // Opening with false never creates the store, so a missing store counts as empty.
            RecordStore rs = RecordStore.openRecordStore(name, false);
            int count = rs.getNumRecords();
            rs.closeRecordStore();
            return count == 0;
        } catch (Exception e) {
            return true;
        }
    }

    public static void loadSound() {
        try {
            DataInputStream in = read("SndSave.dat");
            soundLevel = in.readInt();
            // Without a sound store the current values stay.
            vibrationOn = in.readBoolean();
        } catch (Exception e) {
        }
    }

    public static void saveSound() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(soundLevel);
            out.writeBoolean(vibrationOn);
            write("SndSave.dat", bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static DataInputStream read(String name) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(name, false);
        // Every store keeps its data in record 1, the first ID that addRecord gives in a new
        // store.
        byte[] data = rs.getRecord(1);
        rs.closeRecordStore();
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    private static void write(String name, byte[] data) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(name, true);
        // The first write adds record 1 and later writes overwrite it, so each store keeps one
        // record.
        if (rs.getNumRecords() == 0) {
            rs.addRecord(data, 0, data.length);
        } else {
            rs.setRecord(1, data, 0, data.length);
        }
        rs.closeRecordStore();
    }
}
