// Stand-in for Play services' OAuth scope (no registry here serves it).
package com.google.android.gms.common.api;

public final class Scope {
    public Scope(String scopeUri) {
    }
}
