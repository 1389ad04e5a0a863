/*
 * A BaseBean response whose InnerLoginResBean data starts null and can be read, but not assigned,
 * from outside.
 */
package com.telvovan.msgcentermodule.net

import com.telvovan.libcore.net.base.BaseBean

class LoginResBean : BaseBean() {
    var data: InnerLoginResBean? = null
        private set
}
