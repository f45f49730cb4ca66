package com.jaldano.adulttoy.bean;

/**
 * The messaging token reply (fetcheMitoken); no screen reads its members.
 */
public class MiFetcheBean {
}
