/*
 * Has no fields, so only its type and identity tell instances apart.
 */
package com.telvovan.libcore.model

class TravelPaySuccessEvent
