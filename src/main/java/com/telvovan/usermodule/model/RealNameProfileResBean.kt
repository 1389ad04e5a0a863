/*
 * Response body holding an optional real-name profile in data.
 */
package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

class RealNameProfileResBean : BaseBean() {
    /**
     * Starts as null, and the private setter gives other code read-only access.
     */
    var data: RealNameProfileBean? = null
        private set
}
