/*
 * Draws a row of dots joined by connector lines, with a label under each dot, and animates moving
 * one step forward or back. Views are built once, on the first global layout, from the
 * constructor's labels; before that, setCurrentStep may set the starting step. nextStep and
 * previousStep chain callbacks through connector, dot and label animations and change currentStep
 * only in the last callback, while the animating flag blocks new moves.
 */
package com.fenterex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.decoder.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class StepIndicator extends LinearLayout {
    private LinearLayout trackRow;
    private LinearLayout labelRow;
    private final String[] labels;
    @ColorInt private final int inactiveColor;
    /**
     * One holder per step, at the step's index; filled by buildViews, so null until the first
     * layout.
     */
    List<StepIndicator.StepHolder> steps;
    @ColorInt final int activeColor;
    /**
     * Set from the start of a move until its last callback; nextStep and previousStep return at
     * once while it is true.
     */
    boolean animating;
    int dotSize = 3;
    int lineHeight = 1;
    int currentStep = 0;
    int stepCount;

    /**
     * Builds the track row and the label row below it, called once from the constructor's layout
     * listener.
     */
    static void buildViews(StepIndicator indicator) {
        indicator.setOrientation(LinearLayout.VERTICAL);
        indicator.trackRow = new LinearLayout(indicator.getContext());
        indicator.trackRow.setOrientation(LinearLayout.HORIZONTAL);
        indicator.trackRow.setGravity(Gravity.CENTER_VERTICAL);
        indicator.addView(indicator.trackRow);

        // Create label row below track
        indicator.labelRow = new LinearLayout(indicator.getContext());
        indicator.labelRow.setOrientation(LinearLayout.HORIZONTAL);
        indicator.labelRow.setPadding(0, indicator.dpToPx(indicator.getContext(),4), 0, 0);
        indicator.addView(indicator.labelRow);

        // Build dots and lines in track row
        if (indicator.stepCount < 2) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        else indicator.steps = new ArrayList<>(indicator.stepCount - 1);


        for (int i = 0; i < indicator.stepCount; i++) {
            // Steps up to and including currentStep start active; with currentStep 1, dots and
            // labels 0 and 1 are active.
            boolean active = i <= indicator.currentStep;

            TextView labelView = new TextView(indicator.getContext());
            labelView.setTextSize(10f);
            labelView.setText(indicator.labels[i]);
            labelView.setTextColor(active ? indicator.activeColor : indicator.inactiveColor);

            indicator.labelRow.addView(labelView);
            // A weight-1 filler between labels spreads them evenly, the first at the left edge and
            // the last at the right.
            if(i != indicator.labels.length-1) {
                View filler = new View(indicator.getContext());
                indicator.labelRow.addView(filler,new LinearLayout.LayoutParams(0, 0, 1.0f));
            }
            // Dot
            StepDot dot = new StepDot(indicator.getContext(), active, indicator.activeColor, indicator.inactiveColor, indicator.dpToPx(indicator.getContext(),indicator.dotSize));
            indicator.trackRow.addView(dot);

            // The label is measured at its natural width before layout so the first dot is shifted
            // right by half that width less the dot size: a 40 px label and a 3 dp dot at density
            // 2 (6 px) give a 14 px margin.
            if(i == 0) {
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                labelView.measure(widthSpec,widthSpec);

                final int labelWidth = labelView.getMeasuredWidth();
                // The cast holds because addView above gave the dot LinearLayout params from
                // trackRow.
                LinearLayout.LayoutParams labelMarginLayoutParams = (LinearLayout.LayoutParams)dot.getLayoutParams();
                labelMarginLayoutParams.leftMargin = (labelWidth/2)-indicator.dpToPx(indicator.getContext(),indicator.dotSize);
            } else if(i == indicator.stepCount-1) {
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                labelView.measure(widthSpec,widthSpec);

                final int labelWidth = labelView.getMeasuredWidth();
                LinearLayout.LayoutParams labelMarginLayoutParams = (LinearLayout.LayoutParams)dot.getLayoutParams();
                labelMarginLayoutParams.rightMargin = (labelWidth/2)-indicator.dpToPx(indicator.getContext(),indicator.dotSize);
            }

            // The last step has no connector after it, so its holder stores null there.
            if (i == indicator.stepCount - 1) {
                indicator.steps.add(new StepIndicator.StepHolder(null,dot,labelView));
                break;
            }

            // Connecting line
            boolean connectorActive = i < indicator.currentStep;
            StepConnector connector = new StepConnector(indicator.getContext(), connectorActive,  indicator.activeColor,indicator.inactiveColor, indicator.dpToPx(indicator.getContext(),indicator.lineHeight), indicator.dpToPx(indicator.getContext(),2));
            indicator.trackRow.addView(connector);
            indicator.steps.add(new StepIndicator.StepHolder(connector,dot,labelView));
        }
    }
    /**
     * Stores labels and colors but defers building views; the listener removes itself before
     * building so buildViews runs only once.
     */
    public StepIndicator(Context context, String... labels) {
        super(context);
        this.stepCount = labels.length;
        this.labels = labels;
        inactiveColor = ResourceHelper.getColor(context,StringDecoder.decode(new byte[]{}, new byte[]{}));
        activeColor = ResourceHelper.getColor(context,StringDecoder.decode(new byte[]{}, new byte[]{}));

        ViewTreeObserver tree = getViewTreeObserver();
        tree.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                buildViews(StepIndicator.this);
            }
        });
    }

    public int getCurrentStep() {
        return this.currentStep;
    }

    public void setCurrentStep(int currentStep) {
        // Once views are built they already show the step, so the step can be set directly only
        // before the first layout.
        if(this.steps != null) throw new IllegalStateException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        else this.currentStep = currentStep;
    }

    /**
     * Needs built views. Order: the current step's connector forward, then the next dot, then in
     * AdvanceStep the next label's color and currentStep + 1.
     */
    public void nextStep() {
        if (animating) return;

        if (currentStep == stepCount - 1)
            throw new IndexOutOfBoundsException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        animating = true;

        StepConnector connector = steps.get(currentStep).connector;
        StepDot dot = steps.get(currentStep + 1).dot;
        TextView label = steps.get(currentStep + 1).label;

        connector.animateForward(new NextStepAnimation(this, dot,label));
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Reverse of nextStep: current dot off, then its label inactive, then the connector into it
     * animated back, and only then currentStep - 1 and the lock released.
     */
    public void previousStep()
    {
        if (animating) return;

        if (currentStep == 0)
            throw new IndexOutOfBoundsException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        animating = true;

        // Για κάθε previous, ο dot+label είναι ήδη active (επειδή ο currentStep τον έχει)
        StepDot dot = steps.get(currentStep).dot;

        // The connector into the current step is stored in the previous step's holder.
        StepConnector connector = steps.get(currentStep - 1).connector;
        TextView label = steps.get(currentStep).label;

        // Πρώτα απενεργοποιείται ο dot, μετά ξεκινάει το animateBackward στο connector
        dot.deactivate(new Runnable() {
            @Override
            public void run() {
                label.setTextColor(StepIndicator.this.inactiveColor);
                connector.animateBackward(new Runnable() {
                    @Override
                    public void run() {
                        currentStep--;
                        animating = false;
                    }
                });
            }
        });

    }

    private int dpToPx(Context context,int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 2.625 is 7.875 px, giving 8.
        return (int) (dp * density + 0.5f);
    }

    private static class StepHolder {
        private final StepConnector connector;
        private final StepDot dot;
        private final TextView label;

        public StepHolder(StepConnector connector, StepDot dot, TextView label) {
            this.connector = connector;
            this.dot = dot;
            this.label = label;
        }
    }
}
