package net.dalvavo.jomt.jutil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Locks open project files against other programs. Results: 0 for success, 1 when the file
 * cannot be written, 2 when its folder cannot be written, 3 when another program holds the lock.
 */
public final class FileLocks {

    public static final int OK = 0;
    public static final int FILE_NOT_WRITABLE = 1;
    public static final int FOLDER_NOT_WRITABLE = 2;
    public static final int LOCKED_BY_OTHER = 3;

    private static final Logger LOG = LoggerFactory.getLogger(FileLocks.class);

    private static final FileLocks INSTANCE = new FileLocks();

    private final Map<String, FileLock> locks = new HashMap<>();

    private FileLocks() {
    }

    public static FileLocks getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the lock of the file when asked to; the lock is held until the program ends. Without
     * a lock request only writability is checked.
     */
    public synchronized int lock(String path, boolean lock) {
        int state = checkWritable(path);
        if (state != OK || !lock || locks.containsKey(key(path))) {
            return state;
        }
        try {
            FileChannel channel = new RandomAccessFile(path, "rw").getChannel();
            FileLock fileLock = channel.tryLock();
            if (fileLock == null) {
                channel.close();
                return LOCKED_BY_OTHER;
            }
            locks.put(key(path), fileLock);
            return OK;
        } catch (OverlappingFileLockException e) {
            return LOCKED_BY_OTHER;
        } catch (IOException e) {
            LOG.warn("cannot lock {}", path, e);
            return FILE_NOT_WRITABLE;
        }
    }

    /**
     * Whether the file may be written now: checks writability and, when locking is asked for,
     * that no other program holds the lock. A lock this program holds counts as free.
     */
    public synchronized int checkLock(String path, boolean lock) {
        int state = checkWritable(path);
        if (state != OK || !lock || locks.containsKey(key(path)) || !new File(path).exists()) {
            return state;
        }
        try (FileChannel channel = new RandomAccessFile(path, "rw").getChannel()) {
            FileLock probe = channel.tryLock();
            if (probe == null) {
                return LOCKED_BY_OTHER;
            }
            probe.release();
            return OK;
        } catch (OverlappingFileLockException e) {
            return LOCKED_BY_OTHER;
        } catch (IOException e) {
            return FILE_NOT_WRITABLE;
        }
    }

    private static int checkWritable(String path) {
        File file = new File(path).getAbsoluteFile();
        if (file.exists()) {
            return file.canWrite() ? OK : FILE_NOT_WRITABLE;
        }
        File folder = file.getParentFile();
        return folder != null && folder.canWrite() ? OK : FOLDER_NOT_WRITABLE;
    }

    private static String key(String path) {
        return new File(path).getAbsolutePath();
    }
}
