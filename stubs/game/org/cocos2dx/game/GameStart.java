// Stand-in for the C++ game: the start. Run by JUnitCore under Robolectric, it starts AppActivity,
// then takes commands from standard input, one a line, as the game would call the Java side:
//   Class method args...   calls it on the plugin AppActivity holds, or the static one
//   result ok|cancel       the last screen started for a result closes
//   pref KEY VALUE         a consent tool stores a string
//   wait SECONDS           time passes
package org.cocos2dx.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameStart {
    private AppActivity activity;
    private ShadowActivity.IntentForResult startedForResult;

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // The device's clock shows the machine's time (Robolectric's starts near 1970).
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank())
                continue;
            try {
                execute(line.trim().split("\\s+", 3));
            } catch (InvocationTargetException e) {
                System.out.println("! " + e.getCause());
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            idle();
        }
    }

    private void execute(String[] words) throws Exception {
        String rest = words.length > 2 ? words[2] : "";
        switch (words[0]) {
            case "result":
                if (startedForResult == null)
                    throw new IllegalStateException("no screen was started for a result");
                boolean ok = words[1].equals("ok");
                shadowOf(activity).callOnActivityResult(startedForResult.requestCode,
                        ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, ok ? startedForResult.intent : null);
                startedForResult = null;
                break;
            case "pref":
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(words[1], rest).commit();
                break;
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(words[1]) * 1000)));
                break;
            default:
                call(Class.forName("org.cocos2dx.cpp." + words[0]), words.length > 1 ? words[1] : "", rest);
        }
    }

    private void call(Class<?> type, String name, String rest) throws Exception {
        Object target = null;
        for (Field field : AppActivity.class.getFields()) {
            if (field.getType() == type)
                target = field.get(activity);
        }
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(name))
                continue;
            Class<?>[] types = method.getParameterTypes();
            String[] args = types.length == 0 ? new String[0] : rest.split("\\s+", types.length);
            if (args.length < types.length)
                throw new IllegalArgumentException(name + " takes " + types.length + " arguments");
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++)
                values[i] = convert(types[i], args[i]);
            Object result = method.invoke(target, values);
            if (method.getReturnType() != void.class)
                System.out.println("= " + result);
            return;
        }
        throw new NoSuchMethodException(type.getSimpleName() + "." + name);
    }

    private static Object convert(Class<?> type, String word) {
        if (type == int.class)
            return Integer.parseInt(word);
        if (type == long.class)
            return Long.parseLong(word);
        if (type == boolean.class)
            return Boolean.parseBoolean(word);
        return word;
    }

    // Runs the main looper until idle, then tells which screens were started.
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; )
            System.out.println("started " + intent.getAction());
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; )
            startedForResult = started;
    }
}
