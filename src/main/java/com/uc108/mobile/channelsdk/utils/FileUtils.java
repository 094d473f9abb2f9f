/*
 * Creates, writes and reads text files, both by absolute path and in the app's private storage.
 * Writes are queued on the shared ThreadManager and report back through a WriteCallback, while
 * reads run on the caller's thread and return the text or null. writeFile first creates the file
 * with createFile on the calling thread, so a creation failure reaches the callback before any
 * task is queued. The two createFile overloads differ only in taking the path whole or already
 * split into directory and name.
 */
package com.uc108.mobile.channelsdk.utils;

import android.content.Context;
import android.os.Environment;

import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.mobile.commentsdk.callback.WriteCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {
    /**
     * Returns the existing or newly created file, or null when createNewFile throws or returns
     * false.
     */
    public static File createFile(String path, String fileName) {
        File dir = new File(path);
        // mkdir makes only the last directory level, so the parent of path must already exist for
        // creation to succeed.
        if (!dir.exists()) {
            dir.mkdir();
        }

        File file = new File(path + "/" + fileName);

        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    file = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            }
        }
        return file;

    }

    public static File createFile(String path) {
        // Splits at the last slash, e.g. "/data/x/log.txt" gives directory "/data/x" and name
        // "log.txt".
        String dir = path.substring(0, path.lastIndexOf("/"));
        String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
        return createFile(dir, fileName);
    }

    public static void writeFile(final String path, final String content, final WriteCallback callback) {
        File file = new File(path);
        if (!file.exists()) {
            file = createFile(path);
        }
        // Only creation errors are reported here, synchronously on the caller's thread; write
        // errors come later from the queued task.
        if (file == null) {
            callback.onError(1, "create file fail");
            return;
        }
        final File finalFile = file;
        ThreadManager.getInstance().addTask(new TaskBase() {
            @Override
            public void run() {

                BufferedWriter writer = null;

                try {
                    // FileWriter without append replaces any previous content of the file.
                    writer = new BufferedWriter(new FileWriter(finalFile));
                    writer.write(content);
                    callback.onSuccess();
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onError(1, "File write error");
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        });

    }

    public static String readFile(String path) {
        File file = new File(path);
        String read = null;
        if (file.exists()) {

            BufferedReader reader = null;
            StringBuilder sb = new StringBuilder();
            try {
                reader = new BufferedReader(new FileReader(file));
                String tempString = null;
                while ((tempString = reader.readLine()) != null) {
                    // Every line, including the last, gets a newline, so "a\nb" comes back as
                    // "a\nb\n"; an empty file gives an empty string, and a missing or unreadable
                    // file gives null.
                    sb.append(tempString).append("\n");
                }
                read = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return read;
    }

    /**
     * Returns the external storage root as a string, or null when that storage is not mounted.
     */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
            return sdDir.toString();
        }
        return null;
    }


    public static void writeApplicationData(final Context context, final String fileName, final String content,
                                            final WriteCallback writeCallback) {
        // Error code 3 marks a null context; the queued task uses code 1 for open and write
        // failures.
        if (context == null) {
            writeCallback.onError(3, "context==null");
            return;
        }
        ThreadManager.getInstance().addTask(new TaskBase() {
            @Override
            public void run() {
                FileOutputStream outputStream = null;
                try {
                    // MODE_PRIVATE replaces the file in the app's private storage instead of
                    // appending to it.
                    outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    writeCallback.onError(1, "File not Find");
                    return;
                }
                try {
                    // A null content still produces the file, left empty; text is encoded with the
                    // platform default charset.
                    if (content != null) {
                        outputStream.write(content.getBytes());
                    } else {
                        outputStream.write("".getBytes());
                    }
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    writeCallback.onError(1, "IOException");
                    return;
                } finally {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // onSuccess is reached only when both the open and the write succeeded, since each
                // failure path returns first.
                writeCallback.onSuccess();
            }
        });
    }

    /**
     * Returns the whole content of a private app file, or null for a null context, a missing file
     * or a read error.
     */
    public static String readApplicationData(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        FileInputStream inputStream = null;
        try {
            inputStream = context.openFileInput(fileName);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        byte[] buffer = new byte[1024];
        int length = 0;
        // The bytes are decoded once at the end, so a multi-byte character split across chunks
        // stays whole.
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        try {
            while ((length = inputStream.read(buffer)) > 0) {
                System.out.println(new String(buffer, 0, length));
                content.write(buffer, 0, length);
            }
            // Decodes the collected bytes with the platform default charset, matching how
            // writeApplicationData encodes them.
            return content.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
