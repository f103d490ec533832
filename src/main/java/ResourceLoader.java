/*
 * Reads packed image files and UTF-8 text from the classpath. open sets one stream that nextImage,
 * skip and readFrame share; they must be called in the order the images were packed, and close
 * ends the stream. The text methods need no open: loadLines splits a whole file on '\n' and can
 * pass each line through TalkScreen.formatText.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Reads the game's resources from the classpath. A packed .mbm file holds its images in order,
 * each as a 4-byte big-endian length followed by that many bytes of PNG. Text files are UTF-8.
 */
public class ResourceLoader {

    private DataInputStream in;

    // Opens a packed .mbm, for example "res/ani_study/ani_0.mbm".
    public void open(String name) throws IOException {
        in = new DataInputStream(getClass().getResourceAsStream("/" + name));
    }

    public Image nextImage() throws IOException {
        // The length prefix sizes the buffer, and readFully throws at end of file instead of
        // returning a short image.
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return Image.createImage(data, 0, data.length);
    }

    // Passes over the next image.
    public void skip() throws IOException {
        // Reads and drops the bytes, so the next nextImage gets the image after this one.
        in.readFully(new byte[in.readInt()]);
    }

    public void close() throws IOException {
        in.close();
        in = null;
    }

    public Sprite readFrame() throws IOException {
        return new Sprite(nextImage());
    }

    // The whole text resource, for example "txt/talk_start.txt". A failed load prints the error
    // and gives null.
    public String loadText(String name) {
        try {
            InputStream stream = getClass().getResourceAsStream("/" + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // The loop ends at end of stream, where read gives -1.
            while ((n = stream.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            stream.close();
            // The bytes are decoded once at the end, so a multi-byte character split across two
            // 1024-byte reads still decodes whole.
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            System.out.println(e + " " + name);
            return null;
        }
    }

    // Line number index (from 0) of a text resource.
    public String loadText(String name, int index) {
        // The array has index + 1 entries, so loadLines stops after the wanted line; a file with
        // fewer lines gives null.
        String[] lines = new String[index + 1];
        loadLines(lines, name);
        return lines[index];
    }

    // Fills target with the first lines of the file, one line an entry.
    public void loadLines(String[] target, String name) {
        String text = loadText(name);
        int start = 0;
        // Stops when target is full or the text runs out, and later entries keep what they held. A
        // final '\n' adds no extra entry, and a '\r' stays in its line.
        for (int i = 0; i < target.length && start < text.length(); i++) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            target[i] = text.substring(start, end);
            start = end + 1;
        }
    }

    // With format set, the placeholders (%i ...) in each line are filled in, as talk texts are.
    public void loadLines(String[] target, String name, boolean format) {
        loadLines(target, name);
        for (int i = 0; format && i < target.length; i++) {
            // Each line is passed with its own full length.
            target[i] = TalkScreen.formatText(target[i], target[i].length());
        }
    }
}
