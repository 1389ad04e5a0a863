/*
 * BaseBean subclass whose data field carries exactly one non-null PersonInfo.
 */
package com.telvovan.thirdaccessmodule.model

import com.telvovan.libcore.net.base.BaseBean

class PersonInfoResBean(val data: PersonInfo) : BaseBean()
