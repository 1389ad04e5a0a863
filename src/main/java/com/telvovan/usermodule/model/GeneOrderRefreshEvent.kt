/*
 * Wraps one read-only GeneOrderVo, fixed when the object is built.
 */
package com.telvovan.usermodule.model

import com.telvovan.libcore.model.GeneOrderVo

class GeneOrderRefreshEvent(val geneOrderVo: GeneOrderVo)
