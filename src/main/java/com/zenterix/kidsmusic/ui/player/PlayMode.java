/*
 * Defines three play modes with LOOP as the default. switchNextMode cycles LOOP to SHUFFLE to
 * SINGLE and back to LOOP, and maps null to the default.
 */
package com.zenterix.kidsmusic.ui.player;

public enum PlayMode {
    SINGLE,
    LOOP,
    SHUFFLE;

    public static PlayMode getDefault() {
        return LOOP;
    }

    public static PlayMode switchNextMode(PlayMode mode) {
        if (mode == null)
            return getDefault();
        PlayMode nextMode;
        switch (mode) {
            case LOOP:
                nextMode = SHUFFLE;
                break;
            case SHUFFLE:
                nextMode = SINGLE;
                break;
            case SINGLE:
                nextMode = LOOP;
                break;
            // Keeps nextMode definitely assigned; since all three constants have their own case,
            // this branch is not reached.
            default:
                nextMode = getDefault();
                break;
        }
        return nextMode;
    }
}
