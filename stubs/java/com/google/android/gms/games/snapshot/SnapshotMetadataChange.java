// Stand-in for Google Play Games (no registry here serves it): what a commit changes in a saved
// game's metadata; only the bytes and the time are kept.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    public static final class Builder {
        public Builder setDescription(String description) {
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
