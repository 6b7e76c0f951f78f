/*
 * Keeps received alarm pushes and passed-on messages in one Store object, newest first, and writes
 * the whole Store as JSON to push_messages.json in the app's files directory after each change.
 * The single instance loads that file when it is first asked for. Every public member locks on the
 * instance, so adds, renames and reads don't interleave.
 */
package com.beldevo.push;

import com.beldevo.launch.LaunchApplication;
import com.beldevo.push.bean.PushMessageInfo;
import com.beldevo.push.bean.PushTransMessageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.FileUtils;
import unnamed.JsonUtils;

/**
 * The alarm pushes and passed-on messages the app has received, newest first, kept in a file.
 */
public class PushMessageDataUtil {
    private static PushMessageDataUtil instance;

    /**
     * The JSON shape of the file: both lists sit in one object, so one write keeps them together.
     */
    private static class Store {
        List<PushMessageInfo> messages = new ArrayList<>();
        List<PushTransMessageInfo> transMessages = new ArrayList<>();
    }

    private Store store = new Store();

    public static synchronized PushMessageDataUtil getInstance() {
        if (instance == null) {
            instance = new PushMessageDataUtil();
            // Loading at creation lets the first caller see messages kept by earlier runs.
            instance.reload();
        }
        return instance;
    }

    private static File file() {
        return new File(LaunchApplication.getInstance().getFilesDir(), "push_messages.json");
    }

    /** Reads the kept messages again from the file. */
    public synchronized void reload() {
        String json = FileUtils.readFile(file().getPath());
        // An absent or unparsable file gives an empty Store, never a null one.
        Store loaded = json == null ? null : JsonUtils.fromJson(json, Store.class);
        store = loaded == null ? new Store() : loaded;
    }

    /** Keeps an alarm push, once per message id. */
    public synchronized void add(PushMessageInfo info) {
        for (PushMessageInfo message : store.messages) {
            // The duplicate check uses MsgID only, so an alarm that arrives live and again as an
            // offline message is kept once.
            if (message.MsgID.equals(info.MsgID)) {
                return;
            }
        }
        store.messages.add(0, info);
        save();
    }

    public synchronized void addTransMessage(PushTransMessageInfo info) {
        store.transMessages.add(0, info);
        save();
    }

    public synchronized List<PushMessageInfo> getMessages() {
        // A copy of the list, so callers can iterate while pushes are added; the message objects
        // inside are shared.
        return new ArrayList<>(store.messages);
    }

    /** A device was renamed: its kept alarms show the new name. */
    public synchronized void updateAlias(String name, String deviceSn) {
        for (PushMessageInfo message : store.messages) {
            if (message.DevSN.equals(deviceSn)) {
                message.DevName = name;
            }
        }
        save();
    }

    private void save() {
        // Rewrites the whole file; if the write fails, it is only logged and the in-memory Store
        // keeps the change.
        try (FileOutputStream out = new FileOutputStream(file())) {
            out.write(JsonUtils.toJson(store).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            AppLogger.e("PushMessageDataUtil", "can't keep push messages: " + e);
        }
    }
}
