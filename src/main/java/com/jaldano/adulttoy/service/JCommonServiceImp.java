/*
 * Subclasses the JPush common service, adding and overriding nothing.
 */
package com.jaldano.adulttoy.service;

import cn.jpush.android.service.JCommonService;

public class JCommonServiceImp extends JCommonService {
}
