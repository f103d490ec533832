/*
 * Lets the player name the hero: it loads the hero portrait and makes a four-character text field
 * with a preset name and an OK command. buildForm must be called to put the field, command and
 * picture on the form; the command returns the display to MMain.activeCanvas and stores the text
 * in IntroCanvas.playerName.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.TextField;

public class NameInputForm extends Form implements CommandListener {

    public TextField nameField = null;
    Command confirmCommand;
    Image heroImage = null;
    ImageItem heroImageItem = null;

    public NameInputForm() {
        super("给主角输入一个姓名");
        loadHeroImage();
        // Holds at most 4 characters.
        nameField = new TextField("魔法少女", "爱丽丝", 4, TextField.ANY);
        confirmCommand = new Command("确定", Command.OK, 1);
        setCommandListener(this);
    }

    public void loadHeroImage() {
        heroImage = MMain.loadImage("FACE_IMG/hero_dress");
        heroImageItem = new ImageItem(null, heroImage, ImageItem.LAYOUT_CENTER, null);
    }

    public void buildForm() {
        append(nameField);
        addCommand(confirmCommand);
        append(heroImageItem);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == confirmCommand) {
            MMain.display.setCurrent(MMain.activeCanvas);
            IntroCanvas.playerName = nameField.getString();
        }
    }
}
