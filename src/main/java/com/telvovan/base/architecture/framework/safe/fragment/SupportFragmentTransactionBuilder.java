/*
 * Declares an empty public class with no fields or methods.
 */
package com.telvovan.base.architecture.framework.safe.fragment;

public class SupportFragmentTransactionBuilder {
}
