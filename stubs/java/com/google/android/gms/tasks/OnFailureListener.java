// Stand-in for Play services tasks (no registry here serves them): told a task's failure.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
