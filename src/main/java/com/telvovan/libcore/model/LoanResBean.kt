/*
 * Response wrapper extending BaseBean whose data field holds a LoanBean.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

class LoanResBean(val data: LoanBean) : BaseBean()
