/*
 * JPush common service subclass that adds nothing to JCommonService.
 */
package com.bramenia.community.common;

import cn.jpush.android.service.JCommonService;

public class UserService extends JCommonService {
}
