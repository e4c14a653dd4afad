package com.microsoft.appcenter.utils.d;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;

/**
 * File utils.
 */
public class FileManager {

    /**
     * The application context. Used as a singleton
     */
    private static Context sContext;

    /**
     * Only the first context is kept; later calls are ignored, so the stored context never changes
     * once set. Synchronized so two concurrent first calls cannot both assign.
     */
    public static synchronized void initialize(Context context){
        // Singleton state to ensure only one instance of context is ever present
        if(sContext == null){
            sContext = context;
        }
    }

    /**
     * Reads a file.
     *
     * @param file source file
     * @return contents of the file or null if can't read it.
     */
    public static String read(File file) {
        try {
            // Lines are rejoined with the platform line separator, so a trailing newline is
            // dropped and other line endings come back as the platform one. An empty file gives
            // "".
            BufferedReader br = new BufferedReader(new FileReader(file));
            try {
                String newLine = System.getProperty("line.separator");
                StringBuilder sb = new StringBuilder();
                String line = br.readLine();
                if (line != null) {
                    sb.append(line);
                    while ((line = br.readLine()) != null) {
                        sb.append(newLine).append(line);
                    }
                }
                return sb.toString();
            } finally {
                // A failure while closing also goes to the catch below and yields null.
                br.close();
            }
        } catch (IOException e) {
            com.microsoft.appcenter.utils.AppCenterLog.error("AppCenter", "Could not read file " + file.getAbsolutePath(), e);
            return null;
        }
    }

    public static byte[] readBytes(File file) {

        // The buffer is sized from the length at call time. If the file has shrunk before reading,
        // readFully throws EOFException and null is returned.
        byte[] fileContents = new byte[(int)file.length()];
        try {
            InputStream inputStream = new FileInputStream(file);
            try {
                DataInputStream dataInputStream = new DataInputStream(inputStream);
                dataInputStream.readFully(fileContents);
                return fileContents;
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            com.microsoft.appcenter.utils.AppCenterLog.error("AppCenter", "Could not read file " + file.getAbsolutePath(), e);
            return null;
        }
    }

    /**
     * Writes a file. Nothing is written when the contents are empty or blank.
     *
     * @param file     destination file
     * @param contents contents to write in the file
     * @throws IOException if the file could not be written
     */
    public static void write(File file, String contents) throws IOException {
        // On this early return an existing file is left untouched, not truncated.
        if (TextUtils.isEmpty(contents) || TextUtils.getTrimmedLength(contents) <= 0)
            return;
        // FileWriter replaces any existing contents of the file.
        BufferedWriter bw = new BufferedWriter(new FileWriter(file));
        try {
            bw.write(contents);
        } finally {
            bw.close();
        }
    }

    /**
     * Find the latest file matching the filter in the specified directory.
     *
     * @param directory source directory
     * @param filter    filename filter
     * @return the latest file or null if not found
     */
    public static File lastModifiedFile(File directory, FilenameFilter filter) {
        // Starting at 0 means a file whose lastModified is 0, which File reports when the time is
        // unavailable, is never chosen. On a tie the first file listed wins, and listFiles gives
        // no order.
        long latest = 0;
        File latestFile = null;
        if (directory.exists()) {
            File[] files = directory.listFiles(filter);
            // listFiles returns null on an I/O error or when the path is not a directory.
            if (files != null) {
                for (File file : files) {
                    long lastModified = file.lastModified();
                    if (lastModified > latest) {
                        latest = lastModified;
                        latestFile = file;
                    }
                }
            }
        }
        return latestFile;
    }

    /**
     * Creates the directory and any missing parent directories.
     *
     * @param path directory path
     */
    public static void mkdir(String path) {
        File file = new File(path);
        // The mkdirs result is ignored, so an existing directory and a failure to create one both
        // pass silently.
        file.mkdirs();
    }
}
