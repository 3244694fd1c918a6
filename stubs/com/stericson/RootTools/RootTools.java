package com.stericson.RootTools;

// Stand-in for RootTools: root is available when an su binary is found in a folder of the PATH.

import java.io.File;

public class RootTools {

    public static boolean isRootAvailable() {
        String path = System.getenv("PATH");
        if (path == null)
            return false;
        for (String dir : path.split(":")) {
            if (new File(dir, "su").exists())
                return true;
        }
        return false;
    }
}
