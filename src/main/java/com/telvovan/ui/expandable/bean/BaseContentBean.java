package com.telvovan.ui.expandable.bean;

/**
 * A content row of an expandable list.
 */
public class BaseContentBean {
}
