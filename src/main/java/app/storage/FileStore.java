/*
 * Stores and loads one Gson-serialised object per file in the app's private file storage, guarding
 * each access with a file lock: shared for reads and exclusive for writes. Both methods wait in
 * 500 ms steps while this process already holds an overlapping lock. They log every failure
 * instead of throwing, and they release the lock before closing the stream.
 */
package app.storage;

import android.content.Context;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

public final class FileStore {

    public static Object readObject(Context context, String name, Class clazz) {
        FileInputStream fis = null;
        FileLock fl = null;
        Object result = null;
        try {
            // A missing file throws FileNotFoundException here, and readObject then returns null.
            fis = context.openFileInput(name);
            // Retry while another thread of this process holds an overlapping lock.
            while (true) {
                try {
                    // A shared lock over the whole file lets readers overlap, while a writer's
                    // exclusive lock has to wait for them.
                    fl = fis.getChannel().lock(0, Long.MAX_VALUE, true);
                    break;
                } catch (OverlappingFileLockException e) {
                    Thread.sleep(500);
                }
            }
            // The channel size fixes the buffer length. The loop reads until the buffer is full or
            // the stream reports no more data.
            int size = (int) fis.getChannel().size();
            byte[] buf = new byte[size];
            int offset = 0;
            while (offset < size) {
                int read = fis.read(buf, offset, size - offset);
                if (read <= 0) {
                    break;
                }
                offset += read;
            }
            // A short read leaves result null rather than parsing part of a document. Bytes are
            // decoded with the platform default charset, the same one writeObject encodes with.
            if (offset == size) {
                String json = new String(buf, 0, size);
                Gson gson = new Gson();
                result = gson.fromJson(json, clazz);
            }
        } catch (Exception e) {
            // Any failure, including an interrupted wait or malformed JSON, is only logged, and
            // null is returned.
            e.printStackTrace();
        } finally {
            try {
                if (fl != null) {
                    fl.release();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Serialises to JSON and replaces the file contents, truncating the file once the lock is held.
     * It holds an exclusive lock while writing. Failures are only logged, so the caller can't tell
     * whether the write happened.
     */
    public static void writeObject(Context context, String name, Object object) {
        Gson gson = new Gson();
        String json = gson.toJson(object);
        FileOutputStream fos = null;
        FileLock fl = null;
        try {
            // MODE_APPEND keeps the open from truncating the file before the lock is held; after
            // truncate(0), the append position is the start of the file.
            fos = context.openFileOutput(name, Context.MODE_PRIVATE | Context.MODE_APPEND);
            // Retry while another thread of this process holds an overlapping lock.
            while (true) {
                try {
                    // Blocks until no other process holds a lock on the file.
                    fl = fos.getChannel().lock();
                    break;
                } catch (OverlappingFileLockException e) {
                    Thread.sleep(500);
                }
            }
            fos.getChannel().truncate(0);
            fos.write(json.getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The release and close run after the catch, so both happen even when the write failed.
        try {
            if (fl != null) {
                fl.release();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (fos != null) {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
