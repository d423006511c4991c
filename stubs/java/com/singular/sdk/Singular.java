// Stand-in for the Singular SDK (no registry here serves it): a revenue event is only logged.
package com.singular.sdk;

import android.util.Log;

public class Singular {
    public static void revenue(String currency, double amount, Object purchase) {
        Log.i("Singular", "revenue " + amount + " " + currency);
    }
}
