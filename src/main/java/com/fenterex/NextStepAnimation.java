/*
 * Runs once the connector has animated forward: it activates the next dot and, when that finishes,
 * runs AdvanceStep.
 */
package com.fenterex;

import android.widget.TextView;

class NextStepAnimation implements Runnable {
   final StepIndicator indicator;
   final StepDot dot;
   final TextView label;

   NextStepAnimation(StepIndicator indicator, StepDot dot, TextView label) {
      this.indicator = indicator;
      this.dot = dot;
      this.label = label;
   }

   @Override
   public void run() {
      this.dot.activate(new AdvanceStep(this));
   }
}
