/*
 * A response wrapper whose nullable data holds the person detail, and equality compares only data.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class PersonDetailResBean(val data: PersonDetailVO?) : BaseBean()
