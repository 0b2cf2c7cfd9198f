/*
 * Hides the fragment's progress bar with INVISIBLE, so it keeps its layout space. It then clears
 * host.hideProgressTask, which drops the stored reference once the task has run.
 */
package app.webview.bridge;

import android.view.View;

import com.zalrimex.views.webview.WebViewFragment;

public class HideProgressRunnable implements Runnable
{
    public final WebViewFragment.WebViewListener host;

    public HideProgressRunnable(WebViewFragment.WebViewListener host)
    {
        this.host = host;
    }

    @Override
    public void run()
    {
        host.fragment.progressBar.setVisibility(View.INVISIBLE);
        host.hideProgressTask = null;
    }
}
