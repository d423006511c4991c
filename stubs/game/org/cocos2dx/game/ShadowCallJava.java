// Stand-in for the C++ game's side of CallJava: each message the Java side sends is logged, tag "cpp".
package org.cocos2dx.game;

import android.util.Log;

import org.cocos2dx.cpp.CallJava;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CallJava.class)
public class ShadowCallJava {
    @Implementation
    protected static void nativeCppInt1(int type, int value) {
        Log.i("cpp", "nativeCppInt1(" + type + ", " + value + ")");
    }

    @Implementation
    protected static void nativeCppInt2(int type, int value1, int value2) {
        Log.i("cpp", "nativeCppInt2(" + type + ", " + value1 + ", " + value2 + ")");
    }

    @Implementation
    protected static void nativeCppChar1(int type, String value) {
        Log.i("cpp", "nativeCppChar1(" + type + ", " + value + ")");
    }
}
