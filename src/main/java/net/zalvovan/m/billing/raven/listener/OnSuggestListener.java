package net.zalvovan.m.billing.raven.listener;

/**
 * IAP keeps a field of this type; nothing in the library calls it yet.
 */
public interface OnSuggestListener {
}
