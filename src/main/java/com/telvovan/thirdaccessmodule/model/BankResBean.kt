/*
 * Pairs one non-null BankBean with whatever BaseBeanForR supplies.
 */
package com.telvovan.thirdaccessmodule.model

import com.telvovan.libcore.net.base.BaseBeanForR

data class BankResBean(val data: BankBean):BaseBeanForR()
