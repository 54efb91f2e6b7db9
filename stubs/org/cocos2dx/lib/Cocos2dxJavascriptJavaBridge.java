// Stand-in for the Cocos2d-x JavaScript bridge. There is no JS engine here: each script line the
// program sends is printed and kept, so that the start command and the tests can read what the
// game's scripts would have been told.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final List<String> sLines = new ArrayList<>();

    public static int evalString(String value) {
        synchronized (sLines) {
            sLines.add(value);
        }
        System.out.println("evalString: " + value);
        return 1;
    }

    /** The script lines received so far, oldest first; the list is emptied. */
    public static List<String> takeLines() {
        synchronized (sLines) {
            List<String> lines = new ArrayList<>(sLines);
            sLines.clear();
            return lines;
        }
    }
}
