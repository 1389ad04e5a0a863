/*
 * Carries a replacement-card order result; outside code can read data but never assign it.
 */
package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

/**
 * Describe: 补卡结果
 */
class ReplaceCardResBean : BaseBean() {

    var data: ReplaceCardOrderVO? = null
        private set

}
