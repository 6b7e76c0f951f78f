package com.beldevo.backup;

import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.FileDownloadTask;

/**
 * The running backups (files being saved from a device to the phone); {@link #stopBackup} cancels
 * them all.
 */
public class BackupFileManager {
    private static final BackupFileManager INSTANCE = new BackupFileManager();
    private final CopyOnWriteArrayList<FileDownloadTask> tasks = new CopyOnWriteArrayList<>();

    public static BackupFileManager getInstance() {
        return INSTANCE;
    }

    public void addBackup(FileDownloadTask task) {
        tasks.add(task);
    }

    public void stopBackup() {
        for (FileDownloadTask task : tasks) {
            task.cancel(true);
        }
        tasks.clear();
    }
}
