/**
 * The second start of a restart test: starts the game on the home folder given, runs the static
 * method named (Class.method, returning String) and prints what it returns.
 */
public class Restart {

    public static void main(String[] args) throws Exception {
        try {
            Emulator.start(new java.io.File(args[0]));
            // The argument splits at its last dot, so "SavesTest.nextStart" gives class SavesTest
            // and method nextStart. The method must be public, static and take no arguments.
            int dot = args[1].lastIndexOf('.');
            Object result = Class.forName(args[1].substring(0, dot)).getMethod(args[1].substring(dot + 1)).invoke(null);
            System.out.println("RESULT " + result);
        } finally {
            // The emulator's threads would keep this JVM alive.
            System.out.flush();
            // halt skips shutdown hooks and ends the JVM even when the start or the call threw;
            // the flush before it keeps the printed result.
            Runtime.getRuntime().halt(0);
        }
    }
}
