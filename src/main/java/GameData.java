public class GameData {
}
