/*
 * Runs the whole start with consent in the EEA and checks the first messages the game gets, in
 * order: Play Games' start message, consent's (1, 1), one (2, 0, u) for each ad unit 0, 2, 3 and
 * 5, then a product list of seven.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class StartTest extends StartedApp {
    @Test
    public void startRunsThroughConsentToThePlugins() {
        consent(1);

        assertEquals("com.belrolia.aos.jewelsocean", activity.getPackageName());
        assertEquals(Arrays.asList("nativeCppInt1(22, 0)", "nativeCppInt1(1, 1)",
                "nativeCppInt2(2, 0, 0)", "nativeCppInt2(2, 0, 2)", "nativeCppInt2(2, 0, 3)", "nativeCppInt2(2, 0, 5)"),
                cpp().subList(0, 6));
        // Splitting on the "id" key gives one more piece than there are products.
        assertEquals(7, cpp().get(6).split("\"id\"").length - 1);
        assertEquals(3, UMPManager.GetConsentStatus());
    }
}
