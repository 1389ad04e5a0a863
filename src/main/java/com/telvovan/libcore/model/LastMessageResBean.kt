/*
 * Response wrapper extending BaseBean whose non-null data field holds a LastMessageVO.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

class LastMessageResBean(val data: LastMessageVO) : BaseBean()
