/*
 * Holds the relative endpoint paths used to fetch image verification codes.
 */
package com.telvovan.usermodule.model

class StaticParams{
    companion object {
        // 登录时获取图片验证码的接口
        var LOGIN_IMG_AUTH_CODE_URL = "front/signin_imgcode"
            /**
             * These values can be read from anywhere but can only be reassigned inside this class.
             */
            private set
        // 忘记密码时获取图片验证码的接口
        var FORGET_PWD_IMG_AUTH_CODE_URL = "front/password/img_code"
            private set
    }
}
