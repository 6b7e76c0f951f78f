/*
 * A Room row of the log_info table that can also travel between components as a Parcelable. The
 * Parcel constructor reads the fields in the order writeToParcel writes them: id, time, type,
 * remark, content. Android rebuilds the object through CREATOR. The public no-argument constructor
 * and the setters let Room and the upload code fill a new row.
 */
package com.sdk.bugreport.db;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One uploaded log: when and of which type (1 user, 2 crash, 3 device), a remark, and the content that its
 * QR code carries (the address of the log on the log server).
 */
@Entity(tableName = "log_info")
public class LogInfo implements Parcelable {
    /**
     * Stays zero until insert, when Room's autoGenerate assigns the id; LogInfoDao.insert returns
     * that id.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    private long time;
    private int type;
    private String remark;
    private String content;

    public LogInfo() {
    }

    /**
     * A change to this order must be made in writeToParcel too, or the values come back shifted
     * into the wrong fields.
     */
    protected LogInfo(Parcel in) {
        id = in.readLong();
        time = in.readLong();
        type = in.readInt();
        remark = in.readString();
        content = in.readString();
    }

    public static final Creator<LogInfo> CREATOR = new Creator<LogInfo>() {
        @Override
        public LogInfo createFromParcel(Parcel in) {
            return new LogInfo(in);
        }

        @Override
        public LogInfo[] newArray(int size) {
            return new LogInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(time);
        dest.writeInt(type);
        dest.writeString(remark);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
