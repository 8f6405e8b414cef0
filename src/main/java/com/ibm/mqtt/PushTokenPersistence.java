/*
 * The constructor opens the file once and creates missing parent directories. loadToken and
 * saveToken are synchronized on the instance, so a read never sees a half-written token. If the
 * open failed, or after close, all three methods take the null path: load returns an empty string,
 * and save and close do nothing.
 */
package com.ibm.mqtt;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The push token granted by the server, kept in push.token.dat under the storage path. The file
 * stays open until close.
 */
public class PushTokenPersistence {
    private final String fileName = "push.token.dat";
    private RandomAccessFile file = null;

    public PushTokenPersistence(String filePath) {
        try {
            File f = new File(filePath, fileName);
            // The result of mkdirs is ignored; if the directory still does not exist, the
            // RandomAccessFile open throws and file stays null.
            f.getParentFile().mkdirs();
            file = new RandomAccessFile(f, "rw");
        } catch (IOException e) {
            e.printStackTrace();
            Trace.print("open token file error, path:" + filePath + ", err:" + e.toString());
        }
    }

    public synchronized String loadToken() {
        if (file == null) {
            return "";
        }
        try {
            // The whole file is read as the token, so an empty file yields an empty string.
            byte[] data = new byte[(int) file.length()];
            file.seek(0);
            file.readFully(data);
            return new String(data, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            Trace.print("read token error, err:" + e.toString());
            return "";
        }
    }

    public synchronized void saveToken(String token) {
        if (file == null) {
            return;
        }
        try {
            // The file is truncated before writing; otherwise a shorter token written over a
            // longer one would leave old trailing bytes for loadToken to read back.
            file.setLength(0);
            file.seek(0);
            file.write(token.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            Trace.print("write token error, err:" + e.toString());
        }
    }

    public synchronized void close() {
        if (file == null) {
            return;
        }
        try {
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cleared even when close throws, so later calls take the null path instead of using a
        // closed file.
        file = null;
    }
}
