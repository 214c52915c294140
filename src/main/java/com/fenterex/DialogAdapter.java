/*
 * Exposes a FloatProgressWebDialog as a WebBridge.ContentViewController, skipping show once its
 * activity is finishing.
 */
package com.fenterex;

class DialogAdapter implements WebBridge.ContentViewController {
   final FloatProgressWebDialog dialog;

   DialogAdapter(FloatProgressWebDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void dismiss() {
      this.dialog.dismiss();
   }

   @Override
   public void show() {
      if(!this.dialog.activity.isFinishing()) {
         this.dialog.show();
      }

   }

   @Override
   public void setCancelable(int cancelable) {
      // The value 1 makes the dialog non-cancelable; any other value makes it cancelable.
      this.dialog.setCancelable(cancelable != 1);
   }
}
