// Stand-in for Baidu speech's recognizer; the microphone and cloud are not rebuilt. On "asr.start" it answers,
// on the main thread, asr.ready, asr.begin, asr.end and then asr.finish carrying the text of the system property
// stubs.speech.text as {"resultsRecognition":[text]}, or, when that is unset, asr.error with "no speech".
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventManagerFactory {
    private EventManagerFactory() {}

    public static EventManager create(Context context, String name) { return new Recognizer(); }

    private static final class Recognizer implements EventManager {
        private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
        private final Handler main = new Handler(Looper.getMainLooper());

        @Override
        public void registerListener(EventListener listener) { listeners.add(listener); }

        @Override
        public void unregisterListener(EventListener listener) { listeners.remove(listener); }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            if (!"asr.start".equals(name)) return;
            String text = System.getProperty("stubs.speech.text");
            JSONObject result = new JSONObject();
            if (text == null) {
                result.put("error", "7");
                result.put("desc", "no speech");
            } else {
                result.put("resultsRecognition", Collections.singletonList(text));
            }
            emit("asr.ready", "{}");
            emit("asr.begin", "{}");
            emit("asr.end", "{}");
            emit(text == null ? "asr.error" : "asr.finish", result.toJSONString());
        }

        private void emit(String event, String params) {
            main.post(() -> {
                for (EventListener l : listeners) l.onEvent(event, params, null, 0, 0);
            });
        }
    }
}
