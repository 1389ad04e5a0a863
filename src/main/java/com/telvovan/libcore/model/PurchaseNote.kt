/*
 * A title and description pair that implements Serializable so it can be serialized.
 */
package com.telvovan.libcore.model

import java.io.Serializable

data class PurchaseNote(val noteDesc: String,val noteTitle: String): Serializable
