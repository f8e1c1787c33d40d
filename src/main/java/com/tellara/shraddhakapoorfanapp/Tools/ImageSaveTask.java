/*
 * Copies the bytes found at a URL into a file on the AsyncTask background thread, replacing any
 * file already there. A failure is only logged, and the task gives nothing back to the main
 * thread.
 */
package com.tellara.shraddhakapoorfanapp.Tools;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Downloads an image (paths[0]) into a file (paths[1]) off the main thread.
 */
public class ImageSaveTask extends AsyncTask<String, Void, Void> {

    /**
     * The context is not kept.
     */
    public ImageSaveTask(Context aContext) {
    }

    @Override
    protected Void doInBackground(String... paths) {
        try (InputStream in = new URL(paths[0]).openStream()) {
            Files.copy(in, Paths.get(paths[1]), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Tools.Log("ImageSaveTask", "Saving " + paths[0] + " failed: " + e);
        }
        return null;
    }
}
