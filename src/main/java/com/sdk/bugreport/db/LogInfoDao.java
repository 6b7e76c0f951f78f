/*
 * Room queries on log_info; rows with equal times are ordered by the higher id first, and
 * getLatest gives null on an empty table.
 */
package com.sdk.bugreport.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * The stored logs, newest first.
 */
@Dao
public interface LogInfoDao {
    @Query("SELECT * FROM log_info ORDER BY time DESC, id DESC")
    List<LogInfo> getAll();

    @Query("SELECT * FROM log_info ORDER BY time DESC, id DESC LIMIT 1")
    LogInfo getLatest();

    @Insert
    long insert(LogInfo logInfo);
}
