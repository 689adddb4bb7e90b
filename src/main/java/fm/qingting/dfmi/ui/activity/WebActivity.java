/*
 * Shows the page named by the "url" extra in a WebView, under a title bar that takes the page
 * title, with a progress bar that follows loading. start builds the intent with that extra;
 * initData reads it and an optional flag that hides the title, then initWebView sets up settings
 * and both clients before loading. Links without an http or https prefix are handed to
 * DeviceInfo.openUrl instead of being loaded, and SSL errors cancel the load.
 */
package fm.qingting.dfmi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.base.BaseActivity;

import unnamed.DeviceInfo;
import unnamed.KeyboardUtils;

public class WebActivity extends BaseActivity {

    @BindView(R.id.tv_top_title)
    TextView tv_top_title;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.pb)
    ProgressBar pb;

    /**
     * Taken from the "url" extra; null when the extra is missing.
     */
    private String url;
    /**
     * Read from the "isNeedHiddenTitle" extra, which start never sets, so pages opened through
     * start keep their title bar.
     */
    private boolean hideTitle = false;

    public static void start(Context context, String url) {
        Intent starter = new Intent(context, WebActivity.class);
        starter.putExtra("url", url);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        KeyboardUtils.setupKeyboard(this);
        KeyboardUtils.bindKeyboard(this);

        url = getIntent().getStringExtra("url");
        hideTitle = getIntent().getBooleanExtra("isNeedHiddenTitle", false);
        if (hideTitle) {
            tv_top_title.setVisibility(View.GONE);
        }
        initWebView();
    }

    private void initWebView() {
        webview.getSettings().setJavaScriptEnabled(true);
        // Every load bypasses the HTTP cache and goes to the network.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setAllowFileAccess(true); //设置是否允许访问文件数据
        webview.getSettings().setDomStorageEnabled(true);
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath() + "";
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Cancelling drops the load of a page whose certificate failed, so it is not
                // shown.
                handler.cancel(); // Android默认的处理方式
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Example: a tel: or mailto: link fails both prefix checks, goes to
                // DeviceInfo.openUrl and returns true so the WebView does not load it; an empty
                // url falls through to the default handling.
                if (!TextUtils.isEmpty(url) && (!url.startsWith("http://") && !url.startsWith("https://"))) {
                    DeviceInfo.openUrl(WebActivity.this, url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                show(pb);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hide(pb);
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tv_top_title.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Values outside 0 to 100 are ignored rather than passed to the progress bar.
                if (newProgress >= 0 && newProgress <= 100) {
                    pb.setProgress(newProgress);
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//5.0以下是允许的，5.0 以上默认是不允许的，需要自己手动打开
        }
        // Loading comes after both clients are set so the first page already reports title,
        // progress and link handling.
        webview.loadUrl(url);
    }

    @OnClick({R.id.iv_top_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
        }
    }
}
