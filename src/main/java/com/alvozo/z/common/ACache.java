/*
 * Stores strings or serialized objects, one file per key, in a folder under the app's cache dir.
 * get hands out one instance per folder path, and every read and write finds its file through
 * file(key). A key's string and object share that file, so the last put wins.
 */
package com.alvozo.z.common;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Small file cache: one file per key in a named folder under the app's cache dir. */
public class ACache {
    private static final Map<String, ACache> sInstances = new HashMap<String, ACache>();

    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
    }

    /**
     * Synchronized, so callers with the same cacheName share one instance, keyed by the folder's
     * absolute path.
     */
    public static synchronized ACache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        ACache cache = sInstances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            sInstances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public void put(String key, String value) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file(key));
            // Opening the stream replaces any old value; a failed write is only printed, and the
            // caller gets no error.
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    public void put(String key, Serializable value) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file(key)));
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /** The stored string, or null when the key has none. */
    public String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            // A read error gives null, the same as a missing key.
            return new String(FileUtil.readInputStreamToBytes(in), "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /** The stored object, or null when the key has none or holds no object. */
    public Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(f);
            in = new ObjectInputStream(fin);
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
            close(fin);
        }
    }

    private File file(String key) {
        // Created again on each access, so writes still work after the folder was deleted, e.g.
        // when DataCleanManager.cleanApplicationData clears the cache dir.
        mDir.mkdirs();
        // The file name is the key's hashCode in decimal, e.g. key "a" becomes file 97; a null key
        // is treated as the text "null".
        return new File(mDir, String.valueOf(String.valueOf(key).hashCode()));
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
