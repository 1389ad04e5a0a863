/*
 * Carries a new head picture and nickname, and either one left out defaults to an empty string,
 * while null can also be passed.
 */
package com.telvovan.libcore.model

class PersonInfoUpdateEvent {

    var headPic: String? = ""
    var nickName: String? = ""

    constructor(headPic: String? = "", nickName: String? = "") {
        this.headPic = headPic
        this.nickName = nickName
    }
}
