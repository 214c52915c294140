package com.fenterex;

class ReaderHolder implements ComponentRegistry.Marker {
  final SdkBootstrap owner;

  ReaderHolder(SdkBootstrap bootstrap) {
    owner = bootstrap;
  }
}
