/*
 * Shows a prompt that, on confirm, opens a market listing for the running app and records how
 * often and when the prompt was shown. showIfEligible reads a node from SdkConfig.extraConfig and
 * a version from the caller's summary, then checks stored preferences. Only if every check passes
 * does it build the dialog, show it and write the new counters. The confirm button calls
 * openTarget, which uses the target from the config or else the first entry of the shared static
 * targets list whose matcher accepts the app's package name. It then starts an intent whose data
 * is that target's URL, and any failure, including finding no target, falls back to a message
 * dialog.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.strings.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class PromptDialog extends Dialog {

    /**
     * Shared by every instance and cleared and refilled by each constructor through initTargets,
     * so openTarget always sees the full list; entry order decides which of several matching
     * entries wins, since the lookup stops at the first match.
     */
    private static final List<MarketTarget> targets = new ArrayList<>();
    private Button confirmButton;
    private Button cancelButton;
    /**
     * Its click listener is set in showIfEligible, not in build, so a dialog built by other code
     * has a details button that does nothing.
     */
    private Button detailsButton;
    /**
     * Set from config in showIfEligible; when it stays null, openTarget falls back to the
     * package-name lookup over targets.
     */
    private MarketTarget target = null;
    /**
     * Filled in by build; showIfEligible makes it visible only when the configured content is
     * non-empty.
     */
    private ViewGroup container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key and outside touches cannot close the dialog, so only the confirm and cancel
        // buttons dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Resolves a target, starts it, and reports any failure in a message dialog; the confirm
     * button calls it before dismissing the prompt.
     */
    static void openTarget(PromptDialog dialog) {
        Context context = dialog.getContext();
        //未指定时按包名从targets中查找
        MarketTarget target = dialog.target;
        if (target == null) {
            String packageName = context.getPackageName();
            for (MarketTarget t : targets) {
                if (t.matches(packageName)) {
                    target = t;
                    break;
                }
            }
        }
        String packageName = dialog.getContext().getPackageName();

        try {
            if (target != null) {
                // With no URL on the target, the URL is fixed text followed by the app's own
                // package name; entries from initTargets never set a URL, so they always take this
                // branch.
                String url = TextUtils.isEmpty(target.getUrl()) ?
                        StringDecoder.decode(new byte[]{},
                                new byte[]{}) + packageName :
                        target.getUrl();
                Intent intent = new Intent(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                // With a package name set, the intent goes only to that app; without one, the
                // system may pick any app that handles the URL.
                if (!TextUtils.isEmpty(target.getPackageName())) {
                    intent.setPackage(target.getPackageName());
                }
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                // The flag is written only after startActivity returns without throwing, so a
                // failed start leaves it unset.
                PrefsWriter.setBoolean(context,
                        StringDecoder.decode(new byte[]{},
                                new byte[]{}), true);
                return;

            }
            // Reaching here means no target was found; throwing routes control to the catch block
            // so the user sees the same fallback dialog as for a failed start.
            throw new RuntimeException(
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
            // Prefers the target's own message and otherwise uses fixed text; either way the
            // message is placed between fixed text in the dialog body.
            String message = target != null && !TextUtils.isEmpty(target.getMessage()) ? target.getMessage() :
                    StringDecoder.decode(new byte[]{},
                            new byte[]{});
            new MessageDialog(context)
                    .build().setTitleText(StringDecoder.decode(new byte[]{},
                            new byte[]{}))
                    .setMessage(StringDecoder.decode(new byte[]{},
                            new byte[]{}) + message + StringDecoder.decode(new byte[]{},
                            new byte[]{}))
                    .setMessageGravity(Gravity.CENTER)
                    .setButtonText(StringDecoder.decode(new byte[]{},
                            new byte[]{}))
                    .setListener(new DismissCallback()).show();
        }
    }

    /**
     * Inflates the layout by resource name, looks up the views by id name and wires confirm and
     * cancel, returning this for chaining; it must run before the buttons or container are used.
     */
    public PromptDialog build() {

        View rootView = View.inflate(getContext(),
                ResourceHelper.getLayout(getContext(),
                        StringDecoder.decode(new byte[]{},
                                new byte[]{})),
                null);
        confirmButton = rootView.findViewById(
                ResourceHelper.getId(getContext(),
                        StringDecoder.decode(new byte[]{},
                                new byte[]{})));
        confirmButton.setBackground(ButtonBackgroundFactory.createBackground());
        container = rootView.findViewById(
                ResourceHelper.getId(getContext(),
                        StringDecoder.decode(new byte[]{},
                                new byte[]{})));

        detailsButton = rootView.findViewById(
                ResourceHelper.getId(getContext(),
                        StringDecoder.decode(new byte[]{},
                                new byte[]{})));
        detailsButton.setBackground(ButtonBackgroundFactory.createBackground());

        cancelButton = rootView.findViewById(
                ResourceHelper.getId(getContext(),
                        StringDecoder.decode(new byte[]{},
                                new byte[]{})));
        cancelButton.setBackground(ButtonBackgroundFactory.createBackground());
        TextView tipTextView = rootView.findViewById(
                ResourceHelper.getId(getContext(),
                        StringDecoder.decode(new byte[]{},
                                new byte[]{})));
        // The tip is a format string filled with the app's name.
        tipTextView.setText(
                String.format(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}), DeviceInfoUtils.getAppName(getContext())));
        View.OnClickListener confirmClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openTarget reads this dialog's target and context; the prompt then closes
                // whether or not the start worked.
                openTarget(PromptDialog.this);
                PromptDialog.this.dismiss();
            }
        };
        confirmButton.setOnClickListener(confirmClickListener);
        View.OnClickListener cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog.this.dismiss();
            }
        };
        cancelButton.setOnClickListener(cancelClickListener);
        setContentView(rootView);
        return this;
    }

    /**
     * Decides whether to show the prompt and, if it is shown, records that showing; it returns
     * quietly when any check fails.
     */
    public static void showIfEligible(
            final Context context,
            JSONObject summary
    ) {
        try {
            // getJSONObject and getString throw JSONException when a key is missing, and a null
            // extraConfig throws NullPointerException; both are caught at the end, so either case
            // means no prompt.
            JSONObject promNode = SdkConfig.extraConfig.getJSONObject(
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}));
            String rawContent = promNode.getString(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            final String content = wrapValue(rawContent);
            // optLong gives 0 when the key is missing or not a number, for the summary version and
            // for the base version alike.
            long version = summary.optLong(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            long baseVersion = promNode.optLong(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            MarketTarget target = null;
            // The target node is optional: a missing node or a missing required string leaves the
            // target null, so openTarget falls back to the package-name lookup.
            try {
                JSONObject targetNode = promNode.getJSONObject(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                target = new MarketTarget(
                        targetNode.getString(StringDecoder.decode(new byte[]{},
                                new byte[]{})),
                        targetNode.optString(StringDecoder.decode(new byte[]{},
                                new byte[]{})),
                        targetNode.optString(StringDecoder.decode(new byte[]{},
                                new byte[]{})), null);
            } catch (JSONException e) {
                target = null;
            }
            boolean isNew = PrefsWriter.getLong(context,
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}), 0) != version;
            int showCount = PrefsWriter.getInt(context,
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}), 0);
            // The count sits in an AtomicInteger so the anonymous Runnable can change it; that
            // Runnable runs on this same thread right after show.
            final AtomicInteger atomicInteger = new AtomicInteger(showCount);
            // The prompt shows only if the stored version differs from this one, the version is at
            // least baseVersion, a stored flag is false, fewer than 3 showings have been recorded
            // and the last showing was not today. Example: stored version 5, summary version 6,
            // base 4, count 1, last shown yesterday gives a showing, after which 6, count 2 and
            // the current time are stored.
            if (!isNew || version < baseVersion || PrefsWriter.getBoolean(context,
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}), false) || showCount >= 3 ||
                    DateUtils.isToday(PrefsWriter.getLong(context,
                            StringDecoder.decode(new byte[]{},
                                    new byte[]{}), 0))) {
                return;
            }
            PromptDialog dlg = new PromptDialog(context).build();
            dlg.target = target;
            // Visibility is decided by rawContent, not the wrapped content, because the wrapped
            // text always has fixed text around it.
            if (!rawContent.isEmpty()) {
                dlg.container.setVisibility(View.VISIBLE);
            } else {
                dlg.container.setVisibility(View.GONE);
            }
            // Opens the wrapped content in a separate message dialog whose button only closes that
            // dialog, leaving the prompt open.
            final View.OnClickListener detailsListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MessageDialog(context)
                            .build()
                            .setTitleText(StringDecoder.decode(new byte[]{},
                                    new byte[]{}))
                            .setMessage(content)
                            .setMessageGravity(Gravity.CENTER)
                            .setButtonText(StringDecoder.decode(new byte[]{},
                                    new byte[]{}))
                            .setListener(new MessageDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(MessageDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            };
            dlg.detailsButton.setOnClickListener(new DialogClickListener(dlg, detailsListener));
            // Stores the summary version, the incremented count and the current time, which are
            // the values the next call's checks read.
            Runnable updater = new Runnable() {
                @Override
                public void run() {
                    PrefsWriter.setLong(context,
                            StringDecoder.decode(new byte[]{},
                                    new byte[]{}), version);
                    atomicInteger.incrementAndGet();
                    PrefsWriter.setLong(context,
                            StringDecoder.decode(new byte[]{},
                                    new byte[]{}), System.currentTimeMillis());
                    PrefsWriter.setInt(context,
                            StringDecoder.decode(new byte[]{},
                                    new byte[]{}), atomicInteger.intValue());
                }
            };

            dlg.show();
            // Runs right after show, so a showing is counted whether the user confirms, cancels or
            // leaves the prompt open.
            updater.run();

        } catch (NullPointerException | JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * The theme is looked up by style name; every construction also rebuilds the shared targets
     * list.
     */
    public PromptDialog(Context context) {
        super(context,
                ResourceHelper.getStyle(context,
                        StringDecoder.decode(new byte[]{},
                                new byte[]{})));
        initTargets();
    }

    /**
     * Adds seven entries, each built with the three-argument constructor from a message, a market
     * package name and a matcher over the app's package name. Six matchers test a suffix and one
     * tests a prefix; none sets a URL, so openTarget derives the URL from the app's package name.
     */
    private static void initTargets() {
        targets.clear();
        targets.add(new MarketTarget(
                StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                StringDecoder.decode(new byte[]{},
                        new byte[]{}), new Matcher<String>() {
            @Override
            public boolean accepts(String s) {
                return s.endsWith(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }
        }));

        targets.add(new MarketTarget(
                StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? StringDecoder.decode(
                        new byte[]{},
                        new byte[]{-128, 61}) :
                        StringDecoder.decode(new byte[]{},
                                new byte[]{-26, -20}), new Matcher<String>() {
            @Override
            public boolean accepts(String s) {
                return s.endsWith(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }
        }));

        targets.add(new MarketTarget(
                StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                StringDecoder.decode(new byte[]{},
                        new byte[]{}), new Matcher<String>() {
            @Override
            public boolean accepts(String s) {
                return s.endsWith(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }
        }));

        targets.add(new MarketTarget(
                StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                StringDecoder.decode(new byte[]{},
                        new byte[]{}), new Matcher<String>() {
            @Override
            public boolean accepts(String s) {
                return s.endsWith(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }
        }));

        targets.add(new MarketTarget(
                StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                StringDecoder.decode(new byte[]{},
                        new byte[]{}), new Matcher<String>() {
            @Override
            public boolean accepts(String s) {
                return s.startsWith(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }
        }));

        targets.add(new
                MarketTarget(StringDecoder.decode(new byte[]{},
                new byte[]{}),
                StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                new Matcher<String>() {
                    @Override
                    public boolean accepts(String s) {
                        return s.endsWith(StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                    }
                }));

        targets.add(new MarketTarget(
                StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                new Matcher<String>() {
                    @Override
                    public boolean accepts(String s) {
                        return s.endsWith(StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                    }
                }));

    }

    /**
     * Puts fixed text before and after the raw content; the result is the body of the details
     * dialog.
     */
    private static String wrapValue(String raw) {
        return StringDecoder.decode(new byte[]{},
                new byte[]{}) + raw + StringDecoder.decode(new byte[]{},
                new byte[]{});
    }

    /**
     * One-method test used by MarketTarget.matches; the implementations in initTargets test
     * package-name strings.
     */
    public interface Matcher<T> {
        boolean accepts(T value);
    }


    /**
     * Pairs a market app package name with a message shown on failure, plus an optional URL and an
     * optional matcher for package-name lookup.
     */
    public static class MarketTarget {

        private final String packageName;
        private final String message;
        private final Matcher<String> matcher;
        private String url;

        /**
         * Delegates with a null matcher, so matches is false for targets made here; they reach
         * openTarget only when assigned to a dialog directly, as showIfEligible does.
         */
        public MarketTarget(String message, String packageName, String url,
                            Matcher<String> matcher) {
            this(message, packageName, null);
            this.url = url;


        }


        public MarketTarget(String message, String packageName,
                            Matcher<String> matcher) {
            this.message = message;
            this.packageName = packageName;
            this.matcher = matcher;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getMessage() {
            return message;
        }

        /**
         * A null matcher gives false instead of throwing, which keeps such targets out of the
         * lookup.
         */
        public boolean matches(String value) {
            return matcher != null && matcher.accepts(value);
        }

        /**
         * Null for targets from the three-argument constructor; openTarget treats null and empty
         * alike through TextUtils.isEmpty.
         */
        public String getUrl() {
            return url;
        }

    }

}
