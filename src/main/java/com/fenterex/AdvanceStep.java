/*
 * Final stage of a forward step: colors the newly reached label active, then advances currentStep
 * and releases the indicator's animation lock.
 */
package com.fenterex;

class AdvanceStep implements Runnable {
   final NextStepAnimation animation;

   AdvanceStep(NextStepAnimation animation) {
      this.animation = animation;
   }

   @Override
   public void run() {
      this.animation.label.setTextColor(this.animation.indicator.activeColor);
      StepIndicator indicator = this.animation.indicator;
      indicator.currentStep += 1;
      indicator.animating = false;
   }
}
