/*
 * File helpers for copying, moving and opening files on device storage. A copy goes through
 * copyFile, which creates the target if it is absent, and then copyFileChannels, which streams the
 * bytes through FileChannels opened by openInputStream and openOutputStream. moveFile tries a
 * rename first and falls back to that copy plus a delete, and moveDirectory recurses over a tree,
 * calling moveFile for each file. Most methods report failure through a boolean or a log line;
 * moveFile and the open methods throw IOException instead.
 */
package com.brinefen.keyboard.Util;

import android.os.Environment;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtils {
    /**
     * Returns false when the source does not exist or the copy fails. An existing target is
     * overwritten, because openOutputStream opens it without append and so truncates it.
     */
    public static boolean copyFile(File oldLocation, File newLocation) {
        boolean isSuccess = false;
        try {
            if (oldLocation.exists()) {
                if (!newLocation.exists()) {
                    newLocation.createNewFile();
                }
                isSuccess = copyFileChannels(oldLocation, newLocation);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Copies through direct buffers of at most 2 MB and forces each chunk to disk before reading
     * the next. Returns true only if the loop finishes; any IOException is caught and printed, and
     * the result stays false.
     */
    public static boolean copyFileChannels(File oldLocation, File newLocation) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        boolean copySuccess = false;
        try {
            FileInputStream inputStream = openInputStream(oldLocation);
            FileOutputStream outputStream = openOutputStream(newLocation);
            inChannel = inputStream.getChannel();
            outChannel = outputStream.getChannel();
            // copy in chunks of at most 2 MB
            int chunk = 2097152;
            while (inChannel.position() != inChannel.size()) {
                // Sizes the last chunk to the bytes that remain: a 5,000,000-byte file copies as
                // 2,097,152, then 2,097,152, then 805,696.
                if (inChannel.size() - inChannel.position() < chunk) {
                    chunk = (int) (inChannel.size() - inChannel.position());
                } else {
                    chunk = 2097152;
                }
                ByteBuffer buffer = ByteBuffer.allocateDirect(chunk);
                inChannel.read(buffer);
                ((Buffer) buffer).flip();
                outChannel.write(buffer);
                outChannel.force(false);
            }
            copySuccess = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing both channels here releases them on success and failure alike. The null
            // checks cover an open that threw before its channel was taken.
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return copySuccess;
    }

    public static File getDownloadDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Walks upward from the child's canonical path, so '..' parts and links are resolved before
     * comparing. A directory counts as a subdirectory of itself, and an IOException while
     * resolving is logged and treated as false.
     */
    private static boolean isSubdirectory(File base, File child) {
        try {
            File canonicalBase = base.getCanonicalFile();
            for (File parentFile = child.getCanonicalFile(); parentFile != null; parentFile = parentFile.getParentFile()) {
                if (canonicalBase.equals(parentFile)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            Log.e("FileUtils", "Error while accessing file", e);
            return false;
        }
    }

    public static void moveFile(File source, File target) throws IOException {
        Preconditions.checkNotNull(source);
        Preconditions.checkNotNull(target);
        // Rejects moving a file onto itself before any rename or copy is attempted.
        Preconditions.checkArgument(!source.equals(target), "Source %s and destination %s must be different", source, target);
        // When rename fails, the content is copied and the source is then deleted.
        if (!source.renameTo(target)) {
            if (!copyFile(source, target)) {
                throw new IOException("Unable to copy " + source + " to " + target);
            }
            // If the source cannot be deleted, the new copy is removed so the file is not left in
            // both places. The exception then names the source, or the target if that delete also
            // failed.
            if (!source.delete()) {
                if (!target.delete()) {
                    throw new IOException("Unable to delete " + target);
                }
                throw new IOException("Unable to delete " + source);
            }
        }
    }

    /**
     * Moves the contents of source into target, recreating subdirectories and moving files one at
     * a time. It does nothing unless both exist as directories, and it refuses when the target
     * lies inside the source. The emptied source directories are left in place.
     */
    public static void moveDirectory(File source, File target) {
        if (source.isDirectory() && target.isDirectory()) {
            if (!isSubdirectory(source, target)) {
                File[] files = source.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isDirectory()) {
                            File tempDir = new File(target, file.getName());
                            try {
                                // An exception from mkdirs ends this call and skips the rest of
                                // this directory's entries. A parent call still continues with its
                                // own remaining entries.
                                tempDir.mkdirs();
                            } catch (Exception e) {
                                Log.e("FileUtils", "Failed to mk dirs", e);
                                return;
                            }
                            moveDirectory(file, tempDir);
                        } else {
                            try {
                                // A failed file move is logged and the loop goes on, so one bad
                                // file does not stop the rest.
                                moveFile(file, new File(target, file.getName()));
                            } catch (Exception e2) {
                                Log.e("FileUtils", "Failed to move files", e2);
                            }
                        }
                    }
                    return;
                }
                return;
            }
            Log.e("FileUtils", "Can't move directory content since the source directory is a parent of the target");
        }
    }

    /**
     * The checks run in order, so the message says which case applies: missing, a directory, or
     * unreadable.
     */
    public static FileInputStream openInputStream(File file) throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException("File '" + file + "' does not exist");
        } else if (file.isDirectory()) {
            throw new IOException("File '" + file + "' exists but is a directory");
        } else if (file.canRead()) {
            return new FileInputStream(file);
        } else {
            throw new IOException("File '" + file + "' cannot be read");
        }
    }

    public static FileOutputStream openOutputStream(File file) throws IOException {
        return openOutputStreamMode(file, false);
    }

    public static FileOutputStream openOutputStreamMode(File file, boolean append) throws IOException {
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            } else if (!file.canWrite()) {
                throw new IOException("File '" + file + "' cannot be written to");
            }
        } else {
            File parent = file.getParentFile();
            // Parent directories are created on demand. The isDirectory check passes when mkdirs
            // returns false because the directories already exist, and a null parent means the
            // path has no parent component.
            if (!(parent == null || parent.mkdirs() || parent.isDirectory())) {
                throw new IOException("Directory '" + parent + "' could not be created");
            }
        }
        return new FileOutputStream(file, append);
    }

    /**
     * Creates the directory path x, then writes the bytes to file y inside it, replacing any
     * earlier contents. An IOException is printed and swallowed, so callers cannot tell whether
     * the write happened.
     */
    public static void writeBytesToFile(byte[] bytes, String path, String file) {
        File x = new File(path);
        x.mkdirs();
        File y = new File(x, file);
        try {
            OutputStream os = new FileOutputStream(y);
            os.write(bytes);
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
