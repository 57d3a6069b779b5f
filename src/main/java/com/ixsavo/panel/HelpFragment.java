/*
 * Shows a help page bundled in the app's assets in a WebView with JavaScript enabled. A progress
 * bar stays visible until loading reaches 100, a refresh button reloads the same page, and a back
 * button hands navigation to the hosting BaseActivity. onCreateView builds the views and makes the
 * first load, and every load installs a new ProgressChromeClient that drives the bar.
 */
package com.ixsavo.panel;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.kongtiaoyaokk.jjjd.R;
import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.sql.model.SystemMessage;
import com.yaokongqi.hremote.views.BaseActivity;
import com.yaokongqi.hremote.views.fragment.BaseFragment;

public class HelpFragment extends BaseFragment implements View.OnClickListener {
    private WebView webView;
    private ViewGroup rootView;
    private String helpUrl = null;
    private ImageButton refreshButton;
    private ProgressBar progressBar;

    /**
     * Loads the fixed asset page, then attaches a fresh ProgressChromeClient, so the first load
     * and each refresh replace the previous client.
     */
    private void loadHelpPage() {
        webView.loadUrl("file:///android_asset/view/help.jsp");
        webView.setWebChromeClient(new ProgressChromeClient());
    }

    /**
     * 返回上一级
     */
    @Override
    public void onClick(View v) {

        // The host is cast to BaseActivity, so a host of any other type would throw
        // ClassCastException here.
        if (v.getId() == R.id.back) ((BaseActivity) getActivity()).goBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only setting 0 forces reverse portrait here.
        if (ContextWrap.getSettings().screenPORTRAIT == 0)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_remote_usehelp,
                container, false);
        View back = rootView.findViewById(R.id.back);
        back.setOnClickListener(this);
        menuButton = (ImageView) rootView.findViewById(R.id.back);
        // Only a positive unread count turns the indicator on; a count of zero leaves it in its
        // current state.
        int unRead = SystemMessage.getNotReadMessage();
        if (unRead > 0) {
            showUnreadIndicator(true);
        }

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        webView = (WebView) rootView.findViewById(R.id.webview);
        // JavaScript is enabled before loadHelpPage runs so that scripts in the help page execute
        // on the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        refreshButton = (ImageButton) rootView.findViewById(R.id.refurbish);
        refreshButton.setOnClickListener(new RefreshClickListener());

        loadHelpPage();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 刷新按钮点击事件
     */
    class RefreshClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            loadHelpPage();
        }

    }

    /*
     * 继承与WebChromeClient，用来监听网页加载进度
     * 	 */
    class ProgressChromeClient extends WebChromeClient {

        public void onProgressChanged(WebView view, int newProgress) {
            // Any progress below 100 shows the bar. At 100 it becomes INVISIBLE rather than GONE,
            // so the layout keeps its space.
            progressBar.setVisibility(newProgress == 100 ? View.INVISIBLE
                    : View.VISIBLE);
        }
    }
}
