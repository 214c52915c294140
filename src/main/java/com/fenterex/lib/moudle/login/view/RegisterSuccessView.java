/*
 * Builds a confirmation panel that shows the account values from AccountStore, the app's own icon
 * and name, and an optional tips line taken from CoreData's game properties. The constructor does
 * all the setup once through initViews. Tapping the confirm button closes the hosting
 * LoginRegisterActivity. It then either opens LSBindInfoActivity, when any of three SdkConfig
 * flags is set, or calls LoginManager.checkLogin.
 */
package com.fenterex.lib.moudle.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenterex.AccountStore;
import com.fenterex.DeviceInfoUtils;
import com.fenterex.lib.views.weidgets.ProgressView;
import com.fenterex.LoginManager;
import com.fenterex.ResourceHelper;
import com.fenterex.SdkConfig;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.utils.ZipString;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;
import com.decoder.StringDecoder;

public class RegisterSuccessView extends LinearLayout implements View.OnClickListener {

    private View rootView;

    private Button confirmButton;

    /**
     * Assigned only when the constructing context is itself a LoginRegisterActivity; a wrapping
     * context fails the instanceof check and leaves this null, so onClick skips finish().
     */
    private LoginRegisterActivity activity;

    /**
     * Target for the optional tips TextView appended at the end of initViews, and exposed to
     * callers through getInfoLayout.
     */
    private LinearLayout infoLayout;

    /**
     * With no one-argument constructor, the view can only be created with an AttributeSet, for
     * example from XML; this forwards a default style attribute of 0.
     */
    public RegisterSuccessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RegisterSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflating with this view as the root attaches the layout to it and returns this same view,
     * so rootView and the later findViewById lookups refer to this LinearLayout.
     */
    private void initViews(Context context) {
        if (context instanceof LoginRegisterActivity) {
            activity = (LoginRegisterActivity) context;
        }
        rootView = LayoutInflater.from(getContext()).inflate(ResourceHelper.getLayout(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})), this);
        confirmButton = (Button) rootView.findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        confirmButton.setOnClickListener(this);

        infoLayout = (LinearLayout) rootView.findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        TextView userNameTxt = (TextView) rootView.findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        // setElevation exists only from API 21, so older devices keep flat fields; 2 dp is
        // converted to pixels for the current density first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            userNameTxt.setElevation(ProgressView.dpToPx(getContext(), 2.0F));
        }
        TextView userPwdTxt = (TextView) rootView.findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            userPwdTxt.setElevation(ProgressView.dpToPx(getContext(), 2.0F));
        }
        // Each value is inserted into a format string resource with one placeholder.
        // setTextIsSelectable lets the user long-press and copy the shown text.
        String name = AccountStore.getAccountName(context);
        String pwd = AccountStore.getAccountNumber(context);
        userNameTxt.setText(context.getResources().getString(ResourceHelper.getStringId(context, StringDecoder.decode(new byte[]{}, new byte[]{})), name));
        userNameTxt.setTextIsSelectable(true);
        userPwdTxt.setText(context.getResources().getString(ResourceHelper.getStringId(context, StringDecoder.decode(new byte[]{}, new byte[]{})), pwd));
        userPwdTxt.setTextIsSelectable(true);

        // Looks up the icon of the running application from its own ApplicationInfo, so the panel
        // matches the hosting app without a bundled drawable.
        Drawable appIcon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        ImageView imageView = (ImageView) rootView.findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        imageView.setImageDrawable(appIcon);

        String appName = DeviceInfoUtils.getAppName(getContext());
        TextView mTitleTxt = (TextView) rootView.findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        mTitleTxt.setText(appName);

        // The default of null means a missing key skips the whole tips block. A present value is
        // converted by ZipString.zipString2Json, and an empty or null result is also skipped by
        // TextUtils.isEmpty.
        String loginDialogTipsStr = CoreData.getInstance().getGameData(getContext()).getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
        if (loginDialogTipsStr != null) {
            String loginDialogTips = ZipString.zipString2Json(loginDialogTipsStr);

            if (!TextUtils.isEmpty(loginDialogTips)) {
                TextView textView = new TextView(getContext());
                textView.setIncludeFontPadding(false);
                textView.setTextColor(ResourceHelper.getColor(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
                textView.getPaint().setFakeBoldText(true);
                textView.setTextSize(11.0f);
                textView.setText(getContext().getString(ResourceHelper.getStringId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})), loginDialogTips));
                textView.setTextIsSelectable(true);

                // Wrap-content sizing plus a 13 dp top margin places the tips line below the
                // existing children of infoLayout.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = ProgressView.dpToPx(getContext(), 13.0F);
                infoLayout.addView(textView, layoutParams);

            }
        }

    }

    public View getInfoLayout() {
        return infoLayout;
    }

    public View getView() {
        return rootView;
    }

    /**
     * The activity is finished before the next screen starts. If any one of the three flags is
     * true, LSBindInfoActivity is launched from the CoreData context and the early return skips
     * checkLogin. Any exception is printed rather than propagated out of the click.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v == confirmButton) {
                if (activity != null) {
                    activity.finish();
                }
                if (SdkConfig.logEnabled || SdkConfig.bindIdcardNeeded || SdkConfig.bindChoiceOffered) {
                    CoreData.getInstance().getContext().startActivity(LSBindInfoActivity.newIntent(CoreData.getInstance().getContext(), true));
                    return;
                }
                LoginManager.getInstance().checkLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
