/*
 * Decrypts selected fields of user-information beans in place with RsaUtil.getPrivateDecrypt,
 * using the given context, and returns the same object so callers can use the result directly.
 */
package com.telvovan.libcore.model

import android.content.Context

import com.telvovan.libcore.utils.RsaUtil

class DataUtil {
    companion object {
        /**
         * Only mobile is rewritten; a null bean skips the decrypt step and null is returned.
         */
        fun adjustRealName(realNameBean: RealNameBean?, context: Context?): RealNameBean? {
            realNameBean?.let {
                realNameBean.mobile = RsaUtil.getPrivateDecrypt(realNameBean.mobile, context)
            }
            return realNameBean
        }

        /**
         * Rewrites idNumber, mobile and userName in that order on the same instance; null input
         * skips all three.
         */
        fun decryptPersonInfo(personInfo: PersonInfo?, context: Context?): PersonInfo? {
            personInfo?.let {
                personInfo!!.idNumber = RsaUtil.getPrivateDecrypt(personInfo!!.idNumber, context)
            }
            personInfo?.let {
                personInfo!!.mobile = RsaUtil.getPrivateDecrypt(personInfo!!.mobile, context)
            }
            personInfo?.let {
                personInfo!!.userName = RsaUtil.getPrivateDecrypt(personInfo!!.userName, context)
            }
            return personInfo
        }
    }
}
