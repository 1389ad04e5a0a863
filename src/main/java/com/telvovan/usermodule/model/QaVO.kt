/*
 * Pairs one question with its answer text, both as non-null strings.
 */
package com.telvovan.usermodule.model

data class QaVO(
    val answer: String,
    val question: String
)
