package org.cocos2dx.cpp;

/**
 * Messages from Java to the C++ game. The native methods are the C++ side; the JavaToCpp methods
 * hand the same values on to them on the engine's GL thread.
 */
public class CallJava {

    public static native void nativeCppInt1(int type, int value);

    public static native void nativeCppInt2(int type, int value1, int value2);

    public static native void nativeCppChar1(int type, String value);

    public static void JavaToCppInt1(final int type, final int value) {
        AppActivity.sAppActivity.runOnGLThread(() -> nativeCppInt1(type, value));
    }

    public static void JavaToCppInt2(final int type, final int value1, final int value2) {
        AppActivity.sAppActivity.runOnGLThread(() -> nativeCppInt2(type, value1, value2));
    }

    public static void JavaToCppChar1(final int type, final String value) {
        AppActivity.sAppActivity.runOnGLThread(() -> nativeCppChar1(type, value));
    }
}
