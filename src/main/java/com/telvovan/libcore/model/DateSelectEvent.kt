/*
 * Carries a chosen start and end date as strings, both required at construction.
 */
package com.telvovan.libcore.model

/**
 * 已选取的时间
 */
class DateSelectEvent {
    var startDate: String = ""
    var endDate: String = ""
    constructor(startDate: String, endDate: String) {
        this.startDate = startDate
        this.endDate = endDate
    }
}
