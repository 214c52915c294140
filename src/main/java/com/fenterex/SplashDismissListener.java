/*
 * A dismiss listener for the splash dialog that keeps the SdkBootstrap it was built for.
 */
package com.fenterex;

class SplashDismissListener implements SplashDialog.DismissListener {
  final SdkBootstrap owner;

  SplashDismissListener(SdkBootstrap bootstrap) {
    owner = bootstrap;
  }
}
