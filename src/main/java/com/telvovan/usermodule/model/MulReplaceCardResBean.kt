/*
 * Extends BaseBean with a nullable ReplaceCardOrderVO list and no public setter, so readers must
 * null-check it.
 */
package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

class MulReplaceCardResBean : BaseBean() {
    var data: List<ReplaceCardOrderVO>? = null
        private set
}
