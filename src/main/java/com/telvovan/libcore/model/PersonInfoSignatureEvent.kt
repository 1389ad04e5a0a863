/*
 * Carries one mutable signature string that must be given at construction.
 */
package com.telvovan.libcore.model

class PersonInfoSignatureEvent {
    var signature: String

    constructor(signature: String) {
        this.signature = signature
    }
}
