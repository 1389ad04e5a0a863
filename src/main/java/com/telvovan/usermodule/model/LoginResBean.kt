/*
 * Extends BaseBean with an optional InnerLoginResBean whose data starts null and has no public
 * setter, so readers must null-check it.
 */
package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

class LoginResBean : BaseBean() {
    var data: InnerLoginResBean? = null
        private set
}
