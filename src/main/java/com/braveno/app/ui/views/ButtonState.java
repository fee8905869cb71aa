/*
 * Snapshots a CircularProgressButton's enabled flag and progress so they can be reapplied later;
 * the progress can be re-read with saveProgress while the enabled flag stays as captured in the
 * constructor.
 */
package com.braveno.app.ui.views;

class ButtonState {
    private boolean enabled = false;
    private int progress = 0;

    public ButtonState(CircularProgressButton button) {
        enabled = button.isEnabled();
        progress = button.getProgress();
    }

    public void saveProgress(CircularProgressButton button) {
        progress = button.getProgress();
    }

    public boolean getEnabled() {
        return enabled;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Writes back at most one field per call, and only a field that differs from the button:
     * progress wins, so when both differ the enabled flag is left untouched.
     */
    public void restore(CircularProgressButton button) {
        if (button.getProgress() != getProgress()) {
            button.setProgress(getProgress());
        } else if (button.isEnabled() != getEnabled()) {
            button.setEnabled(getEnabled());
        }
    }
}
