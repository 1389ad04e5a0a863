/*
 * Response body whose data field holds a list of QaVO question-and-answer pairs.
 */
package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

data class QuesAnswerResBean(
    val data: List<QaVO>
) : BaseBean()
