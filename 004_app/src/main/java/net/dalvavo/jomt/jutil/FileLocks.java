package net.dalvavo.jomt.jutil;

import java.io.File;
import java.nio.channels.OverlappingFileLockException;

/**
 * Locks open project files against other programs. Results: 0 for success, 1 when the file
 * cannot be written, 2 when its folder cannot be written, 3 when another program holds the lock.
 */
public final class FileLocks {

    public static final int OK = 0;
    public static final int FILE_NOT_WRITABLE = 1;
    public static final int FOLDER_NOT_WRITABLE = 2;
    public static final int LOCKED_BY_OTHER = 3;

    private static final FileLocks INSTANCE = new FileLocks();

    private FileLocks() {
    }

    public static FileLocks getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the lock of the file when asked to; the lock is held until the program ends or takes
     * the lock of another file, or the open that took it fails to load the file (OpenPrjCommand).
     * Without a lock request only writability is checked.
     */
    public synchronized int lock(String path, boolean lock) {
        int state = checkWritable(path);
        if (state != OK || !lock) {
            return state;
        }
        return lockFile(path, true);
    }

    /**
     * Whether the file may be written now: checks writability and, when locking is asked for,
     * takes the lock unless another program holds it (a lock this program holds counts as free),
     * so that the file saved to, new or not, is the one locked.
     */
    public synchronized int checkLock(String path, boolean lock) {
        int state = checkWritable(path);
        if (state != OK || !lock) {
            return state;
        }
        return lockFile(path, lock);
    }

    /**
     * The lock of the file taken (held, or only tried) by FileLockManager, which locks a lock file
     * beside it, so that reading or writing the file itself leaves the lock alone; its result in
     * this class's terms.
     */
    private static int lockFile(String path, boolean hold) {
        try {
            switch (FileLockManager.getInstance().tryLock(key(path), hold)) {
            case FileLockManager.LOCK_OK:
                return OK;
            case FileLockManager.LOCK_HELD:
                return LOCKED_BY_OTHER;
            case FileLockManager.LOCK_FILE_ERROR:
                return FOLDER_NOT_WRITABLE;
            default:
                return FILE_NOT_WRITABLE;
            }
        } catch (OverlappingFileLockException e) {
            // another channel of this program holds it
            return LOCKED_BY_OTHER;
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
