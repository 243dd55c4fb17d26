// Stands in for SweetAlert's progress helper: drives the progress bar of a PROGRESS_TYPE SweetAlertDialog.
package cn.pedant.SweetAlert;

import android.widget.ProgressBar;

public class ProgressHelper {
    private final ProgressBar mProgressBar;

    ProgressHelper(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    public void spin() {
        mProgressBar.setIndeterminate(true);
    }

    public void stopSpinning() {
        mProgressBar.setIndeterminate(false);
    }

    /**
     * Shows a fixed progress, 0 to 1.
     */
    public void setInstantProgress(float progress) {
        mProgressBar.setIndeterminate(false);
        mProgressBar.setProgress(Math.round(progress * 100));
    }
}
