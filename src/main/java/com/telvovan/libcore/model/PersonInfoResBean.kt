/*
 * A response wrapper whose data is non-null and which is not a data class.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

class PersonInfoResBean (val data: PersonInfo):BaseBean()
