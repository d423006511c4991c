package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The app as the game starts it: AppActivity built by Robolectric, the game's messages read from
 * the log (tag "cpp"). UMPManager keeps its state in statics, so each test starts it afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedApp {
    ActivityController<AppActivity> controller;
    AppActivity activity;

    @Before
    public void startApp() throws Exception {
        for (String name : new String[]{"IsInit", "FormAvailable", "DebugMode", "ForceReset"})
            setStatic(UMPManager.class, name, false);
        setStatic(UMPManager.class, "sConsentStatus", 0);
        // The device's clock shows the machine's time (Robolectric's starts near 1970).
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        idle();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitMillis(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    // How long from now the last task posted to the main looper waits.
    static long lastPostedDelay() {
        return shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    static List<String> cpp() {
        return logs("cpp");
    }

    // The game settles consent with the given debug geography (1 in the EEA, 2 outside it).
    static void consent(int debugGeography) {
        UMPManager.SetDebugMode(debugGeography, "TEST-DEVICE", false);
        UMPManager.Initialize();
        idle();
    }
}
