package com.fenterex;

/**
 * Base of the SDK's orders (LSOrder).
 */
public class BaseOrder {
}
