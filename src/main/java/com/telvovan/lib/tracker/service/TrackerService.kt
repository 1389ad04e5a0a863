package com.telvovan.lib.tracker.service

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The report endpoint (Tracker.baseUrl + Tracker.reportPath): the events as JSON text.
 */
interface TrackerService {
    @POST
    fun report(@Url url: String, @Body events: String): Call<String>
}
