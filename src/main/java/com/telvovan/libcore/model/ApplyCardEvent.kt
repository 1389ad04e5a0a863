/*
 * Event carrying a mutable, nullable delivery address for a card application.
 */
package com.telvovan.libcore.model

data class ApplyCardEvent(
        var deliveryAddressVO: DeliveryAddressVO?
)
