package com.uzmap.pkg.uzkit;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Stand-in for the hybrid-app engine's file helper: opens the file at a real path. */
public class UZUtility {
    public static InputStream guessInputStream(String path) throws IOException {
        return new FileInputStream(path);
    }
}
