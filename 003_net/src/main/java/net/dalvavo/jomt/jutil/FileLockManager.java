package net.dalvavo.jomt.jutil;

import app.ui.Platform;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File lock manager.
 */
public class FileLockManager {

    private File lockFile;

    private FileLock fileLock;

    /**
     * One shared instance. It holds at most one lock, because taking a new lock releases the old
     * one.
     */
    private static final FileLockManager INSTANCE = new FileLockManager();

    private static final Logger logger = LoggerFactory.getLogger(FileLockManager.class);


    public static FileLockManager getInstance() {
        return INSTANCE;
    }

    private static final String lockSuffix = ".lock";

    /**
     * Locking succeed
     */
    public static final int LOCK_OK = 0;

    /**
     * Locking failed because the file is already locked
     */
    public static final int LOCK_HELD = 1;

    /**
     * Locking failed because an error occurred while creating the lock file
     */
    public static final int LOCK_FILE_ERROR = 2;

    /**
     * Locking failed because an IO error occurred
     */
    public static final int LOCK_IO_ERROR = 3;

    /**
     * Try to lock the file which is attempting to save.
     *
     * A file system which does not support locking is treated
     * as if it succeeded to lock.
     *
     * @param filePath  absolute path of the file to lock without any suffix
     * @param hold      whether to hold the file lock or not.
     * @return          LOCK_* constant value
     */
    public int tryLock(String filePath, boolean hold) {
        // An empty path has nothing to lock and counts as success.
        if (filePath.equals("")) {
            return LOCK_OK;
        }

        String lockFilePath = new File(filePath).getAbsolutePath() + lockSuffix;


        // Asking again for the lock already held succeeds without touching the file. On Windows
        // and macOS the path match ignores case.
        if (fileLock != null && fileLock.isValid() ) {
            final String lockPath = lockFile.getAbsolutePath();
            if((Platform.isWindows() || Platform.isMac())
                && lockPath.equalsIgnoreCase(lockFilePath)) {
                return LOCK_OK;
            }
            if(PathConverter.toForwardSlashes(lockPath).equals(lockFilePath)) {
                // this lock is already held
                return LOCK_OK;
            }
        }

        // Missing parent directories and the lock file itself are created first. A failure there
        // returns LOCK_FILE_ERROR.
        File file = new File(lockFilePath);
        if (!file.exists()) {
            File parentDir = file.getParentFile();
            if (!parentDir.exists()) {
                try {
                    parentDir.mkdirs();
                } catch (SecurityException e) {
                    return LOCK_FILE_ERROR;
                }
            }

            try {
                file.createNewFile();
            } catch (IOException e) {
                return LOCK_FILE_ERROR;
            }
        }

        FileLock tmpFileLock = null;
        FileChannel fileChannel = null;
        try {
            fileChannel = new RandomAccessFile(file,"rw").getChannel();
            // tryLock gives null when another process holds the lock. The channel is then closed
            // so it is not left open.
            tmpFileLock = fileChannel.tryLock();
            if (tmpFileLock == null) {
                fileChannel.close();
                return LOCK_HELD;
            } else if (hold) {
                // release the previously held lock before keeping the new one
                releaseLock();
                fileLock = tmpFileLock;
                lockFile = file;
            } else {
                // With hold false this only tests that the lock can be taken. The new lock is
                // released and its file deleted right away; a lock already held is kept.
                tmpFileLock.release();
                fileChannel.close();
                file.delete();
            }
        } catch (IOException e) {
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e1) {
                    // just go on
                }
            }
            // the file system does not support locking
            if ("Operation not supported".equals(e.getMessage())) {
                // Removes the lock file created above, which no lock protects, before reporting
                // success.
                if (file.exists()) {
                    try {
                        file.delete();
                    } catch (SecurityException e1) {
                        // just go on
                    }
                }

                return LOCK_OK;
            } else {
                return LOCK_IO_ERROR;
            }
        }
        return LOCK_OK;
    }

    /**
     * Releases the lock, closes its channel and deletes the lock file. It does nothing without a
     * valid lock. fileLock stays set but is no longer valid afterwards.
     */
    public void releaseLock() {
        try {
            if (fileLock != null && fileLock.isValid()) {
                fileLock.release();
                fileLock.channel().close();
                lockFile.delete();
            }
        } catch (IOException e) {
            logger.error("error has occurred.", e);
        }
    }
}
