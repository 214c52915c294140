/*
 * Shows a side panel with a ProgressWebView and three tabs; each tab swaps the loaded page, the
 * tab icons and the label colours. onCreate sizes the window to 320 dp wide and full height at the
 * start edge, then wires the tab and mask clicks. It reads the starting type and URL from the
 * intent and hands off to selectTab. selectTab updates the static menuType, currentType and url,
 * and clears history before every load. Back presses and mask taps step back through the web
 * history first.
 */
package com.fenterex.lib.moudle.login.view.popview;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenterex.ResourceHelper;
import com.fenterex.UrlConfig;
import com.fenterex.WindowUtil;
import com.fenterex.lib.views.activitys.BaseActivity;
import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.decoder.StringDecoder;

public class FloatMenuActivity extends BaseActivity implements View.OnClickListener {
    //webView加载的链接的标志
    public static final String urlExtraKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Intent extra holding the starting tab type; onCreate falls back to 1 when it is absent.
     */
    public static final String typeExtraKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Static, so the last selected tab type is shared across instances and survives this activity;
     * selectTab and onCreate both overwrite it.
     */
    public static int menuType = 1;
    /**
     * Starts at 1, which makes a start type of 1 take the same-type path in selectTab.
     */
    public int currentType = 1;

    private final String colorAccent = StringDecoder.decode(new byte[]{}, new byte[]{});
    private final String colorMuted = StringDecoder.decode(new byte[]{}, new byte[]{});


    private String url;

    private ProgressWebView webView;
    View maskView;
    boolean maskShowing = false;
    private ImageView firstTabIcon;
    private ImageView secondTabIcon;
    private ImageView thirdTabIcon;
    private TextView firstTabText;
    private TextView secondTabText;
    private TextView thirdTabText;
    private View firstTab;
    private View secondTab;
    private View thirdTab;
    private TextView titleText;

    /**
     * The null check covers calls made before onCreate has looked up titleText.
     */
    static void setTitleText(FloatMenuActivity activity, String title) {
        if (activity.titleText != null) {
            activity.titleText.setText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtil.hideSystemBars(this.getWindow());
        getWindow().setGravity(Gravity.START);
        // A touch outside the 320 dp window closes the activity through finish(), which also plays
        // the custom exit animation.
        setFinishOnTouchOutside(true);
        setContentView(ResourceHelper.getLayout(this, StringDecoder.decode(new byte[]{}, new byte[]{})));

        // Apply dp-to-px conversion to width
        getWindow().setLayout((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics()), ViewGroup.LayoutParams.MATCH_PARENT);

        maskView = findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        webView = (ProgressWebView) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        titleText = (TextView) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));

        firstTabIcon = (ImageView) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        secondTabIcon = (ImageView) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        thirdTabIcon = (ImageView) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));

        firstTabText = (TextView) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        secondTabText = (TextView) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        thirdTabText = (TextView) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));

        firstTab = findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        secondTab = findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        thirdTab = findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));

        // Sets the first tab's icon up front. When the start type is 1, selectTab takes its
        // same-type path, which changes only the text colours and never the icons.
        firstTabIcon.setImageResource(ResourceHelper.getDrawableId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        thirdTab.setOnClickListener(this);

        maskView.setOnClickListener(this);

        //设置H5传来的标题名字
        webView.setViewVisibilityCallback(new TitleCallback(this));
        // url stays null if the extra is missing. It is replaced only when the start type differs
        // from 1: type 2 swaps in UrlConfig.secondTabUrl and discards the intent URL, while type 1
        // loads the intent URL as given.
        menuType = getIntent().getIntExtra(typeExtraKey, 1);

        url = getIntent().getStringExtra(urlExtraKey);
        selectTab(menuType);
    }

    /**
     * Re-selecting the current tab reloads the stored url with history cleared, returning to the
     * tab's start page. An unknown type such as 4 still becomes currentType but matches no branch,
     * so icons, colours and url stay as they were, and the old url reloads.
     */
    private void selectTab(int type) {
        if (currentType == type) {
            if (currentType == 1) {
                highlightFirstTab();
            } else if (currentType == 2) {
                highlightSecondTab();
            } else if (currentType == 3) {
                highlightThirdTab();
            }
            // Clear history and reload
            webView.setNeedClearHistory(true);
            webView.setWebViewLoadUrl(url);
            return;
        }
        currentType = type;
        if (currentType == 1) {
            menuType = 1;
            url = UrlConfig.firstTabUrl;
            firstTabIcon.setImageResource(ResourceHelper.getDrawableId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
            secondTabIcon.setImageResource(ResourceHelper.getDrawableId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
            thirdTabIcon.setImageResource(ResourceHelper.getDrawableId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
            highlightFirstTab();
        } else if (currentType == 2) {
            menuType = 2;
            url = UrlConfig.secondTabUrl;
            firstTabIcon.setImageResource(ResourceHelper.getDrawableId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
            secondTabIcon.setImageResource(ResourceHelper.getDrawableId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
            thirdTabIcon.setImageResource(ResourceHelper.getDrawableId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
            highlightSecondTab();
        } else if (currentType == 3) {
            menuType = 3;
            url = UrlConfig.thirdTabUrl;
            firstTabIcon.setImageResource(ResourceHelper.getDrawableId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
            secondTabIcon.setImageResource(ResourceHelper.getDrawableId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
            thirdTabIcon.setImageResource(ResourceHelper.getDrawableId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
            highlightThirdTab();
        }

        // Clear history and reload
        webView.setNeedClearHistory(true);
        webView.setWebViewLoadUrl(url);
    }

    /**
     * Each highlight method gives one label the accent colour and the other two the muted colour.
     * Color.parseColor parses the strings on every call and throws IllegalArgumentException for
     * text it cannot read.
     */
    private void highlightThirdTab() {
        firstTabText.setTextColor(Color.parseColor(colorMuted));
        secondTabText.setTextColor(Color.parseColor(colorMuted));
        thirdTabText.setTextColor(Color.parseColor(colorAccent));
    }

    private void highlightSecondTab() {
        firstTabText.setTextColor(Color.parseColor(colorMuted));
        secondTabText.setTextColor(Color.parseColor(colorAccent));
        thirdTabText.setTextColor(Color.parseColor(colorMuted));
    }

    private void highlightFirstTab() {
        firstTabText.setTextColor(Color.parseColor(colorAccent));
        secondTabText.setTextColor(Color.parseColor(colorMuted));
        thirdTabText.setTextColor(Color.parseColor(colorMuted));
    }

    /**
     * overridePendingTransition has to run right after finish() for the given exit animations to
     * replace the default ones.
     */
    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(ResourceHelper.getAnim(this, StringDecoder.decode(new byte[]{}, new byte[]{})), ResourceHelper.getAnim(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    /**
     * Walks back through the web view's pages first and only closes the activity once no history
     * is left.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * A mask tap while maskShowing is set resets to tab 1 before hiding the mask. Otherwise it
     * steps back in the web history if possible and does nothing when there is none.
     */
    @Override
    public void onClick(View view) {
        if (view == maskView) {
            if (maskShowing) {
                maskShowing = false;
                selectTab(1);
                maskView.setVisibility(View.GONE);
            } else if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (view == firstTab) {
            selectTab(1);
        } else if (view == secondTab) {
            selectTab(2);
        } else if (view == thirdTab) {
            selectTab(3);
        }
    }

    /**
     * Only defers to BaseActivity; the web view is not released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
