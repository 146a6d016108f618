/*
 * The status log: ˊ is its file when the configuration lies under /enterprise/usr/, ˋ its file in
 * the app's files dir (set by EHS when the app starts), and ˊ(file, line) appends one line.
 */
package o;

import java.io.FileWriter;
import java.io.IOException;

public final class Aux {

    public static String ˊ = "/enterprise/usr/ehs_status.txt";
    public static String ˋ = "";

    private Aux() {
    }

    public static void ˊ(String file, String line) throws IOException {
        FileWriter writer = new FileWriter(file, true);
        try {
            writer.write(line + "\n");
        } finally {
            writer.close();
        }
    }
}
