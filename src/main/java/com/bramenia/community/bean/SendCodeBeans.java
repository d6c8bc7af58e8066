package com.bramenia.community.bean;

/**
 * Reply of getCode, register and resetpassword: code "0" is success.
 */
public class SendCodeBeans extends CommonBean {
}
