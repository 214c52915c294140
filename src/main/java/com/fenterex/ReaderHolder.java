package com.fenterex;

class ReaderHolder implements SplashDialog.DismissListener {
  final SdkBootstrap owner;

  ReaderHolder(SdkBootstrap bootstrap) {
    owner = bootstrap;
  }
}
