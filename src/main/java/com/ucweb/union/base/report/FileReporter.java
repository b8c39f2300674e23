/*
 * Writes one line per finished file through AdRequest.log, with the code, the absolute path and
 * the size.
 */
package com.ucweb.union.base.report;

import com.ucweb.union.ads.AdRequest;

import java.io.File;

/**
 * Reports a finished file with its code to the SDK log.
 */
public final class FileReporter {
    public void submit(int code, File file) {
        // File.length() gives 0 for a file that does not exist, so a missing file still produces a
        // line.
        AdRequest.log("FileReporter", "[%d] %s %d bytes", code, file.getAbsolutePath(), file.length());
    }
}
