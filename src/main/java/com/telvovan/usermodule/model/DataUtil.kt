/*
 * Replaces encrypted fields of response beans in place with RsaUtil.getPrivateDecrypt results and
 * returns the same object for chaining.
 */
package com.telvovan.usermodule.model

import android.content.Context
import com.telvovan.libcore.model.PersonDetailVO
import com.telvovan.libcore.utils.RsaUtil

class DataUtil {
    companion object {
        /**
         * A null bean is returned unchanged, and only uToken is replaced.
         */
        fun decryptLoginToken(loginResBean: InnerLoginResBean?, context: Context?): InnerLoginResBean? {
            if (loginResBean != null) {
                loginResBean.uToken = RsaUtil.getPrivateDecrypt(loginResBean.uToken, context)
            }
            return loginResBean
        }

        /**
         * Needs a non-null bean and mutates it, so call it once per parsed response.
         */
        fun decryptSignuToken(signupRes: SignupRes, context: Context?): SignupRes {
            signupRes.uToken = RsaUtil.getPrivateDecrypt(signupRes.uToken, context)
            return signupRes
        }

        /**
         * Only realName is decrypted, and other fields stay as received.
         */
        fun decryptPersonalDetailVO(personDetailVO: PersonDetailVO?, context: Context?): PersonDetailVO? {
            if (personDetailVO != null) {
                personDetailVO.realName = RsaUtil.getPrivateDecrypt(personDetailVO.realName, context)
            }
            return personDetailVO
        }
    }
}
