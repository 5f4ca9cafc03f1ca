/*
 * Shows help pages in an in-app WebView whose address comes from the static helpUrl field, which
 * is read when the content loads. bindViews prunes cache files older than a day, inflates the
 * layout through data binding, sets up the toolbar and enables JavaScript. setupListeners then
 * loads helpUrl into the WebView that bindViews created. The inner client keeps every navigation
 * inside the same WebView. On each page start and finish it toggles the toolbar progress bar and
 * invalidates the menu, so onPrepareOptionsMenu shows Back and Forward only when the history
 * allows them.
 */
package com.quavafen.hub;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import java.io.File;
import java.util.Date;

import app.binding.WebViewBinding;
import app.storage.MenuItems;

public class QWHAHelpActivity extends BaseHubActivity {
    public static String helpUrl = null;

    // Recursively deletes files older than the given number of days; returns how many were deleted.
    static int deleteOldFiles(final File dir, int days) {
        int deleteCount = 0;
        try {
            if (dir != null && dir.isDirectory()) {
                // listFiles can return null on an I/O error. The resulting exception, like any
                // other, ends the walk in the catch below, and the count gathered so far is
                // returned.
                for (File file: dir.listFiles()) {
                    if (file.isDirectory()) {
                        deleteCount += deleteOldFiles(file, days);
                    }
                    // The cutoff is now minus the given number of whole days in milliseconds. With
                    // days = 1, anything last modified more than 86,400,000 ms ago is removed.
                    // Subdirectories are walked first, so an emptied directory can then be deleted
                    // here too, since File.delete fails on a non-empty directory.
                    if (file.lastModified() < new Date().getTime() - 1000L * 60 * 60 * 24 * days){
                        boolean deleted = file.delete();
                        if (deleted) {
                            ++deleteCount;
                        }
                    }
                }
            }
        }
        catch (Exception e) {}
        return deleteCount;
    }

    /**
     * Applies the age cutoff to everything under the app cache directory and discards the deletion
     * count.
     */
    public static void clearCache(Context context, int days) { deleteOldFiles(context.getCacheDir(), days); }

    private WebViewBinding binding;
    private ProgressBar progressBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_help;
    }

    @Override
    protected void setupContent() { }

    @Override
    protected void setupListeners() {
        // Relies on bindViews having assigned binding. helpUrl is read at this moment, so later
        // changes to it do not reload the page.
        binding.webview.loadUrl(helpUrl);
    }

    @Override
    protected void bindViews() {
        // Pruning runs before the WebView is created and removes cached files more than one day
        // old.
        clearCache(getApplicationContext(), 1);

        binding = DataBindingUtil.setContentView(this, getLayoutResId());
        Toolbar toolbar = (Toolbar) binding.toolbar;

        // The progress bar sits inside the toolbar layout and is later shown and hidden by the
        // WebView client callbacks.
        progressBar = toolbar.findViewById(R.id.toolbar_progress_bar);
        toolbar.setTitle(R.string.WIZARD_HELP);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        WebSettings settings = binding.webview .getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Installing this client routes every link through shouldOverrideUrlLoading, so pages stay
        // in this WebView and build its back/forward history.
        binding.webview.setWebViewClient(new HelpWebViewClient());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_help_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Back and Forward are consumed even when there is no history to move through. The home
        // arrow closes the screen, and any other id goes to the superclass.
        switch (item.getItemId()) {
            case R.id.miBack:
                if (binding.webview.canGoBack()) {
                    binding.webview.goBack();
                }
                return true;
            case R.id.miForward:
                if (binding.webview.canGoForward()) {
                    binding.webview.goForward();
                }
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after each invalidateOptionsMenu from the client, so item visibility tracks
        // the WebView history as pages load.
        MenuItems.setItemVisible(menu, R.id.miBack, binding.webview.canGoBack());
        MenuItems.setItemVisible(menu, R.id.miForward, binding.webview.canGoForward());
        return super.onPrepareOptionsMenu(menu);
    }

    private class HelpWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation inside this WebView.
            binding.webview.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the spinner and refreshes the menu, because canGoBack and canGoForward may
            // have changed once the page has finished.
            progressBar.setVisibility(View.GONE);
            invalidateOptionsMenu();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            invalidateOptionsMenu();
        }
    }

}
